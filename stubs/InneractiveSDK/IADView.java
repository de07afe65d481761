/* Stand-in for the Inneractive ad SDK's view: there is no ad server, so every request fails. */
package InneractiveSDK;

import javax.microedition.midlet.MIDlet;

public class IADView {
	public static void displayInterstitialAd(MIDlet midlet, InneractiveAdEventsListener listener) {
		listener.inneractiveOnFailedToReceiveAd();
	}
}
