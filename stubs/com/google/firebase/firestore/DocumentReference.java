// Stand-in for Firebase's DocumentReference: one document of the in-memory stand-in database;
// writes complete at once (Firebase is not served here).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Here set and get return tasks that are already complete, unlike Firestore, whose set task waits
 * for the server's acknowledgement.
 */
public class DocumentReference {
    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return db.listen(collection, id, () -> db.read(collection, id), listener);
    }

    public Task<Void> set(Object data) {
        db.write(collection, id, data, false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        db.write(collection, id, data, options.isMerge);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(db.read(collection, id));
    }
}
