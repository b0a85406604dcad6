/*
 * Checks that launching MainActivity registers two page bridges on the WebView, NetronAuth and
 * NetronSpeech, each as its expected bridge class.
 */
package tr.talvelio.mobile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startAddsBothBridgesToCapacitorsWebView() {
    MainActivity activity = App.start();
    assertTrue(App.page(activity, "NetronAuth") instanceof NetronAuthBridge);
    assertTrue(App.page(activity, "NetronSpeech") instanceof NetronSpeechBridge);
  }
}
