/*
 * Gives the web page Turkish speech recognition and text-to-speech through the platform
 * SpeechRecognizer and TextToSpeech. Transcripts, partial transcripts and errors go back to the
 * page as window events. Every public entry point posts its work to the UI thread. startListening
 * destroys any earlier recognizer before it creates a new one. speak refuses to run until onInit
 * has marked the engine ready. MainActivity must forward activity results to handleActivityResult
 * and call release on destroy.
 */
package tr.talvelio.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

public class NetronSpeechBridge implements TextToSpeech.OnInitListener {
  static final int SPEECH_REQUEST_CODE = 53210;
  private final MainActivity activity;
  private TextToSpeech tts;
  private SpeechRecognizer recognizer;
  private boolean ttsReady = false;
  private boolean listening = false;

  NetronSpeechBridge(MainActivity activity) {
    this.activity = activity;
    // Engine start-up is asynchronous. onInit reports back later, and until then ttsReady stays
    // false.
    this.tts = new TextToSpeech(activity, this);
  }

  @Override
  public void onInit(int status) {
    // Only SUCCESS lets speak run. Any other status leaves ttsReady false.
    ttsReady = status == TextToSpeech.SUCCESS;
    if (ttsReady && tts != null) {
      tts.setLanguage(new Locale("tr", "TR"));
    }
  }

  @JavascriptInterface
  public void startListening() {
    activity.runOnUiThread(() -> {
      try {
        // This lambda already runs on the UI thread, so stopSpeaking's own runOnUiThread runs at
        // once rather than being queued.
        stopSpeaking();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
          // The permission answer is not awaited. An error is reported now, and the page must call
          // startListening again after the permission is granted.
          ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.RECORD_AUDIO }, 9011);
          dispatchError("Mikrofon izni gerekiyor. Izin verip tekrar dene.");
          return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
          dispatchError("Bu cihazda arka plan ses algilama desteklenmiyor.");
          return;
        }
        // This runs at once on this thread, so the previous recognizer is destroyed before the new
        // one replaces the field.
        stopListening();
        listening = true;
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new RecognitionListener() {
          @Override public void onReadyForSpeech(Bundle params) { }
          @Override public void onBeginningOfSpeech() { }
          @Override public void onRmsChanged(float rmsdB) { }
          @Override public void onBufferReceived(byte[] buffer) { }
          @Override public void onEndOfSpeech() { listening = false; }
          @Override public void onError(int error) {
            listening = false;
            dispatchError(error == SpeechRecognizer.ERROR_NO_MATCH ? "Ses algilanamadi." : "Ses dinleme hatasi: " + error);
          }

          @Override public void onResults(Bundle results) {
            listening = false;
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Only the top candidate is sent. A missing or empty list yields an empty transcript,
            // not an error.
            dispatchResult(matches != null && !matches.isEmpty() ? matches.get(0) : "");
          }

          @Override public void onPartialResults(Bundle partialResults) {
            ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Partial results with no candidates are dropped.
            if (matches != null && !matches.isEmpty()) dispatchPartial(matches.get(0));
          }
          @Override public void onEvent(int eventType, Bundle params) { }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
        // onPartialResults fires only when partial results are requested here.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        // Silence thresholds are in milliseconds: 700 ms for input that may be complete, 900 ms
        // for input that is complete.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 900);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 700);
        recognizer.startListening(intent);
      } catch (Exception error) {
        listening = false;
        dispatchError(error.getMessage());
      }
    });
  }

  @JavascriptInterface
  public void stopListening() {
    activity.runOnUiThread(() -> {
      try {
        listening = false;
        if (recognizer != null) {
          // The recognizer is stopped, cancelled, destroyed and then nulled, so a later call sees
          // no session. Exceptions from a recognizer that has already finished are swallowed.
          recognizer.stopListening();
          recognizer.cancel();
          recognizer.destroy();
          recognizer = null;
        }
      } catch (Exception ignored) {
      }
    });
  }

  @JavascriptInterface
  public void speak(String text, String voice) {
    activity.runOnUiThread(() -> {
      try {
        if (!ttsReady || tts == null) {
          dispatchError("Android ses motoru hazir degil.");
          return;
        }
        tts.stop();
        tts.setLanguage(new Locale("tr", "TR"));
        // Only "male" gets the lower pitch, in any letter case. For example "Male" gives 0.88,
        // while "female" or null gives 1.08.
        tts.setPitch("male".equalsIgnoreCase(voice) ? 0.88f : 1.08f);
        tts.setSpeechRate(0.96f);
        // QUEUE_FLUSH drops anything still queued, so each call replaces the current utterance.
        // Null text is sent as an empty string.
        tts.speak(text == null ? "" : text, TextToSpeech.QUEUE_FLUSH, null, "netron-tts");
      } catch (Exception error) {
        dispatchError(error.getMessage());
      }
    });
  }

  @JavascriptInterface
  public void stopSpeaking() {
    activity.runOnUiThread(() -> {
      try {
        if (tts != null) tts.stop();
      } catch (Exception ignored) {
      }
    });
  }

  // Called from MainActivity.onDestroy on the UI thread, so stopListening runs at once.
  void release() {
    stopListening();
    // Recognition stops first, then the speech engine is freed.
    if (tts != null) tts.shutdown();
  }

  boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Returns false for other request codes so MainActivity can pass them on.
    if (requestCode != SPEECH_REQUEST_CODE) return false;
    if (resultCode != Activity.RESULT_OK || data == null) {
      dispatchError("Ses algilanamadi.");
      return true;
    }
    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
    // Same rule as onResults: the first candidate, or an empty string.
    dispatchResult(results != null && !results.isEmpty() ? results.get(0) : "");
    return true;
  }

  private void dispatchResult(String text) {
    String escaped = escape(text);
    activity.runOnUiThread(() -> activity.getBridge().getWebView().evaluateJavascript(
      "window.dispatchEvent(new CustomEvent('netron-speech-result',{detail:{text:'" + escaped + "'}}));",
      null
    ));
  }

  private void dispatchPartial(String text) {
    String escaped = escape(text);
    activity.runOnUiThread(() -> activity.getBridge().getWebView().evaluateJavascript(
      "window.dispatchEvent(new CustomEvent('netron-speech-partial',{detail:{text:'" + escaped + "'}}));",
      null
    ));
  }

  private void dispatchError(String message) {
    // Exception.getMessage can return null, and a null message is replaced by a default text.
    String escaped = escape(message == null ? "Mikrofon acilamadi." : message);
    activity.runOnUiThread(() -> activity.getBridge().getWebView().evaluateJavascript(
      "window.dispatchEvent(new CustomEvent('netron-speech-error',{detail:{message:'" + escaped + "'}}));",
      null
    ));
  }

  /**
   * Makes text fit inside a single-quoted JavaScript string. Backslashes are doubled first, so the
   * ones added before quotes are not doubled again: it's becomes it\'s. Line breaks become spaces,
   * and null becomes the text "null".
   */
  private String escape(String value) {
    return String.valueOf(value)
      .replace("\\", "\\\\")
      .replace("'", "\\'")
      .replace("\n", " ")
      .replace("\r", " ");
  }
}
