// Stand-in for Firestore's internal DocumentKey (not served here): a document path, compared by value.
package model;

public final class DatabaseContext {
    private final String path;

    /**
     * Any string is accepted, unlike Firestore's checked path.
     */
    public DatabaseContext(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseContext && path.equals(((DatabaseContext) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
