// Stand-in for Google Sign-In (a sign-in service, not served here): only what NetronAuthBridge calls.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
  private final int statusCode;

  public ApiException(int statusCode) {
    super(String.valueOf(statusCode));
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
