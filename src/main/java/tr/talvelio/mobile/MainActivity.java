/*
 * Hosts the Capacitor web view, exposes two native bridges to its JavaScript, hands activity
 * results to each bridge in turn and frees speech resources on destroy.
 */
package tr.talvelio.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  private NetronAuthBridge netronAuthBridge;
  private NetronSpeechBridge netronSpeechBridge;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    netronAuthBridge = new NetronAuthBridge(this);
    netronSpeechBridge = new NetronSpeechBridge(this);
    // Pages reach these objects as window.NetronAuth and window.NetronSpeech, and can call only
    // their methods marked @JavascriptInterface.
    getBridge().getWebView().addJavascriptInterface(netronAuthBridge, "NetronAuth");
    getBridge().getWebView().addJavascriptInterface(netronSpeechBridge, "NetronSpeech");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each bridge returns true only for its own request code, so the first match consumes the
    // result and any other code falls through to super.
    if (netronAuthBridge != null && netronAuthBridge.handleActivityResult(requestCode, resultCode, data)) return;
    if (netronSpeechBridge != null && netronSpeechBridge.handleActivityResult(requestCode, resultCode, data)) return;
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroy() {
    if (netronSpeechBridge != null) netronSpeechBridge.release();
    super.onDestroy();
  }
}
