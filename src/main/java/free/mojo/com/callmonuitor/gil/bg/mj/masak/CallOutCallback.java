/*
 * Receives the call-list load result and hands it to CallOutFragment: a non-null list and its
 * total are cached on the application object, written to the fragment's statics and shown, while
 * null only redraws the total.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import free.mojo.com.callmonuitor.gil.bg.mj.task.DbLoadListener;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

import java.util.ArrayList;

class CallOutCallback implements DbLoadListener {
    final CallOutFragment fragment;

    CallOutCallback(CallOutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(ArrayList items, int total){
        if(items != null){
            // onDestroy() may have nulled appClass while loading, so it is fetched again from the
            // activity.
            if(fragment.appClass == null) fragment.appClass = (MojoAppClass) fragment.activity.getApplicationContext();
            // Caching here lets refreshData reuse the list while the calls-changed flag stays
            // clear.
            fragment.appClass.setCallList(items);
            fragment.appClass.setCallTotal(total);
            fragment.itemList = fragment.appClass.getCallList();
            fragment.totalCount = total;
            fragment.showList();
        }
        else{ //Error situation
            fragment.showTotal();
        }
    }
}
