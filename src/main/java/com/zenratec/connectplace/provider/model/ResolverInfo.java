/*
 * Immutable snapshot of one resolve result. It holds every detected place, the content objects
 * obtained, the originating fetch, a provider status, and the time left before the provider is
 * called again. The fields are final, but the lists are stored as passed, so later changes made
 * through other references still show up here.
 */
package com.zenratec.connectplace.provider.model;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;

import java.util.List;

public class ResolverInfo<MyContentPlace extends PlaceContent> {

    private final List<MyContentPlace> contentPlaceList;
    private final List<Place> allDetectedPlaces;
    private final ProviderStatus status;
    private final long timeRemainingBeforeCallingProvider;
    private final FetchData fetchData;

    /**
     * Detected places come before the content list in this parameter order, so callers must pass
     * the two lists in that order.
     */
    public ResolverInfo(List<Place> allDetectedPlaces,
                        List<MyContentPlace> contentPlaceList,
                        FetchData fetchData,
                        ProviderStatus status,
                        long timeRemainingBeforeCallingProvider) {
        this.allDetectedPlaces = allDetectedPlaces;
        this.contentPlaceList = contentPlaceList;
        this.fetchData = fetchData;
        this.status = status;
        this.timeRemainingBeforeCallingProvider = timeRemainingBeforeCallingProvider;
    }

    public List<MyContentPlace> getContentPlaceList() {
        return contentPlaceList;
    }

    public List<Place> getAllDetectedPlaces() {
        return allDetectedPlaces;
    }

    public ProviderStatus getStatus() {
        return status;
    }

    public long getTimeRemainingBeforeCallingProvider() {
        return timeRemainingBeforeCallingProvider;
    }

    public FetchData getFetchData() {
        return fetchData;
    }

    /**
     * Leaves out allDetectedPlaces and fetchData, so logs show only the remaining delay, the
     * status and the content list.
     */
    @Override
    public String toString() {
        return "ResolverInfo [ timeRemainingBeforeCallingProvider=" + timeRemainingBeforeCallingProvider +
                ", status=" + status
                + ", contentPlaceList=" + contentPlaceList + " ]";
    }
}
