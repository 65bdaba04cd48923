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

    private boolean adFree;
    private boolean rateEnabled;
    private int currentDay;
    private int retryCount;
    private int currentMonth;
    private boolean connected;
    private ArrayList smsList;
    private ArrayList contactList;
    private long lastUpdateTime;
    private ArrayList blockedList;
    private long lastSyncTime;
    private boolean notifyFlag;
    private ArrayList excludedList;
    private boolean syncFlag;
    private boolean monthEndFlag;
    private int pendingCount;
    private String lastSmsId;

    /**
     * Enables rating on the last day of a 28- or 29-day month when the configured cycle day is
     * later. For example, cycle day 30 on 28/2 of a common year.
     */
    private void checkMonthEnd() {
        int cyclePeriod = UserPrefs.getCyclePeriod(getApplicationContext());
        // 0 means today.
        IntTriple date = DateUtils.millisToDate(0);
        int maxDays = DateUtils.getMaxDayOfMonth(date.getSecond(), date.getThird());
        if (maxDays == 28 && date.getFirst() == maxDays && cyclePeriod > maxDays) {
            setRateEnabled(true);
        } else if (maxDays == 29 && date.getFirst() == maxDays && cyclePeriod > maxDays) {
            setRateEnabled(true);
        }
    }

    public String getLastSmsId() {
        return lastSmsId;
    }

    public void setLastSmsId(String lastSmsId) {
        this.lastSmsId = lastSmsId;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setContactList(ArrayList contactList) {
        this.contactList = contactList;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setSmsList(ArrayList smsList) {
        this.smsList = smsList;
    }

    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    public void setBlockedList(ArrayList blockedList) {
        this.blockedList = blockedList;
    }

    public void setRateEnabled(boolean rateEnabled) {
        this.rateEnabled = rateEnabled;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setExcludedList(ArrayList excludedList) {
        this.excludedList = excludedList;
    }

    public void setMonthEndFlag(boolean monthEndFlag) {
        this.monthEndFlag = monthEndFlag;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setNotifyFlag(boolean notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Sets the month-end, notify and sync flags together; no other field changes.
     */
    public void setAllFlags(boolean flag) {
        monthEndFlag = flag;
        notifyFlag = flag;
        syncFlag = flag;
    }

    public boolean isConnected() {
        return connected;
    }

    public ArrayList getContactList() {
        return contactList;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public boolean isRateEnabled() {
        return rateEnabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts as a non-null value so SmsObserver can call equals on it before any message was
        // stored.
        setLastSmsId("");
        connected = false;
        contactList = null;
        setAdFree(false);
        // Runs once per process start, so rateEnabled reflects the date at launch only.
        checkMonthEnd();
    }

    public boolean isMonthEndFlag() {
        return monthEndFlag;
    }

    public ArrayList getBlockedList() {
        return blockedList;
    }

    public boolean isNotifyFlag() {
        return notifyFlag;
    }

    public ArrayList getExcludedList() {
        return excludedList;
    }

    public boolean isSyncFlag() {
        return syncFlag;
    }

    public ArrayList getSmsList() {
        return smsList;
    }

}
