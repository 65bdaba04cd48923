package free.mojo.com.callmonuitor.gil.bg.mj.task;

/**
 * Told by TrafficSyncTask when the stores are synced; 1 means they were.
 */
public interface SyncListener {
    void onSyncDone(int result);
}
