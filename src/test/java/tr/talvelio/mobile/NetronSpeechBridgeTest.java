/*
 * Exercises NetronSpeechBridge's listening and speaking through Robolectric's SpeechRecognizer and
 * TextToSpeech shadows. Listening works only after the microphone permission is granted and a
 * recognition service is registered. Recognizer callbacks, or an activity result, turn into
 * netron-speech CustomEvent scripts in the page. Speaking uses the TextToSpeech engine the bridge
 * creates at startup, which must first report a successful init.
 */
package tr.talvelio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetronSpeechBridgeTest {
  private MainActivity activity;
  private NetronSpeechBridge speech;
  private TextToSpeech tts;

  @Before
  public void start() {
    activity = App.start();
    speech = (NetronSpeechBridge) App.page(activity, "NetronSpeech");
    // The bridge's engine is created during activity start, so the most recent instance is the one
    // it speaks through.
    tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
  }

  private void allowListening() {
    // Both steps are needed: with the permission alone, the bridge reports that background
    // recognition is unsupported (see the error test).
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    ResolveInfo service = new ResolveInfo();
    service.serviceInfo = new ServiceInfo();
    service.serviceInfo.packageName = "com.example.recognizer";
    service.serviceInfo.name = "Recognizer";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
  }

  private ShadowSpeechRecognizer listen() {
    speech.startListening();
    // The latest recognizer is the one this startListening call created.
    return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
  }

  private static Bundle matches(String... texts) {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(texts)));
    return bundle;
  }

  private static String event(String name, String key, String value) {
    // Speech events use single-quoted JavaScript values and end with a semicolon, unlike the JSON
    // detail of the auth events.
    return "window.dispatchEvent(new CustomEvent('netron-speech-" + name + "',{detail:{" + key + ":'" + value + "'}}));";
  }

  private int pitch() {
    // TextToSpeech keeps its pitch in a private parameter bundle as the pitch times 100, so 88
    // means 0.88.
    return ReflectionHelpers.<Bundle>getField(tts, "mParams").getInt("pitch");
  }

  @Test
  public void listenSendsPartialAndFinalResults() {
    allowListening();
    ShadowSpeechRecognizer recognizer = listen();
    Intent intent = recognizer.getLastRecognizerIntent();
    // The recognizer is asked for Turkish free-form speech with partial results.
    assertEquals("tr-TR", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
    assertTrue(intent.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false));
    recognizer.triggerOnPartialResults(matches("mer"));
    assertEquals(event("partial", "text", "mer"), App.lastScript(activity));
    // With several matches, only the first is sent as the result.
    recognizer.triggerOnResults(matches("merhaba", "merhabalar"));
    assertEquals(event("result", "text", "merhaba"), App.lastScript(activity));
  }

  @Test
  public void listeningErrorsAndEscapingReachThePage() {
    // Without the permission, the bridge requests RECORD_AUDIO and tells the page at once.
    speech.startListening();
    assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    assertEquals(event("error", "message", "Mikrofon izni gerekiyor. Izin verip tekrar dene."), App.lastScript(activity));
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    speech.startListening();
    assertEquals(event("error", "message", "Bu cihazda arka plan ses algilama desteklenmiyor."), App.lastScript(activity));
    allowListening();
    ShadowSpeechRecognizer recognizer = listen();
    // Only no-match gets its own message; other codes, such as ERROR_NETWORK (2), get a generic
    // message with the number.
    recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
    assertEquals(event("error", "message", "Ses algilanamadi."), App.lastScript(activity));
    recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
    assertEquals(event("error", "message", "Ses dinleme hatasi: 2"), App.lastScript(activity));
    // The apostrophe becomes \', the backslash becomes \\ and the newline becomes a space, so the
    // text is safe inside the single-quoted string.
    recognizer.triggerOnResults(matches("it's a\\b\nc"));
    assertEquals(event("result", "text", "it\\'s a\\\\b c"), App.lastScript(activity));
  }

  @Test
  public void stopListeningDestroysTheRecognizer() {
    allowListening();
    ShadowSpeechRecognizer first = listen();
    speech.stopListening();
    // After a stop, the next listen creates a new recognizer rather than reusing the destroyed
    // one.
    assertTrue(first.isDestroyed());
    assertNotSame(first, listen());
  }

  @Test
  public void speakUsesTurkishWithThePitchOfTheVoice() {
    // Before onInit reports success, speak only sends an engine-not-ready error.
    speech.speak("Merhaba", "male");
    assertEquals(event("error", "message", "Android ses motoru hazir degil."), App.lastScript(activity));
    shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    // The voice name is matched regardless of case: "MALE" gets the same pitch as "male".
    speech.speak("Merhaba", "MALE");
    assertEquals("Merhaba", shadowOf(tts).getLastSpokenText());
    assertEquals(new Locale("tr", "TR"), shadowOf(tts).getCurrentLanguage());
    assertEquals(88, pitch());
    speech.speak("Selam", "female");
    assertEquals(108, pitch());
  }

  @Test
  public void stopSpeakingAndListeningStopTheEngine() {
    shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    // A null voice still speaks.
    speech.speak("Merhaba", null);
    assertFalse(shadowOf(tts).isStopped());
    speech.stopSpeaking();
    assertTrue(shadowOf(tts).isStopped());
    speech.speak("Merhaba", null);
    // Starting to listen stops speech, even here where listening itself fails for lack of
    // permission.
    speech.startListening();
    assertTrue(shadowOf(tts).isStopped());
  }

  @Test
  public void recognizerActivityResultSendsTheTopMatch() {
    Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("bir", "iki")));
    // A result for SPEECH_REQUEST_CODE sends the top match; a cancelled result with no data is
    // reported as no match.
    activity.onActivityResult(NetronSpeechBridge.SPEECH_REQUEST_CODE, Activity.RESULT_OK, result);
    assertEquals(event("result", "text", "bir"), App.lastScript(activity));
    activity.onActivityResult(NetronSpeechBridge.SPEECH_REQUEST_CODE, Activity.RESULT_CANCELED, null);
    assertEquals(event("error", "message", "Ses algilanamadi."), App.lastScript(activity));
  }
}
