/*
 * Drives the about screen: it looks up its views, routes clicks on share, upgrade, referral and
 * credits to one handler, and fills in the referral count and a fixed version string. Sharing goes
 * through a send chooser only when the user is registered and has a referral code of at least
 * three characters; otherwise a register prompt is shown. onCreate wires the views before the
 * listeners and values that use them, and onResume refreshes the count each time the screen comes
 * back to the front.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.EditTextDialog;

/**
 *UI class for the about us screen of the app.
 **/
public class AboutUsUI extends Activity implements View.OnClickListener {

    private FloatingActionButton fab;
    private TextView shareLabel,upgradeLabel,referralValue,apkValue,creditsLabel;
    private LinearLayout referralLayout;
    /**
     * Package-visible and rebuilt on each share attempt that fails the registration check;
     * EditTextDialog builds it with an AboutUsClickListener for its buttons.
     */
    Dialog referralDialog;
    private void initViews(){
        fab=findViewById(R.id.toolbar_fab1);
        shareLabel=findViewById(R.id.about_share_label);
        upgradeLabel=findViewById(R.id.about_upgrade);
        referralValue=findViewById(R.id.about_referral_value);
        apkValue=findViewById(R.id.about_apk_value);
        creditsLabel=findViewById(R.id.about_credits_label);
        referralLayout=findViewById(R.id.about_referral_layout);
    }
    private void setListeners(){
        shareLabel.setOnClickListener(this);
        upgradeLabel.setOnClickListener(this);
        creditsLabel.setOnClickListener(this);
        referralLayout.setOnClickListener(this);
    }
    private void hideFab(){
        fab.setVisibility(View.GONE);
    }
    private void updateViews(){
        // Prefixing an empty string turns the count into text, so setText gets a CharSequence
        // rather than an int, which TextView would read as a resource id.
        referralValue.setText(""+UserPrefs.getRefCount(getActivityContext()));
        apkValue.setText("1.5");
    }
    final Context getActivityContext(){
        return this;
    }
    private void showRegisterDialog(){
        referralDialog=new EditTextDialog(getActivityContext()).showDialog("NOTE",
                "Please register first so that both YOU and the other USER can claim the point using your REFERRAL CODE.",
                "Register" ,"Skip ",new AboutUsClickListener(this));
        referralDialog.show();
    }
    final void shareApp(){
        String subject="Subject Here";
        String referralCode="";
        // A code under three characters, such as two letters, adds no invitation line, so the
        // shared text is only the store link.
        if(UserPrefs.getRefCode(getActivityContext()).length()<3){
            referralCode="";
        }else{
            referralCode="\n Use the invitation Code: "+UserPrefs.getRefCode(getActivityContext())+" to earn extra points!";
        }
        // The package name comes from the application context, so the link points to this app's
        // own store page.
        String shareBody = "https://play.google.com/store/apps/details?id=" +getApplicationContext().getPackageName()+ referralCode;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.about_share_using)));
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.about_share_label:
                // Both checks must pass: a registered user whose code has only two characters
                // still gets the register prompt.
                if(UserPrefs.isReg(getActivityContext()) && UserPrefs.getRefCode(getActivityContext()).length()>2){
                    shareApp();
                }else{
                    showRegisterDialog();
                }
                break;
            case R.id.about_upgrade:
                Intent intent=new Intent(getActivityContext(), UpgradeUI.class);
                startActivity(intent);
                break;
            case R.id.about_referral_layout:
                Intent intent1=new Intent(getActivityContext(), ReferralUI.class);
                startActivity(intent1);
                break;
            case R.id.about_credits_label:
                Intent creditIntent=new Intent(getActivityContext(), CreditsUI.class);
                startActivity(creditIntent);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        initViews();
        setListeners();
        hideFab();
        updateViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the count shows the stored value rather than
        // the one read in onCreate.
        updateViews();
    }

}
