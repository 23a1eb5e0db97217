// Stand-in for Firebase's SetOptions: whether a set merges into the stored document
// (Firebase is not served here).
package com.google.firebase.firestore;

public final class SetOptions {
    final boolean isMerge;

    private SetOptions(boolean isMerge) {
        this.isMerge = isMerge;
    }

    public static SetOptions merge() {
        return new SetOptions(true);
    }
}
