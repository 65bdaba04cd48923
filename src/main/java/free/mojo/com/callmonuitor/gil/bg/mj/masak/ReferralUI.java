/*
 * Referral screen that shows the user's promo code and referral point count, and lets them
 * register, refresh their points, or claim another user's code. Every network call goes through
 * startRequest, which cancels the previous task and runs a new HttpRequestTask with a progress
 * dialog; results go to ReferralResultHandler. Request code 1 is used for registration, 2 for
 * claiming a code and 3 for updating points. onCreate wires the views and shows the stored info,
 * refreshing points automatically when auto update is on and the network is up. onResume locks the
 * claim button once a claim is recorded and hides the toolbar button.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import okhttp3.RequestBody;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.task.HttpRequestTask;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.RequestParams;

public class ReferralUI extends Activity implements View.OnClickListener {
    TextView countText, codeText;
    EditText selfClaimInput;
    private Button selfClaimButton;
    Button getCodeButton;
    private ImageView toolbarIcon;
    private FloatingActionButton toolbarFab;
    private ToggleButton autoUpdateToggle;

    /**
     * Only the latest dialog and task are tracked. startRequest replaces both, and dismissProgress
     * and cancelRequest clear them.
     */
    private ProgressDialog progressDialog;
    private HttpRequestTask requestTask;

    final Context getActivityContext() {
        return ReferralUI.this;
    }

    /**
     * The dialog is built here but handed to HttpRequestTask rather than shown. Because it is not
     * cancelable, the back key does not close it while the request runs.
     */
    private void startRequest(int requestCode, RequestBody request, String task) {
        cancelRequest();
        progressDialog = new ProgressDialog(getActivityContext());
        progressDialog.setTitle(task);
        progressDialog.setMessage(getResources().getString(R.string.dialog_msg_wait));
        progressDialog.setCancelable(false);
        requestTask = new HttpRequestTask(getActivityContext(), requestCode, request,
                new ReferralResultHandler(this), progressDialog);
        requestTask.execute();
    }

    private void initViews() {
        toolbarIcon = findViewById(R.id.toolbar_icon);
        toolbarFab = findViewById(R.id.toolbar_fab1);
        countText = findViewById(R.id.rf_count_value);
        codeText = findViewById(R.id.rf_code_value);
        selfClaimInput = findViewById(R.id.rf_self_claim_editTxt);
        selfClaimButton = findViewById(R.id.rf_self_claim_btn);
        getCodeButton = findViewById(R.id.rf_get_code_btn);
        autoUpdateToggle = findViewById(R.id.rf_auto_update_toggleBtn);
    }

    private void setListeners() {
        toolbarIcon.setOnClickListener(this);
        selfClaimButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        autoUpdateToggle.setOnCheckedChangeListener(new AutoUpdateListener(this));
    }

    private void refreshState() {
        updateClaimState();
        toolbarFab.setVisibility(View.GONE);
    }

    /**
     * This only ever locks the button; when the claim flag is off, the button keeps whatever state
     * it already has.
     */
    final void updateClaimState() {
        if (UserPrefs.isClaim(getActivityContext())) {
            selfClaimButton.setText("Already Claimed");
            selfClaimButton.setBackgroundColor(ContextCompat.getColor(getActivityContext(), R.color.fab_normal));
            selfClaimButton.setEnabled(false);
        }
    }

    /**
     * A stored code shorter than 3 characters counts as not registered. For example, "AB" is
     * displayed as "---", and with auto update on it triggers the register toast instead of a
     * points request. Without auto update or network, a registered user only sees the button
     * relabelled.
     */
    private void loadReferralInfo() {
        String str_code = UserPrefs.getRefCode(getActivityContext());
        boolean auto = UserPrefs.isAutoUpdate(getActivityContext());
        if (auto && AppUtils.isNetworkAvailable(getActivityContext())) {
            if (UserPrefs.isReg(getActivityContext()) && str_code.length() >= 3)
                startRequest(3, RequestParams.numTimesRequest(str_code, String.valueOf(UserPrefs.getNumRun(getActivityContext()))), "Updating");
            else
                AppUtils.showLongToast(getActivityContext(), "Register to get your Promo code");
        } else if (UserPrefs.isReg(getActivityContext()))
            getCodeButton.setText("Update Referral Points");

        // The placeholder is applied after the request decision and only to the displayed text;
        // the stored code is not changed here.
        if (str_code.length() < 3)
            str_code = "---";

        countText.setText(UserPrefs.getRefCount(getActivityContext()) + "");
        codeText.setText(str_code);
        autoUpdateToggle.setChecked(UserPrefs.isAutoUpdate(getActivityContext()));
    }

    /**
     * Input must be at least 3 characters and must differ, ignoring case, from the user's own
     * code, so an own code "ABC12" rejects "abc12". Valid codes are sent upper-cased.
     */
    private void submitSelfClaim() {
        String code = selfClaimInput.getText().toString();
        if (code.length() >= 3) {
            if (code.equalsIgnoreCase(UserPrefs.getRefCode(getActivityContext()))) {
                selfClaimInput.setError(getResources().getString(R.string.msg_invalid_code_self));
                selfClaimInput.setText("");
            } else
                startRequest(2, RequestParams.refCodeRequest(code.toUpperCase()), "Updating");
        } else
            AppUtils.showLongToast(getActivityContext(), getResources().getString(R.string.msg_invalid_code));
    }

    private void cancelRequest() {
        if (requestTask != null) {
            requestTask.cancel(true);
            requestTask = null;
        }
    }

    /**
     * The field is nulled after dismissing, so repeated calls do nothing.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * super.onBackPressed finishes the activity first, and the pending request and its dialog are
     * cleaned up afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelRequest();
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_icon:
                AppUtils.openHome(getActivityContext());
                break;
            case R.id.rf_get_code_btn:
                // Registered users with a code of at least 3 characters refresh their points with
                // request 3, sending the run count. Everyone else is sent through registration
                // with request 1.
                if (AppUtils.isNetworkAvailable(getActivityContext())) {
                    String code = UserPrefs.getRefCode(getActivityContext());
                    if (UserPrefs.isReg(getActivityContext()) && code.length() >= 3) {
                        startRequest(3, RequestParams.numTimesRequest(code, String.valueOf(UserPrefs.getNumRun(getActivityContext()))), "Updating");
                    } else
                        startRequest(1, RequestParams.registrationRequest(), "Registering");
                } else
                    AppUtils.showLongToast(getActivityContext(), getResources().getString(R.string.msg_no_network));
                break;
            case R.id.rf_self_claim_btn:
                if (AppUtils.isNetworkAvailable(getActivityContext())) {
                    // The length check > 2 here is the same rule as >= 3 elsewhere.
                    if (UserPrefs.isReg(getActivityContext()) && UserPrefs.getRefCode(getActivityContext()).length() > 2)
                        submitSelfClaim();
                    else
                        AppUtils.showLongToast(getActivityContext(), "Please register first.");
                } else
                    AppUtils.showLongToast(getActivityContext(), getResources().getString(R.string.msg_no_network));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.refferal_layout);
        initViews();
        setListeners();
        loadReferralInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a claim recorded while the screen was away shows up when the
        // user returns.
        refreshState();
    }

}
