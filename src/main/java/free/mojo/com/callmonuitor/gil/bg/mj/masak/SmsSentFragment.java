package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.t;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ef;
import android.support.v7.widget.ep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.ItemListAdapter;
import free.mojo.com.callmonuitor.gil.bg.mj.task.DbLoadListener;
import free.mojo.com.callmonuitor.gil.bg.mj.task.DbLoadTask;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.ResultListener;

import java.util.ArrayList;

public class SmsSentFragment extends t implements ResultListener {


    /**
     * Static, so the list, total and app outlive one fragment instance and are shared with
     * SmsListCallback; r clears them.
     */
    static ArrayList smsList;
    static int totalSms;
    private boolean wasPaused;
    private RecyclerView recyclerView;
    private ef adapter;
    private ep layoutManager;
    private TextView totalText, infoText;
    private DbLoadTask loadTask;
    private View rootView;
    Activity activity;

    static MojoAppClass app;

    /**
     * One callback per instance, holding this fragment so load results reach these views.
     */
    DbLoadListener listener = new SmsListCallback(this);

    @Override
    public void onFailure() {
        AppUtils.logMessage("SmsSentFragment","onPauseFragment");
    }

    private void setUpUI(){
        AppUtils.logMessage("SmsSentFragment","setUpUI");
        smsList =app.getBlockedList();
        totalSms=app.getRetryCount();
        AppUtils.logMessage("SmsSentFragment", "setUpUI, mTotalSms: "+totalSms + " Flag: "+app.isNotifyFlag());
        if(smsList!=null)AppUtils.logMessage("SmsSentFragment","setUpUI,NOT null mItemListSms: "+smsList.size());

        // Reloads when the app flag is set, or when the cached list is missing or empty, or the
        // total is below 1. A non-empty list with total 0 still reloads. The flag is cleared only
        // after the load has started.
        if(app.isNotifyFlag() || smsList ==null || smsList.size() < 1 || totalSms < 1){
            startLoading();
            app.setNotifyFlag(false);
        }else{
            showSmsList();
            AppUtils.logMessage("SmsSentFragment","setUpUI,mItemListSms: "+smsList.size());
        }
    }

    private void initViews() {
        totalText= (TextView) rootView.findViewById(R.id.recycle_info1);
        infoText= (TextView) rootView.findViewById(R.id.recycle_info2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_id);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onSuccess() {
        AppUtils.logMessage("SmsSentFragment","onResumeFragment");
        setUpUI();
    }

    // inflates the list layout and shows the stored or freshly loaded records
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recycle_view, container, false);
        // activity and app are set before initViews and setUpUI, which read them.
        activity=h();
        app = ((MojoAppClass) activity.getApplicationContext());
        initViews();
        setUpUI();
        // Cleared so that p sets up the list again only after q has run.
        wasPaused=false;
        return rootView;
    }

    final void updateTotals(){
        totalText.setText(i().getString(R.string.SS_total));
        infoText.setText(""+totalSms);
    }

    private void startLoading(){
        // The list is dropped and any running task is released and cancelled first, so only the
        // newest load feeds the listener.
        smsList = null;
        cancelLoading();

        loadTask = new DbLoadTask(h(), listener, 2);
        loadTask.execute();
    }

    final void showSmsList(){

        updateTotals();
        // An empty result keeps the old adapter but gives the field a new empty list before
        // calling c.
        if(smsList !=null && smsList.size() >0) {
            adapter = new ItemListAdapter(g(),smsList,0);
            recyclerView.setAdapter(adapter);
        }else{
            if(adapter!=null){
                smsList = new ArrayList();
                adapter.c();
            }
        }
    }

    private void cancelLoading(){
        if(loadTask != null) {
            loadTask.release();
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void p() {
        super.p();
        AppUtils.logMessage("SmsSentFragment", "onResume: "+wasPaused);
        if(wasPaused){
            setUpUI();
        }
    }
    @Override
    public void q() {
        AppUtils.logMessage("SmsSentFragment","onPause");
        super.q();
        wasPaused =true;
    }

    @Override
    public void r() {
        AppUtils.logMessage("SmsSentFragment","onDestroy");
        super.r();
        // Clearing the statics makes the next setUpUI load from the database again.
        smsList = null;
        app=null;
        totalSms=0;

    }

}
