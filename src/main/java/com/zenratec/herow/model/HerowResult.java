package com.zenratec.herow.model;

/**
 * A generic answer of the backend, filled by Gson.
 */
public class HerowResult {
}
