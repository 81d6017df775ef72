package com.zenratec.connectplace.provider;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.List;

/**
 * a resolver receive a {@link Place} list and build a new {@link ResolverInfo} to get the places to download.
 */
public interface Resolver<MyPlaceContent extends PlaceContent> {

    /**
     * Returns the info describing which places must be fetched for the given detection.
     */
    public ResolverInfo<MyPlaceContent> resolve(List<Place> places);

}
