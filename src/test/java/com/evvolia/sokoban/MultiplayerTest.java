/*
 * Robolectric tests of real-time multiplayer through the stub Play Games client, which plays the
 * other participant. Each test launches the activity and signs in, then drives the game with
 * Host.send. It plays the peer through the static peer calls of RealTimeMultiplayerClient, whose
 * callbacks run on the main looper. Results are awaited in NativeGame.calls with Host.waitFor, and
 * what the peer received is read from peerGot. tearDown stops the activity's thread flag and waits
 * so that no work carries into the next test.
 */
package com.evvolia.sokoban;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.RealTimeMultiplayerClient;

import host.Host;
import host.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
    @Before
    public void setUp() {
        Host.reset();
        Host.launch();
        // Signs in first, because the stub clients read the player's id and display name from the
        // signed-in account.
        Host.send(sokoban.MSG_GOOLOGIN);
    }

    @After
    public void tearDown() throws Exception {
        // Sets sokoban.mbThreadEnd, then waits 200 ms through Host.pass before the next test's
        // reset.
        sokoban.mbThreadEnd = true;
        Host.pass(200);
    }

    private static String me() {
        // Builds the first player field the game receives: the nation code, a bar, then the
        // signed-in name, which is Player One in the stub.
        return sokoban.mAct.mMyNation + "|" + GoogleSignIn.getLastSignedInAccount(sokoban.mAct).getDisplayName();
    }

    private static boolean peerGot(String prefix) {
        // Compares as Arrays.toString text, so "[68, 0, 0, 0, 7]" matches one whole message, while
        // "[74, " matches any message starting with 74.
        return RealTimeMultiplayerClient.peerGot.stream().anyMatch(m -> Arrays.toString(m).startsWith(prefix));
    }

    /** Quick match until the game is asked for the map: the player made the room, so it connected first. */
    private static void match() throws Exception {
        Host.send(sokoban.MSG_MULTIGAME);
        assertTrue(Host.waitFor("doneGooPlayGameReady(" + me() + ")", 1000));
        // The room holds only this player until the peer joins, and joining is what connects it.
        RealTimeMultiplayerClient.peerJoin();
        assertTrue(Host.waitFor("doneGooPlayMessage([98, ", 3000));
        // The game sends B plus its nation code; the stub peer answers any message starting with B
        // with "Bus", which is why the start call shows us|Peer.
        assertTrue(peerGot(Arrays.toString(("B" + sokoban.mAct.mMyNation).getBytes())));
    }

    @Test
    public void quickMatchStartsOnMap7() throws Exception {
        match();
        Host.send(sokoban.MSG_MAPINDEX, 7, 0, null);
        // The map index reaches the peer as 68 followed by 7 in four big-endian bytes.
        assertTrue(peerGot("[68, 0, 0, 0, 7]"));
        assertTrue(Host.waitFor("doneGooPlayGameStart(" + me() + "|us|Peer, 7, 0)", 1000));
    }

    @Test
    public void peerMessagesAreRelayedBothWays() throws Exception {
        match();
        Host.send(sokoban.MSG_GAME_REMAINBLOCK, 5, 0, null);
        Host.send(sokoban.MSG_GAME_REMATCH);
        assertTrue(peerGot("[70, 0, 0, 0, 5, ") && peerGot("[74, "));
        // Incoming 70, 74 and 75 must reach the game as 101, 105 and 106, with 70's four-byte
        // value 3 kept.
        RealTimeMultiplayerClient.peerSend(new byte[] {70, 0, 0, 0, 3});
        RealTimeMultiplayerClient.peerSend(new byte[] {74});
        RealTimeMultiplayerClient.peerSend(new byte[] {75});
        assertTrue(Host.waitFor("doneGooPlayMessage([101, 0, 0, 0, 3])", 1000));
        assertTrue(Host.waitFor("doneGooPlayMessage([105])", 1000));
        assertTrue(Host.waitFor("doneGooPlayMessage([106])", 1000));
        Host.send(sokoban.MSG_GAME_EXIT);
        assertTrue(peerGot("[75, "));
        assertNull(sokoban.mAct.mRoomId);
    }

    @Test
    public void incomingInvitationIsAccepted() throws Exception {
        // The stub holds this invitation as pending, which is what lets the later accept join its
        // room.
        RealTimeMultiplayerClient.peerInvite();
        assertTrue(Host.waitFor("doneGooPlayMessage([110, ", 1000));
        Host.send(sokoban.MSG_ACCEPT_INVITE);
        assertTrue(Host.waitFor("doneGooPlayGameReady(" + me() + ")", 1000));
        // In this room the peer is the creator, so the peer sends the map index.
        RealTimeMultiplayerClient.peerSend(new byte[] {68, 0, 0, 0, 7});
        assertTrue(Host.waitFor("doneGooPlayGameStart(" + me() + "|us|Peer, 7, 0)", 1000));
    }

    @Test
    public void failedRoomOrUnknownInvitationSendsError() throws Exception {
        Host.send(sokoban.MSG_MULTIGAME);
        RealTimeMultiplayerClient.peerFail();
        assertTrue(Host.waitFor("doneGooPlayMessage([118, ", 1000));
        assertNull(sokoban.mAct.mRoomId);
        NativeGame.calls.clear();
        // After the failure no invitation is pending, so the stub's join fails and 118 arrives
        // again.
        Host.send(sokoban.MSG_ACCEPT_INVITE);
        assertTrue(Host.waitFor("doneGooPlayMessage([118, ", 1000));
    }
}
