/* Stand-in for Google Play Games' GamesClient (not served here). */
package com.google.android.gms.games;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    public Task<Void> setViewForPopups(View view) {
        return Tasks.forResult(null);
    }

    public Task<Bundle> getActivationHint() {
        return Tasks.forResult(null);
    }
}
