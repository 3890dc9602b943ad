/* Stand-in for Google Play Games' Room (not served here): its id and its participants in joining order. */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private final String id;
    private final ArrayList<Participant> participants;

    public Room(String id, ArrayList<Participant> participants) {
        this.id = id;
        this.participants = participants;
    }

    public String getRoomId() {
        return id;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    /**
     * Gives back the player id itself when that player joined; Play Games maps it to a separate
     * participant id.
     */
    public String getParticipantId(String playerId) {
        return getParticipant(playerId) == null ? null : playerId;
    }

    public Participant getParticipant(String participantId) {
        for (Participant p : participants) {
            if (p.getParticipantId().equals(participantId)) return p;
        }
        return null;
    }
}
