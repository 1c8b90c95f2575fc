/*
 * Tests of BillingManager over the billing client stub, which starts unpaid and turns paid through
 * PaidBilling.set. Recorder serves as both purchase and setup callback and writes each call as a
 * string into events. assertEvents compares the whole list and then clears it, so each check
 * covers only what happened since the previous one. BillingManager is a singleton, so
 * setupBranches clears its static instance before each fresh init, and the After method returns
 * the stub to unpaid for the next test.
 */
package com.ixtafen.wordgame.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PaidBilling;
import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BillingManagerTest extends AppTestCase {
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    /**
     * A new activity is set up for each test instance; it is only passed on to purchase.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @After
    public void unpaid() {
        PaidBilling.set(false);
    }

    @Test
    public void setupBranches() throws Exception {
        // Unavailable: refused while connecting, then "not available" and no prices.
        BillingManager.init(recorder);
        // The first purchase runs while setup's answer is still posted and gets group_try_soon;
        // after idle the unavailable answer has arrived, and the second purchase gets
        // play_store_not_installed.
        purchase("coins_leve1");
        idle(10);
        purchase("coins_leve1");
        assertEvents("fail:" + str(R.string.group_try_soon), "fail:" + str(R.string.play_store_not_installed));
        assertTrue(BillingManager.getInstance().getSkuDetails().isEmpty());

        // Disconnected before setup ends: no longer connecting, and no prices.
        setStatic(BillingManager.class, "instance", null);
        BillingManager.init(recorder);
        // BillingStateListener is a private inner class, so its constructor takes the outer
        // BillingManager first and then the callback; the disconnect is called directly because
        // the stub never reports one.
        Constructor<?> stateListener = Class.forName(BillingManager.class.getName() + "$BillingStateListener")
                .getDeclaredConstructor(BillingManager.class, BillingManager.SetupCallback.class);
        stateListener.setAccessible(true);
        ((BillingClientStateListener) stateListener.newInstance(BillingManager.getInstance(), recorder))
                .onBillingServiceDisconnected();
        purchase("coins_leve1");
        assertEvents("fail:" + str(R.string.play_store_not_installed));

        // OK: the four coin skus get their prices and the setup callback hears it.
        PaidBilling.set(true);
        setStatic(BillingManager.class, "instance", null);
        BillingManager.init(recorder);
        idle(10);
        assertEvents("ready");
        // The stub prices each sku by its trailing number, so 1 gives $1.99.
        assertEquals("$1.99", BillingManager.getInstance().getSkuDetails().get("coins_leve1").getPrice());
        assertEquals(4, BillingManager.getInstance().getSkuDetails().size());
    }

    @Test
    public void purchaseAndConsumeBranches() {
        PaidBilling.set(true);
        // No setup callback is given here, so no ready event is recorded.
        BillingManager.init(null);
        idle(10);

        purchase("coins_leve2"); // OK, consumed OK
        idle(10);
        assertEvents("bought:coins_leve2");

        // Bought again before the first is delivered: already owned, restored, paid once.
        purchase("coins_leve3");
        // This second call comes before idle, when the stub already holds the first as owned, so
        // it fails with already_owned; idle then delivers and consumes the first, once.
        purchase("coins_leve3");
        idle(10);
        assertEvents("fail:" + str(R.string.already_owned), "bought:coins_leve3");

        BillingManager manager = BillingManager.getInstance();
        // callback is set again before each direct call, because the case before it ended the
        // purchase.
        manager.callback = recorder;
        manager.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        // An OK consume after the cancel records no bought event.
        manager.onConsumeResponse(BillingResponse.OK, "token");
        assertEvents(); // a cancel says nothing and ends the purchase

        manager.callback = recorder;
        manager.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
        assertEvents("fail:" + str(R.string.buy_fail));

        manager.callback = recorder;
        manager.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, "token");
        manager.onConsumeResponse(BillingResponse.OK, "token");
        assertEvents(); // a failed consume gives nothing and ends the purchase
    }

    private void purchase(String sku) {
        BillingManager.getInstance().purchase(activity, sku, recorder);
    }

    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), events);
        events.clear();
    }

    private static String str(int id) {
        return App.getInstance().getString(id);
    }

    private class Recorder implements BillingManager.PurchaseCallback, BillingManager.SetupCallback {
        @Override
        public void onFailure(int error) {
            events.add("fail:" + str(error));
        }

        @Override
        public void onPurchased(String sku) {
            events.add("bought:" + sku);
        }

        @Override
        public void onReady() {
            events.add("ready");
        }
    }
}
