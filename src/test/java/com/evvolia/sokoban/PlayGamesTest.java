/*
 * Robolectric tests of Google Play Games sign-in, leaderboards and achievements through the stub
 * GamesService, which keeps one player and its state in memory. Each test resets the host,
 * launches, and sends messages with Host.send. The sign-in state is read from the last message 112
 * in NativeGame.calls, and scores, unlocks and steps are read from the stub's maps under the ids
 * in the app's string resources. Screens opened by the game are checked as started intents.
 */
package com.evvolia.sokoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.GamesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.Set;

import host.Host;
import host.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    private static String goo() {
        String last = null;
        for (String call : NativeGame.calls) if (call.startsWith("doneGooPlayMessage([112,")) last = call;
        // "doneGooPlayMessage([" is 20 characters long, so this gives six characters such as "112,
        // 1"; with no 112 message, last stays null and this throws.
        return last.substring(20, 26);
    }

    private static String id(int res) {
        // Resolves a string resource on the activity, which gives the leaderboard or achievement
        // id the stub records.
        return sokoban.mAct.getString(res);
    }

    @Test
    public void signInAndOutThroughTheHandlerAndSilentlyAtTheNextLaunch() {
        Host.launch();
        assertEquals("112, 0", goo());
        Host.send(sokoban.MSG_GOOLOGIN);
        assertEquals("112, 1", goo());
        assertEquals("player-1", GoogleSignIn.getLastSignedInAccount(sokoban.mAct).getId());
        NativeGame.calls.clear();
        Host.launch();
        // The account kept in the stub from the earlier launch lets the new launch sign in without
        // the screen.
        assertEquals("112, 1", goo());
        Host.send(sokoban.MSG_GOOLOGOUT);
        assertEquals("112, 0", goo());
        assertNull(GoogleSignIn.getLastSignedInAccount(sokoban.mAct));
        Host.send(sokoban.MSG_GOOLOGIN);
        assertEquals("112, 1", goo());
    }

    @Test
    public void scoresAndAchievementsLandUnderTheirIds() {
        Host.launch();
        Host.send(sokoban.MSG_GOOLOGIN);
        Host.send(sokoban.MSG_LEADERBOARD_RECODE, 0, 1200, null);
        // The lower 900 on board 0 is dropped, because the stub keeps each board's best score.
        Host.send(sokoban.MSG_LEADERBOARD_RECODE, 0, 900, null);
        Host.send(sokoban.MSG_LEADERBOARD_RECODE, 1, 30, null);
        Host.send(sokoban.MSG_LEADERBOARD_RECODE, 2, 500, null);
        // Indices 3 and 7 send 30 and 70 and appear as steps, while the other eight indices only
        // unlock.
        for (int i = 0; i < 10; i++) Host.send(sokoban.MSG_ACHIEVEMENTS_RECODE, i, i * 10, null);
        assertEquals(Map.of(id(R.string.LDR_STAGERANKING), 1200L, id(R.string.LDR_MULTIPLAYERRANKING), 30L,
                id(R.string.LDR_CHALLENGERANKING), 500L), GamesService.scores);
        assertEquals(Set.of(id(R.string.ACH_5STAGE), id(R.string.ACH_50STAGE), id(R.string.ACH_500STAGE),
                id(R.string.ACH_10MULTI), id(R.string.ACH_100MULTI), id(R.string.ACH_500MULTI),
                id(R.string.ACH_200MINI), id(R.string.ACH_500MINI)), GamesService.unlocked);
        assertEquals(Map.of(id(R.string.ACH_1000STAGE), 30, id(R.string.ACH_1000MULTI), 70), GamesService.steps);
    }

    @Test
    public void leaderboardsSignInFirst() {
        Host.launch();
        Host.send(sokoban.MSG_LEADERBOARD_VIEW);
        assertEquals("112, 1", goo());
        // Started intents come back newest first: the leaderboards screen, then the sign-in screen
        // that was opened before it.
        assertEquals(GamesService.LEADERBOARDS, shadowOf(sokoban.mAct).getNextStartedActivity().getAction());
        assertEquals(GamesService.SIGN_IN, shadowOf(sokoban.mAct).getNextStartedActivity().getAction());
        Host.send(sokoban.MSG_ACHIEVEMENTS_VIEW);
        assertEquals(GamesService.ACHIEVEMENTS, shadowOf(sokoban.mAct).getNextStartedActivity().getAction());
    }

    @Test
    public void closedSignInScreenShowsTheFailure() {
        Host.launch();
        // From here on, the stub's sign-in screen returns cancelled with no account.
        GamesService.closeSignIn = true;
        NativeGame.calls.clear();
        Host.send(sokoban.MSG_GOOLOGIN);
        assertEquals("112, 0", goo());
        assertNull(GoogleSignIn.getLastSignedInAccount(sokoban.mAct));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog starts with 12501, the status the sign-in stub puts in its ApiException when
        // no account comes back.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("12501"));
    }
}
