/*
 * Checks the coin shop dialog opened from the home coin button. It covers the four packs' coin
 * labels, no-ads marks and badges, how a reused row is rebound, and buying with and without a
 * paying store. PaidBilling.set switches the billing stub between refusing and paying, and the
 * @After hook sets it back to unpaid for later tests. BillingManager's static instance is cleared
 * before the paid launch, so a new manager is built against the paying stub.
 */
package com.ixtafen.wordgame.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PaidBilling;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.util.BillingManager;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.PrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShopTest extends AppTestCase {

    @After
    public void unpaid() {
        PaidBilling.set(false);
    }

    @Test
    public void shopShowsPacksAndSellsOnlyWhenPaid() throws Exception {
        PrefsUtil.saveInt("gift_time", (int) (System.currentTimeMillis() / 60000)); // no daily gift
        // Starting with 120 coins shows that a purchase adds to the balance: 120 + 30000 gives
        // 30120.
        GameProgress.addMoney(120);
        RecyclerView packs = openShop(launch().get());
        assertEquals(4, packs.getChildCount());
        String[] coins = {"500 coins", "3,000 coins", "12,000 coins", "30,000 coins"};
        String[] badges = {null, null, "Hot", "Best price"};
        for (int i = 0; i < 4; i++) {
            View row = packs.getChildAt(i);
            assertEquals(coins[i], text(row, R.id.item_coin));
            // Only packs 2 and 3 show the no-ads mark.
            assertEquals(i >= 2, row.findViewById(R.id.item_no_ads).getVisibility() == View.VISIBLE);
            if (badges[i] != null) assertEquals(badges[i], text(row, R.id.item_status));
            else assertEquals(View.GONE, row.findViewById(R.id.item_status).getVisibility());
        }

        // A row that is bound again shows its new pack's badge and price colours.
        RecyclerView.Adapter adapter = packs.getAdapter();
        // One holder bound to the badged pack 3 and then to the plain pack 0 must hide the badge
        // and reset the price colour. Binding must undo what a badged pack set.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(packs, 0);
        adapter.bindViewHolder(reused, 3);
        adapter.bindViewHolder(reused, 0);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.item_status).getVisibility());
        assertEquals(packs.getContext().getColor(R.color.text_dark),
                ((TextView) reused.itemView.findViewById(R.id.item_money)).getCurrentTextColor());
        adapter.bindViewHolder(reused, 2);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.item_status).getVisibility());

        // Without a paying store the tap only shows a toast, leaving coins and the no-ads flag
        // unchanged.
        tap(packs.getChildAt(0).findViewById(R.id.item_content));
        assertEquals("The store is not available. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(120, GameProgress.getMoney());
        assertFalse(PrefsUtil.getBoolean("no_ad"));

        // A new process whose store takes payment.
        PaidBilling.set(true);
        setStatic(BillingManager.class, "instance", null);
        MainActivity main = launch().get();
        packs = openShop(main);
        // The price on the last pack comes from the paying store.
        assertEquals("$7.99", text(packs.getChildAt(3), R.id.item_money));
        tap(packs.getChildAt(3).findViewById(R.id.item_content));
        idle(1000);
        assertEquals(30120, GameProgress.getMoney());
        // The home counter shows the new total once the purchase completes.
        assertEquals("30120", text(main.findViewById(R.id.frame_content), R.id.tv_amount));
        assertTrue(PrefsUtil.getBoolean("no_ad"));
    }

    /**
     * Taps the coin button, waits for the dialog, and returns the pack list inside it.
     */
    private static RecyclerView openShop(MainActivity main) {
        tap(main.findViewById(R.id.coin_content));
        idle(500);
        return (RecyclerView) main.findViewById(R.id.custom_dialog).findViewById(R.id.recyclerview);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
