/* Stand-in for Google Play Games' SnapshotContents (not served here). */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public byte[] readFully() throws IOException {
        return data;
    }

    public void writeBytes(byte[] content) {
        data = content;
    }
}
