/*
 * The start (not a test; it does the host's and the native game's part): launches sokoban under
 * Robolectric as Android would, then reads lines "WHAT [ARG1 [ARG2 [TEXT]]]" from standard input.
 * Each becomes Message.obtain(sokoban.mAct.mHandler, WHAT, ARG1, ARG2, TEXT) sent to that handler,
 * as the native game does; after each, the start prints every call that reached the native game,
 * every Intent the Activity started (with what the Play Games screens would list), every toast or
 * dialog shown, and each ad view whose visibility changed. Lines may also name a static ad call of
 * sokoban's, or be "pause" / "resume" / "peer ...". At end of input it pauses, stops and destroys
 * the Activity.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.evvolia.sokoban.sokoban;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.RealTimeMultiplayerClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /** sokoban's public static ad calls that the native game makes directly, not by message. */
        private static final Map<String, Runnable> AD_CALLS = Map.of("showAd", sokoban::showAd, "hideAd", sokoban::hideAd,
                "showmidAd", sokoban::showmidAd, "hidemidAd", sokoban::hidemidAd,
                "doFullAdOn", sokoban::doFullAdOn, "doAlladOff", sokoban::doAlladOff);
        private final Map<AdView, Boolean> adsShown = new HashMap<>();
        private int calls, toasts, dialogs;
        private boolean paused;

        @Test
        public void run() throws Exception {
            Host.reset();
            // Reward server stand-in: -Dreward.<idx>=<amount> grants it, e.g. -Dreward.player-1=50.
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith("reward.")) RewardServer.grant(key.substring(7), Integer.parseInt(System.getProperty(key)));
            }
            RewardServer.start();
            // -Dlocale=ko-KR and -Dcountry=kr set the locale and the network country that the launch reads.
            Locale.setDefault(Locale.forLanguageTag(System.getProperty("locale", "en-US")));
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                    .setNetworkCountryIso(System.getProperty("country", ""));
            ActivityController<sokoban> controller = Host.launch();
            Host.pass(300);
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.trim().split("\\s+", 4);
                if (words[0].isEmpty()) continue;
                System.out.println("> " + line.trim());
                // --- The other player ---
                if (words[0].equals("peer")) {
                    try {
                        peer(line.trim().split("\\s+"));
                    } catch (NumberFormatException e) {
                        System.out.println("not a byte: " + line.trim());
                    }
                    // --- end of the peer's block ---
                } else if (AD_CALLS.containsKey(words[0])) {
                    AD_CALLS.get(words[0]).run();
                } else if (words[0].equals("pause") || words[0].equals("resume")) {
                    // The player leaves the game and comes back; a second pause or resume in a row does nothing.
                    boolean pause = words[0].equals("pause");
                    if (pause != paused) {
                        if (pause) controller.pause();
                        else controller.resume();
                        paused = pause;
                    }
                } else {
                    try {
                        Host.send(Integer.parseInt(words[0]), words.length > 1 ? Integer.parseInt(words[1]) : 0,
                                words.length > 2 ? Integer.parseInt(words[2]) : 0, words.length > 3 ? words[3] : null);
                    } catch (NumberFormatException e) {
                        System.out.println("not a message: " + line.trim());
                        continue;
                    }
                }
                Host.pass(300);
                report();
            }
            System.out.println("> end of input");
            if (!paused) controller.pause();
            controller.stop().destroy();
            report();
        }

        // --- The other player, played by the Play Games stand-in ---
        private static void peer(String[] w) {
            switch (w.length > 1 ? w[1] : "") {
                case "join" -> RealTimeMultiplayerClient.peerJoin();
                case "invite" -> RealTimeMultiplayerClient.peerInvite();
                case "fail" -> RealTimeMultiplayerClient.peerFail();
                case "quiet" -> RealTimeMultiplayerClient.peerQuiet = true;
                case "got" -> {
                    RealTimeMultiplayerClient.peerGot.forEach(m -> System.out.println("peer got " + java.util.Arrays.toString(m)));
                    RealTimeMultiplayerClient.peerGot.clear();
                }
                case "send" -> {
                    byte[] m = new byte[w.length - 2];
                    for (int i = 2; i < w.length; i++) m[i - 2] = (byte) Integer.parseInt(w[i]);
                    RealTimeMultiplayerClient.peerSend(m);
                }
                default -> System.out.println("peer join|send BYTE...|invite|fail|quiet|got");
            }
        }
        // --- end of the peer's block ---

        private void report() {
            while (calls < NativeGame.calls.size()) System.out.println("game  " + NativeGame.calls.get(calls++));
            for (Intent intent; (intent = shadowOf(sokoban.mAct).getNextStartedActivity()) != null; ) {
                System.out.println("start " + describe(intent));
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            while (dialogs < ShadowDialog.getShownDialogs().size()) {
                Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs++);
                System.out.println("dialog " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : dialog));
            }
            reportAds(sokoban.mAct.getWindow().getDecorView());
        }

        /** Each ad view laid over the game whose visibility, as the player sees it, changed since its last report. */
        private void reportAds(View view) {
            if (view instanceof AdView ad) {
                boolean shown = ad.isShown();
                if (shown != adsShown.getOrDefault(ad, false)) {
                    System.out.println("ad " + (AdSize.BANNER.equals(ad.getAdSize()) ? "banner" : "middle rectangle")
                            + (shown ? " shown" : " hidden"));
                }
                adsShown.put(ad, shown);
            } else if (view instanceof ViewGroup group) {
                for (int i = 0; i < group.getChildCount(); i++) reportAds(group.getChildAt(i));
            }
        }

        private static String describe(Intent intent) {
            String text = intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "");
            if (intent.getComponent() != null) text += " " + intent.getComponent().flattenToShortString();
            // What the Play Games screens would list, from the stand-in's state.
            if (GamesService.LEADERBOARDS.equals(intent.getAction())) {
                for (var score : new TreeMap<>(GamesService.scores).entrySet()) {
                    text += "\n      board " + score.getKey() + " score " + score.getValue();
                }
            }
            if (GamesService.ACHIEVEMENTS.equals(intent.getAction())) {
                for (String id : new TreeSet<>(GamesService.unlocked)) text += "\n      achievement " + id + " unlocked";
                for (var steps : new TreeMap<>(GamesService.steps).entrySet()) {
                    text += "\n      achievement " + steps.getKey() + " steps " + steps.getValue();
                }
            }
            if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) text += " text=" + intent.getStringExtra(Intent.EXTRA_TEXT).trim();
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return inner != null ? text + " [" + describe(inner) + "]" : text;
        }
    }
}
