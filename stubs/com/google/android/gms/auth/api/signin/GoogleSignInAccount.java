// Stand-in for Google Sign-In (a sign-in service, not served here): only what NetronAuthBridge calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {
  private final Intent data;

  GoogleSignInAccount(Intent data) {
    this.data = data;
  }

  public String getIdToken() {
    return data.getStringExtra("idToken");
  }

  public String getEmail() {
    return data.getStringExtra("email");
  }

  public String getDisplayName() {
    return data.getStringExtra("displayName");
  }

  public Uri getPhotoUrl() {
    String url = data.getStringExtra("photoUrl");
    return url == null ? null : Uri.parse(url);
  }
}
