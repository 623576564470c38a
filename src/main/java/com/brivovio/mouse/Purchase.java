/*
 * Parses the signed purchase JSON into its product id and developer payload; a missing productId
 * throws JSONException, while a missing payload becomes an empty string.
 */
package com.brivovio.mouse;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String purchaseDataJson, String signature) throws JSONException {
        JSONObject o = new JSONObject(purchaseDataJson);
        sku = o.getString("productId");
        developerPayload = o.optString("developerPayload", "");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
