/* Stand-in for Google Play Games' Player (not served here). */
package com.google.android.gms.games;

public class Player {
    private final String id;

    Player(String id) {
        this.id = id;
    }

    public String getPlayerId() {
        return id;
    }
}
