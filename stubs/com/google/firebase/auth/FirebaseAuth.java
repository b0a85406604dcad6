// Stand-in for Firebase Auth (a sign-in service, not served here): only what NetronAuthBridge calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
  private static final FirebaseAuth INSTANCE = new FirebaseAuth();
  private FirebaseUser currentUser;

  public static FirebaseAuth getInstance() {
    return INSTANCE;
  }

  /** Signs in with a credential that has an ID token; refuses one without. */
  public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
    if (credential.idToken == null || credential.idToken.isEmpty()) {
      return new Task<>(null, new Exception("The credential has no ID token."));
    }
    currentUser = new FirebaseUser();
    return new Task<>(currentUser, null);
  }

  public FirebaseUser getCurrentUser() {
    return currentUser;
  }

  public void signOut() {
    currentUser = null;
  }
}
