/*
 * Forwards a clicked item to FreeOutCalls.startTaskWithItem with mode 2, the value
 * ExcludeNumberTask's doWork handles as a delete.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import free.mojo.com.callmonuitor.gil.bg.mj.adapter.ItemClickListener;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;

class ContactAddListener implements ItemClickListener {
    final FreeOutCalls calls;
    ContactAddListener(FreeOutCalls calls) {
        this.calls = calls;
    }

    @Override
    public void onItemClick(KeyValue item){
        calls.startTaskWithItem(2,item);
    }
}
