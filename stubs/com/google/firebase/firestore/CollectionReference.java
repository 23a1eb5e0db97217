// Stand-in for Firebase's CollectionReference: a collection of the in-memory stand-in database
// (Firebase is not served here).
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path, id);
    }
}
