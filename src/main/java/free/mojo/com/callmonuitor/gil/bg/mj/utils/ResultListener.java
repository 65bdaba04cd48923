package free.mojo.com.callmonuitor.gil.bg.mj.utils;

/**
 * Outcome callback with no result value and no error detail.
 */
public interface ResultListener {

    public void onSuccess();

    public void onFailure();
}
