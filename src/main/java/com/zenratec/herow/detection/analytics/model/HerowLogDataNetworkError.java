/*
 * Records a network error under the NETWORK_ERROR subtype: its source, the HTTP code as an int, a
 * description and the related places.
 */
package com.zenratec.herow.detection.analytics.model;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.herow.analytics.model.HerowLogData;

import java.util.List;

public class HerowLogDataNetworkError extends HerowLogData {

    /**
     * These keys are private, so readers of this data outside the class must use the literal
     * strings.
     */
    private static final String SOURCE = "source";
    private static final String ERROR_HTTP_CODE = "errorHttpCode";
    private static final String ERROR_DESC = "errorDesc";
    private static final String PLACES = "places";

    public HerowLogDataNetworkError(String source,
                                    int errorHttpCode,
                                    String errorDesc,
                                    List<Place> places) {
        put("subtype", SUB_TYPE.NETWORK_ERROR);
        put(SOURCE, source);
        put(ERROR_HTTP_CODE, errorHttpCode);
        put(ERROR_DESC, errorDesc);
        // The places list is stored as given, with no null check.
        put(PLACES, places);
    }
}
