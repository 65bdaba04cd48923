package free.mojo.com.callmonuitor.gil.bg.mj.task;

import android.content.Context;
import android.os.AsyncTask;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.ResultListener;

/**
 * Reads the phone's contacts into MojoAppClass's contact cache; a given listener is told when done.
 */
public class ContactLoadTask extends AsyncTask<Void, Integer, Integer> {
    private final Context context;
    private final ResultListener listener;

    public ContactLoadTask(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        MojoAppClass app = (MojoAppClass) context.getApplicationContext();
        app.setContactList(new OutgoingCallDao(context).getAllContacts());
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null) listener.onSuccess();
    }
}
