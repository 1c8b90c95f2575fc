package com.android.billingclient.api;

/** Test-only switch of the billing stand-in to paid mode (see BillingClient.paid). */
public class PaidBilling {
    public static void set(boolean paid) {
        BillingClient.paid = paid;
    }
}
