/* Stand-in for Google Play Games' SnapshotsClient (not served here): saved games kept in GamesService. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SnapshotsClient {
    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final Snapshot[] versions;

        SnapshotConflict(Snapshot[] versions) {
            this.versions = versions;
        }

        public String getConflictId() {
            return versions[0].getMetadata().getUniqueName();
        }

        public Snapshot getSnapshot() {
            return versions[0];
        }

        public Snapshot getConflictingSnapshot() {
            return versions[1];
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfMissing) {
        if (GamesService.offline) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR)));
        Snapshot[] versions = GamesService.conflicts.remove(name);
        if (versions != null) return Tasks.forResult(new DataOrConflict<>(null, new SnapshotConflict(versions)));
        Snapshot saved = GamesService.snapshots.get(name);
        if (saved == null && !createIfMissing) return Tasks.forException(new ApiException(new Status(26570)));
        Snapshot opened = saved == null ? new Snapshot(name, 0, new byte[0])
                : saved.copy(saved.getMetadata().getLastModifiedTimestamp());
        return Tasks.forResult(new DataOrConflict<>(opened, null));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false);
    }

    /**
     * The change is ignored in this stub, so a description set on it is not kept, unlike Play
     * Games, which applies it to the saved metadata.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        Snapshot saved = snapshot.copy(System.currentTimeMillis());
        GamesService.snapshots.put(saved.getMetadata().getUniqueName(), saved);
        return Tasks.forResult(saved.getMetadata());
    }

    /**
     * Does nothing in this stub, unlike Play Games, which discards the snapshot's unsaved changes.
     */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /** Keeps the chosen version (conflict ids are the snapshot's name) and opens it again. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        GamesService.snapshots.put(conflictId, snapshot);
        return open(conflictId, true);
    }
}
