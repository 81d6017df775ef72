package com.zenratec.util.connection;

/**
 * Http request method.
 */
public enum HttpRequestMethod {
  /**
   * POST is the default in ConnectorParameter.
   */
  GET, POST, PUT
}
