package free.mojo.com.callmonuitor.gil.bg.mj.task;

import java.util.ArrayList;

/**
 * Receives the list and total that DbLoadTask read; a null list means the load failed.
 */
public interface DbLoadListener {
    void onLoaded(ArrayList items, int total);
}
