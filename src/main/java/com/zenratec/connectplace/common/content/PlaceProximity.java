/*
 * Maps a distance onto a proximity band with inclusive upper bounds: 2.0 gives NEAR, 30.1 gives
 * UNKNOWN, and NaN fails every comparison, so it also gives UNKNOWN.
 */
package com.zenratec.connectplace.common.content;

public class PlaceProximity {

	public  enum PLACE_PROXIMITY {
		UNKNOWN, IMMEDIATE, NEAR, FAR
	}

	public static PLACE_PROXIMITY estimateProximity(double distance) {
		if (distance <= 0.5) {
			return PLACE_PROXIMITY.IMMEDIATE;
		} else if (distance <= 2.0) {
			return PLACE_PROXIMITY.NEAR;
		} else if (distance <= 30.0) {
			return PLACE_PROXIMITY.FAR;
		} else {
			return PLACE_PROXIMITY.UNKNOWN;
		}
	}
}
