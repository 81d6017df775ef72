/*
 * Keeps a set of UUID-wide beacon regions in step with a configured list of UUID strings, and
 * starts or stops ranging on them through the BeaconManager. updateParameters compares the new
 * list with the current regions: it drops regions whose id contains none of the UUIDs and creates
 * regions for UUIDs not yet covered. startRangingInUuidRegions and stopRangingInUuidRegions set a
 * shared rangingUuidsInProgress flag and apply it to every region in the set. Single-region start
 * and stop calls reach the BeaconManager only while that flag is set. All three of those public
 * methods lock on the instance.
 */
package com.zenratec.connectplace.beacondetection.ranging;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.beacondetection.BeaconManager;
import com.zenratec.connectplace.beacondetection.Identifier;
import com.zenratec.connectplace.beacondetection.Region;
import com.zenratec.connectplace.beacondetection.parser.Beacon;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.Reset;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps one region per configured UUID and starts or stops the ranging on these regions.
 */
public class BeaconRegionManager implements ParameterUpdater<List<String>>, Reset {
	private static final String TAG = "BeaconRegionManager";

	/**
	 * Prefix of every beacon region id; the identifiers are appended after it, each preceded by a
	 * dot.
	 */
	public static String BEACON_NAME = "com.zenratec.connectplace.beacon.region.beacon";
	/**
	 * Prefix of every UUID region id, followed directly by the UUID text; isUuidRegion recognises
	 * UUID regions by this prefix alone.
	 */
	public static String UUID_NAME   = "com.zenratec.connectplace.beacon.region.uuid.";

	private final BeaconManager beaconManager;
	private final Set<Region> uuidRegions;

	//region management
	@VisibleForTesting
	public static Region createBeaconRegion(final Beacon beacon) {
		// The region carries every identifier of the beacon, so it matches that single beacon
		// rather than a whole UUID.
		return new Region(formatBeaconRegionUniqueId(beacon), beacon.getIdentifiers());
	}

	@VisibleForTesting
	protected static String formatBeaconRegionUniqueId(final Beacon beaconEvent) {
		final StringBuilder region = new StringBuilder(BEACON_NAME);

		// Example: a beacon with identifiers A, B and C gives BEACON_NAME + ".A.B.C", using each
		// identifier's string form.
		for (final Identifier identifier : beaconEvent.getIdentifiers()) {
			region.append('.').append(identifier);
		}

		return region.toString();
	}

	@Nullable
	@VisibleForTesting
	public static Region createUuidRegion(final String uuid) {
		try {
			// Only the first identifier is set and the other two are null. When Identifier.parse
			// rejects the text, null is returned, so callers must check for it.
			return new Region(UUID_NAME + uuid, Identifier.parse(uuid), null, null);
		}
		catch (final IllegalArgumentException e) {
			Logger.e(e, TAG, "impossible to create a region associated to the uuid %s", uuid);
			return null;
		}
	}
	//endregion

	private boolean rangingUuidsInProgress;

	public BeaconRegionManager(final BeaconManager beaconManager) {
		this.beaconManager = beaconManager;
		// Copy-on-write iterators work on a snapshot, which lets updateParameters remove regions
		// from this set while looping over it.
		uuidRegions = new CopyOnWriteArraySet<>();
	}

	public static boolean isUuidRegion(final Region region) {
		return region.getUniqueId().startsWith(UUID_NAME);
	}

	public Set<Region> getUuidRegions() {
		// Returns the live set, not a copy, so callers see later additions, removals and the clear
		// done by reset.
		return uuidRegions;
	}

	@VisibleForTesting
	protected boolean isRangingUuidsInProgress() {
		return rangingUuidsInProgress;
	}

	/**
	 * Update parameters:
	 * + remove invalid regions
	 * + add new regions
	 */
	@Override
	public void updateParameters(@NonNull final List<String> rangingUuids) {
		synchronized (this) {
			// Starts with every wanted UUID; each UUID matched to an existing region is struck
			// out, leaving only those that need a new region.
			final List<String> uuidsToAdd = new ArrayList<>(rangingUuids);

			for (final Region region : uuidRegions) {
				String uuidContained = null;

				for (final String uuid : rangingUuids) {
					// Matching uses substring containment on the unique id, not equality; for
					// example, an id of UUID_NAME + "X" matches a configured "X".
					if (region.getUniqueId().contains(uuid)) {
						//if uuid contained: break the loop
						uuidContained = uuid;
						break;
					}
				}

				// No configured UUID matched, so the region is dropped from the set and its
				// ranging is stopped.
				if (TextUtils.isEmpty(uuidContained)) {
					Logger.d(TAG, "remove, stop ranging, and stop monitoring on uuid %s", uuidContained);
					uuidRegions.remove(region);
					stopRangingInRegion(region);
				}
				else {
					// List.remove(Object) strikes out only the first occurrence, so a UUID listed
					// twice is still left once for the adding loop.
					uuidsToAdd.remove(uuidContained);
				}
			}

			//add regions from configuration (not contained on old configuration)
			for (final String uuid : uuidsToAdd) {
				final Region region = createUuidRegion(uuid);
				// A UUID that cannot be parsed is not stored, so each later updateParameters call
				// with the same list tries it again.
				if (region == null) {
					Logger.e(TAG, "impossible to create region for uuid %s", uuid);
				} else {
					Logger.d(TAG, "add and start ranging on uuid %s", uuid);
					uuidRegions.add(region);
					startRangingInRegion(region);
				}
			}
		}
	}

	private void stopRangingInRegion(final Region gateOpeningRegion) {
		// While ranging is off, no stop call reaches the BeaconManager.
		if (rangingUuidsInProgress) {
			try {
				beaconManager.stopRangingBeaconsInRegion(gateOpeningRegion);
			}
			catch (final RemoteException e) {
				Logger.e(e, TAG, "impossible to stop ranging in uuid %s", gateOpeningRegion.getUniqueId());
			}
		}
	}

	private void startRangingInRegion(final Region gateOpeningRegion) {
		Logger.d(TAG, "startRangingInRegion: region=" + gateOpeningRegion);

		// While ranging is off, the region is only stored; startRangingInUuidRegions later ranges
		// it, because that method loops over the whole set.
		if (rangingUuidsInProgress) {
			try {
				Logger.d(TAG, "startRangingInRegion: start ranging");
				beaconManager.startRangingBeaconsInRegion(gateOpeningRegion);
			}
			catch (final RemoteException e) {
				Logger.e(e, TAG, "impossible to start ranging in uuid %s", gateOpeningRegion.getUniqueId());
			}
		}
	}

	public void startRangingInUuidRegions() {
        synchronized (this) {
        	Logger.d(TAG, "startRangingInUuidRegions: this.rangingUuidsInProgress=" + rangingUuidsInProgress);

			// A second start while ranging is already on does nothing, so no region is asked to
			// range twice.
			if (!rangingUuidsInProgress) {
				Logger.d(TAG, "startRangingInUuidRegions %s", uuidRegions);

				Logger.d(TAG, "startRangingInUuidRegions: register regions");

				// The flag is set before the loop, so it stays true even if some regions fail to
				// start with a RemoteException.
				rangingUuidsInProgress = true;

				for (final Region region : uuidRegions) {
					try {
						Logger.d(TAG, "startRangingInUuidRegions: region=" + region);
						beaconManager.startRangingBeaconsInRegion(region);
					}
					catch (final RemoteException e) {
						Logger.e(e, TAG, "impossible to start ranging in uuid %s", region.getUniqueId());
					}
				}
			} else {
				Logger.e(TAG, "No consumer bound yet bound - bluetooth Off ? Location permission not enable ? -> we don't start the ranging");
			}
        }
	}

    public void stopRangingInUuidRegions() {
        synchronized (this) {
			// Cleared first and unconditionally, so updateParameters stops sending single-region
			// start calls even if the loop below fails for some regions.
			rangingUuidsInProgress = false;

			Logger.d(TAG, "stopRangingInUuidsRegions %s", uuidRegions);

			if (uuidRegions.size() == 0) {
				Logger.d(TAG, "no regions - no need to stop ranging");
			} else {
				for (final Region region : uuidRegions) {
					try {
						beaconManager.stopRangingBeaconsInRegion(region);
					} catch (final RemoteException e) {
						Logger.e(e, TAG, "impossible to stop ranging in uuid %s", region.getUniqueId());
					}
				}
			}
        }
	}

	@Override
	public void reset() {
		// Stopping must come before the clear; clearing first would leave the stop loop with no
		// regions to stop.
		stopRangingInUuidRegions();
		uuidRegions.clear();
	}
}
