package free.mojo.com.callmonuitor.gil.bg.mj.utils;

import android.app.Application;

import free.mojo.com.callmonuitor.gil.bg.mj.model.IntTriple;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;

import java.util.ArrayList;

/**
 * Process-wide state shared by receivers, observers and screens; every field lives in memory only
 * and resets when the process restarts.
 */
public class MojoAppClass extends Application {

    private boolean bootCompleted;
    private boolean resetOnFirst;
    private int callToday;
    private int smsTotal;
    private int smsToday;
    private boolean connected;
    private ArrayList callList;
    private ArrayList contactList;
    private long dataTotal;
    private ArrayList smsList;
    private long dataToday;
    private boolean smsChanged;
    private ArrayList trafficList;
    private boolean dataChanged;
    private boolean callsChanged;
    private int callTotal;
    private String lastSmsId;

    /**
     * Sets resetOnFirst on the last day of a 28- or 29-day month when the configured cycle day is
     * later. For example, cycle day 30 on 28/2 of a common year.
     */
    private void checkMonthEnd() {
        int cyclePeriod = UserPrefs.getCyclePeriod(getApplicationContext());
        // 0 means today.
        IntTriple date = DateUtils.millisToDate(0);
        int maxDays = DateUtils.getMaxDayOfMonth(date.getSecond(), date.getThird());
        if (maxDays == 28 && date.getFirst() == maxDays && cyclePeriod > maxDays) {
            setResetOnFirst(true);
        } else if (maxDays == 29 && date.getFirst() == maxDays && cyclePeriod > maxDays) {
            setResetOnFirst(true);
        }
    }

    public String getLastSmsId() {
        return lastSmsId;
    }

    public void setLastSmsId(String lastSmsId) {
        this.lastSmsId = lastSmsId;
    }

    public void setCallToday(int callToday) {
        this.callToday = callToday;
    }

    public void setDataToday(long dataToday) {
        this.dataToday = dataToday;
    }

    public void setContactList(ArrayList contactList) {
        this.contactList = contactList;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getCallToday() {
        return callToday;
    }

    public void setSmsToday(int smsToday) {
        this.smsToday = smsToday;
    }

    public void setDataTotal(long dataTotal) {
        this.dataTotal = dataTotal;
    }

    public void setCallList(ArrayList callList) {
        this.callList = callList;
    }

    public void setBootCompleted(boolean bootCompleted) {
        this.bootCompleted = bootCompleted;
    }

    public int getSmsToday() {
        return smsToday;
    }

    public void setSmsList(ArrayList smsList) {
        this.smsList = smsList;
    }

    public void setResetOnFirst(boolean resetOnFirst) {
        this.resetOnFirst = resetOnFirst;
    }

    public void setCallTotal(int callTotal) {
        this.callTotal = callTotal;
    }

    public long getDataToday() {
        return dataToday;
    }

    public void setTrafficList(ArrayList trafficList) {
        this.trafficList = trafficList;
    }

    public void setCallsChanged(boolean callsChanged) {
        this.callsChanged = callsChanged;
    }

    public void setSmsTotal(int smsTotal) {
        this.smsTotal = smsTotal;
    }

    public int getCallTotal() {
        return callTotal;
    }

    public void setSmsChanged(boolean smsChanged) {
        this.smsChanged = smsChanged;
    }

    public int getSmsTotal() {
        return smsTotal;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public long getDataTotal() {
        return dataTotal;
    }

    /**
     * Sets the calls, SMS and data changed flags together; no other field changes.
     */
    public void setAllFlags(boolean flag) {
        callsChanged = flag;
        smsChanged = flag;
        dataChanged = flag;
    }

    public boolean isConnected() {
        return connected;
    }

    public ArrayList getContactList() {
        return contactList;
    }

    public boolean isBootCompleted() {
        return bootCompleted;
    }

    public boolean isResetOnFirst() {
        return resetOnFirst;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts as a non-null value so SmsObserver can call equals on it before any message was
        // stored.
        setLastSmsId("");
        connected = false;
        contactList = null;
        setBootCompleted(false);
        // Runs once per process start, so resetOnFirst reflects the date at launch only.
        checkMonthEnd();
    }

    public boolean isCallsChanged() {
        return callsChanged;
    }

    public ArrayList getSmsList() {
        return smsList;
    }

    public boolean isSmsChanged() {
        return smsChanged;
    }

    public ArrayList getTrafficList() {
        return trafficList;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public ArrayList getCallList() {
        return callList;
    }

}
