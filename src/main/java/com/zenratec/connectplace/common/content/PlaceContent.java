/*
 * Content item tied to a place through its string place id.
 */
package com.zenratec.connectplace.common.content;

public interface PlaceContent {

    String getPlaceId();
}
