/*
 * Shows the screen for numbers kept out of the free-call list and lets the user add entries from
 * contacts or, once the referral count reaches 2, from recent entries. All loading runs in
 * ExcludeNumberTask, started with a mode number: 3 on creation, 4 to fetch contacts and 5 for
 * recent entries; startTaskWithItem also passes a KeyValue. Contacts already cached on the
 * application object are offered in a SelectionDialog without starting a task. The single dialog
 * field is dismissed before it is reused and again in onDestroy.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.ItemClickListener;
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.TwoItemAdapter;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.SelectionDialog;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * UI class for  excluding a number from the free call list
 */
public class FreeOutCalls extends AppCompatActivity implements View.OnClickListener{

    private ImageView icon;
    private TextView title;
    private FloatingActionButton fab;
    RecyclerView recycler;
    private Button addRecentButton,addContactsButton;
    Dialog contactsDialog;
    TwoItemAdapter callAdapter;
    ArrayList excludedList;
    TreeMap excludedMap;
    MojoAppClass appClass;
    SelectionDialog dialogHelper;
    /**
     * Both listeners are built with this activity; contactListener is the one given to the
     * contacts selection dialog below.
     */
    ItemClickListener removeListener=new ContactAddListener(this);
    ItemClickListener contactListener=new ContactSelectListener(this);

    private void startTask(int mode){
        new ExcludeNumberTask(this,mode).execute();
    }
    /**
     * Works like startTask but also hands one KeyValue to the task; unlike startTask it is
     * package-visible.
     */
    void startTaskWithItem(int mode,KeyValue keyValue){
        new ExcludeNumberTask(this,mode,keyValue).execute();
    }
    final Context getActivityContext(){
        return this;
    }
    private void initViews(){
        icon=findViewById(R.id.toolbar_icon);
        title=findViewById(R.id.toolbar_title);
        fab=findViewById(R.id.toolbar_fab1);
        recycler=findViewById(R.id.EX_recycle_view);
        addRecentButton=findViewById(R.id.EX_add_fromRecentContactsBtn);
        addContactsButton=findViewById(R.id.EX_add_fromContactsBtn);
    }
    private void setupViews(){
        icon.setImageResource(R.drawable.fb_free_call);
        title.setText(getResources().getString(R.string.ex_title));
        // The recent button is made visible only at two or more referrals; below that it keeps the
        // visibility set in the layout.
        if(UserPrefs.getRefCount(getActivityContext())>=2){
            addRecentButton.setVisibility(View.VISIBLE); // enable the button
        }
    }
    private void loadData(){
        loadAll();
    }
    private void setListeners(){
        fab.setOnClickListener(this);
        addRecentButton.setOnClickListener(this);
        addContactsButton.setOnClickListener(this);
    }
    private void loadAll(){
        startTask(3);
    }
    private void setUpAd(){
        try{
            AdView mAdView = findViewById(R.id.free_call_adView);
            mAdView.loadAd(new AdRequest.Builder().build());
        }catch(Exception e){
            AppUtils.logDebug("setUpAd",""+e.getLocalizedMessage());
        }
    }
    /**
     * Clearing the field after dismiss makes repeated calls harmless, and a null field is skipped.
     */
    final void dismissDialog(){
        if(contactsDialog!=null)
        {
            contactsDialog.dismiss();
            contactsDialog=null;
        }
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.toolbar_fab1:
                Intent intent=new Intent(getActivityContext(), AboutUsUI.class);
                startActivity(intent);
                break;
            case R.id.EX_add_fromRecentContactsBtn:
                // The referral count is checked again on click, so a count of 1 starts nothing
                // even if the button is shown.
                if(UserPrefs.getRefCount(getActivityContext())>=2){
                    startTask(5);    //load recent
                }
                break;
            case R.id.EX_add_fromContactsBtn:
                if(appClass==null){
                    appClass=(MojoAppClass)getApplicationContext();
                }
                // With no cached contact list, mode 4 loads the contacts; with one, the list is
                // shown at once, and the older dialog is dismissed before the new one replaces the
                // field.
                if(appClass.getContactList()==null){
                    AppUtils.logMessage("FreeOutCalls","EX_add_fromContactsBtn "+appClass.isConnected());
                    startTask(4); //get contacts
                }else{
                    dialogHelper=new SelectionDialog(getActivityContext());
                    dismissDialog();
                    contactsDialog=dialogHelper.showSelection("Contacts",appClass.getContactList(),contactListener);
                    contactsDialog.show();
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exclude_number);
        // The application object is fetched before any click can need it, because onClick reads
        // its contact list.
        appClass =(MojoAppClass) getApplicationContext();
        initViews();
        loadData();
        setupViews();
        setListeners();
        setUpAd();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open contacts dialog as the activity is destroyed.
        dismissDialog();
    }
}
