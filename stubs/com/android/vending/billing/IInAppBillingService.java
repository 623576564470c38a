package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app billing service, which is not served here. It answers as a
 * store where nothing has been paid for: billing is supported, nothing is owned and no purchase
 * can be started.
 */
public interface IInAppBillingService {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    class Stub implements IInAppBillingService {

        private static final ArrayList<String> owned = new ArrayList<String>();

        /** There is no store on this machine, so any binder (null under Robolectric) gets the stand-in. */
        public static IInAppBillingService asInterface(IBinder binder) {
            // The library's AIDL asInterface returns null for a null binder and otherwise a proxy
            // over it; this stub ignores the binder and always returns a fresh local Stub.
            return new Stub();
        }

        /** For tests only: makes the stand-in report this purchase data as owned. */
        public static void own(String purchaseDataJson) {
            owned.add(purchaseDataJson);
        }

        /** For tests only: forgets every item given to {@link #own}. */
        public static void reset() {
            owned.clear();
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (String json : owned) {
                String sku = "";
                try {
                    sku = new org.json.JSONObject(json).optString("productId");
                } catch (org.json.JSONException e) {
                    // listed with no item name, as the data cannot be read
                }
                items.add(sku);
                data.add(json);
                // Every purchase gets an empty signature, whereas the real service returns the
                // store's signature for each data entry.
                signatures.add("");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }

        /** Never hands out a BUY_INTENT: answers 3, billing unavailable. */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 3);
            return bundle;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }
    }
}
