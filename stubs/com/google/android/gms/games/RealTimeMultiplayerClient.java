/*
 * Stand-in for Google Play Games' RealTimeMultiplayerClient (not served here): one room. The other
 * player, the peer ("us", "Peer"), is played through the static peer calls (tests, the start).
 * Callbacks and messages arrive on the main looper.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class RealTimeMultiplayerClient {
    static final String SELECT = "com.google.android.gms.games.SHOW_SELECT_OPPONENTS";
    static final int OK = GamesCallbackStatusCodes.OK, FAILED = 7000;
    static final Participant PEER = new Participant("peer", "Peer");
    static final List<String> PEERS = List.of(PEER.getParticipantId());
    /** What the peer was sent (main looper only). */
    public static final List<byte[]> peerGot = new ArrayList<>();
    /** Set: the peer answers neither nations nor pings. */
    public static boolean peerQuiet;
    static volatile Room room;
    static RoomConfig config;
    private final Participant me;

    public RealTimeMultiplayerClient(GoogleSignInAccount account) {
        me = new Participant(account.getId(), account.getDisplayName());
    }

    public static void reset() {
        peerGot.clear();
        peerQuiet = false;
        room = null;
        InvitationsClient.callback = null;
        InvitationsClient.pending = null;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static Room open(RoomConfig c, Participant... people) {
        config = c;
        return room = new Room("room", new ArrayList<>(List.of(people)));
    }

    /**
     * Opens a local room holding only this player and posts onRoomCreated to the main looper; it
     * connects only when peerJoin is called, instead of matching through the service.
     */
    public Task<Void> create(RoomConfig c) {
        Room r = open(c, me);
        post(() -> c.update.onRoomCreated(OK, r));
        return Tasks.forResult(null);
    }

    /** Joins the peer's room when the id is that of its pending invitation. */
    public Task<Void> join(RoomConfig c) {
        Invitation i = InvitationsClient.pending;
        // Joining succeeds only for the invitation the stub holds; any other id posts FAILED with
        // a null room.
        if (i == null || !i.getInvitationId().equals(c.invitationId)) {
            post(() -> c.update.onJoinedRoom(FAILED, null));
        } else {
            InvitationsClient.pending = null;
            Room r = open(c, PEER, me);
            post(() -> {
                c.update.onJoinedRoom(OK, r);
                connect(r);
            });
        }
        return Tasks.forResult(null);
    }

    /**
     * Drops the room at once and reports onLeftRoom later, so peerSend delivers nothing after this
     * call.
     */
    public Task<Void> leave(RoomConfig c, String roomId) {
        room = null;
        post(() -> c.update.onLeftRoom(OK, roomId));
        return Tasks.forResult(null);
    }

    /**
     * Always answers with token 0 and delivers only to the scripted peer: unless peerQuiet is set,
     * the peer answers a message starting with B with "Bus" and sends a message starting with 76
     * straight back.
     */
    public Task<Integer> sendReliableMessage(byte[] data, String roomId, String participantId, Object callback) {
        byte[] copy = data.clone();
        post(() -> {
            peerGot.add(copy);
            if (peerQuiet) return;
            if (copy[0] == 'B') peerSend("Bus".getBytes());
            if (copy[0] == 76) peerSend(copy);
        });
        return Tasks.forResult(0);
    }

    public Task<Intent> getSelectOpponentsIntent(int min, int max) {
        return Tasks.forResult(new Intent(SELECT));
    }

    public Task<Intent> getWaitingRoomIntent(Room room, int min) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM"));
    }

    static void connect(Room r) {
        config.status.onConnectedToRoom(r);
        config.status.onPeersConnected(r, PEERS);
        config.update.onRoomConnected(OK, r);
    }

    /** The peer joins the open room and connects. */
    public static void peerJoin() {
        post(() -> {
            if (room == null) return;
            ArrayList<Participant> people = room.getParticipants();
            people.add(PEER);
            Room r = room = new Room(room.getRoomId(), people);
            config.status.onPeerJoined(r, PEERS);
            connect(r);
        });
    }

    /** The peer sends the player a message. */
    public static void peerSend(byte[] data) {
        post(() -> {
            if (room != null && room.getParticipant(PEER.getParticipantId()) != null)
                config.listener.onRealTimeMessageReceived(new RealTimeMessage(data.clone()));
        });
    }

    /** The peer invites the player. */
    public static void peerInvite() {
        Invitation i = InvitationsClient.pending = new Invitation("invitation");
        post(() -> {
            if (InvitationsClient.callback != null) InvitationsClient.callback.onInvitationReceived(i);
        });
    }

    /** The open room fails to connect. */
    public static void peerFail() {
        post(() -> {
            Room r = room;
            room = null;
            if (r != null) config.update.onRoomConnected(FAILED, r);
        });
    }

    /** Screens: select-players picks the peer; the inbox gives its invitation. */
    public static ActivityResult answer(Intent intent) {
        if (SELECT.equals(intent.getAction()))
            return new ActivityResult(Activity.RESULT_OK, new Intent()
                    .putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(PEERS)));
        if (!InvitationsClient.INBOX.equals(intent.getAction())) return null;
        Invitation i = InvitationsClient.pending;
        return i == null ? new ActivityResult(Activity.RESULT_CANCELED, null)
                : new ActivityResult(Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, i));
    }
}
