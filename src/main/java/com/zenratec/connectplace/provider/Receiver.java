package com.zenratec.connectplace.provider;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;

import java.util.List;

/**
 * This class is used to receive the information returned from the Provider after a call to a fetch method
 */

public interface Receiver<MyPlaceContent extends PlaceContent> {

    /**
     * This method is called if the operation e.g.
     * {@link Provider#fetch(FetchData, Receiver) Provider#fetch}  succeeds.
     *
     * @param status the status returned by the application.
     *               If the application does not set status, the value of this field is null.
     * @param content the content fetch from the application
     * @param places list of places that are covered by this content
     */
    void receiveUpdate(String status, List<MyPlaceContent> content, List<Place> places);

    /**
     * This method is called if the operation e.g. {@link Provider#fetch(FetchData, Receiver) Provider#fetch} fails.
     *
     * @param status        the status returned by the error
     * @param places        the places that should have content but have failed
     * @param errorProvider the error description
     */
    void receiveError(String status, List<Place> places, ErrorProviderInfo errorProvider);
}
