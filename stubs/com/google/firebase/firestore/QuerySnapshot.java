// Stand-in for Firebase's QuerySnapshot: the documents a query matched when it was run
// (Firebase is not served here).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    /** Always from the server: the stand-in database is the server. */
    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata(false);
    }

    /** A new mutable list, one object per document in query order. */
    public <T> List<T> toObjects(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (DocumentSnapshot doc : documents) {
            out.add(doc.toObject(type));
        }
        return out;
    }

    public int size() {
        return documents.size();
    }
}
