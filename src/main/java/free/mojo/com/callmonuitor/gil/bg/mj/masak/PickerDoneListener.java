/*
 * On click, copies the NumberPicker's current value into EditPlanUI's resetDate as text, then
 * dismisses the dialog; a picked 15, for example, shows as "15".
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

class PickerDoneListener implements View.OnClickListener {
    final EditPlanUI editPlan;
    final Dialog dialog;final NumberPicker picker;
    PickerDoneListener(EditPlanUI editPlan,NumberPicker picker,Dialog dialog){
        this.editPlan = editPlan;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        editPlan.resetDate.setText(String.valueOf(picker.getValue()));
        dialog.dismiss();
    }
}
