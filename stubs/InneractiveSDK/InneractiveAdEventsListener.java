/* Stand-in for the Inneractive ad SDK's listener interface; the ad service itself is not available here. */
package InneractiveSDK;

public interface InneractiveAdEventsListener {
	void inneractiveOnReceiveAd();

	void inneractiveOnReceiveDefaultAd();

	void inneractiveOnFailedToReceiveAd();

	void inneractiveOnClickAd();

	void inneractiveOnSkipAd();
}
