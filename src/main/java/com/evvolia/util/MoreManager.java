package com.evvolia.util;

import android.app.Activity;

/**
 * Initialised in sokoban.onCreate with the activity, a store key, an image format and a count.
 * Nothing in the game reads anything back from it, so it keeps the smallest form that its call needs.
 */
public class MoreManager {
    public void init(Activity activity, String storeKey, String imageFormat, int count) {
    }
}
