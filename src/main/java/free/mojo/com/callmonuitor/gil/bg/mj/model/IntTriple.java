package free.mojo.com.callmonuitor.gil.bg.mj.model;

/**
 * Data holder for three int values.
 **/
public class IntTriple {
    /**
     * Fields are mutable and take any int, including zero and negatives; no range is checked.
     */
    private int  first, second,third;

    /**
     *Default constructor of IntTriple class.
     * @param first The first value.
     * @param second The second value.
     * @param third The third value.
     */
    public IntTriple( int first, int second,int third) {
        // Values are stored as given, in the same order as the parameters.
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

}
