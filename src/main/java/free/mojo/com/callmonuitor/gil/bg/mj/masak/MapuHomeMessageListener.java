/*
 * Shows an HTTP result message as a toast on MapuHomeUI, using a fixed retry text when the message
 * is null.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import free.mojo.com.callmonuitor.gil.bg.mj.task.HttpResultListener;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

class MapuHomeMessageListener implements HttpResultListener{
    final MapuHomeUI home;
    MapuHomeMessageListener(MapuHomeUI home) {
        this.home = home;
    }

    @Override
    public void onResult(int code, String message) {
        // The default is applied before the switch, so every toast shown has text.
        if(message == null) message = "Try Again Later";
        // Code 1 gets a short toast; 0, 2, 5 and 11 get a long one; any other code shows nothing.
        switch (code){
            case 0:
                AppUtils.showLongToast(home.getActivityContext(), message);
                break;
            case 1:
                AppUtils.showShortToast(home.getActivityContext(), message);
                break;
            case 2:
                AppUtils.showLongToast(home.getActivityContext(), message);
                break;
            case 5:
                AppUtils.showLongToast(home.getActivityContext(), message);
                break;
            case 11:
                AppUtils.showLongToast(home.getActivityContext(), message);
                break;
        }
    }
}
