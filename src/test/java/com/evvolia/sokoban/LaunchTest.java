/*
 * Robolectric tests of the sokoban activity's launch. They check what it reports to the native
 * game about the network country and the locale, that the toast appears on the first run only, and
 * that it finishes when it is not the task root. They also check its big-endian int and byte
 * helpers. Each test starts from Host.reset, and the default locale, which tests change, is
 * restored afterwards so later tests see the original.
 */
package com.evvolia.sokoban;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import host.Host;
import host.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * JUnit builds a new instance for each test, so this captures the default locale before that
     * test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        Host.reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static void country(String iso) {
        // Sets the ISO code the shadowed TelephonyManager reports as the network country; the
        // second launch passes an empty code, which the game receives as none.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkCountryIso(iso);
    }

    @Test
    public void launchHandsTheCodesToTheGameAndToastsOnTheFirstRunOnly() {
        country("kr");
        Locale.setDefault(new Locale("ko", "KR"));
        Host.launch();
        // Only the first three native calls are compared, so whatever else the launch sends does
        // not matter; ko-KR gives code 0 for both country and language.
        assertEquals(List.of("doneGooPlayNation(kr)", "doneCountryCode(0)", "doneLangageCode(0)"), NativeGame.calls.subList(0, 3));
        assertEquals(1, ShadowToast.shownToastCount());

        NativeGame.calls.clear();
        country("");
        Locale.setDefault(new Locale("zh", "CN"));
        Host.launch();
        assertEquals(List.of("doneGooPlayNation(none)", "doneCountryCode(1)", "doneLangageCode(3)"), NativeGame.calls.subList(0, 3));
        // The count is still one within the same test, so the second launch showed no toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void launchedAboveAnotherTaskRootFinishes() {
        ActivityController<sokoban> controller = Robolectric.buildActivity(sokoban.class);
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void intsAndBytesAreBigEndian() {
        assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78}, sokoban.IntToBytes(0x12345678));
        // -2 is 0xFFFFFFFE, so the first three bytes come out as -1 and the last as -2, which
        // shows the sign bits are kept.
        assertArrayEquals(new byte[] {-1, -1, -1, -2}, sokoban.IntToBytes(-2));
        assertEquals(0x12345678, sokoban.ByteToInt(new byte[] {0x12, 0x34, 0x56, 0x78}));
        // Round-tripping a negative value checks that ByteToInt restores the sign bit, not only
        // the low bits.
        assertEquals(Integer.MIN_VALUE + 7, sokoban.ByteToInt(sokoban.IntToBytes(Integer.MIN_VALUE + 7)));
    }
}
