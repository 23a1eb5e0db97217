// Stand-in for Firebase's FirebaseFirestoreSettings: holds the chosen settings, which the in-memory
// stand-in database does not need (Firebase is not served here).
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    private final long cacheSizeBytes;
    private final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(Builder builder) {
        cacheSizeBytes = builder.cacheSizeBytes;
        persistenceEnabled = builder.persistenceEnabled;
    }

    public static final class Builder {
        private long cacheSizeBytes = 100L * 1024 * 1024;
        private boolean persistenceEnabled = true;

        public Builder() {
        }

        /**
         * Unchecked; Firestore rejects under 1 MB unless CACHE_SIZE_UNLIMITED.
         */
        public Builder setCacheSizeBytes(long bytes) {
            cacheSizeBytes = bytes;
            return this;
        }

        public Builder setPersistenceEnabled(boolean enabled) {
            persistenceEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
