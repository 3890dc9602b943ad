/* Stand-in for the Google Play Games service (not served here): its one player, its state in memory, its screens. */
package com.google.android.gms.games;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GamesService {
    public static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String ACCOUNT = "googleSignInAccount";
    public static final String LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static GoogleSignInAccount account;
    public static boolean closeSignIn;
    /** No network: snapshots can't be opened. */
    public static boolean offline;
    public static final Map<String, Long> scores = new HashMap<>();
    public static final Set<String> unlocked = new HashSet<>();
    public static final Map<String, Integer> steps = new HashMap<>();
    public static final Map<String, Snapshot> snapshots = new HashMap<>();
    static final Map<String, Snapshot[]> conflicts = new HashMap<>();

    private GamesService() {
    }

    private static GoogleSignInAccount player() {
        try {
            return GoogleSignInAccount.zaa("{id:'player-1',displayName:'Player One',expirationTime:'0',"
                    + "grantedScopes:[],obfuscatedIdentifier:'player-1'}");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reset() {
        account = null;
        closeSignIn = false;
        offline = false;
        scores.clear();
        unlocked.clear();
        steps.clear();
        snapshots.clear();
        conflicts.clear();
    }

    /** The next open of name meets a conflict between the two versions (as when another device saved). */
    public static void conflict(String name, String text, long time, String otherText, long otherTime) {
        conflicts.put(name, new Snapshot[] {new Snapshot(name, time, text.getBytes()),
                new Snapshot(name, otherTime, otherText.getBytes())});
    }

    /** The sign-in screen gives the player's account (a new object, as parcelled) unless closeSignIn; the Play Games screens are closed. */
    public static Instrumentation.ActivityResult answer(Intent intent) {
        String action = intent.getAction();
        if (SIGN_IN.equals(action) && !closeSignIn) {
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra(ACCOUNT, player()));
        }
        boolean ours = SIGN_IN.equals(action) || LEADERBOARDS.equals(action) || ACHIEVEMENTS.equals(action);
        return ours ? new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null) : null;
    }
}
