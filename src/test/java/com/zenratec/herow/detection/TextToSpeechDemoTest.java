/*
 * Checks that turning on the demo accessibility mode with the app in the foreground creates a
 * TextToSpeech, and that once it reports ready, the text Tap for tickets from a detected place's
 * in-app action is spoken.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertTrue;

import android.speech.tts.TextToSpeech;

import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechDemoTest extends StandInTest {

    @Test
    public void withTheDemoOnTheDisplayedInAppActionIsSpoken() throws Exception {
        // Robolectric's TextToSpeech shadow reports a language as unavailable unless it was added
        // here.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        InAppActionTest.listenInForeground(this);
        HerowDetectionManager.getInstance().enableDemoAccessibility();
        assertTrue(HerowDetectionManager.getInstance().isDemoAccessibilityEnabled());
        TestSdk.await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech shadowTts = Shadow.extract(tts);
        // The shadow does not call the init listener itself; calling it with SUCCESS marks the
        // engine ready.
        shadowTts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        TestSdk.await(() -> shadowTts.getSpokenTextList().contains("Tap for tickets"));
    }
}
