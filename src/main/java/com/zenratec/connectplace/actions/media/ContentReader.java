/*
 * Reads place text aloud through Android text-to-speech and keeps speech rate, pitch and an on/off
 * flag in private shared preferences, so new instances start with the last settings. The
 * constructor restores those settings and creates the engine only when reading was left enabled.
 * enableReader and disableReader flip the stored flag and create or shut down the engine. The
 * engine reports back through onInit, which sets the readiness flag once the locale is accepted.
 * read, also reached through onPlaceContentDisplayed, queues text only while the reader is both
 * ready and enabled, holding a dim-screen wake lock until an utterance finishes.
 */
package com.zenratec.connectplace.actions.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.common.utils.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ContentReader extends UtteranceProgressListener
        implements TextToSpeech.OnInitListener, PlaceResult {

    static final String READER_SHARE_PREFERENCES = "com.zenratec.connectplace.actions.media.share_preferences";

    static final String KEY_READER_SPEECH = "com.zenratec.connectplace.actions.media.reader_speech_rate";
    static final String KEY_READER_PITCH = "com.zenratec.connectplace.actions.media.reader_pitch_rate";
    static final String KEY_iS_ACCESSIBILITY_ENABLED = "com.zenratec.connectplace.actions.media.reader_is_accessibility_enabled";

    private final static String TAG = "ContentReader";

    /**
     * Evaluated once per instance at construction, so a later change of the device default locale
     * does not reach an existing reader.
     */
    private final Locale DEFAULT_LANGUAGE = Locale.getDefault();
    private final float DEFAULT_PITCH_RATE = 1f;
    private final float DEFAULT_SPEECH_RATE = 1f;
    private final boolean DEFAULT_ACCESSIBILITY_STATUS = false;

    private float speechRate;
    private float pitchRate;
    /**
     * Written only by onInit; stays false until the engine has initialised and accepted the
     * locale, so read does nothing before then.
     */
    private boolean isReady = false;
    private boolean isAccessibilityEnabled = false;
    private Locale locale;

    private TextToSpeech tts;
    /**
     * Created together with the engine in initializeTTS, so it is null while tts is null; read
     * touches it only after checking tts.
     */
    private PowerManager.WakeLock wakeLock;

    private final Context applicationContext;
    private final SharedPreferences sharedPreferences;

    public ContentReader(Context context) {
        // Holding the application context keeps the caller's activity or service from being kept
        // reachable by this reader.
        applicationContext = context.getApplicationContext();
        sharedPreferences = applicationContext.getSharedPreferences(
                READER_SHARE_PREFERENCES, Context.MODE_PRIVATE);
        speechRate = sharedPreferences.getFloat(KEY_READER_SPEECH, DEFAULT_SPEECH_RATE);
        pitchRate = sharedPreferences.getFloat(KEY_READER_PITCH, DEFAULT_PITCH_RATE);
        isAccessibilityEnabled = sharedPreferences.getBoolean(KEY_iS_ACCESSIBILITY_ENABLED, DEFAULT_ACCESSIBILITY_STATUS);
        locale = DEFAULT_LANGUAGE;
        // When disabled, no engine or wake lock is created, so tts stays null and every playback
        // method does nothing until enableReader.
        if (isAccessibilityEnabled) {
            initializeTTS();
        }
    }

    @VisibleForTesting
    void initializeTTS() {
        final PowerManager powerManager = (PowerManager) applicationContext
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                ContentReader.class.getSimpleName());
        // The engine initialises asynchronously and later calls onInit on this object; pitch and
        // rate are applied to it right away.
        tts = new TextToSpeech(applicationContext, this);
        tts.setPitch(pitchRate);
        tts.setSpeechRate(speechRate);
    }

    public void enableReader() {
        isAccessibilityEnabled = true;
        sharedPreferences.edit().putBoolean(KEY_iS_ACCESSIBILITY_ENABLED,
                isAccessibilityEnabled).apply();
        // Builds a fresh engine and wake lock; reads still do nothing until that engine's onInit
        // succeeds.
        initializeTTS();
    }

    public void disableReader() {
        isAccessibilityEnabled = false;
        sharedPreferences.edit().putBoolean(KEY_iS_ACCESSIBILITY_ENABLED,
                isAccessibilityEnabled).apply();
        // destroy shuts the engine down but leaves tts and isReady as they are; reads are refused
        // anyway because isReady() also requires the flag cleared above.
        destroy();
    }

    @Override
    public void onInit(int status) {
        // A callback that arrives while no engine exists is ignored.
        if (tts != null) {
            if (status == TextToSpeech.SUCCESS) {
                int result = tts.setLanguage(locale);
                // Only these two codes mark the locale unusable; any other result, such as a
                // country or variant fallback, counts as ready and registers this object for
                // utterance callbacks so onDone can release the wake lock.
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Logger.d(TAG, "This language is not supported or the language data are missing.");
                    isReady = false;
                } else {
                    isReady = true;
                    tts.setOnUtteranceProgressListener(this);
                }
            } else {
                isReady = false;
            }
        }
    }

    public void read(PlaceInformation placeInformation) {
        String textToSpeech = placeInformation.getTextToSpeech();
        if (tts != null && isReady() && !TextUtils.isEmpty(textToSpeech)) {
            // The lock is taken only when not already held, so back-to-back reads just queue text;
            // the 10-minute timeout frees it even if onDone never fires.
            if (!wakeLock.isHeld()) {
                final long wakeLockTimeOut = TimeUnit.MINUTES.toMillis(10);
                wakeLock.acquire(wakeLockTimeOut);
            }
            // API 21 and later take a Bundle plus an utterance id, older versions take the id in a
            // parameter map; either way every utterance shares the id TAG and QUEUE_ADD appends
            // after text already queued.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(textToSpeech, TextToSpeech.QUEUE_ADD, null, TAG);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, TAG);
                tts.speak(textToSpeech, TextToSpeech.QUEUE_ADD, params);
            }
        }
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        // Runs when any utterance finishes, whatever is still queued behind it.
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    public void onError(String utteranceId) {
        Logger.d(TAG, "An error happened during the reading...");
    }

    public void setSpeechRate(float speechRate) {
        this.speechRate = speechRate;
        if (tts != null)
            tts.setSpeechRate(speechRate);
        sharedPreferences.edit().putFloat(KEY_READER_SPEECH, speechRate).apply();
    }

    public void setPitchRate(float pitchRate) {
        this.pitchRate = pitchRate;
        if (tts != null)
            tts.setPitch(pitchRate);
        sharedPreferences.edit().putFloat(KEY_READER_PITCH, pitchRate).apply();
    }

    public boolean isReading() {
        return tts == null ? false : tts.isSpeaking();
    }

    /**
     * duration is in milliseconds; the silence is appended to the queue, so it spaces out later
     * reads rather than cutting off current speech.
     */
    public void pause(int duration) {
        if (tts != null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.playSilentUtterance(duration, TextToSpeech.QUEUE_ADD, null);
            } else {
                tts.playSilence(duration, TextToSpeech.QUEUE_ADD, null);
            }
    }

    public void stop() {
        if (tts != null) {
            tts.stop();
        }
    }

    public void destroy() {
        if (tts != null) {
            // Stopping first drops the playing utterance and anything queued before the engine is
            // released.
            if (isReading())
                stop();
            tts.shutdown();
        }
    }

    public boolean isReady() {
        // Both must hold: an initialised engine alone is not enough once the reader has been
        // disabled.
        return isReady && isAccessibilityEnabled;
    }

    public boolean isReaderEnabled() {
        return isAccessibilityEnabled;
    }

    @VisibleForTesting
    TextToSpeech getTts() {
        return tts;
    }

    @VisibleForTesting
    PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    @VisibleForTesting
    SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @VisibleForTesting
    void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public void onPlaceContentDisplayed(PlaceInformation placeInformation) {
        read(placeInformation);
    }

    @Override
    public String toString() {
        return "ContentReader "
                + "[DEFAULT_LANGUAGE=" + DEFAULT_LANGUAGE
                + ", DEFAULT_PITCH_RATE=" + DEFAULT_PITCH_RATE
                + ", DEFAULT_SPEECH_RATE=" + DEFAULT_SPEECH_RATE
                + ", DEFAULT_ACCESSIBILITY_STATUS=" + DEFAULT_ACCESSIBILITY_STATUS
                + ", speechRate=" + speechRate
                + ", pitchRate=" + pitchRate
                + ", isReady=" + isReady
                + ", isAccessibilityEnabled=" + isAccessibilityEnabled
                + ", tts=" + tts
                + ", wakeLock=" + wakeLock
                + ", applicationContext=" + applicationContext
                + ", sharedPreferences=" + sharedPreferences + " ]";
    }
}
