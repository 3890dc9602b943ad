package com.evvolia.moregames;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Store pages on Google Play: a game's page and the developer's page. */
public class callShop {
    static final String STORE = "https://play.google.com/store/apps/";

    public static Intent shopProductGoogle(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "details?id=" + packageName));
    }

    public static Intent shopDeveloperSiteGoogle(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "developer?id=examplegamestudio"));
    }
}
