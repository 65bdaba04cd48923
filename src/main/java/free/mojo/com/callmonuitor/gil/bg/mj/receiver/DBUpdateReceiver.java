package free.mojo.com.callmonuitor.gil.bg.mj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import free.mojo.com.callmonuitor.gil.bg.mj.model.IntTriple;
import free.mojo.com.callmonuitor.gil.bg.mj.model.UsageStats;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.OutgoingCallDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.SentSmsStore;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.TrafficDao;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

/**
 * Handles the alarms MService schedules and boot completion. The daos are fields so closeDaos in a
 * finally can close whichever ones were created.
 */
public class DBUpdateReceiver extends BroadcastReceiver{

    private OutgoingCallDao outgoingCallDao;
    private SentSmsStore sentSmsStore;
    private TrafficDao dataTrafficDao;
    private MojoAppClass app;

    /**
     * Closes and nulls each dao; ones never created are skipped.
     */
    private void closeDaos(){
        if(outgoingCallDao!=null){
            outgoingCallDao.close();
            outgoingCallDao=null;
        }
        if(sentSmsStore!=null){
            sentSmsStore.close();
            sentSmsStore=null;
        }
        if(dataTrafficDao!=null){
            dataTrafficDao.close();
            dataTrafficDao=null;
        }
    }

    /**
     * Writes a row only when a counter grew past the value stored in UserPrefs. The delta is
     * current minus stored, e.g. 1000 stored and 1500 now gives 500 received bytes.
     */
    private void checkChange(long pCurrentRx, long pCurrentTx, Context pContext) {
        AppUtils.logMessage("Capture", "-checkChange  ");
        long pDataRx = UserPrefs.getDataReceiveTotal(pContext);
        long pDataTx = UserPrefs.getDataTransmitTotal(pContext);
        AppUtils.logMessage("Capture", "-checkChange, pCurrentRx: "+pCurrentRx+" pCurrentTx: "+pCurrentTx+"-values: "+UserPrefs.getDataReceiveTotal(pContext)+ " "+UserPrefs.getDataTransmitTotal(pContext));
        if(pDataRx < pCurrentRx || pDataTx < pCurrentTx){
            dataTrafficDao = new TrafficDao(pContext);
            try {
                dataTrafficDao.open();
                UsageStats dataRecord = new UsageStats();
                dataRecord.setTime(System.currentTimeMillis());
                dataRecord.setReceive(pCurrentRx - pDataRx);
                dataRecord.setTransmit(pCurrentTx - pDataTx);
                dataRecord.setType(18L);
                dataRecord.setExcludeStatus(13);
                dataTrafficDao.search( dataRecord );
            }catch (Exception e){
                AppUtils.logDebug("checkChange ", " "+e.getLocalizedMessage());
            }finally {
                if(dataTrafficDao!=null){
                    dataTrafficDao.close();
                    dataTrafficDao = null;
                }
            }
        }
    }

    /**
     * Both counters at 0 means nothing was counted, and nothing is stored.
     */
    private void collectStats(Context pContext) {
        long startRxBytes = TrafficStats.getMobileRxBytes();
        long startTxBytes = TrafficStats.getMobileTxBytes();
        if(startRxBytes != 0 || startTxBytes != 0){
            // Seeds the stored totals with the current counters so the first delta is not the
            // whole count. After boot the receiver sets bootCompleted, so this is skipped there and
            // the since-boot count is recorded.
            if(!app.isBootCompleted() && UserPrefs.getDataReceiveTotal(pContext)==0&&UserPrefs.getDataTransmitTotal(pContext)==0){
                UserPrefs.setDataReceiveTotal(pContext,startRxBytes);
                UserPrefs.setDataTransmitTotal(pContext,startTxBytes);
            }
            if (startRxBytes == -1 && startTxBytes == -1) {
                AppUtils.logMessage("Capture", "-getStats, UNSUPPORTED  ");
            } else {
                AppUtils.logMessage("Capture", "-getStats, startRx: "+startRxBytes+"  startTx: "+startTxBytes);
                AppUtils.logMessage("Capture", "-time: "+System.currentTimeMillis());
                // Must run before the new totals are stored, because it reads the old ones to get
                // the delta.
                checkChange(startRxBytes, startTxBytes, pContext);
                UserPrefs.setDataSyncTime(pContext,System.currentTimeMillis());
                UserPrefs.setDataReceiveTotal(pContext,startRxBytes);
                UserPrefs.setDataTransmitTotal(pContext,startTxBytes);
            }
            AppUtils.logMessage("Capture", "-getStats, finished  ");
        }
    }

    @Override
    public void onReceive(Context pContext, final Intent pIntent) {
        app = (MojoAppClass)pContext.getApplicationContext();
        if(pIntent!=null){
            switch(pIntent.getAction()){
                case "com.mojo.monuitor.alram.dbupdate":{
                    AppUtils.logMessage("DBUpdateReceiver", " -onReceive, ACTION_PENDING_DB_UPDATE");
                    collectStats(pContext);
                    break;
                }
                case "com.mojo.monuitor.alram.dbdelete":{
                    //DB Delete Intent triggered at specific interval

                    AppUtils.logMessage("DBUpdateReceiver", " -onReceive, ACTION_PENDING_DB_DELETE");
                    // Call, SMS and traffic rows older than a month are removed.
                    long monthAgoMillis = DateUtils.getMillisMonthAgo();
                    outgoingCallDao = new OutgoingCallDao(pContext);
                    sentSmsStore = new SentSmsStore(pContext);
                    dataTrafficDao = new TrafficDao(pContext);
                    // An exception stops the remaining stores from being cleaned; closeDaos still
                    // closes those that were created.
                    try {
                        outgoingCallDao.open();
                        outgoingCallDao.deleteCallsBefore(monthAgoMillis);
                        sentSmsStore.openDatabase();
                        sentSmsStore.deleteBeforeTime(monthAgoMillis);
                        dataTrafficDao.open();
                        dataTrafficDao.deleteBefore(monthAgoMillis);
                    }catch (Exception e){
                    }finally {
                        closeDaos();
                    }
                    break;
                }
                case "com.mojo.monuitor.alram.resetcycle":{
                    AppUtils.logMessage("DBUpdateReceiver", " -onReceive, ACTION_PENDING_RESET_CYCLE");
                    int plan_date = UserPrefs.getCyclePeriod(pContext);
                    IntTriple currentDate = DateUtils.millisToDate(0);
                    int monthlyLastDate = DateUtils.getMaxDayOfMonth(currentDate.getSecond(),currentDate.getThird());
                    // Plan day beyond the end of a short month: reset on the 1st instead
                    if( monthlyLastDate == 28 && currentDate.getFirst() == monthlyLastDate && plan_date > monthlyLastDate){
                        app.setResetOnFirst(true);
                    }
                    if( monthlyLastDate == 29 && currentDate.getFirst() == monthlyLastDate && plan_date > monthlyLastDate){
                        app.setResetOnFirst(true);
                    }
                    // Fires on the plan day, or on the 1st when a short month set the flag.
                    if(currentDate.getFirst() == plan_date||(currentDate.getFirst() == 1 && app.isResetOnFirst())){
                        AppUtils.logMessage("DBUpdateReceiver", " -onReceive, ACTION_PENDING_RESET_CYCLE, triggered");
                        outgoingCallDao = new OutgoingCallDao(pContext);
                        sentSmsStore = new SentSmsStore(pContext);
                        dataTrafficDao = new TrafficDao(pContext);
                        try {
                            outgoingCallDao.open();
                            outgoingCallDao.updateExcludedBeforePlanDate();
                            sentSmsStore.openDatabase();
                            sentSmsStore.updateStatusOnPlanComplete();
                            dataTrafficDao.open();
                            dataTrafficDao.updateStatusOnPlanComplete();
                        }catch (Exception e){
                        }finally {
                            closeDaos();
                            // Cleared even when a store failed, so the 1st does not fire again
                            // from a stale flag.
                            app.setResetOnFirst(false);
                        }
                    }
                    break;
                }
                case Intent.ACTION_BOOT_COMPLETED:{
                    AppUtils.logMessage("DBUpdateReceiver", " -onReceive, ACTION_BOOT_COMPLETED");
                    AppUtils.showLongToast(pContext,"ACTION_BOOT_COMPLETED");
                    // Stored totals are reset at boot so later deltas are measured from the new
                    // counters.
                    UserPrefs.resetDataTotals(pContext);
                    pContext.startService(new Intent(pContext, MService.class));
                    app.setBootCompleted(true);
                    break;
                }
            }
        }
    }
}
