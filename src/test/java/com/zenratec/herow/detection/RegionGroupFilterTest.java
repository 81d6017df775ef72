/*
 * Starts the SDK by hand instead of with startSdk, so a group can be set before the opt-ins, then
 * checks that the PlaceInformation given to a notification-creation listener for a detected place
 * has the group museum.
 */
package com.zenratec.herow.detection;

import static org.junit.Assert.assertEquals;

import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.StandInTest;
import com.zenratec.herow.TestSdk;
import com.zenratec.herow.optin.OPTIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RegionGroupFilterTest extends StandInTest {

    @Test
    public void aNotifiedPlaceCarriesTheGroupOfItsContentField() throws Exception {
        HerowInitializer herowInitializer = TestSdk.initSdk(server);
        herowInitializer.initGroup("place-context", "tag");
        herowInitializer.updateOptin(OPTIN.USER_DATA, true);
        // The opt-ins are declared complete after their one update and before synchronizing with
        // the server.
        herowInitializer.allOptinsAreUpdated();
        TestSdk.synchronize(herowInitializer);
        AtomicReference<PlaceInformation> displayed = new AtomicReference<>();
        // The method reference makes the listener's single method store whatever PlaceInformation
        // it is given.
        PlaceResult placeResult = displayed::set;
        HerowDetectionManager.getInstance().addNotificationCreationListener(placeResult);

        HerowDetectionManager.getInstance().emit("place-louvre", 0);
        TestSdk.await(() -> displayed.get() != null);

        assertEquals("museum", displayed.get().getGroup());
    }
}
