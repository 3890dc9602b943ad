/* Stand-in for Google Play Games' EventsClient (not served here; nothing is called on it). */
package com.google.android.gms.games;

public class EventsClient {
}
