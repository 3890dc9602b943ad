package com.evvolia.payment;

import org.json.JSONException;
import org.json.JSONObject;

/** An item of the store's catalogue, from its details (JSON). */
public class SkuDetails {
    final String sku;
    final String price;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        price = o.getString("price");
    }

    public String getPrice() {
        return price;
    }
}
