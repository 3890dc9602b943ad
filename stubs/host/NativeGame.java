/*
 * Stand-in for the native game libMyGame (not in this repository): a Robolectric shadow of sokoban
 * that replaces the native methods (Robolectric makes the static block's System.loadLibrary a no-op). Each call that
 * reaches the game is kept, in order, as "name(arguments)"; a byte[] is kept as Arrays.toString.
 */
package host;

import com.evvolia.sokoban.sokoban;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Implements(sokoban.class)
public class NativeGame extends ShadowActivity {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static void call(String name, Object... args) {
        StringBuilder text = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) text.append(", ");
            text.append(args[i] instanceof byte[] ? Arrays.toString((byte[]) args[i]) : String.valueOf(args[i]));
        }
        calls.add(text.append(')').toString());
    }

    @Implementation
    protected static void doneGooPlayMessage(byte[] buf) {
        call("doneGooPlayMessage", (Object) buf);
    }

    @Implementation
    protected static void doneAppName(String str) {
        call("doneAppName", str);
    }

    @Implementation
    protected static void doneAppVersion(String str) {
        call("doneAppVersion", str);
    }

    @Implementation
    protected static void doneInappList(String str) {
        call("doneInappList", str);
    }

    @Implementation
    protected static void doneGooPlaySavedgameLoad(String str) {
        call("doneGooPlaySavedgameLoad", str);
    }

    @Implementation
    protected static void doneCountryCode(int nKind) {
        call("doneCountryCode", nKind);
    }

    @Implementation
    protected static void doneLangageCode(int nKind) {
        call("doneLangageCode", nKind);
    }

    @Implementation
    protected static void doneGooPlayNation(String str) {
        call("doneGooPlayNation", str);
    }

    @Implementation
    protected static void doneGooPlayGameReady(String str) {
        call("doneGooPlayGameReady", str);
    }

    @Implementation
    protected static void doneGooPlayGameStart(String info, int nPlayType, int n) {
        call("doneGooPlayGameStart", info, nPlayType, n);
    }
}
