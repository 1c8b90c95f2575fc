// Stand-in for the Play billing library 1.x BillingFlowParams: the sku to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    private String sku;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getSku() {
        return sku;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(@BillingClient.SkuType String type) {
            // Only in-app items are sold here, so the type changes nothing.
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
