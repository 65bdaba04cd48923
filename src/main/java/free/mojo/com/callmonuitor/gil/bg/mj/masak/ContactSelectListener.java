/*
 * Forwards a picked contact to FreeOutCalls.startTaskWithItem with mode 1, the value
 * ExcludeNumberTask's doWork handles as an insert, then closes the contacts dialog.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import free.mojo.com.callmonuitor.gil.bg.mj.adapter.ItemClickListener;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;

class ContactSelectListener implements ItemClickListener {
    final FreeOutCalls calls;

    ContactSelectListener(FreeOutCalls calls) {
        this.calls = calls;
    }

    @Override
    public void onItemClick(KeyValue item) {
        calls.startTaskWithItem(1, item);
        calls.contactsDialog.dismiss();
    }
}
