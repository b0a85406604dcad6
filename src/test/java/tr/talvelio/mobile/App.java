/*
 * Test helper that launches MainActivity through Robolectric and reads what its Capacitor bridge's
 * WebView received. It exposes the JavaScript interface objects registered under a name, and the
 * most recent script evaluated once queued main-thread work has run.
 */
package tr.talvelio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Starts MainActivity as Android does, on a host that has a current WebView. */
final class App {
  private App() {}

  static MainActivity start() {
    PackageInfo webView = new PackageInfo();
    webView.packageName = "com.google.android.webview";
    webView.versionName = "130.0.6723.58";
    ShadowWebView.setCurrentWebViewPackage(webView);
    // setup() takes the activity through create, start and resume, so the bridge and its WebView
    // exist before any test reads them.
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  static Object page(MainActivity activity, String name) {
    return shadowOf(activity.getBridge().getWebView()).getJavascriptInterface(name);
  }

  static String lastScript(MainActivity activity) {
    // Bridge results are posted to the main looper, so it is drained first; otherwise the last
    // evaluated script could still be an older one, or null.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(activity.getBridge().getWebView()).getLastEvaluatedJavascript();
  }
}
