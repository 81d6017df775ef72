/*
 * Tracks the cached content for one place, when that cache expires, and the results of the last
 * two resolve attempts. updateContent stores new content and moves the expiry to now plus
 * cacheDelay, and isTimeToUpdate compares the wall clock against that expiry. Both status fields
 * start as IN_PROGRESS and change only through their setters; nothing in this class copies the
 * last status into the previous one.
 */
package com.zenratec.connectplace.provider.model;

import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;

/**
 * <p>
 * This class gathers all the info for managing cache data about a place
 * </p>
 */
public class PlaceCacheInfo<MyPlaceContent extends PlaceContent> {

    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private static final long DEFAULT_CACHE_DELAY = 600000L;

    private long cacheDelay;
    /**
     * Starts at 0, so isTimeToUpdate is true for a new instance until updateContent or
     * updateNextUpdateTime is first called.
     */
    private long nextUpdateTime;
    private MyPlaceContent placeContent;
    private ProviderStatus lastResolveStatus;
    private ProviderStatus previousResolveStatus;

    /**
     * Cache data delay is set to 10 minutes by default
     */
    public PlaceCacheInfo() {
        this(DEFAULT_CACHE_DELAY);
    }

    public PlaceCacheInfo(long cacheDelay) {
        this.cacheDelay = cacheDelay;
        lastResolveStatus = ProviderStatus.IN_PROGRESS;
        previousResolveStatus = ProviderStatus.IN_PROGRESS;
    }

    public boolean isTimeToUpdate() {
        return System.currentTimeMillis() > nextUpdateTime;
    }

    public void updateContent(MyPlaceContent content) {
        placeContent = content;
        updateNextUpdateTime();
    }

    public void updateNextUpdateTime() {
        nextUpdateTime = System.currentTimeMillis() + cacheDelay;
    }

    public MyPlaceContent getPlaceContent() {
        return placeContent;
    }

    public ProviderStatus getLastResolveStatus() {
        return lastResolveStatus;
    }

    public void setLastResolveStatus(ProviderStatus lastResolveStatus) {
        this.lastResolveStatus = lastResolveStatus;
    }

    public ProviderStatus getPreviousResolveStatus() {
        return previousResolveStatus;
    }

    public void setPreviousResolveStatus(ProviderStatus previousResolveStatus) {
        this.previousResolveStatus = previousResolveStatus;
    }

    @Override
    public String toString() {
        return "PlaceCacheInfo [ cacheDelay=" + cacheDelay + ", nextUpdateTime=" + nextUpdateTime
                + ", placeContent=" + placeContent + ", lastResolveStatus=" + lastResolveStatus + " ]";
    }
}
