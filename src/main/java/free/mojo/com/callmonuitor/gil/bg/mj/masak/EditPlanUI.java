/*
 * Lets the user enter a usage plan: a reset day of the month and thresholds for call minutes, SMS
 * count and data. Stored values are loaded into the fields on creation, and a number picker sets
 * the reset day. Submitting validates the fields, writes them to UserPrefs, raises the app-wide
 * change flags and starts a TrafficSyncTask behind a non-cancelable progress dialog. The screen
 * closes when the task reports 1 through onSyncDone. While the one-time flag is set, Back opens an
 * exit prompt instead of leaving, and no ad is loaded.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.task.SyncListener;
import free.mojo.com.callmonuitor.gil.bg.mj.task.TrafficSyncTask;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.EditTextDialog;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

/**
 * Activity sub class for the edit plan layout. Saves a new or edited mobile traffic usage plan
 **/
public class EditPlanUI extends Activity implements View.OnClickListener,SyncListener {
    private Toolbar toolbar;
    private TextView title;
    private FloatingActionButton fab;
    EditText resetDate;
    private EditText callMinutes,smsCount,dataMb;
    private ImageButton resetButton;
    private Button submitButton,clearButton;
    /**
     * Built lazily, either in onCreate when the one-time flag is set or on the first Back press,
     * and reused afterwards.
     */
    Dialog exitDialog;
    /**
     * At most one task is held here; each new save cancels the previous one, and onDestroy cancels
     * the last.
     */
    private TrafficSyncTask loadTask;
    private ProgressDialog progressDialog;
    private MojoAppClass appClass;

    private Context getActivityContext(){
        return this;
    }
    /**
     * Non-positive values go into the hint and leave the field empty, while positive ones become
     * the text; for example, calls 0 shows a grey 0 hint and calls 120 fills in 120. Empty fields
     * matter because savePlan treats an empty minutes, SMS or data field as missing.
     */
    private void showPlan(int resetDay,int calls,int sms,int data){
        if(resetDay<=0){
            resetDate.setHint(""+resetDay);            // show plan with 0 values
        }else{
            resetDate.setText(""+resetDay);             // show plan
        }
        if(calls<=0){
            callMinutes.setHint(""+calls);       // show plan with 0 values
        }else{
            callMinutes.setText(""+calls);        // show plan
        }
        if(sms<=0){
            smsCount.setHint(""+sms);             // show plan with 0 values
        }else{
            smsCount.setText(""+sms);              // show plan
        }
        if(data<=0){
            dataMb.setHint(""+data);                 // show plan with 0 values
        }else{
            dataMb.setText(""+data);                  // show plan
        }
    }
    /**
     * Clears any earlier task and dialog first, so this activity never holds two tasks or two
     * progress dialogs at once. The dayChanged flag is passed to the task unchanged.
     */
    private void startSaveTask(boolean dayChanged){
        cancelLoadTask();           // cancel an existing task
        dismissProgress();          // dismiss the current progress dialog
        progressDialog=new ProgressDialog(getActivityContext());
        progressDialog.setTitle(getResources().getString(R.string.dialog_msg_init));
        progressDialog.setMessage(getResources().getString(R.string.dialog_msg_wait));
        progressDialog.setCancelable(false);  // progress dialog is non cancelable
        loadTask=new TrafficSyncTask(getActivityContext(),this,dayChanged,progressDialog);
        loadTask.execute();
    }
    private void initViews(){
        toolbar=findViewById(R.id.e_plan_toolbar);
        title=findViewById(R.id.toolbar_title);
        fab=findViewById(R.id.toolbar_fab1);
        resetDate=findViewById(R.id.e_plan_reset_EdtTxt);
        callMinutes=findViewById(R.id.e_plan_call_EdtTxt);
        smsCount=findViewById(R.id.e_plan_sms_EdtTxt);
        dataMb=findViewById(R.id.e_plan_data_EdtTxt);
        resetButton=findViewById(R.id.e_plan_reset_ImgBtn);
        submitButton=findViewById(R.id.e_plan_submit_Btn);
        clearButton=findViewById(R.id.e_plan_clearAll_Btn);
    }
    private void createExitDialog(){
        exitDialog=new EditTextDialog(getActivityContext())
                .showDialog(getResources().getString(R.string.app_name),
                        "Do you want to exit the application",
                        "Yes","Cancel",
                        new ExitDialogListener(EditPlanUI.this));
    }
    private void setListeners(){
        clearButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }
    private void loadPlan(){
        title.setText(getResources().getString(R.string.ePlan_label));
        // Reads the four stored values in the order reset day, calls, SMS, data, which matches the
        // parameter order of showPlan.
        showPlan(UserPrefs.getCyclePeriod(getActivityContext()),UserPrefs.getThresholdCalls(getActivityContext()),
                UserPrefs.getThresholdSms(getActivityContext()), UserPrefs.getThresholdData(getActivityContext()));
    }
    private void hideFab(){
        fab.setVisibility(View.GONE);
    }
    private void showDatePicker(){
        final Dialog numberDialog=new Dialog(getActivityContext());
        numberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        numberDialog.setContentView(R.layout.number_picker);
        final NumberPicker numberPicker=numberDialog.findViewById(R.id.num_picker);
        // The range is 1 to 31 with wrapping, so scrolling past 31 returns to 1;
        // PickerDoneListener receives the picker and the dialog and handles the chosen value.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(31);
        numberPicker.setWrapSelectorWheel(true);
        TextView title=numberDialog.findViewById(R.id.num_pic_title);
        TextView info=numberDialog.findViewById(R.id.num_pic_info);
        Button negativeButton=numberDialog.findViewById(R.id.num_pic_negative_btn);
        Button positiveButton=numberDialog.findViewById(R.id.num_pic_positive_btn);
        positiveButton.setText(getResources().getString(R.string.settings_date_positive));
        title.setText(getResources().getString(R.string.settings_date_title));
        info.setText(getResources().getString(R.string.settings_date_info));
        negativeButton.setOnClickListener(new DismissDialogListener(EditPlanUI.this,numberDialog));
        positiveButton.setOnClickListener(new PickerDoneListener(EditPlanUI.this,numberPicker,numberDialog));
        numberDialog.show();
    }
    private void savePlan(){
        boolean invalidData=false;
        boolean changed=false;
        int resetDay=0;
        int calls=0;
        int sms=0;
        int data=0;
        String resetDayStr=resetDate.getText().toString();
        String callsStr=callMinutes.getText().toString();
        String smsStr=smsCount.getText().toString();
        String dataStr=dataMb.getText().toString();
        // An empty reset day defaults to 30 with a short warning, so this field alone never blocks
        // saving.
        if(resetDayStr.isEmpty() || resetDayStr.length()==0){
            resetDayStr="30";
            AppUtils.showShortToast(getActivityContext(),getResources().getString(R.string.msg_settings_default_date_warning));
        }
        int resetDayVal=Integer.valueOf(resetDayStr);
        // A day above 31, such as 45, clears the field and sets an error, and nothing else is
        // checked or saved.
        if(resetDayVal>31){
            resetDate.setText(getResources().getString(R.string.C_blank));
            resetDate.setError(getResources().getString(R.string.msg_settings_date_error));
        }else{
            // Each empty threshold is replaced by 0 only so that parsing succeeds; the invalidData
            // flag then stops the save, so all three must be typed, even as 0.
            if(callsStr.isEmpty() || callsStr.length()==0){
                callsStr="0";invalidData=true;
            }
            if(smsStr.isEmpty() || smsStr.length()==0){
                smsStr="0";invalidData=true;
            }
            if(dataStr.isEmpty() || dataStr.length()==0){
                dataStr="0";invalidData=true;
            }

            resetDay=Integer.valueOf(resetDayStr);
            calls=Integer.valueOf(callsStr);
            sms=Integer.valueOf(smsStr);
            data=Integer.valueOf(dataStr);
            // Compares with the stored cycle before it is overwritten below; for example, changing
            // 30 to 15 sets changed, which reaches the task as dayChanged.
            if(resetDay!=UserPrefs.getCyclePeriod(getActivityContext())){
                changed=true;
            }
            // Any empty threshold aborts the whole save with a long warning; no field is written,
            // so the stored values stay as they were.
            if(invalidData){
                AppUtils.showLongToast(getActivityContext(),getResources().getString(R.string.msg_settings_warning));
            }else{
                UserPrefs.setCyclePeriod(getActivityContext(),resetDay);
                UserPrefs.setThresholdCalls(getActivityContext(),calls);
                UserPrefs.setThresholdSms(getActivityContext(),sms);
                UserPrefs.setThresholdData(getActivityContext(),data);

                // The application object is cast to MojoAppClass, and all three change flags are
                // set on every save, whichever value actually changed.
                appClass=(MojoAppClass)getActivityContext().getApplicationContext();
                appClass.setCallsChanged(true);
                appClass.setSmsChanged(true);
                appClass.setDataChanged(true);
                startSaveTask(changed);
            }
        }
    }
    private void clearAll(){
        resetDate.setText(getResources().getString(R.string.C_blank));
        callMinutes.setText(getResources().getString(R.string.C_blank));
        smsCount.setText(getResources().getString(R.string.C_blank));
        dataMb.setText(getResources().getString(R.string.C_blank));
        // After the text is blanked, the zeros make showPlan put a 0 hint in every field, leaving
        // all four empty for savePlan.
        showPlan(0, 0, 0, 0);
    }
    private void setUpAd(){
        // Any failure while finding the ad view or loading the ad is caught and only logged, so
        // the screen still opens without an ad.
        try{
            AdView mAdView = findViewById(R.id.e_plan_adView);
            mAdView.loadAd(new AdRequest.Builder().build());
        }catch(Exception e){
            AppUtils.logDebug("setUpAd",""+e.getLocalizedMessage());
        }
    }
    private void cancelLoadTask(){
        if(loadTask!=null){
            // Passing true allows the running task to be interrupted; clearing the reference makes
            // a later call do nothing.
            loadTask.cancel(true); // cancel load task
            loadTask=null;
        }
    }
    private void dismissProgress(){
        if(progressDialog!=null){
            progressDialog.dismiss(); // dismiss progress dialog
            progressDialog=null;
        }
    }

    @Override
    public void onSyncDone(int mMessage) {
        // Only the value 1 closes the screen; any other value leaves the user on the form.
        if(mMessage==1){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the one-time flag is set, Back alone cannot leave: a long toast asks for the
        // details and the exit prompt decides.
        if(UserPrefs.isOneTime(getActivityContext())){
            AppUtils.showLongToast(getActivityContext(),"Please submit the details");
            if(exitDialog==null){
                createExitDialog();
            }
            exitDialog.show();
        }else{
            finish();
        }
    }
    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.e_plan_reset_ImgBtn:
                showDatePicker();
                break;
            case R.id.e_plan_clearAll_Btn:
                clearAll();
                break;
            case R.id.e_plan_submit_Btn:
                savePlan();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_plan_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
        setListeners();
        loadPlan();
        hideFab();
        // In one-time mode the exit prompt is prepared now and the ad is skipped; otherwise the ad
        // is requested.
        if(UserPrefs.isOneTime(getActivityContext())){
            createExitDialog();
        }else{
            setUpAd();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoadTask();		    // cancel async task if any
        dismissProgress();	        // dismiss progress dialog if any
    }
}
