// Stand-in for Firestore's internal Precondition (not served here): none, or "the document exists / does not", compared by value.
package app.mutation;

import java.util.Objects;

public final class MutationContext {
    public static final MutationContext NONE = new MutationContext(null);

    private final Boolean exists;

    private MutationContext(Boolean exists) {
        this.exists = exists;
    }

    public static MutationContext exists(boolean exists) {
        return new MutationContext(exists);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutationContext && Objects.equals(exists, ((MutationContext) o).exists);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(exists);
    }

    @Override
    public String toString() {
        return exists == null ? "Precondition{<none>}" : "Precondition{exists=" + exists + "}";
    }
}
