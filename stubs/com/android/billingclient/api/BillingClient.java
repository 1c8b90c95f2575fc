// Stand-in for the Play billing library 1.x BillingClient; no store is on this machine.
// It answers unpaid: setup reports BILLING_UNAVAILABLE and isReady() stays false, so no purchase
// can start. Only test code in this package may set `paid`: then setup succeeds, every sku asked
// for gets a price, and a bought item is delivered and can be consumed. Callbacks are posted to
// the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    /**
     * Package-private on purpose: only tests in this package switch the stand-in to paid.
     */
    static boolean paid;

    private final Handler handler;
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;
    // Bought and not yet consumed, by purchase token.
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final List<Purchase> history = new ArrayList<>();

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
    }

    BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.handler = new Handler(context.getMainLooper());
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener listener) {
        final boolean ok = paid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = ok;
                listener.onBillingSetupFinished(ok ? BillingResponse.OK : BillingResponse.BILLING_UNAVAILABLE);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        if (ready) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku, priceOf(sku)));
            }
        }
        final boolean ok = ready;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(ok ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED,
                        ok ? details : null);
            }
        });
    }

    /**
     * The price grows with the number that ends the sku: 1 costs $1.99, 2 costs $3.99, and so on.
     */
    private static String priceOf(String sku) {
        int end = sku.length();
        while (end > 0 && Character.isDigit(sku.charAt(end - 1))) {
            end--;
        }
        // Prices come from the sku's trailing digits, so coins_leve3 gives 599 cents, or "$5.99",
        // and a sku without digits counts as 1; the library instead returns the prices set for
        // each product in the Play Console.
        int level = end < sku.length() ? Integer.parseInt(sku.substring(end)) : 1;
        int cents = level * 200 - 1;
        return String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    /**
     * The library opens Google Play's purchase screen and reports the user's choice later; this
     * returns OK at once and posts the purchase as bought, with no user step.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        for (Purchase purchase : owned.values()) {
            if (purchase.getSku().equals(params.getSku())) {
                return BillingResponse.ITEM_ALREADY_OWNED;
            }
        }
        final Purchase purchase = new Purchase(params.getSku(), UUID.randomUUID().toString());
        owned.put(purchase.getPurchaseToken(), purchase);
        history.add(purchase);
        handler.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
            }
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final int code;
        if (!ready) {
            code = BillingResponse.SERVICE_DISCONNECTED;
        } else if (owned.remove(purchaseToken) != null) {
            code = BillingResponse.OK;
        } else {
            code = BillingResponse.ITEM_NOT_OWNED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(@SkuType String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned.values()));
    }

    public void queryPurchaseHistoryAsync(@SkuType String skuType, final PurchaseHistoryResponseListener listener) {
        final boolean ok = ready;
        final List<Purchase> list = ok ? new ArrayList<>(history) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(ok ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED, list);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The library's build() throws IllegalArgumentException when no listener is set; this one
         * accepts null.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
