/*
 * Single-method callback that is handed a Place through updatePlace.
 */
package com.zenratec.connectplace.provider.model;

import com.zenratec.connectplace.common.content.Place;

public interface PlaceUpdater {

    void updatePlace(Place place);
}
