/*
 * Wraps the store's billing service behind callbacks. startSetup binds to it and sets service only
 * when isBillingSupported answers 0. queryInventoryAsync and consumeAsync then run their store
 * calls on a new thread and post the result back through the main Handler, while
 * launchPurchaseFlow opens the purchase screen on the calling thread and leaves its answer to
 * handleActivityResult. The busy field names the one operation in progress: async refuses to start
 * while it is set, and end clears it before the listener hears the result, so a listener may start
 * the next operation. Each store call goes through call, which turns a response code or an
 * exception into an IabResult.
 */
package com.evvolia.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Google Play's in-app billing, version 3: binds to the store's billing service, then asks it
 * (off the main thread) for item details and purchases, buys through its purchase screen and
 * consumes. Call it, and it calls its listeners, on the main thread; one operation at a time.
 * Purchase signatures are not verified: the game passes no public key ("0").
 */
public class IabHelper {
    /**
     * Called from onServiceConnected after the support check, or directly inside startSetup when
     * no service could be bound.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * The inventory is passed even on failure, and then holds whatever pages were read before the
     * failing store call.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * info is null whenever result is a failure: launchPurchaseFlow's early refusals pass null,
     * and handleActivityResult builds a Purchase only when the response stays 0.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase info, IabResult result);
    }

    /**
     * Thrown synchronously by async and dispose while busy is set; launchPurchaseFlow reports the
     * same case as a failed result instead.
     */
    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Returns the store's response code (0 is success); call turns the listed exceptions into an
     * ERROR result.
     */
    private interface Work {
        int run() throws RemoteException, JSONException, SendIntentException;
    }

    static final int API = 3;
    static final String INAPP = "inapp";
    /**
     * Put in place of a 0 from the store when the purchase screen did not finish with RESULT_OK.
     */
    static final int USER_CANCELED = 1;
    /**
     * Reported by startSetup when no billing service exists or binding is refused.
     */
    static final int BILLING_UNAVAILABLE = 3;
    /** The helper's own failures (the store's codes are 0 and up). */
    static final int ERROR = -1000;

    private final Context context;
    /**
     * The worker thread in async posts through this Handler, so busy is cleared and each listener
     * runs on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debug;
    private ServiceConnection connection;
    /**
     * Set only after a successful support check, and cleared on disconnect or dispose;
     * launchPurchaseFlow reports "not set up" while it is null.
     */
    private IInAppBillingService service;
    /**
     * Text of the operation in progress, or null; it is also put into refusal messages, such as
     * "purchase gold is in progress".
     */
    private String busy;
    /**
     * requestCode and purchaseListener are filled only after the purchase screen has started;
     * handleActivityResult matches on them.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /** gameId and key are not used (no key, no signature check). */
    public IabHelper(Context context, String gameId, String key) {
        // Keeps the application context, so binding, unbinding and the store calls all use one
        // context, whichever activity built the helper.
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    /** Binds to the store's billing service and checks that it sells in-app items with API 3. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // setPackage makes the bind intent explicit, which bindService requires.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInAppBillingService store = IInAppBillingService.Stub.asInterface(binder);
                // onServiceConnected runs on the main thread, so this support check runs there too
                // rather than through async.
                IabResult result = call("setup", () -> store.isBillingSupported(API, context.getPackageName(), INAPP));
                // A store that answers with a nonzero code is not kept, so later purchases report
                // "not set up".
                if (result.isSuccess()) service = store;
                log(result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, purchases fail with "not set up" until setup runs again.
                service = null;
            }
        };
        // An empty service query means no store is installed. In that case, or when bindService
        // returns false, the listener is called before startSetup returns.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            IabResult result = new IabResult(BILLING_UNAVAILABLE, "setup: billing service unavailable");
            log(result);
            listener.onIabSetupFinished(result);
        }
    }

    public void dispose() throws IabAsyncInProgressException {
        // Unbinding while a worker thread still uses service is refused; when no operation is
        // running, a second dispose only clears fields that are already null.
        if (busy != null) throw new IabAsyncInProgressException("Can't dispose: " + busy + " is in progress");
        if (connection != null) context.unbindService(connection);
        connection = null;
        service = null;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /** The purchases not yet consumed and, if querySkuDetails, the details of moreItemSkus (the game has no subscriptions). */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Created outside the work so that the completion lambda can pass it on whatever the
        // outcome.
        Inventory inventory = new Inventory();
        async("inventory", () -> {
            String token = null;
            // Purchases come in pages: each reply may carry a continuation token that asks for the
            // next page, and the loop ends when a reply has none. For example, three pages mean
            // three calls, and the last has a null token.
            do {
                Bundle owned = service.getPurchases(API, context.getPackageName(), INAPP, token);
                // A nonzero code ends the query and is returned as the result; purchases from
                // earlier pages stay in the inventory.
                if (code(owned) != 0) return code(owned);
                for (String json : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                    Purchase purchase = new Purchase(json);
                    // Keyed by sku, so a later purchase of the same sku replaces the earlier one
                    // in the map.
                    inventory.purchases.put(purchase.sku, purchase);
                }
                token = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (token != null);
            // Without a request for details, or without a list, the query ends successfully after
            // the purchases.
            if (!querySkuDetails || moreItemSkus == null) return 0;
            Bundle skus = new Bundle();
            // Bundle.putStringArrayList takes an ArrayList, so any List is copied into one.
            skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(moreItemSkus));
            Bundle details = service.getSkuDetails(API, context.getPackageName(), INAPP, skus);
            if (code(details) != 0) return code(details);
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                SkuDetails item = new SkuDetails(json);
                inventory.details.put(item.sku, item);
            }
            return 0;
        }, result -> listener.onQueryInventoryFinished(result, inventory));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        // The token identifies the purchase to the store; the same Purchase object is handed back
        // to the listener.
        async("consume " + purchase.sku, () -> service.consumePurchase(API, context.getPackageName(), purchase.token),
                result -> listener.onConsumeFinished(purchase, result));
    }

    /** Opens the store's purchase screen for sku; its result comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        String what = "purchase " + sku;
        // Checked in order: not set up, then another operation running, then the store call. Only
        // the third can succeed.
        IabResult result = service == null ? new IabResult(ERROR, what + ": billing is not set up")
                : busy != null ? new IabResult(ERROR, what + ": " + busy + " is in progress")
                : call(what, () -> {
                    Bundle buy = service.getBuyIntent(API, context.getPackageName(), sku, INAPP, extraData);
                    if (code(buy) != 0) return code(buy);
                    PendingIntent screen = buy.getParcelable("BUY_INTENT");
                    // The fields below are set only after the screen has started, so a
                    // SendIntentException leaves nothing held.
                    act.startIntentSenderForResult(screen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    // Holding busy makes async refuse queries and consumes until
                    // handleActivityResult releases it.
                    busy = what;
                    this.requestCode = requestCode;
                    purchaseListener = listener;
                    return 0;
                });
        // Failures are reported at once, and busy stays unset.
        if (result.isFailure()) {
            log(result);
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /** Takes the purchase screen's result; false if it is not for the purchase flow in progress. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // A result with no purchase in progress, or with another request code, is left to the
        // caller.
        if (listener == null || requestCode != this.requestCode) return false;
        // Cleared before the listener runs, so the listener may launch another purchase.
        purchaseListener = null;
        end();
        // A missing RESPONSE_CODE in the extras counts as 0, while missing data counts as ERROR.
        int response = data == null ? ERROR : code(data.getExtras());
        // For example, if the store says 0 but the player backed out (RESULT_CANCELED), the
        // response becomes USER_CANCELED, 1.
        if (response == 0 && resultCode != Activity.RESULT_OK) response = USER_CANCELED;
        Purchase purchase = null;
        if (response == 0) {
            try {
                // Unreadable purchase JSON turns the result into ERROR with no purchase.
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
            } catch (JSONException e) {
                response = ERROR;
            }
        }
        IabResult result = new IabResult(response, "purchase result");
        log(result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Runs work on its own thread, then gives its result to done on the main thread. */
    private void async(String what, Work work, Consumer<IabResult> done) throws IabAsyncInProgressException {
        if (busy != null) throw new IabAsyncInProgressException("Can't start " + what + ": " + busy + " is in progress");
        // Set on the calling thread before the worker starts, so a second call right after this
        // one is refused.
        busy = what;
        new Thread(() -> {
            IabResult result = call(what, work);
            // The result is posted back to the main thread, so busy is changed and the listener is
            // called only there.
            main.post(() -> {
                // busy is cleared before done, so done may start the next operation.
                end();
                log(result);
                done.accept(result);
            });
        }).start();
    }

    private void end() {
        busy = null;
    }

    private static IabResult call(String what, Work work) {
        try {
            int response = work.run();
            // The message tells success from a store refusal; the code itself stays in the result.
            return new IabResult(response, what + (response == 0 ? ": ok" : ": refused"));
        } catch (RemoteException | JSONException | SendIntentException e) {
            // The exception's text goes into the message, and the response is ERROR.
            return new IabResult(ERROR, what + ": " + e);
        }
    }

    /** The store's RESPONSE_CODE (an Integer or a Long); none means OK. */
    private static int code(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        // Casting to Number accepts both the Integer and the Long forms of the code.
        return code == null ? 0 : ((Number) code).intValue();
    }

    private void log(IabResult result) {
        if (debug) Log.d("IabHelper", result.toString());
    }
}
