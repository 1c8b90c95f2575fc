/*
 * Cooldown checks measured in whole minutes since the epoch and compared with minute stamps kept
 * in preferences; a stamp that is missing reads as 0, so that check is due at once.
 */
package com.ixtafen.wordgame.dialog;

import com.ixtafen.wordgame.util.PrefsUtil;

public class DialogTimeChecker {
    /**
     * 返回true代表可领取
     */
    public static boolean isGiftDue(){
        int recordTime = PrefsUtil.getInt("gift_time", 0);
        int currentTime = (int) (System.currentTimeMillis()/ 1000 / 60);
        // 24 hours expressed in minutes: the gift is due once more than 1440 minutes have passed
        // since the stored stamp.
        int limit = 24 * 60;
        return currentTime > recordTime + limit;
    }

    public static boolean isVideoDue(){
        int recordTime = PrefsUtil.getInt("video_time", 0);
        int currentTime = (int) (System.currentTimeMillis()/ 1000 / 60);
        return currentTime > recordTime + 3;
    }

    public static boolean tryRefreshTheme(){
        int recordTime = PrefsUtil.getInt("game_theme_theme", 0);
        int currentTime = (int) (System.currentTimeMillis()/ 1000 / 60);
        boolean available =  currentTime > recordTime + 30;
        // Checking and stamping happen together here, so a true result also starts the next
        // 30-minute wait.
        if (available){
            PrefsUtil.saveInt("game_theme_theme",currentTime);
        }
        return available;
    }

}
