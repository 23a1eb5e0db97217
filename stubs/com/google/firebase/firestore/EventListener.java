// Stand-in for Firebase's Firestore EventListener (Firebase is not served here).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
