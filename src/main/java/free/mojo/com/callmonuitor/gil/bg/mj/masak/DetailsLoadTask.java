/*
 * Loads the detail group for one number in the background and fills DetailsUI's RecyclerView and
 * total text. The unit string picks the source: "min" in any case uses OutgoingCallDao's call
 * details, and anything else uses SentSmsStore's SMS details. onPreExecute shows a non-cancelable
 * dialog and opens the chosen store. fetchData reads the group for details.num and closes
 * whichever store is open. onFetchFinished shows the results or an error toast, then dismisses the
 * dialog.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;

import free.mojo.com.callmonuitor.gil.bg.mj.adapter.TwoItemAdapter;
import free.mojo.com.callmonuitor.gil.bg.mj.model.ContactGroup;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.SentSmsStore;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

import java.util.ArrayList;

class DetailsLoadTask extends AsyncTask<Void,Integer,Integer>{
    final DetailsUI details;
    private ProgressDialog progressDialog;
    private OutgoingCallDao contactDb;
    private SentSmsStore smsDb;
    private ArrayList items;
    private ContactGroup repository;

    DetailsLoadTask(DetailsUI details) {
        this.details = details;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return fetchData(params);
    }

    @Override
    protected void onPostExecute(Integer r) {
        onFetchFinished(r);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(details.getActivityContext());
        progressDialog.setTitle("Initializing");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // fetchData repeats this test, so it reads from the store opened here; for example, unit
        // "MIN" opens and reads the call store.
        if(details.unit.equalsIgnoreCase("min")){
            contactDb = new OutgoingCallDao(details.getActivityContext());
            contactDb.open();
        }
        else{
            smsDb = new SentSmsStore(details.getActivityContext());
            smsDb.openDatabase();
        }
    }

    protected Integer fetchData(Void... dummyValue) {
        Integer flag = null;
        try {
            //get the data in a group
            if(details.unit.equalsIgnoreCase("min")) repository = contactDb.getCallDetailsOfNumber(details.num);
            else repository = smsDb.getSmsDetailsOfANumber(details.num);
            // A null group throws here; the catch logs it and flag stays null, so the error toast
            // is shown.
            items = repository.getItems();
            flag = 1;
        }
        catch (Exception e) {
            AppUtils.logDebug("DBTask", "-doInBackground " + e.getLocalizedMessage());
        }
        finally {
            // Both are checked because only one was opened in onPreExecute; the other is still
            // null.
            if (contactDb != null) {
                contactDb.close();
                contactDb = null;
            }
            if (smsDb != null) {
                smsDb.close();
                smsDb = null;
            }
        }
        return flag;
    }

    protected void onFetchFinished(Integer result) {
        super.onPostExecute(result);
        if (result != null && result == 1){
            showResults();
        }
        else{
            // On failure neither the adapter nor the total text changes, so the previous contents
            // stay on screen.
            AppUtils.showShortToast(details.getActivityContext(), "Error while fetching data");
        }
        dismissDialog();
    }

    /**
     * A non-empty list gets a new adapter in a two-column grid. An empty or null list shows "No
     * data found" and replaces any existing adapter by one over an empty list.
     */
    private void showResults(){
        if(items != null && items.size() > 0){
            details.adapter = new TwoItemAdapter(details.getActivityContext(),items,false,null);
            details.recyclerView.setHasFixedSize(true);
            details.recyclerView.setLayoutManager(new GridLayoutManager(details.getActivityContext(), 2));
            details.recyclerView.setAdapter(details.adapter);
        }
        else{
            AppUtils.showShortToast(details.getActivityContext(), "No data found");
            if(details.adapter != null){
                items = new ArrayList();
                details.adapter = new TwoItemAdapter(details.getActivityContext(),items,false,null);
                details.recyclerView.setAdapter(details.adapter);
            }
        }
        // Runs for the empty case too; the title and unit are joined with a space, so title "12"
        // and unit "min" give "12 min".
        details.totalText.setText(repository.getTitle()+" "+details.unit);
    }

    private void dismissDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
