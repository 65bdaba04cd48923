package free.mojo.com.callmonuitor;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import free.mojo.com.callmonuitor.gil.bg.mj.masak.EditPlanUI;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.MapuHomeUI;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;

import static free.mojo.com.callmonuitor.R.id.*;
import static org.junit.Assert.*;

/** The first start and the plan form. */
public class PlanSetupTest extends AppTest {

    private EditPlanUI form(String day, String calls, String sms, String data) {
        EditPlanUI ui = Robolectric.buildActivity(EditPlanUI.class).setup().get();
        ((EditText) ui.findViewById(e_plan_reset_EdtTxt)).setText(day);
        ((EditText) ui.findViewById(e_plan_call_EdtTxt)).setText(calls);
        ((EditText) ui.findViewById(e_plan_sms_EdtTxt)).setText(sms);
        ((EditText) ui.findViewById(e_plan_data_EdtTxt)).setText(data);
        return ui;
    }

    @Test
    public void freshInstallCountsTheRunAndOpensThePlanSetup() {
        MapuHomeUI home = Robolectric.buildActivity(MapuHomeUI.class).setup().get();
        assertEquals(EditPlanUI.class.getName(), next(home).getComponent().getClassName());
        assertEquals(1, UserPrefs.getNumRun(app()));
    }

    @Test
    public void submitSavesThePlanFillsTheStoresFromThePhoneAndCloses() {
        long inCycle = DateUtils.getTodayMillis() + 1000;
        PhoneData.call("555 1234", inCycle, 61);
        PhoneData.call("555 1234", inCycle - 5 * DAY, 90);
        PhoneData.sentSms("777", inCycle);
        int today = DateUtils.millisToDate(0).getFirst();
        EditPlanUI ui = form("" + today, "100", "50", "1000");
        click(ui, e_plan_submit_Btn);

        assertEquals(today, UserPrefs.getCyclePeriod(app()));
        assertEquals(100, UserPrefs.getThresholdCalls(app()));
        assertEquals(50, UserPrefs.getThresholdSms(app()));
        assertEquals(1000, UserPrefs.getThresholdData(app()));
        assertTrue(app().isCallsChanged() && app().isSmsChanged() && app().isDataChanged());
        assertFalse(UserPrefs.isOneTime(app()));
        assertEquals(2, MonitoringTest.callMinutes());
        assertEquals(1, MonitoringTest.smsCount());
        assertTrue(ui.isFinishing());

        EditPlanUI earlier = form("" + DateUtils.millisToDate(inCycle - 10 * DAY).getFirst(), "100", "50", "1000");
        click(earlier, e_plan_submit_Btn);
        assertEquals(4, MonitoringTest.callMinutes());
    }

    @Test
    public void formChecks() {
        EditPlanUI emptyDay = form("", "100", "50", "1000");
        click(emptyDay, e_plan_submit_Btn);
        assertEquals(30, UserPrefs.getCyclePeriod(app()));
        assertEquals(emptyDay.getString(R.string.msg_settings_default_date_warning), toast());

        UserPrefs.setThresholdCalls(app(), 7);
        EditPlanUI dayTooLate = form("32", "100", "50", "1000");
        click(dayTooLate, e_plan_submit_Btn);
        EditText day = dayTooLate.findViewById(e_plan_reset_EdtTxt);
        assertEquals(dayTooLate.getString(R.string.msg_settings_date_error), day.getError().toString());
        assertEquals("", day.getText().toString());
        assertEquals(7, UserPrefs.getThresholdCalls(app()));
        assertFalse(dayTooLate.isFinishing());

        EditPlanUI noSms = form("5", "100", "", "1000");
        click(noSms, e_plan_submit_Btn);
        assertEquals(noSms.getString(R.string.msg_settings_warning), toast());
        assertEquals(7, UserPrefs.getThresholdCalls(app()));
        assertFalse(noSms.isFinishing());
    }

    @Test
    public void showsTheSavedPlanPicksTheDayAndClears() {
        plan(12, 0, 40, 300);
        EditPlanUI ui = Robolectric.buildActivity(EditPlanUI.class).setup().get();
        EditText calls = ui.findViewById(e_plan_call_EdtTxt);
        assertEquals("12", text(ui, e_plan_reset_EdtTxt));
        assertEquals("", calls.getText().toString());
        assertEquals("0", calls.getHint().toString());
        assertEquals("40", text(ui, e_plan_sms_EdtTxt));

        click(ui, e_plan_reset_ImgBtn);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(num_picker)).setValue(15);
        picker.findViewById(num_pic_positive_btn).performClick();
        assertEquals("15", text(ui, e_plan_reset_EdtTxt));
        assertFalse(picker.isShowing());

        click(ui, e_plan_clearAll_Btn);
        EditText sms = ui.findViewById(e_plan_sms_EdtTxt);
        assertEquals("", sms.getText().toString());
        assertEquals("0", sms.getHint().toString());
    }

    @Test
    public void backDuringTheFirstSetupAsksBeforeLeaving() {
        EditPlanUI ui = Robolectric.buildActivity(EditPlanUI.class).setup().get();
        ui.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(ComEditInfoNoBtn).performClick();
        assertFalse(exit.isShowing());
        assertFalse(ui.isFinishing());

        ui.onBackPressed();
        exit.findViewById(ComEditInfoYesBtn).performClick();
        assertTrue(ui.isFinishing());
    }
}
