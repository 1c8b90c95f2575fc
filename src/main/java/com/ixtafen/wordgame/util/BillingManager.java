/*
 * Wraps the Play Billing client as a single process-wide instance for buying the four coin
 * products in coinSkus. The constructor starts the connection with connecting set. When setup
 * finishes, connecting is cleared and, on success, purchase history and SKU details are queried;
 * the details fill skuDetailsMap before the optional SetupCallback gets onReady. purchase() stores
 * a PurchaseCallback and launches the billing flow. onPurchasesUpdated consumes each returned
 * purchase and records its SKU by token, so onConsumeResponse can report it. The stored callback
 * is cleared after any consume result or failure, so it hears at most one outcome.
 */
package com.ixtafen.wordgame.util;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements ConsumeResponseListener, PurchasesUpdatedListener {
    private static BillingManager instance;
    public static final String[] coinSkus = new String[]{
            "coins_leve1", "coins_leve2", "coins_leve3", "coins_leve4"
    };
    private BillingClient billingClient;
    /**
     * True from construction until the first setup result or disconnect; purchase() refuses to
     * start while it is set.
     */
    private boolean connecting;
    //key:Purchase token, value: sku
    private Map<String, String> tokenToSku = new HashMap<>();
    //key: sku
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Listener for the purchase in progress. It is public, and removeCallback also clears it when
     * its owner goes away.
     */
    public PurchaseCallback callback;

    private BillingManager(Context context, SetupCallback callback) {
        billingClient = BillingClient.newBuilder(context).setListener(this).build();
        connecting = true;
        billingClient.startConnection(new BillingStateListener(callback));
    }

    /**
     * Only the first creation uses the callback; if an instance already exists, the callback is
     * ignored and never gets onReady.
     */
    public static void init(SetupCallback callback){
        if (instance==null){
            instance = new BillingManager(App.getInstance(), callback);
        }
    }

    /**
     * Creates the instance with no setup callback if init() has not run yet.
     */
    public static BillingManager getInstance(){
        if (instance==null){
            instance = new BillingManager(App.getInstance(), null);
        }
        return instance;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // ITEM_ALREADY_OWNED is treated like success, so owned purchases are consumed as well.
        if ((responseCode == BillingClient.BillingResponse.OK || responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) && purchases!=null) {
            consumePurchases(purchases);
        }else {
            // A user cancel gets no failure message, but the callback is still dropped.
            if (responseCode!=BillingClient.BillingResponse.USER_CANCELED && callback!=null){
                callback.onFailure(R.string.buy_fail);
            }
            callback = null;
        }
    }

    /**
     * Consumption is asynchronous, and each token's result returns through onConsumeResponse. A
     * null list clears the callback at once, since no consume result will arrive to clear it.
     */
    private void consumePurchases(List<Purchase> purchases) {
        if (purchases!=null){
            for (Purchase purchase : purchases) {
                //存到待消费的类里面去，在回调时再从这个类里面得到sku
                tokenToSku.put(purchase.getPurchaseToken(), purchase.getSku());
                billingClient.consumeAsync(purchase.getPurchaseToken(), this);
            }
        }else{
            callback=null;
        }
    }

    public void querySkuDetails(SetupCallback listener){
        List<String> skuList = new ArrayList<>();
        int len = coinSkus.length;
        for (int i = 0; i < len; i++) {
            skuList.add(coinSkus[i]);
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListener(listener));
    }

    /**
     * Returns true when the flow launched or the item was already owned. While the client is still
     * connecting, it reports try-soon. If the client is not ready, it starts a new connection and
     * reports failure at once, without retrying the purchase. Otherwise it launches the flow.
     */
    public boolean purchase(Activity activity, String sku, PurchaseCallback callback) {
        boolean result = false;
        if (connecting){
            if (callback!=null)
                callback.onFailure(R.string.group_try_soon);
        }else if (!billingClient.isReady()){
            // A successful reconnect only refreshes SKU details; purchase history is not queried
            // here.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                    if (billingResponseCode == BillingClient.BillingResponse.OK) {
                        querySkuDetails(null);
                    }
                    connecting = false;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    connecting = false;
                }
            });
            if (callback!=null)
                callback.onFailure(R.string.play_store_not_installed);
        }else {
            // Stored before the flow launches so that onPurchasesUpdated can reach it.
            this.callback = callback;
            BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP).build();
            int responseCode = billingClient.launchBillingFlow(activity, params);
            if(responseCode == BillingClient.BillingResponse.OK){
                result=true;
            }else if(responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED){
                result=true;
                restorePurchases();
                if (callback!=null)
                    callback.onFailure(R.string.already_owned);
            }else{
                if (callback!=null)
                    callback.onFailure(R.string.fail_init_buy);
            }
        }
        return result;
    }

    //////////ConsumeResponseListener////////////////

    @Override
    public void onConsumeResponse(int responseCode, String purchaseToken) {
        // A failed consume reports nothing, but the callback is cleared either way.
        if (responseCode == BillingClient.BillingResponse.OK) {
            String sku = tokenToSku.get(purchaseToken);
            if (callback != null) {
                callback.onPurchased(sku);
            }
        }
        callback=null;
    }

    /**
     * 恢复购买
     */
    public void restorePurchases(){
        // queryPurchases returns synchronously; a response that is not OK is ignored.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if(purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK){
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            consumePurchases(purchases);
        }
    }

    /**
     * 查询购买历史
     */
    public void queryPurchaseHistory(){
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryListener());
    }

    private class PurchaseHistoryListener implements PurchaseHistoryResponseListener{

        @Override
        public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
            if(responseCode == BillingClient.BillingResponse.OK) {
                if (purchasesList.size() > 0) {
                    for (Purchase purchase : purchasesList) {

                    }
                }
            }
        }
    }

    private class BillingStateListener implements BillingClientStateListener {
        private SetupCallback setupListener;

        public BillingStateListener(SetupCallback callback) {
            this.setupListener = callback;
        }

        @Override
        public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
            // A setup that is not OK never calls onReady, and the setup listener is dropped in
            // every case.
            if (billingResponseCode == BillingClient.BillingResponse.OK) {
                queryPurchaseHistory();
                querySkuDetails(setupListener);
            }
            connecting = false;
            setupListener=null;
        }

        @Override
        public void onBillingServiceDisconnected() {
            connecting = false;
            setupListener=null;
        }
    }

    private class SkuDetailsListener implements SkuDetailsResponseListener {
        private SetupCallback listener;

        public SkuDetailsListener(SetupCallback listener){
            this.listener=listener;
        }

        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> details) {
            // onReady fires only when details arrive, and the listener is dropped after the first
            // response either way. Later queries overwrite entries by SKU.
            if (responseCode == BillingClient.BillingResponse.OK && details!=null) {
                for (SkuDetails detail : details) {
                    skuDetailsMap.put(detail.getSku(), detail);
                }
                if (listener!=null){
                    listener.onReady();
                }
            }
            listener=null;
        }
    }

    public interface SetupCallback {
        void onReady();
    }

    public interface PurchaseCallback {
        void onFailure(int error);
        void onPurchased(String sku);
    }

    /**
     * Returns the live map, not a copy; it stays empty until a SKU query succeeds.
     */
    public Map<String, SkuDetails> getSkuDetails(){
        return skuDetailsMap;
    }

    /**
     * Clears only when the same instance is registered, so one caller cannot drop a newer
     * purchase's listener.
     */
    public void removeCallback(PurchaseCallback callback){
        if (callback == this.callback){
            this.callback=null;
        }
    }

}
