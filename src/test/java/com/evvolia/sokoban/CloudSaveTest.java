/*
 * Robolectric tests of cloud saves through sokoban's messages, with a fake GamesService that
 * stores snapshots by name. The saved string "level=12;gold=300" is expected back as LOADED. Saves
 * and loads do nothing before sign-in. A conflict resolves to the version with the larger time.
 * The last test drives SnapshotCoordinator directly and idles the main looper so that its task
 * listeners run.
 */
package com.evvolia.sokoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvolia.utils.SnapshotCoordinator;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.Host;
import host.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
    /**
     * The single native call a load should produce for the string saved in these tests.
     */
    private static final String LOADED = "doneGooPlaySavedgameLoad(level=12;gold=300)";

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void saveThenLoadThroughTheHandlerAndAtTheNextSignIn() {
        Host.launch();
        Host.send(sokoban.MSG_SAVEDGAME_SAVE, 0, 0, "level=12;gold=300");
        Host.send(sokoban.MSG_SAVEDGAME_LOAD);
        // Before sign-in, the save and load reach no snapshot.
        assertTrue(GamesService.snapshots.isEmpty());
        Host.send(sokoban.MSG_GOOLOGIN);
        Host.send(sokoban.MSG_SAVEDGAME_SAVE, 0, 0, "level=12;gold=300");
        NativeGame.calls.clear();
        Host.send(sokoban.MSG_SAVEDGAME_LOAD);
        // After sign-in, a load produces exactly one native call with the saved string.
        assertEquals(List.of(LOADED), NativeGame.calls);
        NativeGame.calls.clear();
        // A new launch signs in again and loads the save without a load message.
        Host.launch();
        assertTrue(NativeGame.calls.contains(LOADED));
    }

    @Test
    public void conflictResolvesToTheNewerVersion() {
        Host.launch();
        Host.send(sokoban.MSG_GOOLOGIN);
        // The times 1000 and 2000 make the second version newer, so its text "newer" should win.
        GamesService.conflict("snapshotTemp", "older", 1000, "newer", 2000);
        NativeGame.calls.clear();
        Host.send(sokoban.MSG_SAVEDGAME_LOAD);
        assertEquals("newer", sokoban.mAct.m_saveString);
        assertEquals(List.of("doneGooPlaySavedgameLoad(newer)"), NativeGame.calls);
        // Here the newer version comes first (4000 against 3000), so the choice follows the time,
        // not the order.
        GamesService.conflict("snapshotTemp", "newest", 4000, "old", 3000);
        Host.send(sokoban.MSG_SAVEDGAME_LOAD);
        assertEquals("newest", sokoban.mAct.m_saveString);
    }

    @Test
    public void saveThatCannotOpenTheSnapshotShowsAnErrorAndKeepsRunning() {
        Host.launch();
        Host.send(sokoban.MSG_GOOLOGIN);
        // While offline, the snapshot cannot be opened, and the save must show an error dialog.
        GamesService.offline = true;
        Host.send(sokoban.MSG_SAVEDGAME_SAVE, 0, 0, "level=12;gold=300");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GamesService.offline = false;
        // The same save works once the service is back, so the failed one left nothing holding the
        // name.
        Host.send(sokoban.MSG_SAVEDGAME_SAVE, 0, 0, "level=12;gold=300");
        assertTrue(GamesService.snapshots.containsKey("snapshotTemp"));
    }

    @Test
    public void coordinatorHoldsASecondOpenUntilTheFirstIsClosed() {
        SnapshotsClient client = new SnapshotsClient();
        SnapshotCoordinator coordinator = SnapshotCoordinator.getInstance();
        // Both opens use the name "held"; the second must wait for the first to close.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> first = coordinator.open(client, "held", true);
        Task<SnapshotsClient.DataOrConflict<Snapshot>> second = coordinator.open(client, "held", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isComplete());
        assertFalse(second.isComplete());
        // Closing the first releases the second.
        coordinator.discardAndClose(client, first.getResult().getData());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isComplete());
        // The second open now holds the name, so waiting for a close stays pending.
        assertFalse(coordinator.waitForClosed("held").isComplete());
        coordinator.discardAndClose(client, second.getResult().getData());
        shadowOf(Looper.getMainLooper()).idle();
        // With both closed, the name is free, and waitForClosed completes at once.
        assertTrue(coordinator.waitForClosed("held").isComplete());
    }
}
