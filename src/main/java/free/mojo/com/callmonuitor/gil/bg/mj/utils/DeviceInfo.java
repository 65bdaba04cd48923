package free.mojo.com.callmonuitor.gil.bg.mj.utils;

import android.os.Build;

public class DeviceInfo {

    /**
     * RequestParams trims this value and sends it as the id of every request.
     */
    public static String getSerial() {
        return Build.SERIAL;
    }
}
