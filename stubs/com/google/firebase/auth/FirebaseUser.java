// Stand-in for Firebase's FirebaseUser: a signed-in user with its uid (Firebase is not served here).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
