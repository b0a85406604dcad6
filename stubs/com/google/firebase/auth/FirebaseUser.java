// Stand-in for Firebase Auth (a sign-in service, not served here): only what NetronAuthBridge calls.
package com.google.firebase.auth;

public class FirebaseUser {
  FirebaseUser() {}
}
