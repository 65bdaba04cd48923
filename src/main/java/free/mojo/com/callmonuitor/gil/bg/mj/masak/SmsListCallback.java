/*
 * Receives the SMS records loaded for SmsSentFragment and stores them both in the application
 * object and in the fragment's static list and total, then redraws the list.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import free.mojo.com.callmonuitor.gil.bg.mj.task.DbLoadListener;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

import java.util.ArrayList;

class SmsListCallback implements DbLoadListener {

    final SmsSentFragment fragment;

    SmsListCallback(SmsSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(ArrayList result, int total) {
        if(result!=null){
            // app may already be cleared by onDestroy, so it is rebuilt from the activity before storing.
            if(SmsSentFragment.app==null) SmsSentFragment.app= ((MojoAppClass) fragment.activity.getApplicationContext());
            SmsSentFragment.app.setSmsList(result);
            SmsSentFragment.app.setSmsTotal(total);

            SmsSentFragment.smsList =result;
            SmsSentFragment.totalSms=total;
            fragment.showSmsList();
        }else{
            fragment.updateTotals();
        }
    }
}
