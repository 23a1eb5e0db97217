// Stand-in for Firebase's FirebaseApp: one current app per application context; a new context
// starts a fresh app, so Firestore data and the signed-in user start empty (Firebase is not served here).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp current;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (current == null || current.context != app) {
            current = new FirebaseApp(app);
        }
        return current;
    }

    /** The current app; one without a context is made if initializeApp was never called. */
    public static synchronized FirebaseApp getInstance() {
        if (current == null) {
            current = new FirebaseApp(null);
        }
        return current;
    }
}
