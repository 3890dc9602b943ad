/*
 * Robolectric tests of ads and consent, driven through the game activity by Host. Messages sent to
 * sokoban show and hide the AdViews, which are found by size among the content view's children,
 * and the shadowed TelephonyManager country decides whether GdprManager asks. extras reads the
 * AdMob network extras of a new request, which are null when no "npa" bundle was added.
 */
package com.evvolia.sokoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.evvolia.util.GdprManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() {
        // Resets Host so each test starts a new launch.
        Host.reset();
    }

    @Test
    public void bannerAndMiddleShownAndHiddenByTheGame() {
        Host.launch();
        // Ads start hidden (GONE) after launch.
        assertEquals(View.GONE, visibility(AdSize.BANNER));
        Host.send(sokoban.MSG_SHOWAD);
        assertEquals(View.VISIBLE, visibility(AdSize.BANNER));
        Host.send(sokoban.MSG_HIDEAD);
        assertEquals(View.GONE, visibility(AdSize.BANNER));
        Host.send(sokoban.MSG_SHOWMIDAD);
        assertEquals(View.VISIBLE, visibility(AdSize.MEDIUM_RECTANGLE));
        Host.send(sokoban.MSG_HIDEMIDAD);
        assertEquals(View.GONE, visibility(AdSize.MEDIUM_RECTANGLE));
    }

    @Test
    public void consentAskedOnceInTheEeaAndRefusalMakesRequestsNonPersonalised() {
        // Set before launch, since the consent check runs with the network country at launch.
        country("de");
        Host.launch();
        assertEquals(1, asked().size());
        ((AlertDialog) asked().get(0)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the "No" click, a new request must carry npa "1".
        Host.settle();
        assertEquals("1", extras().getString("npa"));
        // With an answer stored, a second init shows nothing, so the count stays at 1.
        new GdprManager().init(sokoban.mAct);
        assertEquals(1, asked().size());

        // Clearing the stored answer makes init ask again; shown dialogs build up, so the new one
        // is at index 1.
        sokoban.mAct.getSharedPreferences("gdpr", Context.MODE_PRIVATE).edit().clear().commit();
        new GdprManager().init(sokoban.mAct);
        ((AlertDialog) asked().get(1)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        // "Yes" stores false, so a request carries no npa bundle.
        assertNull(extras());
    }

    @Test
    public void consentNotAskedElsewhere() {
        country("us");
        Host.launch();
        assertEquals(0, asked().size());
        // Outside the list with no answer, requests stay personalised and no extras are added.
        assertNull(extras());
    }

    private static int visibility(AdSize size) {
        ViewGroup content = sokoban.mAct.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            if (view instanceof AdView && size.equals(((AdView) view).getAdSize())) return view.getVisibility();
        }
        // -1 means no AdView of that size was found.
        return -1;
    }

    private static void country(String iso) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    private static List<Dialog> asked() {
        // Only AlertDialogs whose message mentions "personalised" count as consent dialogs.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && shadowOf((AlertDialog) d).getMessage().toString().contains("personalised")).toList();
    }

    private static Bundle extras() {
        return sokoban.mAct.myAdmob.request().getNetworkExtrasBundle(AdMobAdapter.class);
    }
}
