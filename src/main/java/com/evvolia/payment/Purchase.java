/*
 * Parses the store's purchase JSON into the sku (productId) and the token (purchaseToken) that
 * consumeAsync sends back; a missing field throws JSONException.
 */
package com.evvolia.payment;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase, from the store's purchase data (JSON). */
public class Purchase {
    final String sku;
    final String token;

    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        token = o.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }
}
