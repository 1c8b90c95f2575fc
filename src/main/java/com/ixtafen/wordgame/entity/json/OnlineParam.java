/*
 * Holds coin amounts read as parameters: one welfare amount plus minimum and maximum bounds for
 * gift and video rewards, kept exactly as given. Nothing here checks that each min is at most its
 * max, so that ordering must hold in whatever fills the object.
 */
package com.ixtafen.wordgame.entity.json;

/**
 * 获取云端参数
 */

public class OnlineParam {

    private int welfare_coin;
    private int gift_coin_max;
    private int gift_coin_min;
    private int video_coin_max;
    private int video_coin_min;

    public int getWelfare_coin() {
        return welfare_coin;
    }

    public void setWelfare_coin(int welfare_coin) {
        this.welfare_coin = welfare_coin;
    }

    public int getGift_coin_max() {
        return gift_coin_max;
    }

    public void setGift_coin_max(int gift_coin_max) {
        this.gift_coin_max = gift_coin_max;
    }

    public int getGift_coin_min() {
        return gift_coin_min;
    }

    public void setGift_coin_min(int gift_coin_min) {
        this.gift_coin_min = gift_coin_min;
    }

    public int getVideo_coin_max() {
        return video_coin_max;
    }

    public void setVideo_coin_max(int video_coin_max) {
        this.video_coin_max = video_coin_max;
    }

    public int getVideo_coin_min() {
        return video_coin_min;
    }

    public void setVideo_coin_min(int video_coin_min) {
        this.video_coin_min = video_coin_min;
    }

    @Override
    public String toString() {
        // Lists all five fields in declaration order, using the same underscore names as the
        // fields.
        return "OnlineParam{" +
                "welfare_coin=" + welfare_coin +
                ", gift_coin_max=" + gift_coin_max +
                ", gift_coin_min=" + gift_coin_min +
                ", video_coin_max=" + video_coin_max +
                ", video_coin_min=" + video_coin_min +
                '}';
    }
}
