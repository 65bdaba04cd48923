package free.mojo.com.callmonuitor;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;

import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.ExcludeListDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.SentSmsStore;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.TrafficDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.receiver.CallStateListener;
import free.mojo.com.callmonuitor.gil.bg.mj.receiver.MService;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The monitoring service, its listeners and observers, and the alarms' receiver. */
public class MonitoringTest extends AppTest {
    static final String UPDATE = "com.mojo.monuitor.alram.dbupdate";

    private static List<String> alarms() {
        List<String> actions = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        return actions;
    }

    private static void network(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        idle();
    }

    static int callMinutes() {
        OutgoingCallDao calls = new OutgoingCallDao(app());
        calls.open();
        int total = calls.getTotalCallDuration();
        calls.close();
        return total;
    }

    static int smsCount() {
        SentSmsStore sms = new SentSmsStore(app());
        sms.openDatabase();
        int total = sms.getTotalSmsOnRequest();
        sms.close();
        return total;
    }

    static long dataBytes() {
        TrafficDao traffic = new TrafficDao(app());
        traffic.open();
        long total = traffic.getTotal();
        traffic.close();
        return total;
    }

    @Test
    public void serviceSchedulesTheAlarmsAndRegistersItsWatchers() {
        network(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildService(MService.class).create();
        assertTrue(alarms().contains("com.mojo.monuitor.alram.dbdelete"));
        assertTrue(alarms().contains("com.mojo.monuitor.alram.resetcycle"));
        assertTrue(alarms().contains(UPDATE));
        assertEquals(1, shadowOf(app().getContentResolver()).getContentObservers(Uri.parse("content://sms")).size());
        assertEquals(1, shadowOf(app().getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
        assertTrue(shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).getListener() instanceof CallStateListener);
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void aFinishedOutgoingCallIsStoredUnlessItsNumberIsExcluded() {
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        Robolectric.buildService(MService.class).create();
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        PhoneData.call("555", DateUtils.getTodayMillis() + 1000, 125);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals(3, callMinutes());

        ExcludeListDao excluded = new ExcludeListDao(app());
        excluded.open();
        KeyValue free = new KeyValue();
        free.setKey("Bob");
        free.setValue("556");
        excluded.insertNumber(free);
        excluded.close();
        PhoneData.call("556", System.currentTimeMillis() + 60000, 600);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals(3, callMinutes());
    }

    @Test
    public void aSentSmsIsCountedPerNumberAndDay() {
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        Robolectric.buildService(MService.class).create();
        long today = DateUtils.getTodayMillis() + 1000;
        for (int i = 0; i < 2; i++) {
            PhoneData.sentSms("777", today + i);
            app().getContentResolver().notifyChange(Uri.parse("content://sms"), null);
            idle();
        }
        assertEquals(2, smsCount());
        SentSmsStore sms = new SentSmsStore(app());
        sms.openDatabase();
        assertEquals(1, sms.getSmsDetailsGroupedByNumber().size());
        assertEquals(1, sms.getSmsDetailsOfANumber("777").getItems().size());
        sms.checkAndInsert();
        assertEquals(2, sms.getTotalSmsOnRequest());
        sms.close();
    }

    @Test
    public void aContactsChangeReloadsTheContactsCache() {
        Robolectric.buildService(MService.class).create();
        PhoneData.contact("Ann", "555");
        app().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        idle();
        assertEquals(1, app().getContactList().size());
    }

    @Test
    public void mobileDataIsCapturedWhileOnMobileData() {
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        Robolectric.buildService(MService.class).create();
        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(alarms().contains(UPDATE));
        assertTrue(app().isDataChanged());

        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setMobileTxBytes(500);
        broadcast(UPDATE);
        assertEquals(0, dataBytes());
        ShadowTrafficStats.setMobileRxBytes(3000);
        ShadowTrafficStats.setMobileTxBytes(800);
        broadcast(UPDATE);
        assertEquals(2300, dataBytes());

        network(ConnectivityManager.TYPE_WIFI);
        assertFalse(alarms().contains(UPDATE));
    }

    @Test
    public void bootResetsTheDataTotalsAndStartsTheService() {
        UserPrefs.setDataReceiveTotal(app(), 5000);
        UserPrefs.setDataTransmitTotal(app(), 7000);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(0, UserPrefs.getDataReceiveTotal(app()));
        assertEquals(0, UserPrefs.getDataTransmitTotal(app()));
        assertEquals(MService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
