package free.mojo.com.callmonuitor.gil.bg.mj.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.SentSmsStore;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

/**
 * Watches the SMS provider and hands a sent message to SentSmsStore once per message id.
 */
public class SmsObserver extends ContentObserver {

    private static final String TAG = SmsObserver.class.getName();
    private Context context;
    private MojoAppClass app;

    public SmsObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
        app = (MojoAppClass) this.context.getApplicationContext();
    }

    private void readNewSms() {
        AppUtils.logMessage(TAG, " -insertNew");
        // All columns of all messages, in the provider's default order.
        Uri uri = Uri.parse("content://sms");
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = context.getContentResolver()
                .query(uri, null, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            AppUtils.logMessage(TAG, " -insertNew, type " + type);
            AppUtils.logMessage(TAG, " -insertNew, SmsLastId " + app.getLastSmsId() + ", curId: " + id);
            int messageType = Integer.valueOf(type);
            switch (messageType) {
                case Telephony.Sms.MESSAGE_TYPE_SENT:
                    // Comparing with the last stored id means repeated change notifications for
                    // one message insert it only once.
                    if (!app.getLastSmsId().equals(id)) {
                        String lProtocol = cursor.getString(cursor.getColumnIndex("protocol"));
                        // Sent rows with a protocol value are skipped, and the last id is left
                        // unchanged.
                        if (null == lProtocol) {
                            AppUtils.logMessage(TAG, " -insertNew, inside  null == lProtocol");
                            // Outgoing sms
                            SentSmsStore store = new SentSmsStore(context);
                            store.openDatabase();
                            store.checkAndInsert();
                            store.close();
                            // Stored only after the insert call returns, so a throw there leaves
                            // the id unchanged.
                            app.setLastSmsId(id);
                            break;
                        } else {
                            break;
                        }
                    }
            }
            // Only the first row of the cursor is examined per change notification.
            break;
        }
        cursor.close();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AppUtils.logMessage(TAG, " -onChange");
        readNewSms();
    }

}
