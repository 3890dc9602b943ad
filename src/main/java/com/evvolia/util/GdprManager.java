/*
 * Decides whether ad requests must be non-personalised. The network country code, matched against
 * the lowercase codes in EEA, decides who is asked, and the answer is kept as the boolean "npa" in
 * the "gdpr" preferences. init shows a yes/no dialog that cannot be dismissed without an answer,
 * and only when no answer is stored and the player is in the list. nonPersonalised, read by every
 * ad request, returns the stored answer or, when there is none, whether the player is in the list.
 */
package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Arrays;

/** Asks once, in the EEA, whether ads may be personalised, and keeps the answer. */
public class GdprManager {
    private static final String NPA = "npa";
    private static final String EEA = "at be bg cy cz de dk ee es fi fr gr hr hu ie is it li lt lu lv mt nl no pl pt ro se si sk";

    public void init(Activity activity) {
        final SharedPreferences prefs = prefs(activity);
        if (prefs.contains(NPA) || !inEea(activity)) return;
        DialogInterface.OnClickListener answer = (dialog, which) ->
                prefs.edit().putBoolean(NPA, which == DialogInterface.BUTTON_NEGATIVE).apply();
        new AlertDialog.Builder(activity)
                .setMessage("May the ads you see be personalised to your interests?")
                .setCancelable(false)
                .setPositiveButton("Yes", answer)
                .setNegativeButton("No", answer)
                .show();
    }

    /** True when ads must be non-personalised: refused, or not yet answered in the EEA. */
    public static boolean nonPersonalised(Context context) {
        return prefs(context).getBoolean(NPA, inEea(context));
    }

    private static boolean inEea(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The list is split on spaces and the code must match exactly, so "de" matches but "DE" or
        // "d" does not.
        return Arrays.asList(EEA.split(" ")).contains(tm.getNetworkCountryIso());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
    }
}
