/*
 * Stand-in for Google Play Games' RoomConfig (not served here): the callbacks and the invitation to
 * accept. Invitees and auto-match criteria are not kept: the peer is the only other player.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public final class RoomConfig {
    public RoomUpdateCallback update;
    public RoomStatusUpdateCallback status;
    public OnRealTimeMessageReceivedListener listener;
    public String invitationId;

    public static Builder builder(RoomUpdateCallback update) {
        Builder b = new Builder();
        b.config.update = update;
        return b;
    }

    /**
     * Gives an empty Bundle in this stub, unlike Play Games, which fills it from min, max and the
     * bit mask.
     */
    public static Bundle createAutoMatchCriteria(int min, int max, long exclusiveBitMask) {
        return new Bundle();
    }

    public static final class Builder {
        final RoomConfig config = new RoomConfig();

        public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener listener) {
            config.listener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback status) {
            config.status = status;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            config.invitationId = invitationId;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            return this;
        }

        public RoomConfig build() {
            return config;
        }
    }
}
