// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common is not served by a
// registry reachable here). p() = getPersistenceKey.
package com.google.firebase;

public class FirebaseApp {
    private final String mPersistenceKey;

    public FirebaseApp(String persistenceKey) {
        mPersistenceKey = persistenceKey;
    }

    public String p() {
        return mPersistenceKey;
    }
}
