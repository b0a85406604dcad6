package tr.talvelio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class NetronAuthBridgeTest {
  private MainActivity activity;
  private NetronAuthBridge auth;

  @Before
  public void start() {
    FirebaseAuth.getInstance().signOut();
    activity = App.start();
    auth = (NetronAuthBridge) App.page(activity, "NetronAuth");
  }

  /**
   * Starts a fresh sign-in, asserts it was launched for a result with request code 4017, and
   * returns the intent as that activity's result. It then returns the page script that followed.
   */
  private String signIn(int resultCode, Intent result) {
    auth.signInWithGoogle();
    IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(4017, started.requestCode);
    shadowOf(activity).receiveResult(started.intent, resultCode, result);
    return App.lastScript(activity);
  }

  private static String error(String message) {
    // The message is spliced in unescaped, so the expected messages here must contain no quotes or
    // backslashes.
    return "window.dispatchEvent(new CustomEvent('netron-google-error', { detail: {\"message\":\"" + message + "\"} }))";
  }

  @Test
  public void signInSendsTheAccountToThePage() {
    Intent account = new Intent().putExtra("idToken", "token-1").putExtra("email", "ayse@example.com")
      .putExtra("displayName", "Ayse").putExtra("photoUrl", "https://example.com/a.png");
    // displayName is sent as "name", and the slashes in the photo URL come out escaped as \/ by
    // the JSON encoding.
    assertEquals("window.dispatchEvent(new CustomEvent('netron-google-success', { detail: {\"idToken\":\"token-1\","
      + "\"email\":\"ayse@example.com\",\"name\":\"Ayse\",\"photoUrl\":\"https:\\/\\/example.com\\/a.png\"} }))",
      signIn(Activity.RESULT_OK, account));
    assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    // With only a token, email and name are left out entirely, while photoUrl is still sent as an
    // empty string.
    assertEquals(
      "window.dispatchEvent(new CustomEvent('netron-google-success', { detail: {\"idToken\":\"token-2\",\"photoUrl\":\"\"} }))",
      signIn(Activity.RESULT_OK, new Intent().putExtra("idToken", "token-2")));
  }

  @Test
  public void signOutLeavesFirebaseWithoutAUser() {
    signIn(Activity.RESULT_OK, new Intent().putExtra("idToken", "token-1"));
    auth.signOut();
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
  }

  @Test
  public void failedSignInsSendTheirErrors() {
    // Cancelled results are reported as cancelled, and so are OK results with null data, as the
    // third case shows.
    assertEquals(error("Google girisi iptal edildi."), signIn(Activity.RESULT_CANCELED, new Intent()));
    assertEquals(error("Google token alinamadi."), signIn(Activity.RESULT_OK, new Intent().putExtra("email", "a@b.c")));
    assertEquals(error("Google girisi iptal edildi."), signIn(Activity.RESULT_OK, null));
    // A "statusCode" extra makes the sign-in task fail, and the code, 7 here, is appended to the
    // message.
    assertEquals(error("Google girisi basarisiz: 7"), signIn(Activity.RESULT_OK, new Intent().putExtra("statusCode", 7)));
    // An empty token gets past the Google step but is refused by Firebase, and Firebase's own
    // message reaches the page.
    assertEquals(error("The credential has no ID token."), signIn(Activity.RESULT_OK, new Intent().putExtra("idToken", "")));
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
  }

  @Test
  public void resultsOfOtherRequestsAreNotClaimed() {
    // 4018 is not the sign-in request code, so the bridge must ignore the result and no script is
    // run.
    activity.onActivityResult(4018, Activity.RESULT_OK, new Intent().putExtra("idToken", "token-1"));
    assertNull(App.lastScript(activity));
  }
}
