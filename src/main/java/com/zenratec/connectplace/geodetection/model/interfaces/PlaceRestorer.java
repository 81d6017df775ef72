/*
 * Joins the provider and load-notifier contracts in one type, adding no members.
 */
package com.zenratec.connectplace.geodetection.model.interfaces;

import com.zenratec.connectplace.common.content.PlaceLocation;

public interface PlaceRestorer<GeoPlaceLocation extends PlaceLocation> extends PlaceLoaderNotifier<GeoPlaceLocation>, PlaceProvider<GeoPlaceLocation> {
}
