package free.mojo.com.callmonuitor.gil.bg.mj.model;

/**
 * POJO Class for usage Details.
 **/
public class UsageStats{
    /**
     * Day and rank are int while the counters and timestamp are long. Every field reads 0 until
     * its setter is called.
     */
    private int day;
    private long callMinutes;
    private long smsCount;
    private long dataMb;
    private long lastUpdated;
    private int rank;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setCallMinutes(long callMinutes) {
        this.callMinutes = callMinutes;
    }

    public long getCallMinutes() {
        return callMinutes;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSmsCount(long smsCount) {
        this.smsCount = smsCount;
    }

    public long getSmsCount() {
        return smsCount;
    }

    public void setDataMb(long dataMb) {
        this.dataMb = dataMb;
    }

    public long getDataMb() {
        return dataMb;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public int getRank() {
        return rank;
    }
}
