/*
 * Holds the outcome of one HTTP exchange: a status code, an optional error message and the
 * response headers. The header map stays null until the first putHeader or setHeaders call, so
 * getHeaders can return null.
 */
package com.zenratec.util.connection;

import java.util.HashMap;
import java.util.Map;

public class ConnectionResponse {
	private int httpStatus;
	private String errorMsg;
	private Map<String, String> headers;

	public ConnectionResponse(int httpStatus){
		this(httpStatus,null);
	}

	public ConnectionResponse(int httpStatus, String errorMsg) {
		this.httpStatus = httpStatus;
		this.errorMsg = errorMsg;
	}

	public void setHttpStatus(int httpStatus) {
		this.httpStatus = httpStatus;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void putHeader(String key, String value) {
		// The map is created on the first put, and a repeated key replaces the earlier value.
		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		headers.put(key, value);
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
