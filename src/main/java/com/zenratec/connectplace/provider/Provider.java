/*
 * Contract for a content source that receives the places to fetch and a receiver to report its
 * results or errors to.
 */
package com.zenratec.connectplace.provider;

import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.provider.model.FetchData;

public interface Provider<MyPlaceContent extends PlaceContent> {

    void fetch(FetchData fetchData, Receiver<MyPlaceContent> receiver);
}
