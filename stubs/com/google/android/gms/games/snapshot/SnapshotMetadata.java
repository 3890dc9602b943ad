/* Stand-in for Google Play Games' SnapshotMetadata (not served here). */
package com.google.android.gms.games.snapshot;

/**
 * Keeps only name and time, unlike Play Games.
 */
public class SnapshotMetadata {
    private final String uniqueName;
    private final long lastModified;

    SnapshotMetadata(String uniqueName, long lastModified) {
        this.uniqueName = uniqueName;
        this.lastModified = lastModified;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public long getLastModifiedTimestamp() {
        return lastModified;
    }
}
