package free.mojo.com.callmonuitor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The phone's call log, SMS and contacts for the tests: rows kept in an in-memory database and
 * served to the content resolver at the platform's authorities, newest first as the platform does.
 */
public class PhoneData extends ContentProvider {
    static SQLiteDatabase db;

    static void install() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table calls(_id integer primary key, number text, name text, date integer, type integer, duration integer)");
        db.execSQL("create table sms(_id integer primary key, address text, person text, date integer, type integer, protocol text)");
        db.execSQL("create table contacts(_id integer primary key, display_name text, has_phone_number integer)");
        db.execSQL("create table phones(_id integer primary key, contact_id integer, data1 text)");
        for (String authority : new String[]{"call_log", "sms", "com.android.contacts"})
            Robolectric.setupContentProvider(PhoneData.class, authority);
    }

    static void call(String number, long date, int seconds) {
        db.execSQL("insert into calls(number, date, type, duration) values(?, ?, 2, ?)", new Object[]{number, date, seconds});
    }

    static void sentSms(String address, long date) {
        db.execSQL("insert into sms(address, date, type) values(?, ?, 2)", new Object[]{address, date});
    }

    static void contact(String name, String number) {
        db.execSQL("insert into contacts(display_name, has_phone_number) values(?, 1)", new Object[]{name});
        db.execSQL("insert into phones(contact_id, data1) values(last_insert_rowid(), ?)", new Object[]{number});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = "sms";
        switch (uri.getAuthority()) {
            case "call_log":
                table = "calls";
                break;
            case "com.android.contacts":
                if (path.get(0).equals("phone_lookup"))
                    return db.rawQuery("select display_name from contacts join phones on contacts._id = contact_id where data1 = ?",
                            new String[]{path.get(1)});
                table = path.get(0).equals("contacts") ? "contacts" : "phones";
                break;
            default:
                if (path.contains("sent")) selection = selection == null ? "type = 2" : "type = 2 and (" + selection + ")";
        }
        if (sortOrder == null && (table.equals("calls") || table.equals("sms"))) sortOrder = "date desc";
        return db.query(table, projection, selection, args, null, null, sortOrder);
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
