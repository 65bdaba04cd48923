package free.mojo.com.callmonuitor.gil.bg.mj.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

/**
 * Starts the database update once a call that went off-hook returns to idle.
 */
public class CallStateListener extends PhoneStateListener {

    /**
     * Static, so every listener instance shares it. It is set only on off-hook, so a ringing call
     * that goes straight back to idle writes nothing.
     */
    public static boolean isInCall = false;
    Context context;

    public CallStateListener(Context pContext){
        this.context = pContext;
    }

    private void onCallEnded(){
        UpdateDbTask updateDbTask = new UpdateDbTask(this);
        updateDbTask.execute();
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch(state){
            case TelephonyManager.CALL_STATE_IDLE:
                AppUtils.logMessage("CallStateListener", "CALL_STATE_IDLE");
                if(isInCall){
                    onCallEnded();
                    isInCall = false;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                AppUtils.logMessage("CallStateListener", "CALL_STATE_OFFHOOK");
                isInCall = true;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                AppUtils.logMessage("CallStateListener", "CALL_STATE_RINGING");
                break;
            default:
                AppUtils.logMessage("CallStateListener", "STATE: "+state);
                break;
        }
    }
}
