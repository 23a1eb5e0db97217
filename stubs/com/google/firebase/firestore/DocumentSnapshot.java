// Stand-in for Firebase's DocumentSnapshot: a copy of one document as it was when taken
// (Firebase is not served here).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final FirebaseFirestore db;
    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore db, String id, Map<String, Object> data) {
        this.db = db;
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public <T> T toObject(Class<T> type) {
        // Via Gson, ignoring Firestore annotations like @DocumentId.
        return data == null ? null : db.gson.fromJson(db.gson.toJsonTree(data), type);
    }

    public String getId() {
        return id;
    }

    /** The stored value of a top-level field (integers as Long, fractions as Double), or null. */
    public Object get(String field) {
        return data == null ? null : data.get(field);
    }
}
