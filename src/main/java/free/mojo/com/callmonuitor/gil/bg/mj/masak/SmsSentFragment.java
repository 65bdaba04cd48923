package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.ThreeItemAdapter;
import free.mojo.com.callmonuitor.gil.bg.mj.task.DbLoadListener;
import free.mojo.com.callmonuitor.gil.bg.mj.task.DbLoadTask;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.ResultListener;

import java.util.ArrayList;

public class SmsSentFragment extends Fragment implements ResultListener {


    /**
     * Static, so the list, total and app outlive one fragment instance and are shared with
     * SmsListCallback; onDestroy clears them.
     */
    static ArrayList smsList;
    static int totalSms;
    private boolean wasPaused;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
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
        smsList =app.getSmsList();
        totalSms=app.getSmsTotal();
        AppUtils.logMessage("SmsSentFragment", "setUpUI, mTotalSms: "+totalSms + " Flag: "+app.isSmsChanged());
        if(smsList!=null)AppUtils.logMessage("SmsSentFragment","setUpUI,NOT null mItemListSms: "+smsList.size());

        // Reloads when the SMS-changed flag is set, or when the cached list is missing or empty, or
        // the total is below 1. A non-empty list with total 0 still reloads. The flag is cleared
        // only after the load has started.
        if(app.isSmsChanged() || smsList ==null || smsList.size() < 1 || totalSms < 1){
            startLoading();
            app.setSmsChanged(false);
        }else{
            showSmsList();
            AppUtils.logMessage("SmsSentFragment","setUpUI,mItemListSms: "+smsList.size());
        }
    }

    private void initViews() {
        totalText= rootView.findViewById(R.id.recycle_info1);
        infoText= rootView.findViewById(R.id.recycle_info2);
        recyclerView = rootView.findViewById(R.id.recycle_view_id);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recycle_view, container, false);
        // activity and app are set before initViews and setUpUI, which read them.
        activity=getActivity();
        app = ((MojoAppClass) activity.getApplicationContext());
        initViews();
        setUpUI();
        // Cleared so that onResume sets up the list again only after onPause has run.
        wasPaused=false;
        return rootView;
    }

    final void updateTotals(){
        totalText.setText(getResources().getString(R.string.SS_total));
        infoText.setText(""+totalSms);
    }

    private void startLoading(){
        // The list is dropped and any running task is released and cancelled first, so only the
        // newest load feeds the listener.
        smsList = null;
        cancelLoading();

        loadTask = new DbLoadTask(getActivity(), listener, 2);
        loadTask.execute();
    }

    final void showSmsList(){

        updateTotals();
        // An empty result replaces a shown adapter by one over a new empty list, so the old rows
        // are cleared.
        if(smsList !=null && smsList.size() >0) {
            adapter = new ThreeItemAdapter(getContext(),smsList,0);
            recyclerView.setAdapter(adapter);
        }else{
            if(adapter!=null){
                smsList = new ArrayList();
                adapter = new ThreeItemAdapter(getContext(),smsList,0);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private void cancelLoading(){
        if(loadTask != null) {
            loadTask.dismissDialog();
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logMessage("SmsSentFragment", "onResume: "+wasPaused);
        if(wasPaused){
            setUpUI();
        }
    }
    @Override
    public void onPause() {
        AppUtils.logMessage("SmsSentFragment","onPause");
        super.onPause();
        wasPaused =true;
    }

    @Override
    public void onDestroy() {
        AppUtils.logMessage("SmsSentFragment","onDestroy");
        super.onDestroy();
        // A running load is cancelled, so its result never reaches this destroyed fragment.
        cancelLoading();
        // Clearing the statics makes the next setUpUI load from the database again.
        smsList = null;
        app=null;
        totalSms=0;

    }

}
