/*
 * Runs the Cocos2d-x game as an Android activity and bridges native game code to Google sign-in,
 * Play Games (leaderboards, achievements, saved-game snapshots, invitations and two-player
 * real-time rooms), in-app billing, banner and full-screen ads and an HTTP reward check. Native
 * code sends requests as MSG_* codes to MyHandler, which runs them on the main thread and reaches
 * the activity through the static mAct set in onCreate. Results go back through the static native
 * done* methods; doneGooPlayMessage carries a byte buffer whose first byte is a J_* code. In a
 * room, peers exchange byte arrays whose first byte is a P_* code, and workThread drives the
 * nation exchange, map-index start and ping timeout through mThreadType and mbThreadEnd. Sign-in
 * state lives in m_bConnected and the per-account clients that onConnected builds and
 * onDisconnected clears; a request made while signed out is parked in mSigninNextAction[0] and
 * replayed once sign-in succeeds.
 */
package com.evvolia.sokoban;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evvolia.moregames.callShop;
import com.evvolia.payment.IabBroadcastReceiver;
import com.evvolia.payment.IabHelper;
import com.evvolia.payment.IabResult;
import com.evvolia.payment.Inventory;
import com.evvolia.payment.Purchase;
import com.evvolia.plugins.YoutubePage;
import com.evvolia.util.GdprManager;
import com.evvolia.util.MoreManager;
import com.evvolia.utils.EvvoliaAdMob;
import com.evvolia.utils.SnapshotCoordinator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

import unnamed.save;

/**
 * Implements IabBroadcastListener so that receivedBroadcast can query billing inventory again, and
 * RewardedVideoAdListener, whose callbacks in this class take no action.
 */
public class sokoban extends Cocos2dxActivity implements IabBroadcastReceiver.IabBroadcastListener, RewardedVideoAdListener {

    /**
     * Log tag for snapshot-open and handler tracing. It is an instance field, so MyHandler reads
     * it through its enclosing activity.
     */
    public String TAG = "cocos2d-x debug info";

    public static final boolean DEBUG_ON	= false;
    /**
     * Built and initialised in onCreate with this activity.
     */
    public GdprManager gdprManager;

    private static final String MY_AD_UNIT_ID    = "ca-app-pub-0000000000000000/0000000000";
    private static final String MY_MIDAD_UNIT_ID    = "ca-app-pub-0000000000000000/0000000000";
    private static final String MY_INTERAD_UNIT_ID    = "ca-app-pub-0000000000000000/0000000000";

    /**
     * These three ad unit IDs are the ones onCreate passes to EvvoliaAdMob, for the top banner,
     * the medium-rectangle middle ad and the full-screen ad.
     */
    private static final String ADX_AD_UNIT_ID    = "ca-mb-app-pub-0000000000000000/0000000000";
    private static final String ADX_MIDAD_UNIT_ID    = "ca-mb-app-pub-0000000000000000/0000000000";
    private static final String ADX_INTERAD_UNIT_ID    = "ca-mb-app-pub-0000000000000000/0000000000";

    /**
     * Store kinds. m_nMarketKind is a public static selector, and its initial value here is
     * GOOGLE_MARKET.
     */
    private static final int TEST_MODE	= 0;
    private static final int T_STORE = 1;
    private static final int OLLEH_MARKET = 2;
    private static final int OZ_STORE = 3;
    private static final int GOOGLE_MARKET = 4;
    private static final int NAVER_STORE	= 5;
    private static final int SAMSUNG_STORE	= 6;
    public static int m_nMarketKind	= GOOGLE_MARKET;

    public String mstrPid 	= null;
    /**
     * Network country ISO code, read from TelephonyManager in onCreate. onCreate also forwards it
     * to native code, and an empty value is sent as "none".
     */
    public String strCountry = null;
    /**
     * Built in a field initialiser, so the Handler binds to the looper of the thread that
     * constructs the activity, which is the main thread. Messages posted to it from worker threads
     * or native code therefore run on the UI thread.
     */
    public MyHandler mHandler = new MyHandler(this);
    /**
     * Only index 0 is used. It holds a MSG_* code to replay through mHandler after
     * onSignInSucceeded, and every sign-in outcome resets it to 0. A byte is enough because the
     * parked codes (20, 60, 61, 70, 71) all fit in the positive byte range up to 127.
     */
    public byte []mSigninNextAction=new byte[4];
    /**
     * onSignInSucceeded sets it true, and the first change from false to true also loads the cloud
     * save. Sign-in failure, sign-out and RESULT_RECONNECT_REQUIRED from a Games screen clear it.
     * Most Games requests in MyHandler need both this flag and isSignedIn().
     */
    public boolean m_bConnected = false;
    /**
     * Set from msg.obj by MSG_UUID, and posted as the idx field by checkReward when MSG_REWARD
     * arrives.
     */
    private String UUID;
    /**
     * Created in onCreate, and every onActivityResult call is passed on to it.
     */
    private CallbackManager callbackManager;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Holds the ID of the most recent invitation received. A newer invitation overwrites it, and
     * MSG_ACCEPT_INVITE consumes it and then clears it.
     */
    public String mIncomingInvitationId = null;
    public String m_strLanguage = null;

    /**
     * onRoomCreated reads this flag. When it is true, the new room's ID and participants are
     * stored; when it is false, the room is left straight away.
     */
    boolean m_bQuickStartGame=true;
    /**
     * The single toast kept on screen. MSG_TOAST and MSG_QUICKTOAST cancel it before they show a
     * new one, so messages replace each other instead of queueing.
     */
    public Toast m_ToastMsg=null;

    /**
     * Stays null if the EvvoliaAdMob constructor throws in onCreate. Every static ad helper checks
     * for null before it uses it.
     */
    EvvoliaAdMob myAdmob=null;
    public MoreManager moreManager;


    /**
     * Static entry points for ad display. They reach the ad manager through mAct, so they need
     * onCreate to have run, and they do nothing when the ad manager was not built.
     */
    public static void doFullAdOn()
    {
        if(sokoban.mAct.myAdmob!=null)sokoban.mAct.myAdmob.fullOnlyView();
    }
    /**
     * Passes false for all three ad kinds, which hides the banner, the middle ad and the
     * full-screen ad together.
     */
    public static void doAlladOff()
    {
        if(sokoban.mAct.myAdmob!=null)sokoban.mAct.myAdmob.admobsView(false, false, false);
    }

    /**
     * Numeric country and language codes that onCreate sends to native code through
     * doneCountryCode and doneLangageCode.
     */
    public final int NATIONKIND_KR = 0;
    public final int NATIONKIND_ENG = 1;
    public final int NATIONKIND_JP = 2;
    public final int NATIONKIND_ZH_CN = 3; // 중국 간체
    public final int NATIONKIND_ZH_TW = 4; // 중국 번체
    public final int NATIONKIND_DE = 5; // 독일어
    public final int NATIONKIND_IT = 6; // 이탈리아어
    public final int NATIONKIND_ES = 7; // 스페인어
    public final int NATIONKIND_FR = 8; // 프랑스어
    public final int NATIONKIND_IN = 9; // 인도네시아
    public final int NATIONKIND_PT = 10; // 포르투칼
    public final int NATIONKIND_VI = 11; // 베트남
    public final int NATIONKIND_TR = 12; // 터키어
    public final int NATIONKIND_TH = 13; // 태국어
    public final int NATIONKIND_RU = 14; // 러시아어
    public final int NATIONKIND_HI = 15; // 인도어


    /**
     * Request codes for startActivityForResult, and onActivityResult routes on them.
     * RC_SAVE_SNAPSHOT and RC_LOAD_SNAPSHOT are never used to start an activity. They only tell
     * processSnapshotOpenResult whether a resolved snapshot should be read or written.
     */
    private static final int RC_UNUSED = 5001;
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_SAVE_SNAPSHOT = 9004;
    private static final int RC_LOAD_SNAPSHOT = 9005;

    /**
     * Limits conflict resolution. processOpenDataOrConflict starts the chain at retry count 1, and
     * each resolve continues with the count plus one only while the count is below 3. So at most
     * three resolveConflict calls are made before the chain fails with an exception.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Per-account clients. onConnected builds them for the signed-in account and onDisconnected
     * sets them to null. A call through one of them while signed out throws NullPointerException,
     * and MyHandler's catch-all absorbs it.
     */
    public LeaderboardsClient mLeaderboardsClient;
    public AchievementsClient mAchievementsClient;
    public EventsClient mEventsClient;
    public PlayersClient mPlayersClient;

    /**
     * The live activity. onCreate sets it only after the duplicate-task check. Static methods,
     * native callbacks and worker threads all reach the activity through it, so it stays null
     * until onCreate gets that far.
     */
    public static sokoban mAct = null;
    /**
     * Shared progress dialog, where null means none is showing or pending. The show and dismiss
     * helpers test it on the calling thread but create and clear it on the UI thread.
     */
    static ProgressDialog waitDialog = null;

    /**
     * Request codes for the opponent picker, the invitation inbox, the waiting room and the
     * billing purchase flow.
     */
    static final int RC_SELECT_PLAYERS = 10000;
    static final int RC_INVITATION_INBOX = 10001;
    static final int RC_WAITING_ROOM = 10002;
    static final int RC_REQUEST = 10003;

    /**
     * Static billing helper. onCreate creates it, and onDestroy disposes it and sets it back to
     * null. MSG_CHARGE checks it for null before it launches a purchase.
     */
    public static IabHelper mHelper = null;
    /**
     * Registered only after billing setup succeeds, so onDestroy unregisters it only when it is
     * non-null.
     */
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Product IDs, where the array index is the purchase kind. MSG_CHARGE buys ITEM_CODE[arg1],
     * chargeResult reports that same index back to native code, and doneInappList receives the
     * prices joined by '|' in this order. For example, index 3 is sokoban_gold_30000.
     */
    public static String[] ITEM_CODE = { "sokoban_gold_3000","sokoban_gold_5000","sokoban_gold_10000","sokoban_gold_30000", "sokoban_gold_50000", "sokoban_gold_100000"};
    /**
     * Tells native code that a consumed purchase is ready to credit. Byte 0 is J_PURCHASE (122)
     * and byte 1 is the ITEM_CODE index, so sokoban_gold_10000 arrives as {122, 2, 0, ...}, and
     * the rest of the MESSAGE_LEN buffer stays zero.
     */
    private static void chargeResult(int nKind)
    {
        byte []msg=new byte[MESSAGE_LEN];
        msg[0] = J_PURCHASE;
        msg[1]=(byte)nKind;
        doneGooPlayMessage(msg);
    }

    /**
     * Message.what codes that MyHandler switches on. MSG_MULTIGAME, MSG_INVITEFRIEND_VIEW,
     * MSG_INVITATION_VIEW, MSG_LEADERBOARD_VIEW and MSG_ACHIEVEMENTS_VIEW can also be parked in
     * mSigninNextAction and replayed after sign-in.
     */
    public static final int MSG_ACHIEVEMENTS_RECODE = 78;
    public static final int MSG_LEADERBOARD_RECODE = 77;
    public static final int MSG_ACHIEVEMENTS_VIEW = 71;
    public static final int MSG_LEADERBOARD_VIEW = 70;
    public static final int MSG_INVITATION_VIEW = 61;
    public static final int MSG_INVITEFRIEND_VIEW = 60;
    public static final int MSG_ACCEPT_INVITE = 64;
    public static final int MSG_MULTIGAME = 20;
    public static final int MSG_MAPINDEX = 21;
    public static final int MSG_GAME_STANDBY = 22;
    public static final int MSG_GAME_REMAINBLOCK = 23;
    public static final int MSG_GAME_REMATCH = 27;
    public static final int MSG_GAME_EXIT = 28;
    public static final int MSG_GAME_STARTREMATCH = 29;
    public static final int MSG_CHECKAGREED = 50;
    public static final int MSG_CHARGE = 51;
    public static final int MSG_REWARD = 53;
    public static final int MSG_APPNAME = 36;
    public static final int MSG_APPVERSION = 37;
    public static final int MSG_UUID = 35;
    public static final int MSG_PING = 120;
    public static final int MSG_HELP = 118;
    public static final int MSG_RECOMMAND = 101; //게임 추천하기
    public static final int MSG_REVIEW = 102; //게임 리뷰하기
    public static final int MSG_GMOBIRIXLINK = 104; //다른 게임 구경가기
    public static final int MSG_VER = 122; //버전 체크

    public static final int MSG_MOREGAMES = 103;
    public static final int MSG_GOOLOGIN = 40;
    public static final int MSG_GOOLOGOUT = 41;
    public static final int MSG_TOAST = 93;
    public static final int MSG_QUICKTOAST = 94;
    public static final int MSG_SHARELINK = 92;
    public static final int MSG_YOUTUBE_LINK = 91;
    public static final int MSG_FACEBOOK_LINK = 90;
    public static final int MSG_FULLAD = 84;
    public static final int MSG_HIDEAD = 83;
    public static final int MSG_SHOWAD = 82;
    public static final int MSG_HIDEMIDAD = 81;
    public static final int MSG_SHOWMIDAD = 80;
    public static final int MSG_REWARDAD = 85;
    public static final int MSG_SAVEDGAME_SAVE = 42;
    public static final int MSG_SAVEDGAME_LOAD = 43;

    /**
     * First-byte codes of the buffers sent to native code through doneGooPlayMessage. Each one
     * must fit a signed byte, so the values stay below 128.
     */
    public final static byte J_GAME_MATCHREADY				= 97;
    public final static byte J_GAME_MAPINDEX					= 98;
    public final static byte J_GAME_STANDBY					= 99;
    public final static byte J_GAME_REMAINBLOCK				= 101;
    public final static byte J_GAME_EXIT						= 106;
    public final static byte J_GAME_DISCONNECT				= 108;
    public final static byte J_GAME_REMATCH					= 105;
    public final static byte J_INVITE							= 110;
    public final static byte J_APPNAME		= 111;
    public final static byte J_GOO			= 112;
    public final static byte J_BACK			= 113;
    public final static byte J_SAVEDGAME_RELOAD				= 114;
    public final static byte J_SAVEDGAME_SAVE					= 115;
    public final static byte J_SELFDISCONNECT				= 116;
    public final static byte J_ENEMYDISCONNECT				= 117;
    public final static byte J_ERROR			= 118;
    public final static byte J_REWARD = 119;
    public final static byte J_ADS_SOUND = 120;
    public final static byte J_PURCHASE = 122;
    static{
        // Loads the native game library when the class is first initialised, which happens before
        // any of the native methods below can be called.
        try {
            System.loadLibrary("MyGame");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Main channel to native code. Byte 0 is a J_* code, and later bytes, when used, hold a flag
     * (for example 0 or 1 at byte 1) or a big-endian int from IntToBytes starting at byte 1.
     */
    public static native void doneGooPlayMessage(byte[] buf);

    public static native void doneAppName(String str);
    public static native void doneAppVersion(String str);

    /**
     * Receives the store prices joined by '|' in ITEM_CODE order, sent by the inventory listener.
     */
    public static native void doneInappList(String str);
    /**
     * Receives the full saved-game text read from the snapshot, decoded with the platform default
     * charset.
     */
    public static native void doneGooPlaySavedgameLoad(String str);
    public static native void doneCountryCode(int nKind);
    public static native void doneLangageCode(int nKind);
    public static native void doneGooPlayNation(String str);
    public static native void doneGooPlayGameReady(String str);
    /**
     * Receives "myNation|myName|enemyNation|enemyName", the map index and a trailing 0. The map
     * index arrives on the device that chose it through MSG_MAPINDEX, and on the peer through
     * P_GAME_MAPINDEX.
     */
    public static native void doneGooPlayGameStart(String info, int nPlayType, int n);

    /**
     * Callbacks required by RewardedVideoAdListener. None of them takes any action in this class.
     */
    public void onRewarded(RewardItem reward) {
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    public void onRewardedVideoAdClosed() { }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    public void onRewardedVideoAdLoaded() {
    }

    public void onRewardedVideoAdOpened() { }

    public void onRewardedVideoStarted() { }
    public void onRewardedVideoCompleted() { }

    /**
     * Run flag for workThread. False means a worker should keep looping, and true tells it to stop
     * after its current 100 ms pass. It is volatile because the worker reads it while UI callbacks
     * write it. gameStart starts a worker only when the flag is true.
     */
    public static volatile boolean mbThreadEnd=true;
    /**
     * Static, so it survives recreation of the activity. The first onResume, which follows
     * onCreate, only sets it, so the "ad sound on" message is sent only on later resumes.
     */
    static boolean isSecondResume=false;
    /**
     * Order matters here. First the ad sound is muted and a self-disconnect is reported to native
     * code. Then P_GAME_EXIT goes to the peer while mRoomId is still set. Only after that does the
     * worker stop and the room get left. leaveRoom clears mRoomId, and after that broadcastMessage
     * would send nothing.
     */
    @Override
    public void onStop() {
        mJniMsg[0] = J_ADS_SOUND;
        mJniMsg[1] = 0;
        doneGooPlayMessage(mJniMsg);

        // mJniMsg is a shared buffer, so byte 1 still holds the 0 written just above.
        mJniMsg[0] = J_SELFDISCONNECT;
        doneGooPlayMessage(mJniMsg);

        byte []msg=new byte[MESSAGE_LEN];
        msg[0] = P_GAME_EXIT;
        broadcastMessage(msg);

        mbThreadEnd = true;
        leaveRoom();
        dismissWaitDialog();

        super.onStop();
    }
    /**
     * Reports "not signed in" to native code as J_GOO with byte 1 set to 0. It also drops any
     * parked action, so a request made while signed out is not replayed after some later sign-in.
     */
    public void onSignInFailed() {
        mJniMsg[0] = J_GOO;
        mJniMsg[1] = 0;
        doneGooPlayMessage(mJniMsg);
        m_bConnected = false;
        mSigninNextAction[0] = 0;
        dismissWaitDialog();
    }
    /**
     * Reports J_GOO with byte 1 set to 1, loads the cloud save on the first connection, closes the
     * wait dialog and replays the parked request.
     */
    public void onSignInSucceeded() {
        mJniMsg[0] = J_GOO;
        mJniMsg[1] = 1;
        doneGooPlayMessage(mJniMsg);

        // Only the change from disconnected to connected loads the save, so repeated success calls
        // do not reload it. The flag is set before loadFromSnapshot because that method returns
        // early while m_bConnected is false.
        if(!m_bConnected) {
            m_bConnected = true;
            mAct.loadFromSnapshot(null);
        }
        m_bConnected = true;
        dismissWaitDialog();

        // Replays the request parked before sign-in, for example MSG_LEADERBOARD_VIEW (70), as a
        // new handler message, then clears the slot.
        if(0!=mSigninNextAction[0]) {
            Message message=Message.obtain(mAct.mHandler, mSigninNextAction[0]);
            mAct.mHandler.sendMessage(message);
        }
        mSigninNextAction[0] = 0;
    }
    /**
     * Same effect on native code and on connection state as a failed sign-in: J_GOO with byte 1
     * set to 0, and the parked action is dropped.
     */
    public void onSignOutSucceeded() {
        mJniMsg[0] = J_GOO;
        mJniMsg[1] = 0;
        doneGooPlayMessage(mJniMsg);

        m_bConnected = false;
        dismissWaitDialog();
        mSigninNextAction[0] = 0;
    }

    /**
     * Asks Play Games for the waiting-room screen with a minimum of 2 participants. Its result
     * comes back as RC_WAITING_ROOM, and RESULT_OK there calls gameStart.
     */
    private void showWaitingRoom(Room room) {
        final int MIN_PLAYERS = 2;
        Task<Intent> task = mRealTimeMultiplayerClient.getWaitingRoomIntent( room, MIN_PLAYERS);
        task.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                sokoban.mAct.startActivityForResult(intent, RC_WAITING_ROOM);
            }
        }).addOnFailureListener(createFailureListener("There was a problem getting the waiting room!"));
    }

    /**
     * Every result first goes to the billing helper, and to the superclass only if billing does
     * not consume it. It is then offered to the callback manager and checked against each sign-in
     * and Games request code, so one result can pass through several of the branches below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!mHelper.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }

        callbackManager.onActivityResult(requestCode, resultCode, intent);

        // RESULT_RECONNECT_REQUIRED from any Games screen means the Games session has ended. The
        // sign-out path clears the connection flag and tells native code.
        if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            onSignOutSucceeded();
        }
        // Result of interactive sign-in. getResult(ApiException.class) rethrows a failure as
        // ApiException. On success onConnected builds the clients; on failure onDisconnected
        // clears them and an alert shows the API message, or a string resource when that message
        // is empty.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                onDisconnected();
                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        // Result from the leaderboards or achievements screens, which are started with RC_UNUSED.
        // RESULT_RECONNECT_REQUIRED posts MSG_GOOLOGOUT, so the handler signs out and notifies
        // native code.
        if (requestCode == RC_UNUSED) {
            dismissWaitDialog();
            if (resultCode == Activity.RESULT_OK) {
            } else if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                try {
                    Message message = Message.obtain(mHandler, MSG_GOOLOGOUT);
                    mHandler.sendMessage(message);
                } catch(Exception ex) { }

                m_bConnected = false;
            }
        }

        switch (requestCode) {
            // Cancelling the opponent picker leaves any room, sends J_BACK to native code and
            // finishes the inbox activity. RESULT_OK builds a room from the selection.
            case RC_SELECT_PLAYERS:
                if (resultCode == Activity.RESULT_CANCELED) {
                    dismissWaitDialog();
                    leaveRoom();
                    mJniMsg[0] = J_BACK;
                    doneGooPlayMessage( mJniMsg );
                    finishActivity(RC_INVITATION_INBOX);
                }
                else if (resultCode == Activity.RESULT_OK) {
                    showWaitDialog();
                    handleSelectPlayersResult(resultCode, intent);
                }
                break;
            case RC_INVITATION_INBOX:
                if (resultCode == Activity.RESULT_CANCELED) {
                    dismissWaitDialog();
                    leaveRoom();
                    mJniMsg[0] = J_BACK;
                    doneGooPlayMessage( mJniMsg );
                    finishActivity(RC_INVITATION_INBOX);
                }
                else if (resultCode == Activity.RESULT_OK) {
                    showWaitDialog();
                    handleInvitationInboxResult(resultCode, intent);
                }
                break;
            // RESULT_OK from the waiting room starts the match. Leaving or cancelling closes the
            // waiting room and leaves the room.
            case RC_WAITING_ROOM:
                if (resultCode == Activity.RESULT_OK) {
                    gameStart();
                }
                else if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    dismissWaitDialog();
                    finishActivity(RC_WAITING_ROOM);
                    leaveRoom();
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    dismissWaitDialog();
                    finishActivity(RC_WAITING_ROOM);
                    leaveRoom();
                }
                break;
            default:
                break;
        }
    }


    // 게임임시시작
    private void gameStart() {
        // Starts the per-match exchange. A worker is started only when none is flagged as running.
        // Display names are then taken from the room participants by matching mMyId, and every
        // other participant's name is stored as the enemy's, which fits the one-opponent rooms
        // this class creates. Finally the nation is sent once and native code gets
        // J_GAME_MATCHREADY.
        if( mbThreadEnd==true ) {
            mbThreadEnd = false;

            // game thread start
            Thread gameThread = new workThread();
            gameThread.start();
        }

        // The worker sleeps 100 ms before its first check, so setting the type just after start
        // still takes effect on its first pass.
        mThreadType = THREAD_USERDATA_EXCHANGE;

        if( this.mRoomId!=null ) {
            for(Participant p : this.mParticipants) {
                if( p.getParticipantId().equals(this.mMyId) ) this.mMyDisplayName=p.getDisplayName();
                else
                    this.mEnemyDisplayName=p.getDisplayName();
            }
        }

        // 'B' is byte 66, which is P_GAME_ACCNATION, so the peer reads the rest of the array as
        // the nation. For example "Bkr" is sent as {66, 107, 114}, and the peer's mEnemyNation
        // becomes "kr".
        byte []msg= ("B"+ this.mMyNation).getBytes();
        broadcastMessage(msg);

        // Only byte 0 is set. The rest of the MESSAGE_LEN buffer stays zero.
        byte []msg2=new byte[MESSAGE_LEN];
        msg2[0] = J_GAME_MATCHREADY;
        doneGooPlayMessage(msg2);
    }


    /**
     * Sets up the whole bridge. It reports country and language to native code, starts billing
     * setup and inventory query, and builds the ad manager and the sign-in client. It does not
     * sign in here; onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        save.m(this);
        OnAppLoadedMessage();

        super.onCreate(savedInstanceState);

        // A launch into an existing task finishes itself before it touches mAct, billing or ads.
        // That way the root instance is the only one that sets this class's static state.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        getGLSurfaceView().setMultipleTouchEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Read once. The value is a lowercase ISO country code such as "kr", or an empty string
        // when the network country is unknown.
        strCountry = tm.getNetworkCountryIso();

        mAct = this;

        // Billing setup is asynchronous. The listener registers the purchase broadcast receiver
        // and queries inventory only after setup succeeds. On failure it returns without
        // registering anything, so mBroadcastReceiver stays null.
        mHelper = new IabHelper(this, GAMEID, "0");

        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result)
            {
                if (!result.isSuccess()) { return; }
                mBroadcastReceiver = new IabBroadcastReceiver(sokoban.this);
                IntentFilter filter = new IntentFilter(IabBroadcastReceiver.ACTION);
                // From Android 13 (TIRAMISU), a receiver registered at runtime must declare
                // whether it is exported. RECEIVER_EXPORTED lets broadcasts from other apps reach
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mBroadcastReceiver, filter, RECEIVER_EXPORTED); else registerReceiver(mBroadcastReceiver, filter);
                try {
                    List<String> additionalSkuList = new ArrayList<>();
                    for (int i = 0; i < ITEM_CODE.length; i++)
                        additionalSkuList.add(ITEM_CODE[i]);
                    // Requests SKU details for every ITEM_CODE, so the listener can read a price
                    // for each item. A query already in progress throws, and the exception is
                    // ignored.
                    mHelper.queryInventoryAsync(true, additionalSkuList, null, mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) { }
            }
        });

        callbackManager = CallbackManager.Factory.create();

        // An empty network country is sent as "none". mMyNation keeps the same value, and it is
        // the nation sent to the peer during a match.
        if( strCountry.length()==0 ) {
            String nation = "none";
            doneGooPlayNation(nation);
            mMyNation=nation;
        } else {
            doneGooPlayNation(strCountry);
            mMyNation=strCountry;
        }

        // Only "kr" and "jp" get their own country codes. Every other value, including an empty
        // string, maps to NATIONKIND_ENG.
        if (strCountry.equals("kr")) doneCountryCode(NATIONKIND_KR);
        else if (strCountry.equals("jp")) doneCountryCode(NATIONKIND_JP);
        else doneCountryCode(NATIONKIND_ENG);

        // Language comes from the default locale. Chinese is split on the full locale string:
        // exactly "zh_CN" gives simplified (3), and any other zh locale, such as zh_TW, gives
        // traditional (4). Indonesian is matched as "in", the legacy code Locale.getLanguage
        // returns. Unlisted languages fall back to NATIONKIND_ENG (1).
        m_strLanguage = Locale.getDefault().getLanguage();
        if (m_strLanguage.equals("ko")) doneLangageCode(NATIONKIND_KR);
        else if (m_strLanguage.equals("ja")) doneLangageCode(NATIONKIND_JP);
        else if (m_strLanguage.equals("zh")) {
            String m_strLanguage2 = Locale.getDefault().toString();
            if( m_strLanguage2.equals("zh_CN") ) doneLangageCode(NATIONKIND_ZH_CN);
            else doneLangageCode(NATIONKIND_ZH_TW);
        }
        else if (m_strLanguage.equals("es")) doneLangageCode(NATIONKIND_ES);
        else if (m_strLanguage.equals("ru")) doneLangageCode(NATIONKIND_RU);
        else if (m_strLanguage.equals("pt")) doneLangageCode(NATIONKIND_PT);
        else if (m_strLanguage.equals("de")) doneLangageCode(NATIONKIND_DE);
        else if (m_strLanguage.equals("fr")) doneLangageCode(NATIONKIND_FR);
        else if (m_strLanguage.equals("it")) doneLangageCode(NATIONKIND_IT);
        else if (m_strLanguage.equals("th")) doneLangageCode(NATIONKIND_TH);
        else if (m_strLanguage.equals("in")) doneLangageCode(NATIONKIND_IN);
        else if (m_strLanguage.equals("vi")) doneLangageCode(NATIONKIND_VI);
        else if (m_strLanguage.equals("hi")) doneLangageCode(NATIONKIND_HI);
        else if (m_strLanguage.equals("tr")) doneLangageCode(NATIONKIND_TR);
        else doneLangageCode(NATIONKIND_ENG);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        moreManager = new MoreManager();
        moreManager.init(mAct, "AOS_PACKAGE", "webp", 1);


        // Built after mAct is set, from this activity.
        gdprManager = new GdprManager();
        gdprManager.init(this);


        // Ad setup is wrapped, so an exception only stops the remaining ad calls and does not stop
        // onCreate. If the constructor itself throws, myAdmob stays null.
        try {
            myAdmob=new EvvoliaAdMob(this);
            myAdmob.createBannerAd(AdSize.BANNER, Gravity.TOP|Gravity.CENTER_HORIZONTAL, ADX_AD_UNIT_ID, "ca-app-pub-0000000000000000~0000000000", 130, 1280);
            myAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.TOP|Gravity.CENTER_HORIZONTAL, ADX_MIDAD_UNIT_ID, "ca-app-pub-0000000000000000~0000000000");
            myAdmob.createFullAd(ADX_INTERAD_UNIT_ID, "ca-app-pub-0000000000000000~0000000000");
        } catch(Exception ex) { ex.printStackTrace(); }

        // Starts empty rather than null, so writeSnapshot can encode it even before any save data
        // has arrived.
        m_saveString="";
        m_bConnected=false;
        // The sign-in client asks for the Games sign-in plus the Drive app-folder scope, which
        // saved-game snapshots use. It is only built here, and onResume starts the silent sign-in.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER) // add the drive appfolder scope
                        .build());
    }


    /**
     * Each resume attempts a silent sign-in. Success goes through onConnected and failure through
     * onDisconnected, so native code learns the sign-in state every time the app returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getGLSurfaceView().requestFocus();
        // Restores ad sound on every resume after the first; onPause and onStop send the matching
        // "off" message.
        if(isSecondResume) {
            mJniMsg[0] = J_ADS_SOUND;
            mJniMsg[1] = 1;
            doneGooPlayMessage(mJniMsg);
        } else isSecondResume=true;

        signInSilently();
    }
    /**
     * Mutes ad sound in native code with J_ADS_SOUND and byte 1 set to 0 before the activity
     * pauses.
     */
    @Override
    protected void onPause() {
        mJniMsg[0] = J_ADS_SOUND;
        mJniMsg[1] = 0;
        doneGooPlayMessage(mJniMsg);

        super.onPause();
    }
    /**
     * Destroys the ads, and unregisters the receiver only if billing setup created it. It then
     * disposes the helper and sets the static reference to null, so MSG_CHARGE stops launching
     * purchases. The worker flag is set last.
     */
    @Override
    protected void onDestroy() {
        if(myAdmob!=null) myAdmob.destroy();
        if (mHelper != null) {
            if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) { e.printStackTrace();}
            mHelper = null;
        }
        super.onDestroy();
        mbThreadEnd = true;
    }
    /**
     * Installs MultiDex as soon as the base context is attached, before the activity loads further
     * classes.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }

    /**
     * Static banner toggles, in the same null-checked style as the full-screen helpers above.
     */
    public static void showAd() {
        if(sokoban.mAct.myAdmob!=null) sokoban.mAct.myAdmob.bannerOnlyView(true);
    }
    public static void hideAd() {
        if(sokoban.mAct.myAdmob!=null)sokoban.mAct.myAdmob.bannerOnlyView(false);
    }
    public static void showmidAd()
    {
        if(sokoban.mAct.myAdmob!=null) sokoban.mAct.myAdmob.middleOnlyView(true);
    }
    public static void hidemidAd()
    {
        if(sokoban.mAct.myAdmob!=null) sokoban.mAct.myAdmob.middleOnlyView(false);
    }

    /**
     * Callers run on the main thread or in Games task callbacks, and the dialog itself is always
     * created inside runOnUiThread. It is an indeterminate spinner with an empty title.
     */
    private void showWaitDialog() {
        if (waitDialog != null) return;
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                waitDialog = ProgressDialog.show(sokoban.mAct, "",
                        "PleaseWait", true);
            }
        });
    }
    /**
     * The dismiss and the reset to null happen together on the UI thread, so a show and a dismiss
     * posted in that order also run in that order.
     */
    public void dismissWaitDialog() {
        if (waitDialog == null) return;
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
                waitDialog = null;
            }
        });
    }
    // 빠른시작(방만들기)
    public void startQuickGame() {
        // Auto-match with exactly one opponent (minimum and maximum both 1) and an exclusive
        // bitmask of 0. Room progress arrives through the update callback, the status callback and
        // the message listener wired into mRoomConfig, and leaveRoom later passes that same config
        // to leave.
        final int MIN_PLAYERS = 1, MAX_PLAYERS = 1;
        Bundle am = RoomConfig.createAutoMatchCriteria(
                MIN_PLAYERS, MAX_PLAYERS, 0);
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setAutoMatchCriteria(am).build();
        mRealTimeMultiplayerClient.create(mRoomConfig);
        m_bQuickStartGame=true;
    }

    /**
     * Resets all match state. It leaves the room if one is set, clears the participants and
     * display names, and flags the worker to stop. With no room set, it only clears fields, which
     * is why onStop and several callbacks can call it without checking first.
     */
    public void leaveRoom() {
        dismissWaitDialog();

        // mRoomId is cleared right after the leave request, so broadcastMessage stops sending at
        // once instead of waiting for onLeftRoom.
        if( mRoomId!=null ) {
            mRealTimeMultiplayerClient.leave(mRoomConfig, mRoomId);
            mRoomId=null;
        }
        mParticipants=null;

        mbThreadEnd=true;

        mEnemyNation=null;
        mEnemyDisplayName=null;
        mMyDisplayName=null;
    }

    /**
     * Sends the bare P_PING type in a zeroed MESSAGE_LEN buffer. The peer's listener resets its
     * ping timer when this arrives.
     */
    void broadcastPing() {
        byte[] msg=new byte[MESSAGE_LEN];
        msg[0] = P_PING;
        broadcastMessage(msg);
    }
    /**
     * Sends msg reliably to every participant except this device whose status is STATUS_JOINED. It
     * returns without sending when the room ID, own participant ID or participant list is missing.
     */
    void broadcastMessage( byte []msg ) {
        // The volatile room fields are read once into locals, so a leaveRoom on another thread
        // cannot null them between the checks and the loop.
        String roomId = this.mRoomId;
        ArrayList<Participant> participants = this.mParticipants;
        if( roomId==null ) return;
        if( this.mMyId==null ) return;
        if( participants==null ) return;

        for( Participant p : participants) {
            if( p.getParticipantId().equals(this.mMyId) ) continue;
            if( p.getStatus() != Participant.STATUS_JOINED ) continue;
            mRealTimeMultiplayerClient.sendReliableMessage(msg, roomId, p.getParticipantId(), null);
        }
    }
    /**
     * Builds a room from the opponent picker's result: the invited player IDs plus optional
     * auto-match slots. Auto-match criteria are added only when the picker asked for at least one
     * auto-match player. With minimum and maximum both 0, the criteria stay null and only the
     * invitees are used.
     */
    private void handleSelectPlayersResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            return;
        }

        final ArrayList<String> invitees =  data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

        Bundle autoMatchCriteria = null;

        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        }

        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback).addPlayersToInvite(invitees)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback).setAutoMatchCriteria(autoMatchCriteria).build();
        showWaitDialog();
        mRealTimeMultiplayerClient.create(mRoomConfig);
    }

    /**
     * Accepts the invitation picked in the inbox. The join result arrives in onJoinedRoom rather
     * than onRoomCreated.
     */
    private void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            return;
        }
        m_bQuickStartGame=true;

        // Reads the invitation parcel that the inbox returns under Multiplayer.EXTRA_INVITATION.
        Invitation invitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
        String invitationId = invitation.getInvitationId();
        acceptInviteToRoom(invitationId);
    }

    /**
     * Joins a room by invitation ID. It is used for inbox picks, for the activation hint in
     * onConnected and for MSG_ACCEPT_INVITE. The callbacks wired here are the same ones used when
     * creating a room.
     */
    void acceptInviteToRoom(String invitationId) {
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback).setInvitationIdToAccept(invitationId)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback).build();
        showWaitDialog();
        mRealTimeMultiplayerClient.join(mRoomConfig);
    }

    static final int RE_LEADERBOARD = 2000;
    static final int RE_ACHIEVEMENTS = 2001;

    static final int INTMESSAGE_LEN = 14;
    /**
     * Standard buffer length: a type byte, then room for values such as a 4-byte int at bytes 1 to
     * 4.
     */
    static final int MESSAGE_LEN = 13;
    /**
     * Fills a 14-byte buffer: the type at byte 0, then three big-endian ints at bytes 1, 5 and 9,
     * so bytes 0 to 12 are used and byte 13 stays 0. For example, type 70 with 1, 2, 3 gives {70,
     * 0,0,0,1, 0,0,0,2, 0,0,0,3, 0}.
     */
    void SendIntMessage(byte type, int nFrom, int nTo, int nContentType)
    {
        byte []msg=new byte[INTMESSAGE_LEN];
        msg[0]=type;

        byte []temp1 = IntToBytes( nFrom );
        byte []temp2 = IntToBytes( nTo );
        byte []temp3 = IntToBytes( nContentType );

        System.arraycopy(temp1, 0, msg, 1, 4);
        System.arraycopy(temp2, 0, msg, 5, 4);
        System.arraycopy(temp3, 0, msg, 9, 4);
        broadcastMessage(msg);
    }

    /**
     * States of workThread. USERDATA_EXCHANGE resends the nation until the peer's nation arrives.
     * GAME_READY idles. GAME_START counts toward ping rounds. Any other value, including
     * THREAD_NONE, makes the worker reset the state to THREAD_NONE and stop.
     */
    public final int THREAD_NONE = 0;
    public final int THREAD_USERDATA_EXCHANGE = 1;
    public final int THREAD_GAME_READY = 2;
    public final int THREAD_GAME_START = 3;
    public final int THREAD_GAME_ING = 4;
    public int mThreadType = THREAD_NONE;

    /**
     * Only the device whose participant ID equals the first entry of mParticipants treats itself
     * as first connector and asks native code for a map index. It returns false while any room
     * field is unset.
     */
    private boolean isFirstConnector() {
        if( this.mRoomId==null ) return false;
        if( this.mMyId==null ) return false;
        if( this.mParticipants==null ) return false;
        return this.mParticipants.get(0).getParticipantId().equals(this.mMyId);
    }
    /**
     * Background loop that wakes every 100 ms while mbThreadEnd is false. Its behaviour depends on
     * mThreadType, which the UI thread and the room callbacks change. It reaches the activity both
     * through the enclosing instance and through sokoban.mAct.
     */
    class workThread extends Thread
    {
        final int MAX_WAIT = 200;
        /**
         * With a 100 ms sleep, 50 passes put about 5 seconds between ping rounds.
         */
        final int MAX_PING = 50;
        /**
         * Count of passes since the last ping round. It is per thread, so a new match starts
         * counting from 0.
         */
        int nCnt = 0;

        workThread() {
        }

        @Override
        public void run() {
            byte []msg;

            while( mbThreadEnd==false ) {

                try {
                    sleep(100);
                    // Resends the nation on every pass until a P_GAME_ACCNATION message sets
                    // mEnemyNation. Then it moves to GAME_READY, and on the first connector only
                    // it sends J_GAME_MAPINDEX to native code.
                    if( mThreadType==THREAD_USERDATA_EXCHANGE ) {
                        msg= ("B"+ mMyNation).getBytes();
                        broadcastMessage(msg);
                        if( mEnemyNation!=null ) {
                            mThreadType = THREAD_GAME_READY;
                            if( isFirstConnector() ) {
                                byte []msg2=new byte[MESSAGE_LEN];
                                msg2[0] = J_GAME_MAPINDEX;
                                doneGooPlayMessage(msg2);
                            }
                        }
                    } else if( mThreadType==THREAD_GAME_READY ) {

                    } else if( mThreadType == THREAD_GAME_START ) {
                        // Every 50 passes, about 5 seconds, mPingTimer goes up by one and a ping
                        // is posted through the handler, and each P_PING received resets
                        // mPingTimer to 0. If six rounds pass with no ping, mPingTimer reaches 6
                        // after about 30 seconds; the worker then stops, leaves the room and
                        // reports J_ENEMYDISCONNECT.
                        nCnt++;

                        if( nCnt >= MAX_PING ) {
                            nCnt = 0;
                            sokoban.mAct.mPingTimer++;
                            if( sokoban.mAct.mPingTimer > 5 ) {
                                sokoban.mAct.mPingTimer = 0;

                                byte []msg2=new byte[MESSAGE_LEN];
                                // The stop flag is set before leaveRoom, so the loop ends after
                                // this pass; leaveRoom sets it as well.
                                mbThreadEnd=true;
                                msg2[0] = J_ENEMYDISCONNECT;
                                leaveRoom();
                                doneGooPlayMessage(msg2);
                            } else {
                                Message message=Message.obtain(sokoban.mAct.mHandler, MSG_PING);
                                sokoban.mAct.mHandler.sendMessage(message);
                            }
                        }
                    } else {
                        // Any state other than the three handled above ends the worker.
                        sokoban.mAct.mThreadType = THREAD_NONE;
                        mbThreadEnd = true;
                    }
                } catch(Exception ex) {
                    // Any exception, including an interrupted sleep, ends the worker and resets
                    // the state.
                    sokoban.mAct.mThreadType = THREAD_NONE;
                    mbThreadEnd = true;
                }
            }

            // Runs however the loop ends, so the state is always THREAD_NONE once the worker has
            // stopped.
            sokoban.mAct.mThreadType = THREAD_NONE;
        }
    }
    /**
     * Big-endian decode of the first four bytes and the inverse of IntToBytes. For example, {0, 0,
     * 1, 4} gives 260, and {-1, -1, -1, -1} gives -1.
     */
    public static int ByteToInt(byte []arr)
    {
        return (((arr[0] & 0xFF) << 24) | ((arr[1] & 0xFF) << 16) | ((arr[2] & 0xff) << 8) | ((arr[3] & 0xff) << 0));
    }
    /**
     * Big-endian encode, most significant byte first. For example, 260 (0x00000104) gives {0, 0,
     * 1, 4}. The cast keeps only the low 8 bits, so the sign extension from shifting a negative
     * int does not matter: -1 gives {-1, -1, -1, -1}.
     */
    public static byte[] IntToBytes( int value ) {
        byte [] byteArray = new byte[4];
        byteArray[0] = (byte)((value & 0xff000000) >> 24);
        byteArray[1] = (byte)((value & 0x00ff0000) >> 16);
        byteArray[2] = (byte)((value & 0x0000ff00) >> 8);
        byteArray[3] = (byte) ((value & 0x000000ff) >> 0);
        return byteArray;
    }

    /**
     * Runs the HTTP request on its own thread, because MyHandler calls this from the main thread.
     * It posts idx and gameid form-encoded, reads the first response line as a decimal int and
     * sends it as J_REWARD, with the int big-endian at bytes 1 to 4 of a 14-byte buffer. For
     * example, a reply of "500" gives {0, 0, 1, -12} at bytes 1 to 4.
     */
    public void checkReward(final String uuidID)
    {
        Thread t = new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                BufferedReader br = null;

                try {
                    // Both values are URL-encoded as UTF-8. URLEncoder throws on a null uuidID,
                    // and the catch below then ends the thread.
                    String body ="idx="+URLEncoder.encode(uuidID,"UTF-8")+"&gameid="+URLEncoder.encode(mAct.GAMEID, "UTF-8");
                    URL url = new URL("https://rewards.example:33364/GameData/GameReward.aspx");

                    conn = (HttpURLConnection) url.openConnection();
                    // Connect and read each give up after 5 seconds. The resulting exception ends
                    // the thread without sending anything to native code.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setDefaultUseCaches(false);

                    dos = new DataOutputStream(conn.getOutputStream());
                    dos.write(body.getBytes("UTF-8"));
                    dos.flush();

                    br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String retval= br.readLine();

                    dos.close();
                    br.close();

                    // A missing line (null) or non-numeric text throws NumberFormatException, so
                    // native code receives nothing.
                    int nReward=Integer.parseInt(retval);

                    byte []msg=new byte[INTMESSAGE_LEN];
                    msg[0]=J_REWARD;

                    byte []temp = IntToBytes( nReward );
                    System.arraycopy(temp, 0, msg, 1, 4);
                    doneGooPlayMessage(msg);

                } catch (Exception e) {
                    // Any failure ends the thread quietly; finally still disconnects.
                    return;
                } finally {
                    if( conn != null ) conn.disconnect();
                }
            }
        });

        t.start();
    }
    /**
     * Checks only that Google sign-in has a cached account, not that onConnected has built the
     * clients. That is why callers also check m_bConnected.
     */
    public boolean isSignedIn() {
        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }
    /**
     * The result is delivered on this activity's main thread. Success runs onConnected, and any
     * failure runs onDisconnected, which reports "signed out" to native code.
     */
    private void signInSilently() {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            onConnected(task.getResult());
                        } else {
                            onDisconnected();
                        }
                    }
                });
    }
    /**
     * Opens the interactive sign-in screen. onActivityResult handles the result under RC_SIGN_IN.
     */
    public void startSignInIntent() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }
    /**
     * Returns at once when no account is cached. Otherwise onDisconnected runs when the sign-out
     * task completes, whether it succeeded or not. MSG_GOOLOGOUT also calls onSignOutSucceeded
     * straight away, so native code hears the J_GOO 0 message without waiting.
     */
    public void signOut() {
        if (!isSignedIn()) { return;}
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        onDisconnected();
                    }
                });
    }
    /**
     * Opens the Games achievements screen under RC_UNUSED. It needs mAchievementsClient, which
     * exists only between onConnected and onDisconnected.
     */
    public void onShowAchievementsRequested() {
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        sokoban.mAct.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, "achievements_exception");
                    }
                });
    }
    public void onShowLeaderboardsRequested() {
        mLeaderboardsClient.getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        sokoban.mAct.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, "leaderboards_exception");
                    }
                });
    }

    /**
     * Shows an alert with the fixed text status_exception_error for any failure.
     */
    private void handleException(Exception e, String details) {
        String message="status_exception_error";
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            apiException.getStatusCode();
        }

        new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }

    /**
     * The last account handled by onConnected, compared by reference. When the same object arrives
     * twice, the clients are not rebuilt and onSignInSucceeded is not called again; a different
     * account object rebuilds everything.
     */
    GoogleSignInAccount mSignedInAccount = null;
    /**
     * Builds every Play Games client for the account, then asynchronously fetches the player ID.
     * It registers for invitations, anchors Games pop-ups to the GL view and accepts any
     * invitation found in the activation hint. onSignInSucceeded runs last, without waiting for
     * the player-ID fetch.
     */
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        if (mSignedInAccount != googleSignInAccount) {
            mSignedInAccount = googleSignInAccount;

            mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
            mEventsClient = Games.getEventsClient(this, googleSignInAccount);
            mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);
            mSnapshotsClient = Games.getSnapshotsClient(this, googleSignInAccount);
            mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(this, googleSignInAccount);
            mInvitationsClient = Games.getInvitationsClient(this, googleSignInAccount);

            // mMyPlayerId is what the room callbacks use to find this device's participant ID, so
            // a room event that arrives before this fetch succeeds finds no player ID to match.
            mPlayersClient.getCurrentPlayer()
                    .addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            mMyPlayerId = player.getPlayerId();
                        }
                    }).addOnFailureListener(createFailureListener("There was a problem getting the player id!"));

            // Invitations that arrive while the app is running go to mInvitationCallback.
            mInvitationsClient.registerInvitationCallback(mInvitationCallback);
            GamesClient gamesClient = Games.getGamesClient(this, googleSignInAccount);
            // Pop-ups such as achievement banners are shown over the game's GL view.
            gamesClient.setViewForPopups(getGLSurfaceView());
            // The activation hint holds the invitation the app was opened from, if there is one. A
            // non-null invitation ID joins that room directly.
            gamesClient.getActivationHint().addOnSuccessListener(new OnSuccessListener<Bundle>() {
                @Override
                public void onSuccess(Bundle hint) {
                    if (hint != null) {
                        Invitation invitation =
                                hint.getParcelable(Multiplayer.EXTRA_INVITATION);
                        if (invitation != null && invitation.getInvitationId() != null) {
                            acceptInviteToRoom(invitation.getInvitationId());
                        }
                    }
                }
            }).addOnFailureListener(createFailureListener("There was a problem getting the activation hint!"));
            onSignInSucceeded();
        }
    }
    /**
     * Sets every per-account client to null, then reports the sign-in failure to native code;
     * mGoogleSignInClient is kept.
     */
    private void onDisconnected() {
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mEventsClient = null;
        mPlayersClient = null;
        mRealTimeMultiplayerClient = null;
        mInvitationsClient = null;
        mSnapshotsClient = null;
        onSignInFailed();
    }
    public void beginUserInitiatedSignIn() {
        startSignInIntent();
    }
    /**
     * Opens the opponent picker for exactly one opponent. Its result comes back as
     * RC_SELECT_PLAYERS.
     */
    public void setInvitePlayers() {
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
        mRealTimeMultiplayerClient.getSelectOpponentsIntent(MIN_OPPONENTS, MAX_OPPONENTS).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                sokoban.mAct.startActivityForResult(intent, RC_SELECT_PLAYERS);
            }
        }).addOnFailureListener(createFailureListener("There was a problem selecting opponents."));
    }
    /**
     * Opens the invitation inbox. Its result comes back as RC_INVITATION_INBOX.
     */
    public void setSeeInvitations() {
        mInvitationsClient.getInvitationInboxIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                sokoban.mAct.startActivityForResult(intent, RC_INVITATION_INBOX);
            }
        }).addOnFailureListener(createFailureListener("There was a problem getting the inbox."));
    }


    /**
     * The save text in memory. saveGameData sets it before a write and each load sets it, and
     * writeSnapshot writes the whole string into the snapshot.
     */
    public String m_saveString = null;

    private static FirebaseAnalytics mFirebaseAnalytics;

    public final String FREE_GAME = "0";
    public final String CHARGE_GAME = "1";

    /**
     * Passed to IabHelper and posted as the gameid field by checkReward.
     */
    private String GAMEID = "1303";

    /**
     * The snapshot name used whenever no metadata is given. Every save and load in this class
     * passes null metadata, so they all use this one name.
     */
    private String mCurrentSaveName = "snapshotTemp";

    /**
     * Waits in SnapshotCoordinator until the snapshot name is no longer open, then opens it,
     * either by metadata or by name. When opening by name, passing true creates the snapshot if it
     * does not exist yet. A failure at either step shows an alert, and the returned task then
     * fails.
     */
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(final SnapshotMetadata snapshotMetadata) {
        final boolean useMetadata = snapshotMetadata != null && snapshotMetadata.getUniqueName() != null;
        if (useMetadata) {
            Log.i(TAG, "Opening snapshot using metadata: " + snapshotMetadata);
        } else {
            Log.i(TAG, "Opening snapshot using currentSaveName: " + mCurrentSaveName);
        }

        // With null metadata, which is every call in this class, the name is mCurrentSaveName.
        final String filename = useMetadata ? snapshotMetadata.getUniqueName() : mCurrentSaveName;
        return SnapshotCoordinator.getInstance().waitForClosed(filename).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                handleException(e, "There was a problem waiting for the file to close!");
            }
        }).continueWithTask(new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
            @Override
            public Task<SnapshotsClient.DataOrConflict<Snapshot>> then( @NonNull Task<Result> task) throws Exception {
                Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask =
                        useMetadata ? SnapshotCoordinator.getInstance()
                                .open(mSnapshotsClient, snapshotMetadata)
                                : SnapshotCoordinator.getInstance()
                                .open(mSnapshotsClient, filename, true);

                return openTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, useMetadata ? "error_opening_metadata" : "error_opening_filename");
                    }
                });
            }
        });
    }

    /**
     * Opens the save. With no conflict, the data is read here, handed to native code and then
     * discarded and closed, since nothing was changed. With a conflict, processOpenDataOrConflict
     * returns null and the resolution chain reads and delivers the data instead.
     */
    void loadFromSnapshot(SnapshotMetadata snapshotMetadata) {
        if (!isSignedIn()) return;
        if( !m_bConnected ) return;

        waitForClosedAndOpen(snapshotMetadata).addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {

                // A retry count of 0 here becomes 1 when the conflict chain starts.
                Snapshot snapshot = processOpenDataOrConflict(RC_LOAD_SNAPSHOT,result, 0 /* retryCount */);
                // let go of the snapshot
                if( snapshot != null ) {
                    try {
                        // writeSnapshot encodes with getBytes() and this line decodes with new
                        // String(), both in the platform default charset, so the text survives the
                        // round trip unchanged.
                        m_saveString =new String(snapshot.getSnapshotContents().readFully());
                        doneGooPlaySavedgameLoad(m_saveString);
                    } catch (IOException e) { }

                    // The snapshot was only read, so it is discarded and closed instead of
                    // committed.
                    SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, snapshot).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            handleException(e, "There was a problem discarding the snapshot!");
                        }
                    });
                }
            }
        });
    }
    /**
     * Returns the snapshot directly after a clean open. For a conflict, it hands off to the
     * resolution chain with retry count 1 and returns null, and callers treat null as "handled by
     * the chain".
     */
    Snapshot processOpenDataOrConflict( int requestCode, SnapshotsClient.DataOrConflict<Snapshot> result, int retryCount) {
        if (!result.isConflict()) {
            return result.getData();
        } else {
            processSnapshotOpenResult(requestCode, result, retryCount + 1);
            return null;
        }
    }
    /**
     * Resolution chain. For a clean result, it finishes the original request itself: a load reads,
     * delivers and discards, and a save writes m_saveString and commits. The snapshot is returned
     * in an already completed task. For a conflict, it keeps the version with the later
     * last-modified time, resolves with it and runs again on the new result.
     */
    Task<Snapshot> processSnapshotOpenResult( final int requestCode, SnapshotsClient.DataOrConflict<Snapshot> result, final int retryCount) {
        if (!result.isConflict()) {
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(result.getData());
            // Repeats the load steps of loadFromSnapshot, because that method got null and did
            // nothing for this request.
            if( requestCode==RC_LOAD_SNAPSHOT) {
                try {
                    m_saveString = new String(result.getData().getSnapshotContents().readFully());
                    doneGooPlaySavedgameLoad(m_saveString);
                } catch (IOException e) { }
                SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, result.getData());
            } else if( requestCode==RC_SAVE_SNAPSHOT) {
                // Writes here for the same reason: saveSnapshot got null and did nothing for this
                // request.
                final Task<SnapshotMetadata> commitTask =
                        writeSnapshot(result.getData());

                commitTask.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                        if (!task.isSuccessful()) {
                            handleException(task.getException(), "write_snapshot_error");
                        } else {

                        }
                    }
                });
            }

            return source.getTask();
        }
        // getSnapshot and getConflictingSnapshot are the two versions to choose between.
        SnapshotsClient.SnapshotConflict conflict = result.getConflict();
        Snapshot conflictSnapshot = conflict.getSnapshot();
        Snapshot resolvedSnapshot = conflictSnapshot;

        Snapshot snapshot = conflict.getConflictingSnapshot();
        // The newer version wins. If the conflict's snapshot has time 1000 and the conflicting one
        // has 2000, the conflicting one is kept. On a tie, the conflict's own snapshot stays.
        if (conflictSnapshot.getMetadata().getLastModifiedTimestamp()<snapshot.getMetadata().getLastModifiedTimestamp()) {
            resolvedSnapshot=snapshot;
        }

        // The client for this step is built again from the last signed-in account.
        Task<Snapshot> resolveTask =
                Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                        .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                            @Override
                            public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {

                                // Continues while the count is below 3. Starting from 1, the
                                // counts run 1, 2, 3, so the continuation after the third resolve
                                // throws instead of going round again.
                                if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                                    return processSnapshotOpenResult(requestCode, task.getResult(), retryCount + 1);
                                } else {
                                    throw new Exception("Could not resolve snapshot conflicts");
                                }
                            }
                        });
        return resolveTask;
    }
    /**
     * Opens the save, then writes it. A failed open is dropped without a message. A conflict
     * returns null here and the resolution chain writes instead, so one path writes in either
     * case.
     */
    void saveSnapshot(SnapshotMetadata snapshotMetadata) {
        if (!isSignedIn()) return;
        if( !m_bConnected ) return;

        waitForClosedAndOpen(snapshotMetadata).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                // The open step has already shown an alert on failure, so this step only stops.
                if (!task.isSuccessful()) return;
                SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

                Snapshot snapshot = processOpenDataOrConflict(RC_SAVE_SNAPSHOT, result, 0 /* retryCount */);
                if (snapshot == null) return;

                writeSnapshot(snapshot).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                        if (!task.isSuccessful()) {
                            handleException(task.getException(), "write_snapshot_error");
                        } else { }
                    }
                });
            }
        });
    }
    /**
     * Replaces the contents with the bytes of m_saveString and commits them with a description
     * that includes the current time, then closes the snapshot through SnapshotCoordinator.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot) {
        snapshot.getSnapshotContents().writeBytes(m_saveString.getBytes());
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setDescription("Modified data at: " + Calendar.getInstance().getTime()).build();
        return SnapshotCoordinator.getInstance().commitAndClose(mSnapshotsClient, snapshot, metadataChange);
    }

    /**
     * Keeps the string and saves only when the device is both connected and signed in. Otherwise
     * the data is not kept, and m_saveString keeps its old value.
     */
    private void saveGameData(String string) {
        if( !m_bConnected ) return;
        if (isSignedIn()) {
            m_saveString = string;
            saveSnapshot(null);
        }
    }

    // 멀티겜 관련
//////////////////////////////////////////////////////////////////////////////////
    public static final int leaderboard_stage=0;
    /**
     * leaderboard_stage, leaderboard_multi and leaderboard_challenge are the msg.arg1 values for
     * MSG_LEADERBOARD_RECODE, and msg.arg2 carries the score. As compile-time constants, they can
     * serve as case labels in MyHandler.
     */
    public static final int leaderboard_multi=1;
    public static final int leaderboard_challenge=2;

    /**
     * msg.arg1 values for MSG_ACHIEVEMENTS_RECODE. The 1000-stage and 1000-multi entries set
     * incremental steps from msg.arg2, and the others unlock at once.
     */
    public final int achievement_5stage=0;
    public final int achievement_50stage=1;
    public final int achievement_500stage=2;
    public final int achievement_1000stage=3;
    public final int achievement_10multi=4;
    public final int achievement_100multi=5;
    public final int achievement_500multi=6;
    public final int achievement_1000multi=7;
    public final int achievement_200mini=8;
    public final int achievement_500mini=9;

    /**
     * Config of the last room created or joined. leaveRoom passes it back to leave.
     */
    RoomConfig mRoomConfig;
    /**
     * volatile, because workThread and broadcastMessage read it off the main thread while
     * callbacks set and clear it.
     */
    volatile String mRoomId = null;
    /**
     * Replaced whenever a room callback reports a new participant list. isFirstConnector reads
     * entry 0 of it.
     */
    volatile ArrayList<Participant> mParticipants = null;
    /**
     * This device's participant ID within the current room, which is different from its player ID.
     * It is looked up from mMyPlayerId.
     */
    String mMyId = null;
    /**
     * Player ID from PlayersClient, filled in asynchronously after onConnected.
     */
    String mMyPlayerId=null;

    /**
     * Opponent data. gameStart fills in the name, a P_GAME_ACCNATION message fills in the nation,
     * and leaveRoom clears both.
     */
    String mEnemyDisplayName=null;
    String mEnemyNation=null;

    String mMyDisplayName=null;
    String mMyNation=null;

    /**
     * Shared MESSAGE_LEN buffer for short J_* calls. Callers set byte 0, and byte 1 when needed;
     * other bytes keep whatever an earlier caller wrote.
     */
    public byte []mJniMsg=new byte[MESSAGE_LEN];
    boolean mbSendConfirm=false;
    boolean mbRecvConfirm=false;
    public boolean mbUpdateWin=false;
    /**
     * Number of ping rounds without hearing from the peer. The worker increments it, and the
     * P_PING handler resets it to 0.
     */
    public int mPingTimer=0;

    /**
     * First-byte codes of peer-to-peer messages. P_GAME_ACCNATION is 66, the character 'B' that
     * prefixes the nation string.
     */
    public final static byte P_GAME_ACCNATION					= 66;
    public final static byte P_GAME_MAPINDEX					= 68;
    public final static byte P_GAME_START						= 69;
    public final static byte P_GAME_REMAINBLOCK				= 70;
    public final static byte P_GAME_REMATCH					= 74;
    public final static byte P_GAME_EXIT						= 75;
    public final static byte P_PING							= 76;
    /////////////////////////////////////////////////////////////////////////////
    public RealTimeMultiplayerClient mRealTimeMultiplayerClient=null;
    public InvitationsClient mInvitationsClient=null;

    /**
     * Snapshot client for saved games. It has the same lifetime as the other per-account clients.
     */
    private SnapshotsClient mSnapshotsClient = null;

    /**
     * Shows a long toast once, on the first launch only. The "Lib" flag in the private "UI"
     * preferences defaults to true, and it is set to false before the toast, so later launches
     * skip it.
     */
    private void OnAppLoadedMessage() {
        SharedPreferences prefs= getSharedPreferences("UI", Context.MODE_PRIVATE);
        boolean flag=prefs.getBoolean("Lib", true);
        if( flag ) {
            // commit() writes synchronously, so the flag is stored before the toast is shown.
            getSharedPreferences("UI", Context.MODE_PRIVATE).edit().putBoolean("Lib", false).commit();
            final byte[] dData=Base64.decode("4o+qIFRyeVJvb20g4o+p", Base64.DEFAULT);

            Toast.makeText(this, new String(dData), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps handleException as a Task failure listener, for the many Games calls that only need to
     * show an error alert.
     */
    @NonNull
    private OnFailureListener createFailureListener(final String string) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                handleException(e, string);
            }
        };
    }

    /**
     * An incoming invitation is only announced to native code with J_INVITE. Accepting it waits
     * for MSG_ACCEPT_INVITE, which joins with the stored ID.
     */
    private InvitationCallback mInvitationCallback = new InvitationCallback() {

        @Override
        public void onInvitationReceived(@NonNull Invitation invitation) {
            mIncomingInvitationId = invitation.getInvitationId();
            mJniMsg[0] = J_INVITE;
            doneGooPlayMessage(mJniMsg);
        }

        @Override
        public void onInvitationRemoved(@NonNull String invitationId) { }
    };
//////////////////////////////////////////////////////////////////////////////////
    // 방
    private RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {
        // Any non-OK status sends J_ERROR, leaves the room and closes the wait dialog. On success
        // the room's ID and participants are stored, and this device's participant ID is looked up
        // from mMyPlayerId. Native code then gets "nation|displayName", for example "kr|Player1",
        // through doneGooPlayGameReady.
        @Override
        public void onRoomCreated(int statusCode, @Nullable Room room) {
            // showGameError!!
            if (statusCode != GamesCallbackStatusCodes.OK) {
                mJniMsg[0] = J_ERROR;
                doneGooPlayMessage(mJniMsg);

                leaveRoom();
                dismissWaitDialog();
                return;
            }

            // When the flag is false, the created room is left straight away instead of being
            // stored.
            if( m_bQuickStartGame ) {
                mRoomId=room.getRoomId();
                mParticipants=room.getParticipants();
                mMyId=room.getParticipantId(mMyPlayerId);
                mMyDisplayName=room.getParticipant(mMyId).getDisplayName();

                dismissWaitDialog();
                doneGooPlayGameReady(mMyNation+"|"+mMyDisplayName);
            } else leaveRoom();
        }

        // 방 참에
        @Override
        public void onJoinedRoom(int statusCode, @Nullable Room room) {
            // showGameError!!
            if (statusCode != GamesCallbackStatusCodes.OK) {
                mJniMsg[0] = J_ERROR;
                doneGooPlayMessage(mJniMsg);
                leaveRoom();
                dismissWaitDialog();
                return;
            }

            // Same bookkeeping as a created room, for a room joined by invitation.
            mRoomId=room.getRoomId();
            mParticipants=room.getParticipants();
            mMyId=room.getParticipantId(mMyPlayerId);
            mMyDisplayName=room.getParticipant(mMyId).getDisplayName();

            dismissWaitDialog();
            doneGooPlayGameReady(mMyNation+"|"+mMyDisplayName);
        }

        // 떠나
        @Override
        public void onLeftRoom(int i, @NonNull String s) {
            // Runs leaveRoom again so the local state is cleared even when the leave started
            // elsewhere. With mRoomId already null, it only clears fields.
            leaveRoom();
        }

        // A non-OK status ends the match the same way as a failed create. On success, only the
        // participant list is refreshed.
        @Override
        public void onRoomConnected(int statusCode, @Nullable Room room) {
            if (statusCode != GamesCallbackStatusCodes.OK) {
                mJniMsg[0] = J_ERROR;
                doneGooPlayMessage(mJniMsg);
                leaveRoom();
                dismissWaitDialog();
                return;
            }

            mParticipants=room.getParticipants();
        }
    };


    /**
     * Switches on byte 0 of each peer message. P_PING resets the ping timer. P_GAME_ACCNATION
     * stores the peer's nation. P_GAME_MAPINDEX starts the game with the sender's map index.
     * REMAINBLOCK, EXIT and REMATCH are passed to native code unchanged, except that byte 0 is
     * rewritten to the matching J_* code.
     */
    OnRealTimeMessageReceivedListener mOnRealTimeMessageReceivedListener = new OnRealTimeMessageReceivedListener() {

        @Override
        public void onRealTimeMessageReceived(@NonNull RealTimeMessage realTimeMessage) {
            int nIndex=0;
            byte []msg = realTimeMessage.getMessageData();

            switch( msg[0] ) {
                case P_PING:
                    mAct.mPingTimer = 0;
                    break;

                case P_GAME_ACCNATION:
                    // The nation is every byte after the type byte, so {66, 107, 114} gives "kr".
                    mEnemyNation=new String(msg, 1, msg.length-1);
                    break;
                case P_GAME_MAPINDEX:
                    // Big-endian decode, like ByteToInt starting at byte 1. The four parts never
                    // overlap, so adding them equals OR-ing them. For example, {68, 0, 0, 1, 4}
                    // gives map index 260.
                    nIndex =(((msg[1]) & 0xFF) << 24);
                    nIndex+=(((msg[2]) & 0xFF) << 16);
                    nIndex+=(((msg[3]) & 0xFF) << 8);
                    nIndex+=(((msg[4]) & 0xFF) << 0);

                    // Builds "myNation|myName|enemyNation|enemyName" from this device's point of
                    // view, the same layout that MSG_MAPINDEX uses on the sending device.
                    String strBuild="";
                    strBuild+=mMyNation+"|"+mMyDisplayName+"|";
                    strBuild+=mEnemyNation+"|"+mEnemyDisplayName;
                    // Moves the worker from idle to ping counting.
                    mThreadType = THREAD_GAME_START;

                    dismissWaitDialog();
                    doneGooPlayGameStart(strBuild, nIndex, 0);
                    break;
                case P_GAME_REMAINBLOCK:
                    // The received buffer itself is reused, so native code sees the sender's bytes
                    // 1 onward, for example the remaining-block int at bytes 1 to 4.
                    msg[0]=J_GAME_REMAINBLOCK;
                    doneGooPlayMessage(msg);
                    break;
                case P_GAME_EXIT:
                    msg[0]=J_GAME_EXIT;
                    doneGooPlayMessage(msg);
                    break;
                case P_GAME_REMATCH:
                    msg[0]=J_GAME_REMATCH;
                    doneGooPlayMessage(msg);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Only three room-status events act. Connecting to a room resets match data and stores the
     * room. Peers connecting starts the match. Disconnecting reports J_ENEMYDISCONNECT and leaves
     * the room.
     */
    private RoomStatusUpdateCallback mRoomStatusUpdateCallback = new RoomStatusUpdateCallback() {
        @Override
        public void onRoomConnecting(@Nullable Room room) {
        }

        @Override
        public void onRoomAutoMatching(@Nullable Room room) {
        }

        @Override
        public void onPeerInvitedToRoom(@Nullable Room room, @NonNull List<String> list) { }

        @Override
        public void onPeerDeclined(@Nullable Room room, @NonNull List<String> list) { }

        @Override
        public void onPeerJoined(@Nullable Room room, @NonNull List<String> list) { }

        @Override
        public void onPeerLeft(@Nullable Room room, @NonNull List<String> list) { }

        // Stops any worker from an earlier match and clears the previous opponent before the new
        // room is stored. gameStart can then start a fresh worker once peers connect.
        @Override
        public void onConnectedToRoom(@Nullable Room room) {
            mbThreadEnd=true;
            mEnemyDisplayName=null;
            mEnemyNation=null;
            mMyDisplayName=null;

            mRoomId=room.getRoomId();
            mParticipants=room.getParticipants();
            mMyId=room.getParticipantId(mMyPlayerId);
            mMyDisplayName=room.getParticipant(mMyId).getDisplayName();
        }
        // Losing the room connection is reported to native code as the opponent disconnecting, and
        // the local state is then cleared.
        @Override
        public void onDisconnectedFromRoom(@Nullable Room room) {
            mJniMsg[0] = J_ENEMYDISCONNECT;
            doneGooPlayMessage(mJniMsg);
            leaveRoom();
        }
        // Starts the match once the room holds at least two participants, this device included.
        @Override
        public void onPeersConnected(@Nullable Room room, @NonNull List<String> list) {
            mParticipants = room.getParticipants();
            if( mParticipants.size() >= 2 ) {
                gameStart();
            }
        }
        @Override
        public void onPeersDisconnected(@Nullable Room room, @NonNull List<String> list) { }

        @Override
        public void onP2PConnected(@NonNull String s) { }

        @Override
        public void onP2PDisconnected(@NonNull String s) { }
    };

    /**
     * Called when the billing broadcast arrives. It queries inventory again without SKU details,
     * so owned items get consumed and credited. If a query is already running, the exception is
     * ignored.
     */
    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) { }
    }
    /**
     * Consumes at most one owned item per query, because the loop breaks after the first
     * consumeAsync that starts. It then sends every ITEM_CODE price, joined by '|', in one string.
     * If any SKU detail is missing, an exception is thrown and no price list is sent.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            if (result.isFailure()) { return; }
            for (int i = 0; i < ITEM_CODE.length; i++) {
                if (inventory.hasPurchase(ITEM_CODE[i])) {
                    try {
                        mHelper.consumeAsync(inventory.getPurchase(ITEM_CODE[i]), mConsumeFinishedListener);
                        // The break is inside the try, so if a consume is refused as already in
                        // progress, the loop goes on to the next item.
                        break;
                    } catch (IabHelper.IabAsyncInProgressException e) { }
                }
            }

            // For six items, the result looks like "p0|p1|p2|p3|p4|p5", in ITEM_CODE order.
            try {
                String priceList = "";
                for (int i = 0; i < ITEM_CODE.length; i++) {
                    if (i == 0)
                    {
                        priceList = inventory.getSkuDetails(ITEM_CODE[i]).getPrice();
                    }
                    else
                    {
                        priceList += "|" + inventory.getSkuDetails(ITEM_CODE[i]).getPrice();
                    }
                }
                doneInappList(priceList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * A finished purchase of a known item is consumed before it is credited. Native code hears
     * about it only from the consume listener.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase info)
        {
            if (result.isFailure()) { return; }
            for (int i = 0; i < ITEM_CODE.length; i++)
            {
                if (info.getSku().equals(ITEM_CODE[i]))
                {
                    try { mHelper.consumeAsync(info, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) { }
                    break;
                }
            }
        }
    };
    /**
     * Credits a consumed purchase by mapping its SKU back to its ITEM_CODE index and calling
     * chargeResult. A failed consume credits nothing and leaves the item owned, where a later
     * inventory query finds it again.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        public void onConsumeFinished(Purchase info, IabResult result)
        {
            if (result.isSuccess()) {
                for (int i = 0; i < ITEM_CODE.length; i++)
                {
                    if (info.getSku().equals(ITEM_CODE[i])) { chargeResult(i); break; }
                }
            }
            else
            {
                return;
            }
        }
    };

    // 네이티브 쪽에서 보낸 요청을 UI 스레드에서 처리
    public class MyHandler extends Handler
    {
        /**
         * MyHandler runs native-code requests on the main thread. The activity is held through a
         * WeakReference, and handleMessage returns early once that reference is cleared. Most
         * cases reach the activity through sokoban.mAct.
         */
        private final WeakReference<sokoban> mActivity;

        public MyHandler(sokoban activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (mActivity.get() == null) return;
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage =" + msg.what + "," + msg.arg1 + "," + msg.arg2);

            // Every case runs inside one try, so an exception in any request, such as a null
            // client or a bad index, is caught and ignored.
            try {
                switch (msg.what) {
                    // When connected and signed in, it shows the wait dialog and starts
                    // auto-matching. Otherwise it parks MSG_MULTIGAME and opens interactive
                    // sign-in, and onSignInSucceeded posts the request again.
                    case MSG_MULTIGAME:
                        if (sokoban.mAct.m_bConnected && sokoban.mAct.isSignedIn()) {
                            sokoban.mAct.showWaitDialog();
                            sokoban.mAct.startQuickGame();
                        } else {
                            sokoban.mAct.mSigninNextAction[0] = MSG_MULTIGAME;
                            sokoban.mAct.beginUserInitiatedSignIn();
                        }
                        break;
                    // The first connector's map choice arrives in arg1. It goes to the peer as a
                    // 5-byte P_GAME_MAPINDEX message (type plus a big-endian int), and this side
                    // starts at once with the same index. For example, arg1 = 12 sends {68, 0, 0,
                    // 0, 12}.
                    case MSG_MAPINDEX: {
                        byte []msg2 = new byte[5];
                        msg2[0] = P_GAME_MAPINDEX;
                        System.arraycopy(IntToBytes(msg.arg1), 0, msg2, 1, 4);
                        broadcastMessage(msg2);
                        dismissWaitDialog();
                        mThreadType = THREAD_GAME_START;
                        doneGooPlayGameStart(mMyNation+"|"+mMyDisplayName+"|"+mEnemyNation+"|"+mEnemyDisplayName, msg.arg1, 0);
                        break;
                    }
                    // Sends arg1 as a big-endian int at bytes 1 to 4 of a 13-byte buffer. The peer
                    // forwards it to native code with byte 0 changed to J_GAME_REMAINBLOCK.
                    case MSG_GAME_REMAINBLOCK: {
                        byte []msg2 = new byte[MESSAGE_LEN];
                        msg2[0] = P_GAME_REMAINBLOCK;
                        System.arraycopy(IntToBytes(msg.arg1), 0, msg2, 1, 4);
                        broadcastMessage(msg2);
                        break;
                    }
                    // Sends only the P_GAME_REMATCH type byte. MSG_GAME_STARTREMATCH runs
                    // gameStart again on this side.
                    case MSG_GAME_REMATCH: {
                        byte []msg2 = new byte[MESSAGE_LEN];
                        msg2[0] = P_GAME_REMATCH;
                        broadcastMessage(msg2);
                        break;
                    }
                    // Broadcasts before leaveRoom, because leaveRoom clears mRoomId and
                    // broadcastMessage would then send nothing.
                    case MSG_GAME_EXIT: {
                        byte []msg2 = new byte[MESSAGE_LEN];
                        msg2[0] = P_GAME_EXIT;
                        broadcastMessage(msg2);
                        sokoban.mAct.leaveRoom();
                        break;
                    }
                    case MSG_GAME_STARTREMATCH:
                        gameStart();
                        break;
                    // msg.obj must be a String; any other type throws a ClassCastException, which
                    // the catch below absorbs.
                    case MSG_UUID:
                        sokoban.mAct.UUID = (String) msg.obj;
                        break;
                    case MSG_APPNAME:
                        doneAppName(sokoban.mAct.getString(R.string.app_name));
                        break;
                    // versionName from the package info. If the lookup fails, an empty string is
                    // sent.
                    case MSG_APPVERSION: {
                        String version = "";
                        try {
                            version = Cocos2dxActivity.getContext().getPackageManager()
                                    .getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) { }
                        doneAppVersion(version);
                        break;
                    }
                    case MSG_GOOLOGIN:
                        sokoban.mAct.beginUserInitiatedSignIn();
                        break;
                    // Starts the asynchronous sign-out and notifies native code straight away
                    // through onSignOutSucceeded.
                    case MSG_GOOLOGOUT:
                        sokoban.mAct.signOut();
                        onSignOutSucceeded();
                        break;
                    // A null obj is ignored. Otherwise the save happens only when connected and
                    // signed in.
                    case MSG_SAVEDGAME_SAVE: {
                        String saveData = (String) msg.obj;
                        if (saveData != null) sokoban.mAct.saveGameData(saveData);
                        break;
                    }
                    case MSG_SAVEDGAME_LOAD:
                        sokoban.mAct.loadFromSnapshot(null);
                        break;
                    // arg1 must be an ITEM_CODE index from 0 to 5; a larger value throws and is
                    // absorbed by the catch. The purchase result comes back under RC_REQUEST and
                    // goes through mHelper.handleActivityResult.
                    case MSG_CHARGE:
                        if (mHelper != null) {
                            mHelper.launchPurchaseFlow(sokoban.mAct, ITEM_CODE[msg.arg1], RC_REQUEST,
                                    mPurchaseFinishedListener, "inapp");
                        }
                        break;
                    // Uses the UUID from an earlier MSG_UUID.
                    case MSG_REWARD:
                        checkReward(UUID);
                        break;
                    // The wait dialog is shown in both branches. The picker result, or any sign-in
                    // outcome, dismisses it.
                    case MSG_INVITEFRIEND_VIEW:
                        if (sokoban.mAct.m_bConnected && sokoban.mAct.isSignedIn()) {
                            sokoban.mAct.showWaitDialog();
                            sokoban.mAct.setInvitePlayers();
                        } else {
                            sokoban.mAct.mSigninNextAction[0] = MSG_INVITEFRIEND_VIEW;
                            sokoban.mAct.showWaitDialog();
                            sokoban.mAct.beginUserInitiatedSignIn();
                        }
                        break;
                    case MSG_INVITATION_VIEW:
                        if (sokoban.mAct.m_bConnected && sokoban.mAct.isSignedIn()) {
                            sokoban.mAct.showWaitDialog();
                            sokoban.mAct.setSeeInvitations();
                        } else {
                            sokoban.mAct.mSigninNextAction[0] = MSG_INVITATION_VIEW;
                            sokoban.mAct.showWaitDialog();
                            sokoban.mAct.beginUserInitiatedSignIn();
                        }
                        break;
                    // Joins with the stored invitation ID, then clears it, so a second
                    // MSG_ACCEPT_INVITE joins with null.
                    case MSG_ACCEPT_INVITE:
                        sokoban.mAct.acceptInviteToRoom(sokoban.mAct.mIncomingInvitationId);
                        sokoban.mAct.mIncomingInvitationId = null;
                        break;
                    // Leaderboards and achievements follow the same pattern: show the screen when
                    // ready, otherwise park the request, show the wait dialog and sign in.
                    case MSG_LEADERBOARD_VIEW:
                        if (sokoban.mAct.m_bConnected && sokoban.mAct.isSignedIn()) {
                            sokoban.mAct.onShowLeaderboardsRequested();
                        } else {
                            sokoban.mAct.mSigninNextAction[0] = MSG_LEADERBOARD_VIEW;
                            sokoban.mAct.showWaitDialog();
                            sokoban.mAct.beginUserInitiatedSignIn();
                        }
                        break;
                    case MSG_ACHIEVEMENTS_VIEW:
                        if (sokoban.mAct.m_bConnected && sokoban.mAct.isSignedIn()) {
                            sokoban.mAct.onShowAchievementsRequested();
                        } else {
                            sokoban.mAct.mSigninNextAction[0] = MSG_ACHIEVEMENTS_VIEW;
                            sokoban.mAct.showWaitDialog();
                            sokoban.mAct.beginUserInitiatedSignIn();
                        }
                        break;
                    // arg1 selects the leaderboard and arg2 is the score. Unknown values of arg1
                    // are ignored.
                    case MSG_LEADERBOARD_RECODE:
                        switch (msg.arg1) {
                            case leaderboard_stage:
                                mLeaderboardsClient.submitScore(sokoban.mAct.getString(R.string.LDR_STAGERANKING), msg.arg2);
                                break;
                            case leaderboard_multi:
                                mLeaderboardsClient.submitScore(sokoban.mAct.getString(R.string.LDR_MULTIPLAYERRANKING), msg.arg2);
                                break;
                            case leaderboard_challenge:
                                mLeaderboardsClient.submitScore(sokoban.mAct.getString(R.string.LDR_CHALLENGERANKING), msg.arg2);
                                break;
                            default:
                                break;
                        }
                        break;
                    case MSG_ACHIEVEMENTS_RECODE:
                        switch (msg.arg1) {
                            case achievement_5stage:
                                mAchievementsClient.unlock(sokoban.mAct.getString(R.string.ACH_5STAGE));
                                break;
                            case achievement_50stage:
                                mAchievementsClient.unlock(sokoban.mAct.getString(R.string.ACH_50STAGE));
                                break;
                            case achievement_500stage:
                                mAchievementsClient.unlock(sokoban.mAct.getString(R.string.ACH_500STAGE));
                                break;
                            case achievement_1000stage:
                                // This achievement, like the 1000-multi one, is incremental.
                                // setSteps takes arg2 as the absolute step count rather than
                                // adding to it.
                                mAchievementsClient.setSteps(sokoban.mAct.getString(R.string.ACH_1000STAGE), msg.arg2);
                                break;
                            case achievement_10multi:
                                mAchievementsClient.unlock(sokoban.mAct.getString(R.string.ACH_10MULTI));
                                break;
                            case achievement_100multi:
                                mAchievementsClient.unlock(sokoban.mAct.getString(R.string.ACH_100MULTI));
                                break;
                            case achievement_500multi:
                                mAchievementsClient.unlock(sokoban.mAct.getString(R.string.ACH_500MULTI));
                                break;
                            case achievement_1000multi:
                                mAchievementsClient.setSteps(sokoban.mAct.getString(R.string.ACH_1000MULTI), msg.arg2);
                                break;
                            case achievement_200mini:
                                mAchievementsClient.unlock(sokoban.mAct.getString(R.string.ACH_200MINI));
                                break;
                            case achievement_500mini:
                                mAchievementsClient.unlock(sokoban.mAct.getString(R.string.ACH_500MINI));
                                break;
                            default:
                                break;
                        }
                        break;
                    // Ad show and hide requests go to the null-checked static helpers.
                    case MSG_SHOWMIDAD:
                        showmidAd();
                        break;
                    case MSG_HIDEMIDAD:
                        hidemidAd();
                        break;
                    case MSG_SHOWAD:
                        showAd();
                        break;
                    case MSG_HIDEAD:
                        hideAd();
                        break;
                    case MSG_FULLAD:
                        doFullAdOn();
                        break;
                    // Opens a fixed web page with ACTION_VIEW.
                    case MSG_FACEBOOK_LINK: {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegamestudio"));
                        sokoban.mAct.startActivity(intent);
                        break;
                    }
                    case MSG_YOUTUBE_LINK:
                        YoutubePage.openYoutubePage(sokoban.mAct);
                        break;
                    // Shares plain text with the app name as the subject and the store-listing
                    // address built from this package name as the body. The chooser title comes
                    // from R.string.share.
                    case MSG_SHARELINK:
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, sokoban.mAct.getString(R.string.app_name));
                            intent.putExtra(Intent.EXTRA_TEXT,
                                    "\n\nhttps://play.google.com/store/apps/details?id=" + sokoban.mAct.getPackageName() + "\n");
                            sokoban.mAct.startActivity(Intent.createChooser(intent, sokoban.mAct.getString(R.string.share)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The text comes from msg.obj and is shown for LENGTH_SHORT, replacing any
                    // toast that is still visible.
                    case MSG_TOAST: {
                        if (sokoban.mAct.m_ToastMsg != null) sokoban.mAct.m_ToastMsg.cancel();
                        String text = (String) msg.obj;
                        sokoban.mAct.m_ToastMsg = Toast.makeText(sokoban.mAct, text, Toast.LENGTH_SHORT);
                        sokoban.mAct.m_ToastMsg.show();
                        break;
                    }
                    // Same as MSG_TOAST, but cancelled after 1000 ms. The delayed Runnable cancels
                    // whatever toast m_ToastMsg holds when it fires.
                    case MSG_QUICKTOAST: {
                        if (sokoban.mAct.m_ToastMsg != null) sokoban.mAct.m_ToastMsg.cancel();
                        String text = (String) msg.obj;
                        sokoban.mAct.m_ToastMsg = Toast.makeText(sokoban.mAct, text, Toast.LENGTH_SHORT);
                        sokoban.mAct.m_ToastMsg.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sokoban.mAct.m_ToastMsg.cancel();
                            }
                        }, 1000);
                        break;
                    }
                    // msg.obj is the package name whose store page should open.
                    case MSG_REVIEW: {
                        String packageName = (String) msg.obj;
                        sokoban.mAct.startActivity(callShop.shopProductGoogle(packageName));
                        break;
                    }
                    // Opens the developer's store page through callShop.
                    case MSG_MOREGAMES:
                        sokoban.mAct.startActivity(callShop.shopDeveloperSiteGoogle(sokoban.mAct));
                        break;
                    // The language is read again here. "ko" opens the Korean help page, and every
                    // other language opens the English one.
                    case MSG_HELP: {
                        sokoban.mAct.m_strLanguage = Locale.getDefault().getLanguage();
                        String helpUrl = sokoban.mAct.m_strLanguage.equals("ko") ? "https://support.example/hc/ko"
                                : "https://support.example/hc/en-us";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
                        sokoban.mAct.startActivity(intent);
                        break;
                    }
                    // The worker posts this, so the broadcast runs on the main thread like every
                    // other send.
                    case MSG_PING:
                        broadcastPing();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) { }
        }
    }
}
