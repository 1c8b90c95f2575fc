/*
 * Shows shop products in a RecyclerView: each holder inflates one item_shop row, and each bind
 * fills that row from the Product at the given position. A tap on a row's content area logs an
 * analytics event and then reports the product to an optional ProductSelectListener. The click
 * handler reads the listener field when the tap happens, so the listener can be set or replaced at
 * any time. The list is kept by reference, so changes to it show only after the adapter is
 * notified.
 */
package com.ixtafen.wordgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.ProductSelectListener;
import com.ixtafen.wordgame.util.LayoutUtil;
import com.ixtafen.wordgame.entity.Product;
import com.ixtafen.wordgame.widget.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private Context context;
    private ProductSelectListener productListener;
    private List<Product> products;

    public ProductAdapter(Context context,List<Product> products) {
        this.context = context;
        this.products = products;
    }

    public void setProductListener(ProductSelectListener productListener) {
        this.productListener = productListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while RecyclerView still does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Product product = products.get(position);
        holder.itemMoney.setText(product.getMoney());
        holder.itemImg.setImageResource(product.getImg());
        holder.itemCoin.setText(formatCoins(product.getCoins()));
        holder.itemMoney.setText(product.getMoney());
        // Visibility and colors are set in every case because a recycled holder keeps whatever the
        // previous product set.
        holder.itemNoAds.setVisibility(product.isNoAds() ? View.VISIBLE : View.GONE);
        // Status 0 hides the badge and restores the plain price style, 1 uses the hot style, and
        // any other non-zero value uses the best-price style.
        if (product.getStatus() == 0) {
            holder.itemStatus.setVisibility(View.GONE);
            holder.layoutStatus.setBackgroundResource(R.drawable.btn_buy);
            holder.itemMoney.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
        } else {
            holder.itemStatus.setVisibility(View.VISIBLE);
            holder.layoutStatus.setBackgroundResource(product.getStatus() == 1 ?
                    R.drawable.shop_hot : R.drawable.shop_bestprice);
            holder.itemStatus.setText(product.getStatus() == 1 ?
                    context.getString(R.string.hot) : context.getString(R.string.best_price));
            holder.itemStatus.setTextColor(Color.WHITE);
            holder.itemMoney.setTextColor(Color.WHITE);
        }
        // A new listener on each bind captures this row's product, so a recycled holder never
        // reports the product it showed before.
        holder.itemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged on every tap, even when no listener is set.
                MobclickAgent.onEvent(context, "click_coin");
                if (productListener != null) {
                    productListener.onProductSelected(product);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return products == null ? 0 : products.size();
    }

    private String formatCoins(int coins) {
        // Appends the fixed, untranslated suffix " coins" to whatever LayoutUtil.formatNumber
        // returns for the count.
        return LayoutUtil.formatNumber(coins)+" coins";
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_img) ImageView itemImg;
        @BindView(R.id.item_coin) TypefaceTextView itemCoin;
        @BindView(R.id.item_no_ads) TypefaceTextView itemNoAds;
        @BindView(R.id.item_status) TypefaceTextView itemStatus;
        @BindView(R.id.item_money) TypefaceTextView itemMoney;
        @BindView(R.id.layout_status) LinearLayout layoutStatus;
        @BindView(R.id.item_content) LinearLayout itemContent;

        /**
         * ButterKnife.bind fills the annotated fields from the row view through the matching
         * binding class.
         */
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
