// Stand-in for Firebase's Timestamp (not served here): seconds and nanoseconds since the epoch, compared by value.
package time;

public final class Timestamp {
    private final long seconds;
    private final int nanoseconds;

    /**
     * Nothing is range-checked, unlike Firebase, which rejects bad values.
     */
    public Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timestamp && seconds == ((Timestamp) o).seconds && nanoseconds == ((Timestamp) o).nanoseconds;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(seconds) + nanoseconds;
    }

    @Override
    public String toString() {
        return "Timestamp(seconds=" + seconds + ", nanoseconds=" + nanoseconds + ")";
    }
}
