package free.mojo.com.callmonuitor;

import android.database.DatabaseUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import free.mojo.com.callmonuitor.gil.bg.mj.model.CallInfo;
import free.mojo.com.callmonuitor.gil.bg.mj.model.IntTriple;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.model.TextBlock;
import free.mojo.com.callmonuitor.gil.bg.mj.model.UsageStats;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.DatabaseHelper;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.SentSmsStore;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.TrafficDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;

import static org.junit.Assert.*;

/** The daily cleanup and the cycle reset, and the store rules the screens and the service rest on. */
public class StoreTest extends AppTest {

    /** Rows of the app's database that match. */
    static long rows(String table, String where) {
        DatabaseHelper helper = new DatabaseHelper(app());
        try {
            return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table, where);
        } finally {
            helper.close();
        }
    }

    private static OutgoingCallDao calls() {
        OutgoingCallDao calls = new OutgoingCallDao(app());
        calls.open();
        return calls;
    }

    private static SentSmsStore sms() {
        SentSmsStore sms = new SentSmsStore(app());
        sms.openDatabase();
        return sms;
    }

    static TrafficDao traffic() {
        TrafficDao traffic = new TrafficDao(app());
        traffic.open();
        return traffic;
    }

    static UsageStats delta(long time, long tx, long rx) {
        UsageStats stats = new UsageStats();
        stats.setTime(time);
        stats.setTransmit(tx);
        stats.setReceive(rx);
        stats.setExcludeStatus(13);
        return stats;
    }

    @Test
    public void dailyCleanupDropsRowsOlderThan30DaysFromAllThreeTables() {
        long monthAgo = DateUtils.getMillisMonthAgo();
        PhoneData.call("555", monthAgo - 1, 60);
        PhoneData.call("556", monthAgo, 60);
        calls().syncCallOutList(null);
        for (long date : new long[]{monthAgo - 1, monthAgo}) {
            CallInfo sent = new CallInfo();
            sent.setNumber("777");
            sent.setDate("" + date);
            sent.setDateMY(DateUtils.formatDate(date));
            sms().insertOrUpdateSms(sent);
        }
        traffic().insertData(delta(monthAgo - 1, 1, 1));
        traffic().insertData(delta(monthAgo, 1, 1));

        MonitoringTest.broadcast("com.mojo.monuitor.alram.dbdelete");
        assertEquals(1, rows("callOutgoingMojo", "mj_callNumber = '556'"));
        assertEquals(1, rows("callOutgoingMojo", null));
        assertEquals(1, rows("smsSentMojo", "mj_smsDateLong = " + monthAgo));
        assertEquals(1, rows("smsSentMojo", null));
        assertEquals(1, rows("dataTrafficMojo", "mj_dataDateLong = " + monthAgo));
        assertEquals(1, rows("dataTrafficMojo", null));
    }

    @Test
    public void cycleResetOnThePlanDayStopsTheEndedCycleCounting() {
        int today = DateUtils.millisToDate(0).getFirst();
        long midnight = DateUtils.getTodayMillis();
        plan(today, 100, 50, 500);
        PhoneData.call("555", midnight - DAY, 60);
        PhoneData.call("556", midnight + 1000, 60);
        calls().syncCallOutList(null);
        PhoneData.sentSms("777", midnight + 1000);
        sms().syncSentList();
        traffic().insertData(delta(midnight + 1000, 100, 100));

        plan(today % 28 + 1, 100, 50, 500);
        MonitoringTest.broadcast("com.mojo.monuitor.alram.resetcycle");
        assertEquals(1, rows("smsSentMojo", "mj_smsExcludeStatus = 13"));
        assertEquals(1, rows("dataTrafficMojo", "mj_DataExcludeStatus = 13"));

        plan(today, 100, 50, 500);
        MonitoringTest.broadcast("com.mojo.monuitor.alram.resetcycle");
        assertEquals(1, rows("callOutgoingMojo", "mj_callExcludeStatus = 25 and mj_callNumber = '555'"));
        assertEquals(1, rows("callOutgoingMojo", "mj_callExcludeStatus = 13 and mj_callNumber = '556'"));
        assertEquals(0, MonitoringTest.smsCount());
        assertEquals(0, MonitoringTest.dataBytes());
    }

    @Test
    public void callsAreMarkedByCycleAndExclusionAndGroupedByNumberAndDay() {
        long midnight = DateUtils.getTodayMillis();
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        PhoneData.call("555-1", midnight, 60);
        PhoneData.call("555 1", midnight + 1000, 61);
        PhoneData.call("5551", midnight + DAY, 120);
        PhoneData.call("556", midnight + 2000, 60);
        PhoneData.call("557", midnight + 3000, 600);
        HashMap<String, Boolean> excluded = new HashMap<>();
        excluded.put("557", true);
        OutgoingCallDao calls = calls();
        calls.syncCallOutList(excluded);

        assertEquals(1, rows("callOutgoingMojo", "mj_callDateLong = " + midnight + " and mj_callExcludeStatus = 25"));
        assertEquals(1, rows("callOutgoingMojo", "mj_callNumber = '557' and mj_callNumExcludeStatus = 25"));
        assertEquals(5, calls.getTotalCallDuration());
        ArrayList<TextBlock> byNumber = calls.getCallDetailsGroupedByNumber();
        assertEquals(2, byNumber.size());
        assertEquals("5551", byNumber.get(0).getSubtitle());
        assertEquals("4", byNumber.get(0).getFooter());
        ArrayList<KeyValue> byDay = calls.getCallDetailsOfNumber("5551").getItems();
        assertEquals(2, byDay.size());
        assertEquals("2", byDay.get(0).getValue());
        assertEquals(DateUtils.formatLongDate(midnight + DAY), byDay.get(0).getKey());
    }

    @Test
    public void sentSmsAreMarkedByCycleAndCountedPerNumberAndDay() {
        long midnight = DateUtils.getTodayMillis();
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        PhoneData.sentSms("777", midnight - DAY);
        PhoneData.sentSms("777", midnight + 1000);
        PhoneData.sentSms("7 77", midnight + 2000);
        PhoneData.sentSms("778", midnight + 3000);
        SentSmsStore sms = sms();
        assertTrue(sms.syncSentList());

        assertEquals(1, rows("smsSentMojo", "mj_smsDateLong = " + (midnight - DAY) + " and mj_smsExcludeStatus = 25"));
        assertEquals(1, rows("smsSentMojo", "mj_smsNumber = '777' and mj_smsCount = 2 and mj_smsExcludeStatus = 13"));
        assertEquals(3, sms.getTotalSmsOnRequest());
        assertEquals(3, sms.getTodaySmsCount());
        ArrayList<TextBlock> byNumber = sms.getSmsDetailsGroupedByNumber();
        assertEquals("777", byNumber.get(0).getSubtitle());
        assertEquals("2", byNumber.get(0).getFooter());
    }

    @Test
    public void recentContactsKeepASecondNumberOfANameApart() {
        PhoneData.contact("Ann", "555");
        PhoneData.contact("Ann", "556");
        PhoneData.call("555", DateUtils.getTodayMillis(), 60);
        PhoneData.call("556", DateUtils.getTodayMillis() + 1, 60);
        OutgoingCallDao calls = calls();
        calls.syncRecentCalls();
        ArrayList<KeyValue> recent = calls.getRecentContacts();
        assertEquals(2, recent.size());
        assertEquals("Ann", recent.get(0).getKey());
        assertEquals("Ann_1", recent.get(1).getKey());
        assertNotEquals(recent.get(0).getValue(), recent.get(1).getValue());
    }

    @Test
    public void trafficAddsToTheNewestRowOfTheSameDayElseStartsANewOne() {
        long midnight = DateUtils.getTodayMillis();
        TrafficDao traffic = traffic();
        traffic.insertData(delta(midnight - 1000, 1, 1));
        traffic.search(delta(midnight + 1000, 100, 200));
        traffic.search(delta(midnight + 2000, 10, 20));
        assertEquals(2, rows("dataTrafficMojo", null));
        assertEquals(1, rows("dataTrafficMojo", "mj_DataTransmit = 110 and mj_DataReceive = 220 and mj_dataDateLong = " + (midnight + 1000)));
    }

    @Test
    public void dataIsStoredOnlyWhenACounterGrew() {
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        UserPrefs.setDataReceiveTotal(app(), 1000);
        UserPrefs.setDataTransmitTotal(app(), 500);
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setMobileTxBytes(500);
        MonitoringTest.broadcast(MonitoringTest.UPDATE);
        assertEquals(0, rows("dataTrafficMojo", null));
        ShadowTrafficStats.setMobileTxBytes(800);
        MonitoringTest.broadcast(MonitoringTest.UPDATE);
        assertEquals(1, rows("dataTrafficMojo", "mj_DataTransmit = 300 and mj_DataReceive = 0"));
    }

    @Test
    public void cycleDatesAroundTheResetDayAndAShortFebruary() {
        plan(15, 100, 50, 500);
        assertEquals(5, DateUtils.getRemainingDays(app(), new IntTriple(10, 5, 2024)));
        assertEquals(31, DateUtils.getRemainingDays(app(), new IntTriple(15, 5, 2024)));
        assertEquals(25, DateUtils.getRemainingDays(app(), new IntTriple(20, 6, 2024)));
        plan(30, 100, 50, 500);
        assertEquals(1, DateUtils.getRemainingDays(app(), new IntTriple(28, 2, 2023)));
        assertEquals(1, DateUtils.getRemainingDays(app(), new IntTriple(29, 2, 2024)));
        assertEquals(2, DateUtils.getRemainingDays(app(), new IntTriple(28, 2, 2024)));

        IntTriple today = DateUtils.millisToDate(0);
        plan(today.getFirst(), 100, 50, 500);
        assertEquals(DateUtils.getTodayMillis(), DateUtils.getCycleStartMillis(app()));
        int cycle = today.getFirst() % 28 + 1;
        plan(cycle, 100, 50, 500);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(DateUtils.getTodayMillis());
        if (cycle > today.getFirst()) start.add(Calendar.MONTH, -1);
        start.set(Calendar.DAY_OF_MONTH, cycle);
        assertEquals(start.getTimeInMillis(), DateUtils.getCycleStartMillis(app()));
    }
}
