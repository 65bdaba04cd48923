/*
 * Turns the result code and message of a referral request into updates on the held referral UI.
 * Codes 0, 2 and 5 only show the message as a long toast, code 1 refreshes the shown count and
 * code from stored preferences, code 11 also refreshes the claim state and clears the input, and
 * any other code shows nothing.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.task.HttpResultListener;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

class ReferralResultHandler implements HttpResultListener {

    final ReferralUI ui;

    ReferralResultHandler(ReferralUI ui){
        this.ui=ui;
    }

    @Override
    public void onResult(int resultCode, String msg) {
        // A null message is replaced so every toast below has text.
        if(msg==null){
            msg="Try Again Later";
        }
        switch (resultCode){
            case 0:
                AppUtils.showLongToast(ui.getActivityContext(), msg);
                break;
            case 1:
                ui.countText.setText(String.valueOf(UserPrefs.getRefCount(ui.getActivityContext())));
                ui.codeText.setText(UserPrefs.getRefCode(ui.getActivityContext()));
                ui.getCodeButton.setText("Update Count");
                AppUtils.showShortToast(ui.getActivityContext(), msg);
                break;
            case 2:
                AppUtils.showLongToast(ui.getActivityContext(), msg);
                break;
            case 5:
                AppUtils.showLongToast(ui.getActivityContext(), msg);
                break;
            case 11:
                AppUtils.showLongToast(ui.getActivityContext(), msg);
                ui.updateClaimState();
                ui.selfClaimInput.setText("");
                break;
            default:
                break;
        }
        // Runs after every branch, unknown codes included, so the progress indicator closes
        // whatever the code.
        ui.dismissProgress();
    }
}
