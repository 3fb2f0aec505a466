/*
 * Receives NetworkTask lifecycle events: ready, then success, error or cancelled, and finally
 * done.
 */
package com.oblania.daoxila.network;

public interface NetworkTaskListener {

	void onTaskReady(NetworkTask task);

	void onTaskCanceled(NetworkTask task);

	void onTaskSuccess(NetworkTask task, String result);

	void onTaskError(NetworkTask task, String error);

	void onTaskDone(NetworkTask task);
}
