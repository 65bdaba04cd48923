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
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.TwoItemAdapter;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.ResultListener;

import java.util.ArrayList;

/**
 * Same pattern as CallOutFragment, but for the traffic list and byte total, loaded through
 * DataTrafficLoadTask.
 */
public class DataTrafficFragment extends Fragment implements ResultListener{
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView titleText;
    private TextView bytesText;
    private View rootView;
    private Activity activity;
    /**
     * These statics are assigned by DataTrafficLoadTask once its background work is done, and reset
     * in onDestroy(), which also cancels a running load.
     */
    static long totalBytes;
    static ArrayList trafficList;
    static MojoAppClass appClass;
    private boolean wasPaused;
    private DataTrafficLoadTask loadTask;

    /**
     * The cache is used only when the data-changed flag is clear, the list has at least one item
     * and the total is at least 1. Otherwise it reloads and clears the flag.
     */
    private void refreshData(){
        AppUtils.logMessage("DataTrafficFragment", "setUpUI");
        // appClass may be null after onDestroy(), so it is fetched again here.
        if(appClass == null) appClass = (MojoAppClass)getActivity().getApplicationContext();
        trafficList = appClass.getTrafficList();
        totalBytes = appClass.getDataTotal();
        if(!appClass.isDataChanged() && trafficList != null && trafficList.size() >= 1 && totalBytes >=1){
            showList();
        }
        else{
            loadTraffic();
            appClass.setDataChanged(false);
        }
    }

    private void initViews(){
        titleText = rootView.findViewById(R.id.recycle_info1);
        bytesText = rootView.findViewById(R.id.recycle_info2);
        recyclerView = rootView.findViewById(R.id.recycle_view_id);
        recyclerView.setHasFixedSize(true);// use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

    }

    final void showTotal(){
        titleText.setText(getResources().getString(R.string.SS_total));
        // The total is formatted as a byte size with a shrunk unit.
        bytesText.setText(AppUtils.toStyledSize(AppUtils.formatBytes(totalBytes)));
    }
    private void loadTraffic(){
        // The list is cleared before loading, and an earlier task is cancelled, so only the newest
        // load redraws the fragment.
        trafficList = null;
        cancelLoading();
        loadTask = new DataTrafficLoadTask(this);
        loadTask.execute();
    }
    final void showList(){
        showTotal();
        if(trafficList != null && trafficList.size() > 0){
            adapter = new TwoItemAdapter(getContext(), trafficList, false,null);
            recyclerView.setAdapter(adapter);
        }
        else{
            if(adapter != null){
                trafficList = new ArrayList();
                adapter = new TwoItemAdapter(getContext(), trafficList, false,null);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private void cancelLoading(){
        if(loadTask != null){
            loadTask.dismissDialog();
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onFailure() {
        AppUtils.logMessage("DataTrafficFragment","onPauseFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recycle_view, container, false);
        activity = getActivity();
        appClass = (MojoAppClass)activity.getApplicationContext();
        // Setting the data-changed flag before refreshData makes the first display after view
        // creation always reload from the database.
        appClass.setDataChanged(true);
        initViews();
        refreshData();
        wasPaused = false;
        return rootView;
    }

    @Override
    public void onSuccess() {
        AppUtils.logMessage("DataTrafficFragment","onResumeFragment");
        refreshData();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(wasPaused) refreshData();
    }
    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }
    @Override
    public void onDestroy() {
        AppUtils.logMessage("DataTrafficFragment","onDestroy");
        super.onDestroy();
        cancelLoading();
        trafficList = null;
        appClass = null;
        totalBytes = 0;
    }
}
