/*
 * Allows one open snapshot per name through the map opened, whose entry lives from the start of an
 * open until that snapshot is closed or the open fails. hold either starts the open and adds the
 * entry, or chains a new attempt of itself onto the pending close. commitAndClose and
 * discardAndClose remove the entry when their task completes and complete its source, which
 * releases the chained opens. The map has no locking; the task listeners here run on the main
 * thread by default.
 */
package com.evvolia.utils;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/* Keeps at most one snapshot of each name open: an open waits until the earlier one of that name is closed. */
public class SnapshotCoordinator {
    private static final SnapshotCoordinator INSTANCE = new SnapshotCoordinator();
    /**
     * The source for each held name is completed when that snapshot is closed, which is what
     * waitForClosed hands out.
     */
    private final Map<String, TaskCompletionSource<Result>> opened = new HashMap<>();

    public static SnapshotCoordinator getInstance() {
        return INSTANCE;
    }

    public Task<Result> waitForClosed(String name) {
        TaskCompletionSource<Result> closed = opened.get(name);
        // A name not held gives a task that is already complete.
        return closed == null ? Tasks.forResult(Status.RESULT_SUCCESS) : closed.getTask();
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, String name, boolean createIfMissing) {
        return hold(name, () -> client.open(name, createIfMissing));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata) {
        return hold(metadata.getUniqueName(), () -> client.open(metadata));
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        return closeAfter(snapshot, client.commitAndClose(snapshot, change));
    }

    public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot) {
        return closeAfter(snapshot, client.discardAndClose(snapshot));
    }

    private Task<SnapshotsClient.DataOrConflict<Snapshot>> hold(String name,
            Supplier<Task<SnapshotsClient.DataOrConflict<Snapshot>>> open) {
        if (opened.containsKey(name)) {
            // The waiter calls hold again rather than opening at once. With two waiters, the first
            // to run takes the name, and the other finds it held and waits for the next close.
            return waitForClosed(name).continueWithTask(task -> hold(name, open));
        }
        opened.put(name, new TaskCompletionSource<>());
        // a conflict opens nothing here: its resolution goes to the client itself
        return open.get().addOnCompleteListener(task -> {
            // A failed open, or a conflict, frees the name at once, since no snapshot is left open
            // here for a later close to release.
            if (!task.isSuccessful() || task.getResult().isConflict()) closed(name);
        });
    }

    private <T> Task<T> closeAfter(Snapshot snapshot, Task<T> task) {
        // Runs whether the commit or discard succeeds or fails, so the name is freed either way.
        return task.addOnCompleteListener(t -> closed(snapshot.getMetadata().getUniqueName()));
    }

    private void closed(String name) {
        TaskCompletionSource<Result> waiting = opened.remove(name);
        // Completing the source releases every open chained on this name.
        if (waiting != null) waiting.setResult(Status.RESULT_SUCCESS);
    }
}
