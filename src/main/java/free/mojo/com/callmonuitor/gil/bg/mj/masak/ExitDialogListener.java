package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.view.View;

import free.mojo.com.callmonuitor.R;

/**
 * Buttons of EditPlanUI's exit dialog: Yes leaves the app, Cancel only closes the dialog.
 */
class ExitDialogListener implements View.OnClickListener {
    final EditPlanUI editPlan;

    ExitDialogListener(EditPlanUI editPlan) {
        this.editPlan = editPlan;
    }

    @Override
    public void onClick(View v) {
        editPlan.exitDialog.dismiss();
        if (v.getId() == R.id.ComEditInfoYesBtn)
            editPlan.finishAffinity();
    }
}
