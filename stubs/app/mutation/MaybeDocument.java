// Stand-in for Firestore's internal FieldMask (not served here): a type only, for app.mutation.VerifyMutation.
package app.mutation;

public final class MaybeDocument {
}
