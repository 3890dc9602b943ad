/*
 * Robolectric tests of the messages the native game sends the activity through Host.send. They
 * cover app name and version, external links, the share chooser, a reward fetched from
 * RewardServer, toasts, and the messages sent back on lifecycle changes. Each test resets the host
 * first, and most tests launch before sending, since intents are read from the shadow of
 * sokoban.mAct. Results are checked either as started intents or as strings recorded in
 * NativeGame.calls.
 */
package com.evvolia.sokoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import host.Host;
import host.NativeGame;
import host.RewardServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    private static Intent sent(int what, Object obj) {
        Host.send(what, 0, 0, obj);
        // Pops the most recently started intent, which is the one this message started; it is null
        // if the message started nothing.
        return shadowOf(sokoban.mAct).getNextStartedActivity();
    }

    private static void assertView(String url, int what, Object obj) {
        Intent intent = sent(what, obj);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void appNameAndVersion() {
        Host.launch();
        Host.send(36);
        Host.send(37);
        assertTrue(NativeGame.calls.contains("doneAppName(Sokoban)"));
        assertTrue(NativeGame.calls.contains("doneAppVersion(1.0)"));
    }

    @Test
    public void links() {
        Host.launch();
        assertView("https://www.facebook.com/examplegamestudio", 90, null);
        assertView("https://www.youtube.com/@examplegamestudio", 91, null);
        Intent chooser = sent(92, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent as EXTRA_INTENT, and that intent's text must
        // carry this app's store page.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.evvolia.sokoban"));
        // Message 102 builds the store URL from the package name passed as the object.
        assertView("https://play.google.com/store/apps/details?id=com.example.game", 102, "com.example.game");
        assertView("https://play.google.com/store/apps/developer?id=examplegamestudio", 103, null);
        Locale.setDefault(Locale.KOREA);
        // Message 118 chooses the help page by the default locale: ko for Korea and en-us for the
        // US.
        assertView("https://support.example/hc/ko", 118, null);
        Locale.setDefault(Locale.US);
        assertView("https://support.example/hc/en-us", 118, null);
    }

    @Test
    public void grantedRewardReachesGame() throws Exception {
        // The reward is granted before the server starts, and message 35 hands over the player id
        // before 53 is sent.
        RewardServer.grant("player-1", 300);
        RewardServer.start();
        Host.launch();
        Host.send(35, 0, 0, "player-1");
        Host.send(53);
        // The bytes 0, 0, 1, 44 are the granted 300 in big-endian order (1 × 256 + 44); matching
        // only a prefix leaves the rest of the message free.
        assertTrue(Host.waitFor("doneGooPlayMessage([119, 0, 0, 1, 44, 0,", 5000));
    }

    @Test
    public void serverDownSendsNothing() throws Exception {
        Host.launch();
        Host.send(35, 0, 0, "player-1");
        Host.send(53);
        // Without RewardServer.start, no message 119 may arrive within one second.
        assertFalse(Host.waitFor("doneGooPlayMessage([119", 1000));
    }

    @Test
    public void toasts() {
        Host.launch();
        Host.send(93, 0, 0, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        Host.send(94, 0, 0, "hi");
        Toast hi = ShadowToast.getLatestToast();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // The toast from 94 is still up after 990 ms and is cancelled by 1000 ms, so it lasts
        // about one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        assertFalse(shadowOf(hi).isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(shadowOf(hi).isCancelled());
    }

    @Test
    public void lifecycleMessages() {
        ActivityController<sokoban> controller = Host.launch();
        NativeGame.calls.clear();
        controller.pause().resume().pause().stop();
        List<String> sent = new ArrayList<>();
        for (String call : NativeGame.calls) {
            // "doneGooPlayMessage(" is 19 characters long, so substring(19, 26) keeps seven
            // characters such as "[120, 0".
            if (call.matches("doneGooPlayMessage\\(\\[(120|116), .*")) sent.add(call.substring(19, 26));
        }
        // Four lifecycle steps give these five messages in this order; messages other than 120 and
        // 116 were filtered out.
        assertEquals(List.of("[120, 0", "[120, 1", "[120, 0", "[120, 0", "[116, 0"), sent);
    }
}
