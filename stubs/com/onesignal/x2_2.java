// Stand-in for the push service's obfuscated SDK class, which can't be had: it keeps the
// subscription state and sends nothing.
package com.onesignal;

public class x2_2
{
    private static boolean subscribed = true;

    /** Subscribes to, or unsubscribes from, push notifications. */
    public static void S1(boolean subscribe)
    {
        subscribed = subscribe;
    }

    public static boolean isSubscribed()
    {
        return subscribed;
    }
}
