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

/**
 * Shows the call list and total from the application object, and reloads them through DbLoadTask
 * when that cached copy cannot be used.
 */
public class CallOutFragment extends Fragment implements ResultListener{
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView titleText;
    private TextView countText;
    private View rootView;
    Activity activity;
    private boolean wasPaused;
    private DbLoadTask loadTask;
    DbLoadListener callback = new CallOutCallback(this);
    /**
     * These statics are shared with CallOutCallback, which writes them directly. They outlive the
     * view and are reset in onDestroy(), which also cancels a running load.
     */
    static MojoAppClass appClass;
    static int totalCount;
    static ArrayList itemList;

    /**
     * The cached list is reused only when the calls-changed flag is clear and both list size and
     * count are at least 1. Otherwise it reloads and clears the flag, so the next refresh can use
     * the cache. A count of 0, for example, always reloads, even with a non-empty list.
     */
    private void refreshData(){
        AppUtils.logMessage("CallOutFragment", "setUpUI");
        itemList = appClass.getCallList();
        totalCount = appClass.getCallTotal();
        AppUtils.logMessage("CallOutFragment", "setUpUI, mTotal: "+totalCount+" Flag: "+appClass.isCallsChanged());
        if(itemList != null) AppUtils.logMessage("CallOutFragment", "setUpUI, NOT NULL mItemList: "+itemList.size());
        if(!appClass.isCallsChanged() && itemList != null && itemList.size() >=1 && totalCount >=1){
            showList();
            AppUtils.logMessage("CallOutFragment", "setUpUI, mItemList: "+itemList.size());
        }
        else{
            startLoading();
            appClass.setCallsChanged(false);
        }
    }

    private void initViews(){
        titleText = rootView.findViewById(R.id.recycle_info1);
        countText = rootView.findViewById(R.id.recycle_info2);
        recyclerView = rootView.findViewById(R.id.recycle_view_id);
        recyclerView.setHasFixedSize(true);// use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

    }
    final void showTotal(){
        titleText.setText(getResources().getString(R.string.COG_total));
        countText.setText(totalCount+"");
    }

    private void startLoading(){
        // The list is cleared first, so any showList call before the load completes sees no items.
        itemList = null;
        // The earlier tracked task is cancelled and its dialog dismissed, so this field only ever
        // holds one running load.
        cancelLoading();
        loadTask = new DbLoadTask(getActivity(),callback,1);
        loadTask.execute();
    }
    /**
     * A null or empty list gets no adapter while none is shown. An existing adapter is replaced by
     * one over a fresh empty list, so the old rows are cleared.
     */
    final void showList(){
        showTotal();
        if(itemList != null && itemList.size() > 0){
            adapter = new ThreeItemAdapter(getContext(), itemList, 3);
            recyclerView.setAdapter(adapter);
        }
        else{
            if(adapter != null){
                itemList = new ArrayList();
                adapter = new ThreeItemAdapter(getContext(), itemList, 3);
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
        AppUtils.logMessage("CallOutFragment","onPauseFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recycle_view, container, false);
        activity = getActivity();
        // appClass must be set before refreshData, which dereferences it without a null check.
        appClass = (MojoAppClass)activity.getApplicationContext();
        initViews();
        refreshData();
        // Cleared after the first refresh, so onResume() refreshes again only once onPause() has run.
        wasPaused = false;
        return rootView;
    }

    @Override
    public void onSuccess() {
        AppUtils.logMessage("CallOutFragment","onResumeFragment");
        refreshData();
    }
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logMessage("CallOutFragment", "onResume: "+wasPaused);
        if(wasPaused) refreshData();
    }
    @Override
    public void onPause() {
        AppUtils.logMessage("CallOutFragment", "onPause");
        super.onPause();
        wasPaused = true;
    }
    @Override
    public void onDestroy() {
        AppUtils.logMessage("CallOutFragment", "onDestroy");
        super.onDestroy();
        cancelLoading();
        itemList = null;
        appClass = null;
        totalCount = 0;
    }
}
