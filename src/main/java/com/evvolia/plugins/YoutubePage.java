/*
 * Opens the studio's YouTube channel page with an ACTION_VIEW intent, which the system hands to an
 * app that handles the link.
 */
package com.evvolia.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** The studio's YouTube channel. */
public class YoutubePage {
    public static void openYoutubePage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/@examplegamestudio")));
    }
}
