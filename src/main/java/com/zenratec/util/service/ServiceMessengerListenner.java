/*
 * Declares four callbacks: service not running, and progress, finish or error with a payload.
 */
package com.zenratec.util.service;

public interface ServiceMessengerListenner {

	void onServiceNotRunning();

	void onServiceProgress(Object progress);

	void onServiceFinish(Object finish);

	void onServiceError(Object error);
}
