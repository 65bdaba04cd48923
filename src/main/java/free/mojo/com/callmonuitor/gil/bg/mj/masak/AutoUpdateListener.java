/*
 * Stores the switch's checked state as the auto-update preference each time it changes, using the
 * context of the referral screen it was built with.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.widget.CompoundButton;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;

class AutoUpdateListener implements CompoundButton.OnCheckedChangeListener {

    final ReferralUI ui;

    AutoUpdateListener(ReferralUI ui){
        this.ui=ui;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserPrefs.setAutoUpdate(ui.getActivityContext(), isChecked);
    }
}
