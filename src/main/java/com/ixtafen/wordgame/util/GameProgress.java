/*
 * Keeps the player's coin total and highest reached level in static fields, mirrored to
 * preferences under "total_money" and "cur_level". Both stay 0 until load runs. Every money change
 * is saved at once, and the level only ever rises.
 */
package com.ixtafen.wordgame.util;

public class GameProgress {
    private static int money;
    private static int level;

    public static void load() {
        money = PrefsUtil.getInt("total_money", 0);
        level = PrefsUtil.getInt("cur_level", 0);
    }

    public static void addMoney(int money) {
        GameProgress.money += money;
        saveMoney();
    }

    /**
     * Overspending clamps to zero: with 30 coins, spending 50 leaves 0.
     */
    public static void spendMoney(int money) {
        GameProgress.money -= money;
        GameProgress.money = GameProgress.money < 0 ? 0 : GameProgress.money;
        saveMoney();
    }

    private static void saveMoney() {
        PrefsUtil.saveInt("total_money", money);
    }

    public static int getMoney() {
        return money;
    }

    /**
     * Equal or lower levels are ignored, so neither the field nor the stored value goes down.
     */
    public static void recordLevel(int reachedLevel) {
        if(GameProgress.level < reachedLevel) {
            level = reachedLevel;
            PrefsUtil.saveInt("cur_level", level);
        }
    }

    public static int getLevel() {
        return level;
    }

    /**
     * Strict comparison: with level 5, target 4 counts as passed but target 5 does not.
     */
    public static boolean hasPassedLevel(int target) {
        return level > target;
    }

    public static boolean isAllLevelsDone() {
        return level >= 2394;
    }
}
