package unnamed;

import android.app.Activity;

/**
 * Called first thing in sokoban.onCreate. Nothing in the game reads anything back from it and its
 * name says no more, so it keeps the smallest form that its call needs.
 */
public class save {
    public static void m(Activity activity) {
    }
}
