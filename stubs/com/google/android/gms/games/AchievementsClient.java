/* Stand-in for Google Play Games' AchievementsClient (not served here): keeps unlocks and steps. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public void unlock(String id) {
        GamesService.unlocked.add(id);
    }

    public void setSteps(String id, int numSteps) {
        GamesService.steps.merge(id, numSteps, Math::max);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(GamesService.ACHIEVEMENTS));
    }
}
