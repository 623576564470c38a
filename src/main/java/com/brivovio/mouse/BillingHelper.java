/*
 * Wraps the store's in-app billing service for a single purchase. startSetup binds to the service
 * and reports through SetupFinishedListener. Only after onServiceConnected has stored the binder
 * can launchPurchaseFlow get a buy intent and start it from an Activity. The request code and
 * listener of the pending purchase stay in fields until the Activity passes its result to
 * handleActivityResult. That method clears them, checks the signature against base64PublicKey
 * through verify, and reports either a parsed Purchase or an error as a BillingResult.
 */
package com.brivovio.mouse;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Talks to the store's in-app billing service for the remove-ads purchase. */
public class BillingHelper {

    /**
     * These are the codes for failures detected here; 0 means success, which is what
     * BillingResult.isSuccess tests.
     */
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private final Context context;
    private final String base64PublicKey;
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * -1 means no purchase is pending; handleActivityResult compares against this value only while
     * purchaseListener is set.
     */
    private int requestCode = -1;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    public void startSetup(final SetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // Any exception from the service call is reported as BILLING_UNAVAILABLE
                    // instead of being thrown to the caller.
                    response = service.isBillingSupported(3, context.getPackageName(), "inapp");
                } catch (Exception e) {
                    response = BILLING_UNAVAILABLE;
                }
                // This runs from the connection callback, so when binding succeeds the listener
                // hears about it only after startSetup has returned.
                listener.onSetupFinished(new BillingResult(response, "setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A disconnect clears service, so a later launchPurchaseFlow reports that it is
                // not connected.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // setPackage makes the intent explicit, which bindService requires for service intents on
        // newer Android versions.
        intent.setPackage("com.android.vending");
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            bound = false;
        }
        // When the bind fails or throws, the listener is called at once, so setup reports a result
        // even without a connection.
        if (!bound) {
            listener.onSetupFinished(new BillingResult(BILLING_UNAVAILABLE, "billing service not available"));
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String developerPayload) {
        try {
            // Called before setup has connected, or after a disconnect, this reports failure right
            // away without throwing.
            if (service == null) {
                listener.onPurchaseFinished(new BillingResult(BILLING_UNAVAILABLE, "billing service not connected"), null);
                return;
            }
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", developerPayload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (response != 0 || pendingIntent == null) {
                // A zero response that comes with no intent is still turned into ERROR, so the
                // listener never sees success without a purchase flow.
                listener.onPurchaseFinished(new BillingResult(response != 0 ? response : ERROR, "no buy intent"), null);
                return;
            }
            // The pending state is stored before the flow starts so the result can be matched to
            // it; if starting throws, the catch below clears it again.
            this.requestCode = requestCode;
            purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            this.requestCode = -1;
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(ERROR, "purchase could not be started"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For another request code, or when nothing is pending, it returns false and leaves the
        // result to the caller.
        if (purchaseListener == null || requestCode != this.requestCode) return false;
        PurchaseFinishedListener listener = purchaseListener;
        // The pending state is cleared before the listener is told, so a second result with the
        // same code is not handled twice.
        purchaseListener = null;
        this.requestCode = -1;

        // A missing RESPONSE_CODE extra counts as 0.
        if (data == null || resultCode == Activity.RESULT_CANCELED
                || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
            listener.onPurchaseFinished(new BillingResult(ERROR, "purchase not completed"), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        Purchase purchase = null;
        // A Purchase is built only from data whose signature verifies; a JSON error while parsing
        // ends in the same unverified error.
        if (purchaseData != null && signature != null && verify(purchaseData, signature)) {
            try {
                purchase = new Purchase(purchaseData, signature);
            } catch (Exception e) {
                purchase = null;
            }
        }
        if (purchase == null) {
            listener.onPurchaseFinished(new BillingResult(ERROR, "purchase could not be verified"), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(0, "purchase verified"), purchase);
        }
        return true;
    }

    /** A key or signature that does not decode or parse fails verification. */
    private boolean verify(String signedData, String signature) {
        try {
            // The key is decoded and parsed on every call. signedData is hashed as UTF-8 bytes, so
            // it must be exactly the text that was signed.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
