package free.mojo.com.callmonuitor.gil.bg.mj.task;

/**
 * Receives the referral server's answer code and message; code 0 and a null message when the
 * server could not be reached.
 */
public interface HttpResultListener {
    void onResult(int code, String message);
}
