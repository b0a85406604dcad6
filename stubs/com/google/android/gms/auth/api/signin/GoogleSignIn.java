// Stand-in for Google Sign-In (a sign-in service, not served here): only what NetronAuthBridge calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
  private GoogleSignIn() {}

  public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
    return new GoogleSignInClient(options);
  }

  /** Reads the sign-in screen's result: a "statusCode" extra fails it, else the account's extras. */
  public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
    if (data.hasExtra("statusCode")) return new Task<>(null, new ApiException(data.getIntExtra("statusCode", 0)));
    return new Task<>(new GoogleSignInAccount(data), null);
  }
}
