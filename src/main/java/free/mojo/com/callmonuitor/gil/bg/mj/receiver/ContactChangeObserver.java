package free.mojo.com.callmonuitor.gil.bg.mj.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import free.mojo.com.callmonuitor.gil.bg.mj.task.ContactLoadTask;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

/**
 * Starts a contact reload on every change notification, including self-caused ones.
 */
public class ContactChangeObserver extends ContentObserver {

    private Context context;

    public ContactChangeObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    private void syncContacts() {
        // A new task is made for each change because an AsyncTask instance can be executed only
        // once.
        ContactLoadTask task = new ContactLoadTask(context, null);
        task.execute();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AppUtils.logMessage("ContactChangeObserver", " -onChange");
        syncContacts();
    }

}
