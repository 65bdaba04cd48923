package free.mojo.com.callmonuitor.gil.bg.mj.model;

/**
 * POJO Class for call details.
 **/
public class CallInfo {
    /**
     * Every String starts as null and excludeStatus starts as 0, so callers must handle null name,
     * number, date or dateMY.
     */
    private String name;
    private String number;
    private String date;
    private String dateMY;
    private int excludeStatus;

    public String getName() {
        return name;
    }

    public void setExcludeStatus(int excludeStatus) {
        this.excludeStatus = excludeStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateMY() {
        return dateMY;
    }

    public void setDateMY(String dateMY) {
        this.dateMY = dateMY;
    }

    public int getExcludeStatus() {
        return excludeStatus;
    }

}
