/*
 * Lets the web page start Google sign-in or sign out, exchanges the Google ID token for a Firebase
 * session, and reports the outcome to the page as window events. signInWithGoogle launches the
 * sign-in screen under RC_SIGN_IN. MainActivity forwards the result to handleActivityResult, which
 * passes the token to Firebase asynchronously. Each path ends by emitting a success or an error
 * event as JSON.
 */
package tr.talvelio.mobile;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Locale;

import org.json.JSONObject;

public class NetronAuthBridge {
  private static final int RC_SIGN_IN = 4017;
  private final MainActivity activity;
  private final GoogleSignInClient googleClient;

  public NetronAuthBridge(MainActivity activity) {
    this.activity = activity;
    // The client ID is looked up by name at run time. If the string resource is missing,
    // getIdentifier yields 0 and getString throws, so construction fails.
    int clientIdRes = activity.getResources().getIdentifier("default_web_client_id", "string", activity.getPackageName());
    // Without requestIdToken the account carries no ID token, and handleActivityResult would
    // report an error instead of signing in to Firebase.
    GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestIdToken(activity.getString(clientIdRes))
      .requestEmail()
      .requestProfile()
      .build();
    googleClient = GoogleSignIn.getClient(activity, options);
  }

  @JavascriptInterface
  public void signInWithGoogle() {
    // JavaScript interface calls arrive off the UI thread, so the launch is posted to it.
    activity.runOnUiThread(() -> activity.startActivityForResult(googleClient.getSignInIntent(), RC_SIGN_IN));
  }

  @JavascriptInterface
  public void signOut() {
    activity.runOnUiThread(() -> {
      FirebaseAuth.getInstance().signOut();
      googleClient.signOut();
    });
  }

  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != RC_SIGN_IN) return false;
    // Returns true even on cancel, so MainActivity does not offer the result to another handler.
    if (resultCode != Activity.RESULT_OK || data == null) {
      emitError("Google girisi iptal edildi.");
      return true;
    }
    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
    try {
      GoogleSignInAccount account = task.getResult(ApiException.class);
      if (account == null || account.getIdToken() == null) {
        emitError("Google token alinamadi.");
        return true;
      }
      // Firebase finishes after this method has returned, and these listeners emit the final
      // event.
      FirebaseAuth.getInstance()
        .signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
        .addOnSuccessListener(result -> emitSuccess(account))
        .addOnFailureListener(error -> emitError(error.getMessage()));
    } catch (ApiException error) {
      // Locale.US keeps the status code in ASCII digits whatever the device locale.
      emitError(String.format(Locale.US, "Google girisi basarisiz: %d", error.getStatusCode()));
    }
    return true;
  }

  private void emitSuccess(GoogleSignInAccount account) {
    try {
      JSONObject payload = new JSONObject();
      payload.put("idToken", account.getIdToken());
      payload.put("email", account.getEmail());
      payload.put("name", account.getDisplayName());
      // JSONObject.put with a null value drops the key, so a missing photo is sent as an empty
      // string and the key is always present.
      payload.put("photoUrl", account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
      emit("netron-google-success", payload);
    } catch (Exception error) {
      emitError(error.getMessage());
    }
  }

  private void emitError(String message) {
    try {
      JSONObject payload = new JSONObject();
      payload.put("message", message == null ? "Google girisi basarisiz." : message);
      emit("netron-google-error", payload);
    } catch (Exception ignored) {
    }
  }

  private void emit(String eventName, JSONObject payload) {
    // payload.toString() is JSON, which reads as an object literal inside the script, so the page
    // receives it as event.detail.
    String script = "window.dispatchEvent(new CustomEvent('" + eventName + "', { detail: " + payload.toString() + " }))";
    activity.runOnUiThread(() -> activity.getBridge().getWebView().evaluateJavascript(script, null));
  }
}
