// Stand-in for Firestore's internal Mutation (not served here): a document key and a precondition, for app.mutation.VerifyMutation.
package app.mutation;

import model.DatabaseContext;
import model.MutableDocument;
import time.Timestamp;

public abstract class Mutation {
    private final DatabaseContext key;
    private final MutationContext precondition;

    protected Mutation(DatabaseContext key, MutationContext precondition) {
        this.key = key;
        this.precondition = precondition;
    }

    public abstract MaybeDocument applyToLocalView(MutableDocument document, MaybeDocument previousMask, Timestamp localWriteTime);

    public abstract void applyToRemoteDocument(MutableDocument document, MutationResult mutationResult);

    public abstract MaybeDocument getFieldMask();

    protected boolean isSameMutation(Mutation other) {
        return key.equals(other.key) && precondition.equals(other.precondition);
    }

    protected int mutationHashCode() {
        return 31 * key.hashCode() + precondition.hashCode();
    }

    protected String mutationToString() {
        return "key=" + key + ", precondition=" + precondition;
    }
}
