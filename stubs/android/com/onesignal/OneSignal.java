// Stand-in for the OneSignal push SDK (not served here): it only holds the subscription.
package com.onesignal;

public class OneSignal {
    private static boolean subscribed = true;

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /** No push service is here, so no ids ever become available. */
    public static void idsAvailable(IdsAvailableHandler handler) {
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static boolean isSubscribed() {
        return subscribed;
    }
}
