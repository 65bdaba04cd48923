package free.mojo.com.callmonuitor.gil.bg.mj.utils;

import android.view.View;

/**
 * Dismisses the owner's dialog once; later clicks do nothing because the reference is cleared.
 */
class DismissListener implements View.OnClickListener {

    final EditTextDialog owner;

    @Override
    public void onClick(View v) {
        if (null != owner.dialog) {
            owner.dialog.dismiss();
            owner.dialog = null;
        }
    }

    DismissListener(EditTextDialog editTextDialog) {
        owner = editTextDialog;
    }
}
