// Stand-in for Firebase's FirebaseFirestore: a small in-memory database (Firebase is not served here).
// Documents are Gson-converted field maps per collection; snapshot listeners are told on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class FirebaseFirestore {
    private static final Type FIELDS = new TypeToken<LinkedHashMap<String, Object>>() { }.getType();
    private static FirebaseApp owner;
    private static FirebaseFirestore instance;

    /** Integers come back as Long and fractions as Double, as in Firestore. */
    final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Registration<?>> registrations = new CopyOnWriteArrayList<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    /** The instance of the current FirebaseApp. */
    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || owner != app) {
            owner = app;
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** Kept only; an in-memory database has no cache or persistence to configure. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** A value as it would be stored: through Gson, so 3 becomes 3L and objects become maps. */
    Object normalize(Object value) {
        return gson.fromJson(gson.toJsonTree(value), Object.class);
    }

    synchronized DocumentSnapshot read(String collection, String id) {
        Map<String, Object> doc = documents(collection).get(id);
        return new DocumentSnapshot(this, id, doc == null ? null : new LinkedHashMap<>(doc));
    }

    synchronized List<DocumentSnapshot> readAll(String collection) {
        List<DocumentSnapshot> out = new ArrayList<>();
        // Insertion order; Firestore returns unordered results sorted by document id.
        for (Map.Entry<String, Map<String, Object>> e : documents(collection).entrySet()) {
            out.add(new DocumentSnapshot(this, e.getKey(), new LinkedHashMap<>(e.getValue())));
        }
        return out;
    }

    /** Replaces the document, or with merge overwrites only the top-level fields data has. */
    synchronized void write(String collection, String id, Object data, boolean merge) {
        JsonElement tree = gson.toJsonTree(data);
        if (!tree.isJsonObject()) {
            throw new IllegalArgumentException("Document data must be an object or a map: " + data);
        }
        Map<String, Object> fields = gson.fromJson(tree, FIELDS);
        Map<String, Object> doc = documents(collection).get(id);
        if (doc != null && merge) {
            doc.putAll(fields);
        } else {
            documents(collection).put(id, fields);
        }
        // Every matching registration fires on every write, even when its result is unchanged;
        // Firestore reports only changes.
        for (Registration<?> r : registrations) {
            if (r.collection.equals(collection) && (r.documentId == null || r.documentId.equals(id))) {
                r.fire();
            }
        }
    }

    /** Registers a listener told now and after each write; documentId null means the whole collection. */
    synchronized <T> ListenerRegistration listen(String collection, String documentId, Supplier<T> snapshot,
                                                 EventListener<T> listener) {
        Registration<T> r = new Registration<>(collection, documentId, snapshot, listener);
        registrations.add(r);
        r.fire();
        return r;
    }

    private Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, k -> new LinkedHashMap<>());
    }

    private final class Registration<T> implements ListenerRegistration {
        final String collection;
        final String documentId;
        private final Supplier<T> snapshot;
        private final EventListener<T> listener;
        private volatile boolean active = true;

        Registration(String collection, String documentId, Supplier<T> snapshot, EventListener<T> listener) {
            this.collection = collection;
            this.documentId = documentId;
            this.snapshot = snapshot;
            this.listener = listener;
        }

        /** Takes the snapshot now and delivers it on the main thread unless removed by then. */
        void fire() {
            T value = snapshot.get();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) {
                    listener.onEvent(value, null);
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            registrations.remove(this);
        }
    }
}
