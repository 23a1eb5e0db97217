/*
 * Marks a mutation that carries only a key and a precondition and is accepted only inside
 * transactions: both apply methods throw through Assert.fail, so it is never applied to a local or
 * remote document. Equality, hashing and text delegate to the inherited isSameMutation,
 * mutationHashCode and mutationToString.
 */
package app.mutation;

import model.DatabaseContext;
import model.MutableDocument;
import util.Assert;
import time.Timestamp;

/**
 * A mutation that may only be used inside transactions; applying it directly fails.
 */
public final class VerifyMutation extends Mutation {
    public VerifyMutation(DatabaseContext key, MutationContext precondition) {
        super(key, precondition);
    }

    @Override
    public MaybeDocument applyToLocalView(MutableDocument document, MaybeDocument maybeDoc, Timestamp localWriteTime) {
        // Writing throw lets the method end without a return value; the error itself comes from
        // Assert.fail.
        throw Assert.fail("VerifyMutation should only be used in Transactions.");
    }

    @Override
    public void applyToRemoteDocument(MutableDocument document, MutationResult mutationResult) {
        throw Assert.fail("VerifyMutation should only be used in Transactions.");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // The exact class is compared rather than using instanceof, so only another VerifyMutation
        // can be equal, and the cast below cannot fail.
        if (getClass() != obj.getClass()) {
            return false;
        }

        return isSameMutation((VerifyMutation) obj);
    }

    @Override
    public int hashCode() {
        return mutationHashCode();
    }

    @Override
    public String toString() {
        return "VerifyMutation{" + mutationToString() + "}";
    }

    @Override
    public MaybeDocument getFieldMask() {
        return null;
    }
}
