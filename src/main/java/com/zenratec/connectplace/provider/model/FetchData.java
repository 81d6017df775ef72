/*
 * Bundles the places found by one fetch with the fetch's id and an optional context snapshot. The
 * two-argument constructor leaves context null, so getContext can return null.
 */
package com.zenratec.connectplace.provider.model;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.provider.context.model.Context;

import java.util.List;

public class FetchData {
    private String id;
    private List<Place> places;
    private Context context;

    public FetchData(String id, List<Place> places) {
        this(id, places, null);
    }

    public FetchData(String id, List<Place> places, Context context) {
        this.id = id;
        this.places = places;
        this.context = context;
    }

    public String getId() {
        return id;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public Context getContext() {
        return context;
    }

    /**
     * isEmpty and hasContent always return opposite answers. Both dereference places, so a null
     * list throws NullPointerException.
     */
    public boolean isEmpty() {
        return places.isEmpty();
    }

    public boolean hasContent() {
        return places.size() > 0;
    }
}
