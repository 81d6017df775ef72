/*
 * Contract that turns a list of place contents into a list of results of a type the caller
 * chooses.
 */
package com.zenratec.connectplace.provider;

import com.zenratec.connectplace.common.content.PlaceContent;

import java.util.List;

public interface PlaceContentFormatter<PlaceContentResult, MyPlaceContent extends PlaceContent> {

    List<PlaceContentResult> format(List<MyPlaceContent> placeContentList);
}
