/* Stand-in for Google Play Games' InvitationsClient (not served here): the callback and the peer's invitation. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class InvitationsClient {
    static final String INBOX = "com.google.android.gms.games.SHOW_INVITATIONS";
    static InvitationCallback callback;
    static Invitation pending;

    /**
     * Ignores the account; unlike the real client, the callback and the pending invitation are
     * static and shared by every instance.
     */
    public InvitationsClient(GoogleSignInAccount account) {
    }

    public Task<Void> registerInvitationCallback(InvitationCallback callback) {
        InvitationsClient.callback = callback;
        return Tasks.forResult(null);
    }

    public Task<Intent> getInvitationInboxIntent() {
        return Tasks.forResult(new Intent(INBOX));
    }
}
