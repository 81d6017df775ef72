/*
 * Merges the place lists reported by several detection managers into one deduplicated, ordered
 * list and passes it to proximity listeners and to a content resolver. Each merge call records the
 * caller's latest list in a per-manager map and adds its new places. It then drops any place that
 * no manager still reports and sorts the result: beacons first by signal strength, then locations
 * by distance to their border. The merged list and the map are guarded by locking on the merged
 * list, and listeners and the resolver receive a copy taken under that lock. The resolver can be
 * swapped through updateParameters, and refreshActualPlaces re-resolves the current list without
 * new detection input.
 */
package com.zenratec.connectplace.placedetection;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceBeacon;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetector;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.provider.PlaceContentResolver;
import com.zenratec.connectplace.provider.Resolver;
import com.zenratec.connectplace.provider.ResolverListener;
import com.zenratec.connectplace.provider.ResolverListenerRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlaceProximityMerger<MyPlaceContent extends PlaceContent> implements PlaceInProximityDetector, ParameterUpdater<Resolver> {

    private final static String TAG = "PlaceProximityMerger";

    /**
     * Current merged, sorted list of places; it is also the lock object that guards the map below.
     */
    private final List<Place> mergePlaces = new ArrayList<>();
    /**
     * Latest list each detection manager reported, keyed by manager; a new report from the same
     * manager replaces the old one, so a place no list contains any more is dropped on the next
     * merge.
     */
    private final Map<DetectionManager, List<Place>> detectionManagersMap = new HashMap<>();
    /**
     * Listeners called on every merge; registerPlaceInProximity appends to this list without
     * taking the lock.
     */
    private final List<PlaceInProximity> placesInProximity = new ArrayList<>();
    private final PlaceComparator placeComparator = new PlaceComparator();

    /**
     * Receives the merged list for content resolution; updateParameters can replace it.
     */
    private Resolver<MyPlaceContent> placeContentResolver;

    public PlaceProximityMerger(PlaceContentResolver<MyPlaceContent> placeContentResolver) {
        this.placeContentResolver = placeContentResolver;
    }

    /**
     * Example: manager A reported [p1, p2] and manager B [p3]; A now reports [p2], so the merged
     * list becomes p1, p2, p3 and then loses p1, which no stored list holds, leaving p2 and p3 in
     * sorted order.
     */
    public void merge(@NonNull DetectionManager<?> distanceManager, @NonNull List<Place> distancePlaces) {

        final List<Place> snapshot;
        synchronized (mergePlaces) {
            boolean presence;
            for (Place place : distancePlaces) {
                // contains relies on Place.equals, so a place reported by two managers is kept
                // only once.
                if (!mergePlaces.contains(place)) {
                    mergePlaces.add(place);
                }
            }

            // An empty list means this manager now sees nothing, so its old places become
            // candidates for exclusion unless another manager still reports them.
            detectionManagersMap.put(distanceManager, distancePlaces);

            // Exclude old places which are not in distanceManagers
            Set<Map.Entry<DetectionManager, List<Place>>> entries;
            // Places are collected here and removed after the scan, because removing from
            // mergePlaces while iterating over it would throw ConcurrentModificationException.
            List<Place> placesToExclude = new ArrayList<>();
            for (Place place : mergePlaces) {
                presence = false;
                entries = detectionManagersMap.entrySet();
                for (Map.Entry<DetectionManager, List<Place>> entry : entries) {
                    List<Place> currentDistancePlace = entry.getValue();
                    for (Place dPlace : currentDistancePlace) {
                        if (dPlace.equals(place)) {
                            presence = true;
                        }
                    }
                }
                if (!presence) {
                    placesToExclude.add(place);
                }
            }
            mergePlaces.removeAll(placesToExclude);
            // Sorting happens before the copy is taken, so listeners and the resolver both get the
            // ordered list.
            sortPlaces();
            snapshot = new ArrayList<>(mergePlaces);
        }

        // Runs outside the lock and passes a copy taken under it, so a concurrent merge does not
        // change the list a listener sees.
        notifyPlacesInProximity(snapshot);

        Logger.d(TAG, "try to resolve content for %d place(s)", snapshot.size());
        // The resolver is called on every merge, even when the merged list is empty.
        placeContentResolver.resolve(snapshot);
    }

    /**
     * Re-sends the current merged list to the resolver and skips an empty list; the lock is held
     * for the whole resolve call, so a concurrent merge waits until it returns.
     */
    void refreshActualPlaces() {
        synchronized (mergePlaces) {
            if (mergePlaces.size() != 0) {
                placeContentResolver.resolve(mergePlaces);
            }
        }
    }

    private void sortPlaces() {
        Collections.sort(mergePlaces, placeComparator);
    }

    private void notifyPlacesInProximity(List<Place> places) {
        for (PlaceInProximity placeInProximity : placesInProximity) {
            placeInProximity.placesInProximity(places);
        }
    }

    /**
     * Forwards the listener only when the current resolver supports registration; otherwise it is
     * logged and dropped.
     */
    public final void registerResolverListener(@NonNull ResolverListener<MyPlaceContent> resolverListener) {
        if (placeContentResolver instanceof ResolverListenerRegister) {
            ((ResolverListenerRegister) placeContentResolver).registerResolverListener(resolverListener);
        } else {
            Logger.d(TAG, "Can't register listener on PushContentResolver type");
        }
    }

    public void registerPlaceInProximity(PlaceInProximity placeInProximity) {
        placesInProximity.add(placeInProximity);
    }

    /**
     * Example: beacons at RSSI -50 and -70 give -70 - (-50) = -20, so the -50 beacon sorts first;
     * locations at border distances -3 and 5 compare 3 with 5, so the -3 location sorts first.
     */
    private class PlaceComparator implements Comparator<Place> {

        @Override
        public int compare(Place first, Place second) {
            if (first instanceof PlaceBeacon && second instanceof PlaceBeacon) {
                PlaceBeacon borneFirst = (PlaceBeacon) first;
                PlaceBeacon borneSecond = (PlaceBeacon) second;
                return borneSecond.getRssi() - borneFirst.getRssi();
            } else if (first instanceof PlaceLocation && second instanceof PlaceLocation) {
                PlaceLocation locationFirst = (PlaceLocation) first;
                PlaceLocation locationSecond = (PlaceLocation) second;
                // Two locations at equal distance compare as equal.
                return Double.compare(Math.abs(locationFirst.distanceToBorder()), Math.abs(locationSecond.distanceToBorder()));
            } else if (first instanceof PlaceBeacon) {
                // A beacon sorts before any place that is not a beacon.
                return -1;
            } else if (second instanceof PlaceBeacon) {
                return 1;
            } else {
                // Two non-beacons that are not both locations compare as equal.
                return 0;
            }
        }
    }

    /**
     * Returns the live list rather than a copy, and reads it without taking the lock.
     */
    @VisibleForTesting
    List<Place> getMergePlaces() {
        return mergePlaces;
    }

    @Override
    public void updateParameters(@NonNull Resolver parameter) {
        // Later merges use the new resolver; listeners added earlier through
        // registerResolverListener were registered on the previous resolver and are not moved
        // here.
        placeContentResolver = parameter;
    }
}
