/*
 * Checks that VerifyMutation compares and hashes by document key and precondition, prints its key
 * in toString and has no field mask. It also checks that both its local and remote apply methods
 * throw an AssertionError saying it belongs only in transactions.
 */
package app.mutation;

import static org.junit.Assert.*;

import model.DatabaseContext;

import org.junit.Test;

public class VerifyMutationTest {
    @Test
    public void onlyForTransactionsComparedByKeyAndPrecondition() {
        VerifyMutation a = new VerifyMutation(new DatabaseContext("users/1"), MutationContext.exists(true));
        VerifyMutation b = new VerifyMutation(new DatabaseContext("users/1"), MutationContext.exists(true));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new VerifyMutation(new DatabaseContext("users/2"), MutationContext.exists(true)));
        assertNotEquals(a, new VerifyMutation(new DatabaseContext("users/1"), MutationContext.NONE));
        assertTrue(a.toString().startsWith("VerifyMutation{") && a.toString().contains("users/1"));
        assertNull(a.getFieldMask());
        // Nulls are passed because each apply is expected to throw before it uses its arguments.
        for (Runnable apply : new Runnable[]{() -> a.applyToLocalView(null, null, null), () -> a.applyToRemoteDocument(null, null)}) {
            try {
                apply.run();
                fail();
            } catch (AssertionError e) {
                assertTrue(e.getMessage().contains("VerifyMutation should only be used in Transactions."));
            }
        }
    }
}
