/*
 * Combines app-state listening, proximity health-check registration, parameter updates, and
 * foreground and background place-in-proximity registration into one interface typed by its
 * parameter.
 */
package com.zenratec.connectplace.common.content.detection;

import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;

@SuppressWarnings("UnusedDeclaration")
public interface DetectionManager <Parameter>
     extends AppStateListener, ProximityHealthCheckManagerRegister, ParameterUpdater<Parameter>, PlaceInProximityDetectorInBackground, PlaceInProximityDetectorInForeground {
}
