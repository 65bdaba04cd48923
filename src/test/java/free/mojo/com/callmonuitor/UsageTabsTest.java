package free.mojo.com.callmonuitor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import free.mojo.com.callmonuitor.gil.bg.mj.adapter.TabPagerAdapter;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.DetailsUI;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.MTabLayout;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.SentSmsStore;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;

import static free.mojo.com.callmonuitor.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The usage tabs and the per-number details. */
public class UsageTabsTest extends AppTest {

    private static MTabLayout tabs(int tab) {
        Intent intent = new Intent(app(), MTabLayout.class).putExtra("TAB_SELECT", tab);
        MTabLayout tabs = Robolectric.buildActivity(MTabLayout.class, intent).setup().get();
        layout();
        return tabs;
    }

    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View page(MTabLayout tabs, int position) {
        ViewPager pager = tabs.findViewById(m_tab_vpager);
        Fragment fragment = ((TabPagerAdapter) pager.getAdapter()).getItem(position);
        return fragment.getView();
    }

    private static String row(View page, int position, int id) {
        RecyclerView list = page.findViewById(recycle_view_id);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Fills the stores from the phone's logs, as the first plan setup does. */
    static void syncStores() {
        OutgoingCallDao calls = new OutgoingCallDao(app());
        calls.open();
        calls.syncRecentCalls();
        calls.close();
        SentSmsStore sms = new SentSmsStore(app());
        sms.openDatabase();
        sms.syncSentList();
        sms.close();
    }

    @Test
    public void tabsShowTheCycleOfCallsSmsAndDataAndRefreshOnTurning() {
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        long today = DateUtils.getTodayMillis() + 1000;
        PhoneData.contact("Ann", "555");
        PhoneData.call("555", today, 61);
        PhoneData.call("555", today + 1, 30);
        PhoneData.call("556", today + 2, 240);
        PhoneData.sentSms("777", today);
        PhoneData.sentSms("777", today + 1);
        syncStores();
        HomeTest.mobileData(3 * 1048576);

        MTabLayout tabs = tabs(1);
        TabLayout tabLayout = tabs.findViewById(m_tab_tablayout);
        assertEquals(1, tabLayout.getSelectedTabPosition());
        assertEquals("Calls", tabLayout.getTabAt(0).getText().toString());
        for (int i = 0; i < 3; i++) assertNotNull(tabLayout.getTabAt(i).getIcon());

        View sms = page(tabs, 1);
        assertEquals("2", ((TextView) sms.findViewById(recycle_info2)).getText().toString());
        assertEquals("777", row(sms, 0, three_item2));
        assertEquals("2", row(sms, 0, three_item3));

        View calls = page(tabs, 0);
        assertEquals("7", ((TextView) calls.findViewById(recycle_info2)).getText().toString());
        assertEquals("556", row(calls, 0, three_item2));
        assertEquals("Ann", row(calls, 1, three_item1));
        assertEquals("3", row(calls, 1, three_item3));

        View data = page(tabs, 2);
        assertEquals("3MB", ((TextView) data.findViewById(recycle_info2)).getText().toString());

        PhoneData.call("557", today + 3, 60);
        syncStores();
        app().setCallsChanged(true);
        ((ViewPager) tabs.findViewById(m_tab_vpager)).setCurrentItem(0);
        layout();
        assertEquals("8", ((TextView) calls.findViewById(recycle_info2)).getText().toString());
    }

    @Test
    public void afterTheScreenTurnsTurningPagesStillShowsEachTotal() {
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        long today = DateUtils.getTodayMillis() + 1000;
        PhoneData.call("555", today, 61);
        PhoneData.sentSms("777", today);
        syncStores();
        Intent intent = new Intent(app(), MTabLayout.class);
        MTabLayout tabs = Robolectric.buildActivity(MTabLayout.class, intent).setup().recreate().get();
        layout();

        ViewPager pager = tabs.findViewById(m_tab_vpager);
        pager.setCurrentItem(1);
        layout();
        assertEquals("1", ((TextView) page(tabs, 1).findViewById(recycle_info2)).getText().toString());
        pager.setCurrentItem(0);
        layout();
        assertEquals("2", ((TextView) page(tabs, 0).findViewById(recycle_info2)).getText().toString());
    }

    @Test
    public void listsThatReloadEmptyAfterACycleResetShowNoRows() {
        long yesterday = DateUtils.getTodayMillis() - DAY + 1000;
        plan(DateUtils.millisToDate(yesterday).getFirst(), 100, 50, 500);
        PhoneData.call("555", yesterday, 61);
        PhoneData.sentSms("777", yesterday);
        syncStores();
        ActivityController<MTabLayout> screen = Robolectric.buildActivity(MTabLayout.class, new Intent(app(), MTabLayout.class)).setup();
        layout();
        RecyclerView calls = page(screen.get(), 0).findViewById(recycle_view_id);
        RecyclerView sms = page(screen.get(), 1).findViewById(recycle_view_id);
        assertEquals(1, calls.getAdapter().getItemCount());
        assertEquals(1, sms.getAdapter().getItemCount());

        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        MonitoringTest.broadcast("com.mojo.monuitor.alram.resetcycle");
        app().setAllFlags(true);
        screen.pause().resume();
        layout();
        assertEquals(0, calls.getAdapter().getItemCount());
        assertEquals(0, sms.getAdapter().getItemCount());
    }

    @Test
    public void leavingWhileTheListsLoadCancelsTheLoads() {
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        PhoneData.call("555", DateUtils.getTodayMillis() + 1000, 61);
        syncStores();
        ActivityController<MTabLayout> screen = Robolectric.buildActivity(MTabLayout.class, new Intent(app(), MTabLayout.class).putExtra("TAB_SELECT", 1)).setup();
        layout();
        app().setAllFlags(true);
        screen.pause().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        layout();
        assertFalse(loading.isShowing());
    }

    @Test
    public void tappingACallOpensItsDaysWithThreeReferralsElseNoAccess() throws Exception {
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        long today = DateUtils.getTodayMillis() + 1000;
        PhoneData.call("555", today, 61);
        PhoneData.call("555", today + 1, 30);
        syncStores();
        UserPrefs.setRefCount(app(), 2);

        MTabLayout tabs = tabs(0);
        RecyclerView list = page(tabs, 0).findViewById(recycle_view_id);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(next(tabs));
        assertEquals("NO Access", ((TextView) ShadowDialog.getLatestDialog().findViewById(ComEditTitleTxtVw)).getText().toString());

        UserPrefs.setRefCount(app(), 3);
        tabs = tabs(0);
        list = page(tabs, 0).findViewById(recycle_view_id);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailsUI details = open(next(tabs));
        layout();
        assertEquals("3 min", text(details, recycle_info2));
        RecyclerView days = details.findViewById(recycle_view_id);
        assertEquals(1, days.getAdapter().getItemCount());
        assertEquals(DateUtils.formatLongDate(today), ((TextView) days.findViewHolderForAdapterPosition(0).itemView.findViewById(two_item1)).getText().toString());
    }

    @Test
    public void detailsWithoutTheirDataSayInvalidAndCloseAndWithoutAUnitShowCalls() {
        DetailsUI details = Robolectric.buildActivity(DetailsUI.class).setup().get();
        assertEquals("Invalid data", toast());
        assertTrue(details.isFinishing());

        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        PhoneData.call("555", DateUtils.getTodayMillis() + 1000, 61);
        syncStores();
        Intent noUnit = new Intent(app(), DetailsUI.class).putExtra("name_id", "Ann").putExtra("num_id", "555").putExtra("total_id", "2");
        details = Robolectric.buildActivity(DetailsUI.class, noUnit).setup().get();
        layout();
        assertEquals("2 min", text(details, recycle_info2));
    }
}
