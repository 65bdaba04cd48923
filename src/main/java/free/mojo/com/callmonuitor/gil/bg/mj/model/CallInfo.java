package free.mojo.com.callmonuitor.gil.bg.mj.model;

/**
 * POJO Class for call details.
 **/
public class CallInfo {
    /**
     * Every String starts as null and duration starts as 0, so callers must handle null name,
     * number, label or note.
     */
    private String name;
    private String number;
    private String label;
    private String note;
    private int duration;

    public String getName() {
        return name;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getDuration() {
        return duration;
    }

}
