// Stand-in for Firestore's internal util.Assert (not served here): builds the AssertionError callers throw.
package util;

public final class Assert {
    private Assert() {
    }

    public static AssertionError fail(String format, Object... args) {
        return new AssertionError("INTERNAL ASSERTION FAILED: " + String.format(format, args));
    }
}
