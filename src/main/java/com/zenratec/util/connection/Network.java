package com.zenratec.util.connection;

/**
 * Network type.
 */
public enum Network {
  /**
   * ALL is the default used by AsyncTaskHelperConnector.
   */
  ALL,
  WIFI
}
