package com.zenratec.herow.detection;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.zenratec.connectplace.actions.inappaction.InAppActionListener;
import com.zenratec.connectplace.actions.inappaction.InAppActionStatusManagerListener;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionRemoveStatus;
import com.zenratec.herow.detection.bridge.HerowPlaceInAppAction;

import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechDemoTest extends StandInTest {

    @Test
    public void withTheDemoOnTheDisplayedInAppActionIsSpoken() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        startSdk();
        HerowDetectionManager.getInstance().enableDemoAccessibility();
        assertTrue(HerowDetectionManager.getInstance().isDemoAccessibilityEnabled());
        TestSdk.await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech shadowTts = Shadow.extract(tts);
        shadowTts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        InAppActionListener<HerowPlaceInAppAction> listener = new InAppActionListener<HerowPlaceInAppAction>() {
            public boolean createInAppAction(HerowPlaceInAppAction action, InAppActionStatusManagerListener status) {
                return true;
            }

            public boolean removeInAppAction(HerowPlaceInAppAction action, InAppActionRemoveStatus removeStatus) {
                return true;
            }
        };
        HerowDetectionManager.getInstance().registerInAppActionListener(listener);

        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        TestSdk.await(() -> shadowTts.getSpokenTextList().contains("Tap for tickets"));
    }
}
