/* Stand-in for Google Play Games' Participant (not served here): a player in a room, its id being the player id. */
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

    /** Only joined participants are kept in a room here. */
    public int getStatus() {
        return STATUS_JOINED;
    }
}
