package free.mojo.com.callmonuitor.gil.bg.mj.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import free.mojo.com.callmonuitor.R;

/**
 * Wraps one untitled dialog from common_edit_text. The show methods only configure it and return
 * it; the caller must call show().
 */
public class EditTextDialog {

    Dialog dialog;
    private TextView titleView;
    private TextView infoView;
    private EditText valueEdit;
    private Button yesButton;
    private Button noButton;

    public EditTextDialog(Context context) {
        dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_edit_text);
        titleView = dialog.findViewById(R.id.ComEditTitleTxtVw);
        infoView = dialog.findViewById(R.id.ComEditInfoTxtVw);
        valueEdit = dialog.findViewById(R.id.ComEditInfoValueEdtTxt);
        yesButton = dialog.findViewById(R.id.ComEditInfoYesBtn);
        noButton = dialog.findViewById(R.id.ComEditInfoNoBtn);
    }

    public Dialog showInfo(String title, String info) {
        titleView.setText(title);
        infoView.setText(info);
        yesButton.setText("Ok");
        // Ok dismisses and clears the dialog reference, so any later show call on this instance
        // returns null.
        yesButton.setOnClickListener(new DismissListener(this));
        noButton.setVisibility(View.GONE);
        valueEdit.setVisibility(View.GONE);
        return dialog;
    }

    public Dialog showDialog(String title, String info, String yesText, String noText, View.OnClickListener onClickListener) {
        titleView.setText(title);
        infoView.setText(info);
        yesButton.setText(yesText);
        noButton.setText(noText);
        // With a null listener both buttons keep their previous listeners.
        if (null != onClickListener) {
            yesButton.setOnClickListener(onClickListener);
            noButton.setOnClickListener(onClickListener);
        }
        // The edit field is hidden in both modes. The no button stays hidden if showInfo ran
        // earlier, because only showInfo changes its visibility.
        valueEdit.setVisibility(View.GONE);
        return dialog;
    }
}
