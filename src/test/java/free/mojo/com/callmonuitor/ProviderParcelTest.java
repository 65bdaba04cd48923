package free.mojo.com.callmonuitor;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.stats.WakeLockEvent;

import org.junit.Test;

import java.util.Arrays;

import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.TrafficDao;

import static org.junit.Assert.*;

/** The traffic content provider and the WakeLockEvent parcel. */
public class ProviderParcelTest extends AppTest {
    private static final Uri TRAFFIC = Uri.parse("content://free.l.s.mojo.com.callmonuitor/dataTrafficMojo");

    private static Cursor query(Uri uri, String... columns) {
        return app().getContentResolver().query(uri, columns.length == 0 ? null : columns, null, null, null);
    }

    @Test
    public void providerServesAllTrafficRowsOrOneByIdAndRefusesUnknownColumnsAndUris() {
        TrafficDao traffic = StoreTest.traffic();
        long first = traffic.insertData(StoreTest.delta(1000L, 100, 0));
        traffic.insertData(StoreTest.delta(2000L, 200, 0));
        traffic.close();

        try (Cursor all = query(TRAFFIC)) {
            assertEquals(2, all.getCount());
        }
        try (Cursor one = query(Uri.withAppendedPath(TRAFFIC, "" + first), "mj_DataTransmit")) {
            assertTrue(one.moveToFirst());
            assertEquals(1, one.getCount());
            assertEquals(100, one.getLong(0));
        }
        for (Runnable refused : Arrays.<Runnable>asList(() -> query(TRAFFIC, "mj_DataTransmit", "password"),
                () -> query(Uri.parse("content://free.l.s.mojo.com.callmonuitor/smsSentMojo")))) {
            try {
                refused.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void wakeLockEventReadsBackWholeAndAnOverreadIsRefused() {
        WakeLockEvent event = new WakeLockEvent(2, 1234L, 7, "lock", 1, Arrays.asList("a", "b"), "key", 99L, 3, "lock2", "host", 0.5f, 60000L);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(event, 0);
        parcel.setDataPosition(0);
        WakeLockEvent read = parcel.readParcelable(WakeLockEvent.class.getClassLoader());
        assertEquals(Arrays.asList(2, 1234L, 7, "lock", 1, Arrays.asList("a", "b"), "key", 99L, 3, "lock2", "host", 0.5f, 60000L),
                Arrays.asList(read.versionCode, read.getTimeMillis(), read.getEventType(), read.getWakeLockName(), read.getWakeLockType(),
                        read.getCallingPackages(), read.getEventKey(), read.getElapsedRealtime(), read.getDeviceState(),
                        read.getSecondaryWakeLockName(), read.getHostPackage(), read.getBeginPowerPercentage(), read.getTimeout()));

        Parcel cut = Parcel.obtain();
        event.writeToParcel(cut, 0);
        cut.setDataPosition(4);
        cut.writeInt(10);
        cut.setDataPosition(0);
        try {
            WakeLockEvent.CREATOR.createFromParcel(cut);
            fail();
        } catch (SafeParcelReader.ParseException expected) {
        }
    }
}
