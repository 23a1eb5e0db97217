// Stand-in for Firebase's AuthResult: the result of a sign-in (Firebase is not served here).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
