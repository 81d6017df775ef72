package com.zenratec.herow.model;

/**
 * A generic answer of the Herow backend, filled by Gson.
 */
public class HerowResult {
}
