/*
 * Handles clicks in AboutUsUI's referral dialog: the ComEditInfoYesBtn view opens ReferralUI, and
 * any other view shares the app instead. The dialog is dismissed after either action.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.content.Intent;
import android.view.View;

import free.mojo.com.callmonuitor.R;

class AboutUsClickListener implements View.OnClickListener {
    final AboutUsUI aboutUs;

    AboutUsClickListener(AboutUsUI aboutUsUI) {
        aboutUs = aboutUsUI;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ComEditInfoYesBtn)
            aboutUs.startActivity(new Intent(aboutUs.getActivityContext(), ReferralUI.class));
        else
            aboutUs.shareApp();

        aboutUs.referralDialog.dismiss();
    }
}
