/*
 * Coin amounts for rewards. Level gifts are fixed. Gift and video rewards are random, with ranges
 * taken from the coins_setting online parameter, which is JSON parsed with Gson. Built-in ranges
 * are used when SDKAgent.getCheckCtrl() is true or the parameter is empty. The class also supplies
 * the feedback address, either from an online parameter or a fixed one.
 */
package com.ixtafen.wordgame.util;

import android.text.TextUtils;

import com.ew.sdk.SDKAgent;
import com.ixtafen.wordgame.entity.json.OnlineParam;
import com.google.gson.Gson;

public class CoinConfig {

    public static boolean isEveryTenthLevel(int levelNumber){
        // True for 9, 19, 29 and so on, where levelNumber+1 is a multiple of ten.
        return (levelNumber+1)%10==0;
    }

    /**
     * 返回每一关对应的奖励金币
     */
    public static int getGiftCoinsForLevel(int levelNumber){
        // Only unpassed levels whose number plus one is a multiple of ten pay: 5 coins per ten
        // levels on top of 80, capped at 200. For example, 9 gives 10*5/10+80 = 85; 249 gives 205,
        // capped to 200; 10 gives 0.
        int base = 80;
        int add = 5;
        int coins =0;

        if (GameProgress.hasPassedLevel(levelNumber)){
            coins=0;
        }else{
            int currentLevelNumber = levelNumber+1;
            if (currentLevelNumber%10==0){
                coins = currentLevelNumber * add / 10 + base;
                if (coins>200){
                    coins = 200;
                }
            }
        }
        return coins;
    }

    public static int randomGiftCoins(){
        int max;
        int min;
        if (!SDKAgent.getCheckCtrl()){
            String jsonString = SDKAgent.getOnlineParam("coins_setting");
            if(!TextUtils.isEmpty(jsonString)){
                OnlineParam onlineParam = new Gson().fromJson(jsonString, OnlineParam.class);
                max = onlineParam.getGift_coin_max();
                min = onlineParam.getGift_coin_min();
            }else{
                max = 100;
                min=30;
            }
        }else{
            max = 100;
            min=30;
        }

        // The range is cut into four equal bands, with chances of 60%, 25%, 10% and 5% from lowest
        // to highest. With the 30 to 100 fallback, span is 70/4 = 17, so results fall in 30..46,
        // 47..63, 64..80 or 81..97.
        int span = (max-min)/4;
        float random = (float) Math.random();
        int coins;
        if (random<0.05){
            coins = (int) (min+span*3+Math.random()*span);
        }else if (random<0.15){
            coins = (int) (min+span*2+Math.random()*span);
        }else if (random<0.4){
            coins = (int) (min+span+Math.random()*span);
        }else{
            coins = (int) (min+Math.random()*span);
        }

        return coins;
    }

    public static int getWelfareCoins(){
        int coins = 200;

        if (!SDKAgent.getCheckCtrl()){
            String jsonString = SDKAgent.getOnlineParam("coins_setting");
            if(!TextUtils.isEmpty(jsonString)) {
                OnlineParam onlineParam = new Gson().fromJson(jsonString, OnlineParam.class);
                coins = onlineParam.getWelfare_coin();
            }
        }

        return coins;
    }

    public static int randomVideoCoins() {
        int coins;
        int max;
        int min;

        if (!SDKAgent.getCheckCtrl()){
            String jsonString = SDKAgent.getOnlineParam("coins_setting");
            if(!TextUtils.isEmpty(jsonString)) {
                OnlineParam onlineParam = new Gson().fromJson(jsonString, OnlineParam.class);
                max = onlineParam.getVideo_coin_max();
                min = onlineParam.getVideo_coin_min();
            }else{
                max = 60;
                min=30;
            }
        }else{
            max = 60;
            min=30;
        }

        // Uniform from min inclusive to max exclusive, so the 30 to 60 fallback gives 30..59.
        int span = max - min;
        coins = (int) (min+Math.random()*span);
        return coins;
    }

    public static String getFeedbackEmail(){
        String email = null;
        if (!SDKAgent.getCheckCtrl()) {
            email = SDKAgent.getOnlineParam("e_mail");
            if (TextUtils.isEmpty(email)) {
                email = "support@mail.example";
            }
        }else{
            email = "support@mail.example";
        }
        return email;
    }
}
