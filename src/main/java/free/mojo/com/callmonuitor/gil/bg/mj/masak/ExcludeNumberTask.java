/*
 * Runs one exclude-list operation for FreeOutCalls in the background, chosen by mode: 1 inserts
 * the contact, 2 deletes it by number, 3 reloads, 4 loads all contacts and 5 loads recent
 * contacts. onPreExecute shows a blocking dialog and opens both ExcludeListDao and
 * OutgoingCallDao. doWork runs the mode and closes both stores in finally. onWorkFinished maps the
 * returned code to a UI update. Results go back by writing FreeOutCalls fields or the application
 * object, except recent contacts, which stay on the task.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;

import free.mojo.com.callmonuitor.gil.bg.mj.adapter.ItemClickListener;
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.TwoItemAdapter;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.ExcludeListDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.SelectionDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

class ExcludeNumberTask extends AsyncTask<Void,Integer,Integer>{
    final FreeOutCalls calls;
    private ProgressDialog progressDialog;
    private ExcludeListDao excludedDb;
    private OutgoingCallDao contactDb;
    private int mode;
    private KeyValue contact;
    private ArrayList recentContacts;

    public ExcludeNumberTask(FreeOutCalls calls, int mode) {
        this.calls = calls;
        this.mode = mode;
    }

    /**
     * Modes 1 and 2 read contact, so they need this constructor.
     */
    public ExcludeNumberTask(FreeOutCalls calls, int mode, KeyValue contact) {
        this.calls = calls;
        this.mode = mode;
        this.contact = contact;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return doWork(params);
    }

    @Override
    protected void onPostExecute(Integer r) {
        onWorkFinished(r);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(calls.getActivityContext());
        progressDialog.setTitle("Initializing");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        excludedDb = new ExcludeListDao(calls.getActivityContext());
        excludedDb.open();
        contactDb = new OutgoingCallDao(calls.getActivityContext());
        contactDb.open();
    }

    /**
     * Runs in the background; replaces excludedMap and rebuilds excludedList from it.
     */
    private void reloadNumbers(){
        calls.excludedMap = excludedDb.getExcludedNamesAndNumbers();
        calls.excludedList = buildList();
    }
    private void showList(ItemClickListener listener){
        // A null list is replaced by an empty one, so the grid is still rebuilt and simply shows
        // no rows.
        if(calls.excludedList == null) calls.excludedList = new ArrayList();
        calls.callAdapter = new TwoItemAdapter(calls.getActivityContext(),calls.excludedList,true,listener);
        calls.recycler.setHasFixedSize(true);
        calls.recycler.setLayoutManager(new GridLayoutManager(calls.getActivityContext(), 2));
        calls.recycler.setAdapter(calls.callAdapter);
    }
    /**
     * Refuses only when the number stored under the contact's name equals the contact's number,
     * ignoring case. With no map loaded, insert is always allowed.
     */
    private boolean canInsert(KeyValue contact){
        AppUtils.logMessage("ExcludeNumber Masak", " -canInsert");
        boolean ok = true;
        if(calls.excludedMap != null){
            // For example, with map entry "k1" → "100", contact ("k1","100") is refused, while
            // ("k2","100") or ("k1","200") is allowed.
            String number = (String) calls.excludedMap.get(contact.getKey());
            if(number != null && number.equalsIgnoreCase(contact.getValue())) ok = false;
        }
        return ok;
    }
    /**
     * Returns 10 after a successful insert, status update and reload. Returns 20 after a failed
     * insert; its toast goes through showToastOnUiThread because this runs off the UI thread.
     */
    private int insertNumber(){
        int flag;
        if (excludedDb.insertNumber(contact)){
            contactDb.setNumberStatusEx(contact.getValue());
            reloadNumbers();
            flag = 10;
        }
        else{
            AppUtils.showToastOnUiThread(calls.getActivityContext(), "failed");
            flag = 20;
        }
        return flag;
    }
    /**
     * Makes one KeyValue per map entry with the same key and value, in the map's iteration order;
     * a null map gives an empty list.
     */
    private ArrayList buildList(){
        ArrayList list = new ArrayList();
        if(calls.excludedMap != null){
            for (Map.Entry entry : (Set<Map.Entry>) calls.excludedMap.entrySet()) {
                KeyValue value = new KeyValue();
                value.setKey((String) entry.getKey());
                value.setValue((String) entry.getValue());
                list.add(value);
            }
        }
        return list;
    }

    protected Integer doWork(Void... dummyValue) {
        // 3 is both the default and the reload code, so an unknown mode, or an exception thrown
        // before a code is set, still leads to a list redraw.
        Integer result = 3;
        try {
            switch(mode){
                case 1: //insert
                    if(canInsert(contact)){
                        result = insertNumber();
                    }
                    else{
                        AppUtils.showToastOnUiThread(calls.getActivityContext(), "Cannot insert duplicate numbers");
                        // 40 has no case in onWorkFinished, so after the duplicate toast only the
                        // progress dialog is closed.
                        result = 40;
                    }
                    break;
                case 2: //delete
                    // Delete matches by number only (contact.getValue()), then updates that
                    // number's status and reloads; a failed delete returns 20 with no reload.
                    if (excludedDb.deleteNumber(contact.getValue())) {
                        contactDb.setNumberStatusIn(contact.getValue());
                        reloadNumbers();
                        result = 10;
                    }
                    else result = 20;
                    break;
                case 3:
                    reloadNumbers();
                    break;
                case 4:
                    // Contacts go to the application object, where onWorkFinished reads them back.
                    calls.appClass.setContactList(contactDb.getAllContacts());
                    result = 4;
                    break;
                case 5:
                    // Recent contacts stay on this task, and onWorkFinished reads the field
                    // directly.
                    recentContacts = contactDb.getRecentContacts();
                    result = 5;
                    break;
            }

        }
        catch (Exception e) {
            AppUtils.logDebug("ExcludeNumber Masak", "-doInBackground "+e.getLocalizedMessage());
        }
        finally {
            // Both stores were opened in onPreExecute and are closed here whatever the mode or
            // outcome.
            if (excludedDb != null) {
                excludedDb.close();
                excludedDb = null;
            }
            if (contactDb != null) {
                contactDb.close();
                contactDb = null;
            }
        }
        return result;
    }

    protected void onWorkFinished(Integer result){
        super.onPostExecute(result);
        // 3 and 10 redraw the grid; 4 and 5 open a selection dialog or show an empty toast; 20
        // shows a failure toast; any other code, such as 40, only closes the progress dialog.
        switch(result){
            case 3:
                showList(calls.removeListener);
                AppUtils.logDebug("ExcludeNumber Masak", "-onPostExecute, REFRESH_UI ");
                break;
            case 4:
                if(calls.appClass.getContactList() != null && calls.appClass.getContactList().size() > 0){
                    calls.dialogHelper = new SelectionDialog(calls.getActivityContext());
                    calls.dismissDialog();
                    // Both selection dialogs hand the picked entry to calls.contactListener.
                    calls.contactsDialog = calls.dialogHelper.showSelection("Contacts",calls.appClass.getContactList(),calls.contactListener);
                    calls.contactsDialog.show();
                }
                else AppUtils.showLongToast(calls.getActivityContext(),"Empty Contacts");
                break;
            case 5:
                if(recentContacts != null && recentContacts.size() > 0){
                    calls.dialogHelper = new SelectionDialog(calls.getActivityContext());
                    calls.dismissDialog();
                    calls.contactsDialog = calls.dialogHelper.showSelection("Recent Contacts",recentContacts,calls.contactListener);
                    calls.contactsDialog.show();
                }
                else AppUtils.showLongToast(calls.getActivityContext(),"Empty Recent Contacts");
                break;
            case 10:
                showList(calls.removeListener);
                break;
            case 20:
                AppUtils.showShortToast(calls.getActivityContext(),"Failed");
                break;
        }
        // The progress dialog is dismissed here for every result.
        progressDialog.dismiss();
    }
}
