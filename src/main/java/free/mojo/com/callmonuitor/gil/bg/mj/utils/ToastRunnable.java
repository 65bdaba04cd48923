/*
 * Shows the message held by a ToastThread as a long toast once it runs on the UI thread.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.utils;

class ToastRunnable implements Runnable {
    final ToastThread toastThread;

    ToastRunnable(ToastThread toastThread) {
        this.toastThread = toastThread;
    }

    @Override
    public void run() {
        AppUtils.showLongToast(toastThread.context, toastThread.msg);
    }
}
