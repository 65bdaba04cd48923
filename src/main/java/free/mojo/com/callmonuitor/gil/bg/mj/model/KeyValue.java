package free.mojo.com.callmonuitor.gil.bg.mj.model;

/**
 * POJO Class that acts as a data holder for excluded items.
 **/
public class KeyValue {
    /**
     * Key and value start as null, and nothing here checks for empty or duplicate entries.
     */
    private String key,value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
