package com.zenratec.herow.herowEnum;

/**
 * Status of a content feed load, logged as "feed_status". The code names no constant yet.
 */
public enum FEED_STATUS {
}
