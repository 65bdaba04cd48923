/*
 * Click handler that dismisses the dialog passed at construction and does nothing else.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final Dialog dialog;
    final EditPlanUI editPlan;
    DismissDialogListener(EditPlanUI editPlan, Dialog dialog) {
        this.editPlan = editPlan;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
