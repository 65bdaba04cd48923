package free.mojo.com.callmonuitor;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import free.mojo.com.callmonuitor.gil.bg.mj.masak.AboutUsUI;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.EditPlanUI;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.FreeOutCalls;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.MTabLayout;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.MapuHomeUI;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.TrafficDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.receiver.MService;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;

import static free.mojo.com.callmonuitor.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard after the plan setup, and the home menu. */
public class HomeTest extends AppTest {

    private static int barColour(MapuHomeUI home, int bar) {
        return shadowOf(((ProgressBar) home.findViewById(bar)).getProgressDrawable()).getCreatedFromResId();
    }

    static void mobileData(long bytes) {
        TrafficDao traffic = StoreTest.traffic();
        traffic.insertData(StoreTest.delta(DateUtils.getTodayMillis() + 1000, bytes / 2, bytes / 2));
        traffic.close();
    }

    @Test
    public void dashboardShowsTheCycleAndTodayAfterThePlanSetup() throws Exception {
        long today = DateUtils.getTodayMillis() + 1000;
        PhoneData.call("555", today, 61);
        PhoneData.call("556", today - 40 * DAY, 600);
        PhoneData.sentSms("777", today);
        PhoneData.sentSms("778", today + 1);
        PhoneData.contact("Ann", "555");
        mobileData(2 * 1048576);
        ActivityController<MapuHomeUI> controller = Robolectric.buildActivity(MapuHomeUI.class).setup();
        MapuHomeUI home = controller.get();
        EditPlanUI form = open(next(home));
        int day = DateUtils.millisToDate(0).getFirst();
        ((EditText) form.findViewById(e_plan_reset_EdtTxt)).setText("" + day);
        ((EditText) form.findViewById(e_plan_call_EdtTxt)).setText("10");
        ((EditText) form.findViewById(e_plan_sms_EdtTxt)).setText("50");
        ((EditText) form.findViewById(e_plan_data_EdtTxt)).setText("4");
        click(form, e_plan_submit_Btn);
        controller.pause().resume();
        idle();

        assertEquals("2 min", text(home, mapu_call_status_TxtVw));
        assertEquals("2", text(home, mapu_call_todaysTxtVw));
        assertEquals("8", text(home, mapu_call_RemainingTxtVw));
        assertEquals("10  min", text(home, mapu_call_plan_value_TxtVw));
        assertEquals("2 msg", text(home, mapu_sms_status_TxtVw));
        assertEquals("2", text(home, mapu_sms_todaysTxtVw));
        assertEquals("48", text(home, mapu_sms_RemainingTxtVw));
        assertEquals("2MB", text(home, mapu_data_status_TxtVw));
        assertEquals("2MB", text(home, mapu_data_todaysTxtVw));
        assertEquals("2.0MB", text(home, mapu_data_RemainingTxtVw));
        assertEquals("4.0MB", text(home, mapu_data_plan_value_TxtVw));
        assertEquals(DateUtils.getRemainingDays(app(), DateUtils.millisToDate(0)) + "", text(home, mapu_daysLeftValue_TxtVw));
        assertEquals(day + free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils.ordinalSuffix(day) + " monthly reset.", text(home, mapu_monthly_plan_reset_details));
        assertEquals(R.drawable.progress_green, barColour(home, mapu_callProgressBar));
        assertEquals(R.drawable.progress_orange, barColour(home, mapu_dataProgressBar));
        assertEquals(50, ((ProgressBar) home.findViewById(mapu_dataProgressBar)).getProgress());
        assertFalse(shown(home, mapu_adView));
        assertEquals(1, app().getContactList().size());
        assertEquals(MService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void barsTurnOrangeAbove40AndRedAbove65PerCent() {
        plan(DateUtils.millisToDate(0).getFirst(), 100, 50, 500);
        long now = System.currentTimeMillis();
        int[] minutes = {40, 1, 24, 1};
        int[] colours = {R.drawable.progress_green, R.drawable.progress_orange, R.drawable.progress_orange, R.drawable.progress_red};
        ActivityController<MapuHomeUI> controller = Robolectric.buildActivity(MapuHomeUI.class);
        for (int i = 0; i < minutes.length; i++) {
            PhoneData.call("555", now + 3600000 * (i + 1), minutes[i] * 60);
            if (i == 0) controller.setup(); else controller.pause().resume();
            idle();
            assertEquals(colours[i], barColour(controller.get(), mapu_callProgressBar));
        }
    }

    @Test
    public void theAdShowsOnEveryThirdRun() {
        plan(1, 100, 50, 500);
        UserPrefs.setNumRun(app(), 2);
        MapuHomeUI home = Robolectric.buildActivity(MapuHomeUI.class).setup().get();
        assertTrue(shown(home, mapu_adView));
        home = Robolectric.buildActivity(MapuHomeUI.class).setup().get();
        assertFalse(shown(home, mapu_adView));
    }

    @Test
    public void menuOpensEachScreenAndCollapses() {
        plan(1, 100, 50, 500);
        MapuHomeUI home = Robolectric.buildActivity(MapuHomeUI.class).setup().get();
        FloatingActionsMenu menu = home.findViewById(mapu_fab_menu);
        int[] buttons = {toolbar_fab1, mapu_fab_edit_plan, mapu_fab_free_call, mapu_fab_call, mapu_fab_sms};
        Class<?>[] screens = {AboutUsUI.class, EditPlanUI.class, FreeOutCalls.class, MTabLayout.class, MTabLayout.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.expand();
            click(home, buttons[i]);
            Intent intent = next(home);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i >= 3) assertEquals(i - 3, intent.getIntExtra("TAB_SELECT", -1));
            assertFalse(menu.isExpanded());
        }
    }
}
