/* Stand-in for Google Play Games' callback status codes (not served here). */
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {
    public static final int OK = 0;

    private GamesCallbackStatusCodes() {
    }
}
