/*
 * Worker thread that carries a context and a message and posts a ToastRunnable to the UI thread,
 * where the toast is shown.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.utils;

import android.app.Activity;
import android.content.Context;

final class ToastThread extends Thread {
    final Context context;
    final String msg;


    ToastThread(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    @Override
    public void run() {
        ((Activity) context).runOnUiThread(new ToastRunnable(this));
    }
}
