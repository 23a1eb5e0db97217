// Stand-in for Firebase's FirebaseAnalytics: records the user id and the logged event names in order
// (Firebase is not served here). One instance per application context.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Context context;
    private final List<String> events = new ArrayList<>();
    private String userId;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    /**
     * Params are dropped; Firebase sends them with the event.
     */
    public synchronized void logEvent(String name, Bundle params) {
        events.add(name);
    }

    /** Stand-in only: the names of the logged events, oldest first. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    /** Stand-in only: the id last given to setUserId. */
    public synchronized String getUserId() {
        return userId;
    }
}
