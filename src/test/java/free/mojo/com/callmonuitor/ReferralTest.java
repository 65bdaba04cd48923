package free.mojo.com.callmonuitor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import free.mojo.com.callmonuitor.gil.bg.mj.masak.AboutUsUI;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.CreditsUI;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.MapuHomeUI;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.ReferralUI;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.UpgradeUI;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.ProFeatures;
import referral.ReferralServer;

import static free.mojo.com.callmonuitor.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Registration, referral codes and counts against the server stand-in; About, Upgrade, Credits. */
public class ReferralTest extends AppTest {
    private ReferralServer server;

    @Before
    public void startServer() throws Exception {
        server = new ReferralServer(Uri.parse(app().getString(R.string.referral_server_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Another phone: its own id and a fresh install of the app. */
    private static void device(String id) {
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", id);
        app().getSharedPreferences("mjFreeUser", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static ReferralUI referral() {
        return Robolectric.buildActivity(ReferralUI.class).setup().get();
    }

    @Test
    public void freshInstallRegistersWithTheServer() {
        device("phone-1");
        Robolectric.buildActivity(MapuHomeUI.class).setup();
        assertTrue(UserPrefs.isReg(app()));
        assertEquals("Registered: your referral code is RF1000", toast());
        assertEquals("RF1000", UserPrefs.getRefCode(app()));
    }

    @Test
    public void aFriendClaimsACodeAndBothCountsGoUp() {
        device("phone-1");
        ReferralUI first = referral();
        click(first, rf_get_code_btn);
        String code = text(first, rf_code_value);
        assertEquals(UserPrefs.getRefCode(app()), code);
        assertEquals("0", text(first, rf_count_value));
        assertEquals("Update Count", text(first, rf_get_code_btn));

        device("phone-2");
        ReferralUI second = referral();
        click(second, rf_get_code_btn);
        ((EditText) second.findViewById(rf_self_claim_editTxt)).setText(code.toLowerCase());
        click(second, rf_self_claim_btn);
        assertEquals("Claimed: you and your friend each get a point", toast());
        assertEquals(1, UserPrefs.getRefCount(app()));
        assertTrue(UserPrefs.isClaim(app()));
        Button claim = second.findViewById(rf_self_claim_btn);
        assertEquals("Already Claimed", claim.getText().toString());
        assertFalse(claim.isEnabled());

        device("phone-1");
        UserPrefs.setReg(app(), true);
        UserPrefs.setRefCode(app(), code);
        click(referral(), rf_get_code_btn);
        assertEquals(1, UserPrefs.getRefCount(app()));
    }

    @Test
    public void shortAndOwnCodesAreRefusedWithoutARequestAndNoNetworkSaysSo() {
        UserPrefs.setReg(app(), true);
        UserPrefs.setRefCode(app(), "RF1000");
        ReferralUI ui = referral();
        EditText input = ui.findViewById(rf_self_claim_editTxt);
        input.setText("RF");
        click(ui, rf_self_claim_btn);
        assertEquals(ui.getString(R.string.msg_invalid_code), toast());
        input.setText("rf1000");
        click(ui, rf_self_claim_btn);
        assertEquals(ui.getString(R.string.msg_invalid_code_self), input.getError().toString());
        assertEquals("", input.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(UserPrefs.isClaim(app()));

        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(ui, rf_get_code_btn);
        assertEquals(ui.getString(R.string.msg_no_network), toast());
    }

    @Test
    public void autoUpdateAsksForTheCountOnOpeningAndTheIconGoesHome() {
        device("phone-1");
        click(referral(), rf_get_code_btn);
        ReferralUI ui = referral();
        ((ToggleButton) ui.findViewById(rf_auto_update_toggleBtn)).setChecked(true);
        assertTrue(UserPrefs.isAutoUpdate(app()));
        UserPrefs.setRefCount(app(), 9);
        ui = referral();
        assertEquals("0", text(ui, rf_count_value));
        click(ui, toolbar_icon);
        Intent home = next(ui);
        assertEquals(MapuHomeUI.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aboutSharesTheCodeOnceRegisteredElseAsksToRegister() {
        UserPrefs.setRefCount(app(), 4);
        AboutUsUI about = Robolectric.buildActivity(AboutUsUI.class).setup().get();
        assertEquals("4", text(about, about_referral_value));
        assertEquals("1.5", text(about, about_apk_value));

        click(about, about_share_label);
        Dialog register = ShadowDialog.getLatestDialog();
        assertEquals("Register", ((TextView) register.findViewById(ComEditInfoYesBtn)).getText().toString());
        register.findViewById(ComEditInfoYesBtn).performClick();
        assertEquals(ReferralUI.class.getName(), next(about).getComponent().getClassName());
        click(about, about_share_label);
        ShadowDialog.getLatestDialog().findViewById(ComEditInfoNoBtn).performClick();
        Intent skipped = next(about).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=free.mojo.com.callmonuitor", skipped.getStringExtra(Intent.EXTRA_TEXT));

        UserPrefs.setReg(app(), true);
        UserPrefs.setRefCode(app(), "RF1000");
        click(about, about_share_label);
        Intent chooser = next(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("https://play.google.com/store/apps/details?id=free.mojo.com.callmonuitor"));
        assertTrue(text.contains("RF1000"));

        int[] labels = {about_upgrade, about_referral_layout, about_credits_label};
        Class<?>[] screens = {UpgradeUI.class, ReferralUI.class, CreditsUI.class};
        for (int i = 0; i < labels.length; i++) {
            click(about, labels[i]);
            assertEquals(screens[i].getName(), next(about).getComponent().getClassName());
        }
    }

    @Test
    public void upgradeListsTheProFeaturesAndOpensTheStorePage() {
        UpgradeUI upgrade = Robolectric.buildActivity(UpgradeUI.class).setup().get();
        UsageTabsTest.layout();
        RecyclerView features = upgrade.findViewById(upgrade_recycle_view);
        assertEquals(ProFeatures.FEATURES.length, features.getAdapter().getItemCount());
        assertEquals(ProFeatures.FEATURES[0], ((TextView) features.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        click(upgrade, upgrade_btn);
        Intent store = next(upgrade);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=free.mojo.com.callmonuitor", store.getDataString());
        assertFalse(UserPrefs.isReg(app()));
    }

    @Test
    public void creditsShowTheirScreen() {
        CreditsUI credits = Robolectric.buildActivity(CreditsUI.class).setup().get();
        TextView text = (TextView) ((android.view.ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.isShown());
        assertTrue(text.getText().toString().startsWith("Credits"));
    }
}
