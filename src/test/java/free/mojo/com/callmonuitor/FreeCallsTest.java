package free.mojo.com.callmonuitor;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import free.mojo.com.callmonuitor.gil.bg.mj.masak.FreeOutCalls;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.ExcludeListDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;

import static free.mojo.com.callmonuitor.R.id.*;
import static org.junit.Assert.*;

/** The free-call exclude list. */
public class FreeCallsTest extends AppTest {

    private static RecyclerView list(Dialog dialog) {
        UsageTabsTest.layout();
        return dialog.findViewById(sd_recycle_view);
    }

    /** Waits for a toast that a background thread posts. */
    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(toast()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(text, toast());
    }

    @Test
    public void contactsAreExcludedOnceListedAndTakenOutAndStopCounting() throws Exception {
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        long today = DateUtils.getTodayMillis() + 1000;
        PhoneData.contact("Ann", "555");
        PhoneData.contact("Bob", "556");
        PhoneData.call("555", today, 61);
        PhoneData.call("556", today + 1, 60);
        UsageTabsTest.syncStores();
        assertEquals(3, MonitoringTest.callMinutes());

        UserPrefs.setRefCount(app(), 1);
        FreeOutCalls ui = Robolectric.buildActivity(FreeOutCalls.class).setup().get();
        assertFalse(shown(ui, EX_add_fromRecentContactsBtn));
        click(ui, EX_add_fromContactsBtn);
        Dialog contacts = ShadowDialog.getLatestDialog();
        assertEquals("Contacts", ((TextView) contacts.findViewById(sd_title)).getText().toString());
        list(contacts).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        UsageTabsTest.layout();
        RecyclerView excluded = ui.findViewById(EX_recycle_view);
        assertEquals(1, excluded.getAdapter().getItemCount());
        assertEquals("555", ((TextView) excluded.findViewHolderForAdapterPosition(0).itemView.findViewById(two_item2)).getText().toString());
        assertEquals(1, MonitoringTest.callMinutes());

        click(ui, EX_add_fromContactsBtn);
        list(ShadowDialog.getLatestDialog()).findViewHolderForAdapterPosition(0).itemView.performClick();
        awaitToast("Cannot insert duplicate numbers");
        assertEquals(1, excluded.getAdapter().getItemCount());

        excluded.findViewHolderForAdapterPosition(0).itemView.findViewById(two_item_img).performClick();
        idle();
        assertEquals(0, excluded.getAdapter().getItemCount());
        assertEquals(3, MonitoringTest.callMinutes());
    }

    @Test
    public void aNumberStoredWithoutANameIsListedByItsNumber() {
        ExcludeListDao excluded = new ExcludeListDao(app());
        excluded.open();
        KeyValue free = new KeyValue();
        free.setValue("556");
        excluded.insertNumber(free);
        excluded.close();
        FreeOutCalls ui = Robolectric.buildActivity(FreeOutCalls.class).setup().get();
        UsageTabsTest.layout();
        RecyclerView list = ui.findViewById(EX_recycle_view);
        assertEquals("556", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(two_item1)).getText().toString());
    }

    @Test
    public void recentCallsNeedTwoReferrals() {
        PhoneData.call("555", DateUtils.getTodayMillis() + 1000, 61);
        UsageTabsTest.syncStores();
        UserPrefs.setRefCount(app(), 2);
        FreeOutCalls ui = Robolectric.buildActivity(FreeOutCalls.class).setup().get();
        assertTrue(shown(ui, EX_add_fromRecentContactsBtn));
        click(ui, EX_add_fromRecentContactsBtn);
        Dialog recent = ShadowDialog.getLatestDialog();
        assertEquals("Recent Contacts", ((TextView) recent.findViewById(sd_title)).getText().toString());
        assertEquals(1, list(recent).getAdapter().getItemCount());
    }
}
