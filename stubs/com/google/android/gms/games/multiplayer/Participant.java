/* Stand-in for Google Play Games' Participant (not served here): a joined player; its id is the player id. */
package com.google.android.gms.games.multiplayer;

public class Participant {
    public static final int STATUS_JOINED = 2;
    private final String id;
    private final String name;

    public Participant(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getParticipantId() {
        return id;
    }

    public String getDisplayName() {
        return name;
    }

    public int getStatus() {
        return STATUS_JOINED;
    }
}
