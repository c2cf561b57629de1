package com.altemex.uniotaserver.client;

/**
 * Called on the check and download threads, not on the main thread.
 */
public interface UniOTAManagerListener {
	void onError(UniOTAError error);

	void onEvent(UniOTAEvent.Event event, UniOTAEvent otaEvent);

	void onResult(UniOTAResult result);
}
