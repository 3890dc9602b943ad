/* Stand-in for Google Play Games' Snapshot (not served here): one version of a saved game. */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(String name, long lastModified, byte[] data) {
        metadata = new SnapshotMetadata(name, lastModified);
        contents = new SnapshotContents(data);
    }

    public Snapshot copy(long lastModified) {
        return new Snapshot(metadata.getUniqueName(), lastModified, contents.data);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
