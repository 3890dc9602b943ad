/* Stand-in for Google sign-in's client (play-services-auth cannot sign in here). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GamesService.account;
        return account != null ? Tasks.forResult(account) : Tasks.forException(new ApiException(new Status(4)));
    }

    public Intent getSignInIntent() {
        return new Intent(GamesService.SIGN_IN);
    }

    /**
     * Clears the shared in-memory account at once, whereas the real client signs out through its
     * service.
     */
    public Task<Void> signOut() {
        GamesService.account = null;
        return Tasks.forResult(null);
    }
}
