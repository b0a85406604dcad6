// Stand-in for Google Sign-In (a sign-in service, not served here): only what NetronAuthBridge calls.
package com.google.android.gms.tasks;

public interface OnFailureListener {
  void onFailure(Exception error);
}
