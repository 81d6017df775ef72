/*
 * Holds a resolver passed at construction and returns it through a getter; the no-argument
 * constructor leaves it null.
 */
package com.zenratec.connectplace.placedetection.updater;

import com.zenratec.connectplace.provider.Resolver;

public class PlaceProximityManagerUpdater {

    private Resolver resolver;

    public PlaceProximityManagerUpdater() {

    }

    public PlaceProximityManagerUpdater(Resolver resolver) {
        this.resolver = resolver;
    }

    public Resolver getResolver() {
        return resolver;
    }
}
