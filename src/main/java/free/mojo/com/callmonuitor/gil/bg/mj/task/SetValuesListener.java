package free.mojo.com.callmonuitor.gil.bg.mj.task;

/**
 * Told by SetValuesTask when the totals are set on MojoAppClass; 1 means they were.
 */
public interface SetValuesListener {
    void onValuesSet(int result);
}
