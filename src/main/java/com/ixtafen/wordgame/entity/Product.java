/*
 * Holds one shop pack's data in plain fields behind getters and setters, and no method checks or
 * converts a value.
 */
package com.ixtafen.wordgame.entity;

/**
 * One shop pack: coins, icon drawable id, sku, price text, status (0 plain, 1 hot, 2 best price)
 * and whether it removes ads.
 */
public class Product {
    private int coins;
    private int img;
    private String sku;
    private String money;
    private int status;
    private boolean noAds;

    /**
     * Until the setters run, coins, img and status stay 0, sku and money stay null, and noAds
     * stays false.
     */
    public Product() {
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNoAds() {
        return noAds;
    }

    public void setNoAds(boolean noAds) {
        this.noAds = noAds;
    }
}
