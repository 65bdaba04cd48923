/*
 * Home dashboard that shows this cycle's call, SMS and data usage against the user's plan limits.
 * onCreate increments the stored run count, sets all flags on the application object, wires the
 * views and floating buttons, and on the one-time run opens the plan editor and sends a
 * registration request. After that flag is cleared, every onResume starts a SetValuesTask whose
 * results go to MapuHomeRefreshListener, loads contacts if none are cached, and starts MService.
 * updateViews reads totals from MojoAppClass and fills the text fields and colour-coded progress
 * bars. The menu buttons route to the about screen, the plan editor, free calls, or MTabLayout
 * with a preselected tab.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import okhttp3.RequestBody;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.task.ContactLoadTask;
import free.mojo.com.callmonuitor.gil.bg.mj.task.HttpRequestTask;
import free.mojo.com.callmonuitor.gil.bg.mj.task.SetValuesListener;
import free.mojo.com.callmonuitor.gil.bg.mj.task.SetValuesTask;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.receiver.MService;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.RequestParams;

public class MapuHomeUI extends AppCompatActivity implements View.OnClickListener {
    /**
     * Current background load. It is kept so cancelLoad can stop it before a new one starts or
     * when the activity is destroyed.
     */
    private SetValuesTask setValuesTask;
    private MojoAppClass appClass;
    private android.support.design.widget.FloatingActionButton toolbarFab;
    private ProgressBar callProgress, smsProgress, dataProgress;
    private TextView callStatusText, smsStatusText, dataStatusText, callTodayText, smsTodayText,
            dataTodayText, callRemainingText, smsRemainingText, dataRemainingText, daysLeftText,
            callPlanValue, smsPlanValue, dataPlanValue, monthlyResetText;

    private FloatingActionsMenu fabMenu;
    private FloatingActionButton fabEditPlan, fabCall, fabFreeCall, fabSms;
    AdView adView;

    /**
     * Created together with this activity and passed to every SetValuesTask that loadData starts.
     */
    SetValuesListener refreshListener = new MapuHomeRefreshListener(this);

    /**
     * Concatenates key and value, e.g. key "12" and value "ab" gives "12ab". The last two
     * characters are shrunk to 60% size only when the value is exactly two characters long, so
     * values of other lengths stay full size.
     */
    private SpannableString buildStyledSize(KeyValue value) {

        String str = value.getKey() + value.getValue();
        SpannableString sb = new SpannableString(str);
        if (value.getValue().length() == 2) {
            sb.setSpan(new RelativeSizeSpan(0.6f), str.length() - 2, str.length(), 0); // set size
        }
        return sb;
    }

    /**
     * Runs a network request with no progress dialog; the result for the given code goes to a
     * MapuHomeMessageListener bound to this activity.
     */
    private void startRequest(int requestCode, RequestBody request) {
        new HttpRequestTask(getActivityContext(), requestCode, request,
                new MapuHomeMessageListener(this), null).execute();
    }

    final Context getActivityContext() {
        return MapuHomeUI.this;
    }

    /**
     * While isOneTime is true, onResume also skips the usage load, the contact load and the
     * service start. When there is no network, the registration request is simply not sent during
     * this call.
     */
    private void checkFirstRun() {
        if (UserPrefs.isOneTime(getActivityContext())) {
            openEditPlan();
            if (AppUtils.isNetworkAvailable(getActivityContext()))
                startRequest(1, RequestParams.registrationRequest());
        }
    }

    private void openEditPlan() {

        startActivity(new Intent(getActivityContext(), EditPlanUI.class));
    }

    private void initViews() {
        toolbarFab = findViewById(R.id.toolbar_fab1);
        callProgress = findViewById(R.id.mapu_callProgressBar);
        smsProgress = findViewById(R.id.mapu_smsProgressBar);
        dataProgress = findViewById(R.id.mapu_dataProgressBar);
        callStatusText = findViewById(R.id.mapu_call_status_TxtVw);
        smsStatusText = findViewById(R.id.mapu_sms_status_TxtVw);
        dataStatusText = findViewById(R.id.mapu_data_status_TxtVw);
        callTodayText = findViewById(R.id.mapu_call_todaysTxtVw);
        smsTodayText = findViewById(R.id.mapu_sms_todaysTxtVw);
        dataTodayText = findViewById(R.id.mapu_data_todaysTxtVw);
        callRemainingText = findViewById(R.id.mapu_call_RemainingTxtVw);
        smsRemainingText = findViewById(R.id.mapu_sms_RemainingTxtVw);
        dataRemainingText = findViewById(R.id.mapu_data_RemainingTxtVw);
        daysLeftText = findViewById(R.id.mapu_daysLeftValue_TxtVw);
        callPlanValue = findViewById(R.id.mapu_call_plan_value_TxtVw);
        smsPlanValue = findViewById(R.id.mapu_sms_plan_value_TxtVw);
        dataPlanValue = findViewById(R.id.mapu_data_plan_value_TxtVw);
        monthlyResetText = findViewById(R.id.mapu_monthly_plan_reset_details);
        adView = findViewById(R.id.mapu_adView);
    }

    private void setListeners() {
        toolbarFab.setOnClickListener(this);
    }

    private void setupFabs() {
        fabMenu = findViewById(R.id.mapu_fab_menu);
        fabEditPlan = findViewById(R.id.mapu_fab_edit_plan);
        fabCall = findViewById(R.id.mapu_fab_call);
        fabFreeCall = findViewById(R.id.mapu_fab_free_call);
        fabSms = findViewById(R.id.mapu_fab_sms);
        fabEditPlan.setOnClickListener(this);
        fabCall.setOnClickListener(this);
        fabFreeCall.setOnClickListener(this);
        fabSms.setOnClickListener(this);
    }

    /**
     * Reads its totals from appClass, which is set in onCreate, so this must not run before that.
     * Each count feeds three outputs: the status text, the remaining amount and the usage percent.
     */
    final void updateViews() {
        int count_call = appClass.getCallTotal();
        int count_sms = appClass.getSmsTotal();
        long traffic_data = appClass.getDataTotal();
        // The megabyte figure goes to remainingSize unchanged, but it is cast to int for
        // dataUsagePercent, so 10.7 MB counts as 10 there.
        double traffic_mb = AppUtils.bytesToMb(traffic_data);
        //setup status
        callStatusText.setText(count_call + getResources().getString(R.string.minute));
        smsStatusText.setText(count_sms + getResources().getString(R.string.message));
        // Byte totals become a KeyValue via formatBytes and are then styled. Remaining and plan
        // data are formatted with formatMegabytes instead.
        dataStatusText.setText(buildStyledSize(AppUtils.formatBytes(traffic_data)));
        callTodayText.setText(appClass.getCallToday() + "");
        smsTodayText.setText(appClass.getSmsToday() + "");
        dataTodayText.setText(buildStyledSize(AppUtils.formatBytes(appClass.getDataToday())));
        callRemainingText.setText(AppUtils.remainingCalls(getActivityContext(), count_call) + "");
        smsRemainingText.setText(AppUtils.remainingSms(getActivityContext(), count_sms) + "");
        dataRemainingText.setText(buildStyledSize(AppUtils.formatMegabytes(AppUtils.remainingSize(getActivityContext(), traffic_mb))));
        daysLeftText.setText(DateUtils.getRemainingDays(getActivityContext(), DateUtils.millisToDate(0L)) + "");
        //plan
        callPlanValue.setText(UserPrefs.getThresholdCalls(getActivityContext()) + " " + getResources().getString(R.string.minute));
        smsPlanValue.setText(UserPrefs.getThresholdSms(getActivityContext()) + " " + getResources().getString(R.string.message));
        dataPlanValue.setText(buildStyledSize(AppUtils.formatMegabytes(UserPrefs.getThresholdData(getActivityContext()))));
        monthlyResetText.setText(getResetText());
        //set progress bars
        int percent_call = AppUtils.callUsagePercent(getActivityContext(), count_call);
        int percent_sms = AppUtils.smsUsagePercent(getActivityContext(), count_sms);
        int percent_data = AppUtils.dataUsagePercent(getActivityContext(), (int) traffic_mb);

        // Colour bands are 0 to 40 green, 41 to 65 orange and above 65 red, so 40 is green, 41 is
        // orange and 66 is red. The same cut-offs repeat for SMS and data, and the > 40 test in
        // each else-if is already implied by the failed first test.
        if (percent_call <= 40)
            callProgress.setProgressDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.progress_green));
        else if (percent_call > 40 && percent_call <= 65)
            callProgress.setProgressDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.progress_orange));
        else
            callProgress.setProgressDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.progress_red));

        if (percent_sms <= 40)
            smsProgress.setProgressDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.progress_green));
        else if (percent_sms > 40 && percent_sms <= 65)
            smsProgress.setProgressDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.progress_orange));
        else
            smsProgress.setProgressDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.progress_red));

        if (percent_data <= 40)
            dataProgress.setProgressDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.progress_green));
        else if (percent_data > 40 && percent_data <= 65)
            dataProgress.setProgressDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.progress_orange));
        else
            dataProgress.setProgressDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.progress_red));

        callProgress.setProgress(percent_call);
        smsProgress.setProgress(percent_sms);
        dataProgress.setProgress(percent_data);
    }

    /**
     * Joins the stored cycle day with whatever ordinalSuffix returns for that day, followed by "
     * monthly reset.".
     */
    private String getResetText() {
        int date = UserPrefs.getCyclePeriod(getActivityContext());
        return date + AppUtils.ordinalSuffix(date) + " monthly reset.";
    }

    /**
     * Called after every click, so an open menu closes even when the button has just started
     * another activity.
     */
    private void collapseMenu() {
        if (fabMenu.isExpanded())
            fabMenu.collapse();
    }

    /**
     * Cancels any running load first, so two tasks never both deliver results to refreshListener.
     */
    private void loadData() {
        cancelLoad();
        setValuesTask = new SetValuesTask(getActivityContext(), refreshListener);
        setValuesTask.execute();
    }

    /**
     * Fetches the application object itself if it is not yet set. A ContactLoadTask starts only
     * while no contact list is cached, so repeated resumes do not reload the contacts.
     */
    private void loadContacts() {
        if (appClass == null)
            appClass = (MojoAppClass) getApplicationContext();
        if (appClass.getContactList() == null)
            new ContactLoadTask(getActivityContext(), null).execute();
    }

    /**
     * cancel(true) asks the task to stop, including interrupting it; the field is then cleared so
     * the next loadData starts fresh.
     */
    private void cancelLoad() {
        if (setValuesTask != null) {
            setValuesTask.cancel(true);
            setValuesTask = null;
        }
    }

    /**
     * Ad loading errors are logged and ignored. adView comes from initViews, so this must run
     * after it.
     */
    final void setUpAd(){
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            AppUtils.logDebug("setUpAd", "" + e.getLocalizedMessage());
        }
    }

    /**
     * The call and SMS buttons open MTabLayout with TAB_SELECT set to 0 or 1, which match its
     * Calls and Sms tab positions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_fab1:
                startActivity(new Intent(getActivityContext(), AboutUsUI.class));
                break;
            case R.id.mapu_fab_edit_plan:
                openEditPlan();
                break;
            case R.id.mapu_fab_free_call:
                startActivity(new Intent(getActivityContext(), FreeOutCalls.class));
                break;
            case R.id.mapu_fab_call:
                startActivity(new Intent(getActivityContext(), MTabLayout.class).putExtra("TAB_SELECT", 0));
                break;
            case R.id.mapu_fab_sms:
                startActivity(new Intent(getActivityContext(), MTabLayout.class).putExtra("TAB_SELECT", 1));
                break;
            default:
                break;
        }
        collapseMenu();
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.mapu_layout);
        // Set before anything that reads usage totals, since updateViews and loadContacts depend
        // on it.
        appClass = (MojoAppClass) getApplicationContext();

        // The run count goes up on every creation, including recreation after a configuration
        // change. ReferralUI sends this count in its points request.
        int run = UserPrefs.getNumRun(getActivityContext()) + 1;
        UserPrefs.setNumRun(getActivityContext(), run);
        appClass.setAllFlags(true);
        initViews();
        setListeners();
        setupFabs();
        // Runs last, after the views and buttons are ready, because it may open EditPlanUI and
        // start a request.
        checkFirstRun();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending load so that its results are not delivered after the activity is gone.
        cancelLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the one-time flag is set, resuming loads nothing. After it is cleared, every
        // resume reloads usage, loads contacts if needed, and starts MService.
        if (!UserPrefs.isOneTime(getActivityContext())) {
            loadData();
            loadContacts();
            startService(new Intent(getActivityContext(), MService.class));
        }
    }
}
