// Stand-in for Firebase Authentication (the sign-in service of the Firebase backend, which this
// build has no project on): nobody is ever signed in to it, so signing out has nothing to end.
package com.google.firebase.auth;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
