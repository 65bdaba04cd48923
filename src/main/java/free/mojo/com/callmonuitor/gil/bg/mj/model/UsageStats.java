package free.mojo.com.callmonuitor.gil.bg.mj.model;

/**
 * POJO Class for one data traffic record.
 **/
public class UsageStats{
    /**
     * Id and excludeStatus are int while the byte counts, type and timestamp are long. Every field
     * reads 0 until its setter is called.
     */
    private int id;
    private long time;
    private long receive;
    private long transmit;
    private long type;
    private int excludeStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setExcludeStatus(int excludeStatus) {
        this.excludeStatus = excludeStatus;
    }

    public void setReceive(long receive) {
        this.receive = receive;
    }

    public long getReceive() {
        return receive;
    }

    public void setTransmit(long transmit) {
        this.transmit = transmit;
    }

    public long getTransmit() {
        return transmit;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getType() {
        return type;
    }

    public int getExcludeStatus() {
        return excludeStatus;
    }
}
