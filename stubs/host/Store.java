/*
 * Stand-in for Google Play's store app and its in-app billing service, version 3 (not on this
 * machine): a catalogue with a price for each of the six gold packs, purchases kept in memory,
 * and a purchase screen that answers "the user backed out" unless a test's own call sets pay.
 * reset() installs it as the service that the billing intent resolves to, as a device has it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store extends IInAppBillingService.Stub {
    private static final String PKG = "com.android.vending";
    private static final ComponentName SERVICE = new ComponentName(PKG, PKG + ".billing.InAppBillingService");
    private static final String BUY = PKG + ".billing.PURCHASE";
    private static final Map<String, String> PRICES = Map.of("sokoban_gold_3000", "$0.99", "sokoban_gold_5000", "$1.49",
            "sokoban_gold_10000", "$2.99", "sokoban_gold_30000", "$7.99", "sokoban_gold_50000", "$11.99", "sokoban_gold_100000", "$21.99");

    /** The purchases not consumed yet: token to item. */
    public static final Map<String, String> owned = new ConcurrentHashMap<>();
    /** Set by a test's own call: the purchase screen then pays. */
    public static boolean pay;
    private static int tokens;

    /** Installs the store with no purchases and a purchase screen that doesn't pay. */
    public static void reset() {
        pay = false;
        owned.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(SERVICE);
        shadowOf(app.getPackageManager()).addIntentFilterForService(SERVICE, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, new Store());
    }

    public static void uninstall() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removeService(SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindService(null, null);
    }

    /** Leaves a purchase of sku unconsumed, as if bought elsewhere. */
    public static synchronized String own(String sku) {
        String token = sku + "." + ++tokens;
        owned.put(token, sku);
        return token;
    }

    /** Sends the store's "purchases updated" broadcast. */
    public static void purchasesUpdated() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
    }

    /** The purchase screen: pays if a test set pay, else the user backs out. */
    static Instrumentation.ActivityResult answer(Intent intent) {
        if (!BUY.equals(intent.getAction())) return null;
        if (!pay) return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        String sku = intent.getData().getSchemeSpecificPart();
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json(own(sku), sku)));
    }

    private static String json(String token, String sku) {
        return new JSONObject(Map.of("productId", sku, "purchaseToken", token)).toString();
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (PRICES.containsKey(sku)) details.add(new JSONObject(Map.of("productId", sku, "type", type, "price", PRICES.get(sku))).toString());
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent(BUY, Uri.fromParts("sku", sku, null)).setPackage(PKG);
        Bundle bundle = response(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        owned.forEach((token, sku) -> data.add(json(token, sku)));
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }
}
