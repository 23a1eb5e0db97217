// Stand-in for Firestore's internal MutableDocument (not served here): a type only, for app.mutation.VerifyMutation.
package model;

/**
 * Holds no data or methods, unlike Firestore's class.
 */
public final class MutableDocument {
}
