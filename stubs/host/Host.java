/*
 * The host's part, shared by the start and the tests (Robolectric is this game's Android here):
 * launches sokoban as Android would, sends it the native game's messages, runs the main looper,
 * and lets the stand-in screens answer what the Activity starts for a result.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.evvolia.sokoban.sokoban;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.RealTimeMultiplayerClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public final class Host {
    /** A stand-in screen: the result it gives to an intent that it owns, else null. */
    public interface Screen {
        Instrumentation.ActivityResult answer(Intent intent);
    }

    static final List<Screen> SCREENS = List.of(RealTimeMultiplayerClient::answer, GamesService::answer, Store::answer);

    private Host() {
    }

    /** Forgets what an earlier run left: the native calls, the stand-ins' state, the process's statics. */
    public static void reset() {
        NativeGame.calls.clear();
        RewardServer.reset();
        RealTimeMultiplayerClient.reset();
        GamesService.reset();
        Store.reset();
        ReflectionHelpers.setStaticField(sokoban.class, "isSecondResume", false);
        ReflectionHelpers.setStaticField(sokoban.class, "waitDialog", null);
    }

    /** Creates, starts and resumes sokoban, then lets the looper and the screens settle. */
    public static ActivityController<sokoban> launch() {
        ActivityController<sokoban> controller = Robolectric.buildActivity(sokoban.class).setup();
        settle();
        return controller;
    }

    /** Sends Message.obtain(mHandler, what, arg1, arg2, obj), as the native game does, and settles. */
    public static void send(int what, int arg1, int arg2, Object obj) {
        Message.obtain(sokoban.mAct.mHandler, what, arg1, arg2, obj).sendToTarget();
        settle();
    }

    public static void send(int what) {
        send(what, 0, 0, null);
    }

    /** Runs the main looper; each intent started for a result goes to the screen that owns it. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity activity = shadowOf(sokoban.mAct);
        ShadowActivity.IntentForResult started;
        while ((started = activity.getNextStartedActivityForResult()) != null) {
            for (Screen screen : SCREENS) {
                Instrumentation.ActivityResult result = screen.answer(started.intent);
                if (result != null) {
                    activity.callOnActivityResult(started.requestCode, result.getResultCode(), result.getResultData());
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets ms of time pass, on the clock and for the threads, settling as it goes. */
    public static void pass(long ms) throws InterruptedException {
        for (long passed = 0; passed < ms; passed += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
        }
    }

    /** Lets time pass until a native call that starts with prefix is kept, for at most ms (threads call the game too). */
    public static boolean waitFor(String prefix, long ms) throws InterruptedException {
        for (long passed = 0; passed <= ms; passed += 20) {
            synchronized (NativeGame.calls) {
                for (String call : NativeGame.calls) {
                    if (call.startsWith(prefix)) return true;
                }
            }
            pass(20);
        }
        return false;
    }
}
