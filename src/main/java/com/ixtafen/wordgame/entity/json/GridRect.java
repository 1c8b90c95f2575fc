/*
 * Holds one grid cell's position, size, letter and flags behind getters and setters, and no method
 * checks a value. GameTest treats a cell as part of the board only when exist is set, and as
 * showing its letter only when show is set as well. It treats the square from ox - r to ox + r,
 * and from oy - r to oy + r, as the space the cell takes.
 */
package com.ixtafen.wordgame.entity.json;

/**
 * One crossword cell: centre (ox, oy), radius r, cell number, letter and state flags. The view
 * animates "ox", "oy" and "r" with ObjectAnimator through the float setters.
 */
public class GridRect {
    private float ox;
    private float oy;
    private float r;
    private int num;
    private String word;
    private boolean exist;
    private boolean show;
    private boolean coin;
    private boolean mask;
    private boolean selected;

    /**
     * Every float and int starts at 0, word starts null and every flag starts false.
     */
    public GridRect() {
    }

    /**
     * r stays 0 here, so the cell has no size until setR is called.
     */
    public GridRect(float ox, float oy) {
        this.ox = ox;
        this.oy = oy;
    }

    public float getOx() {
        return ox;
    }

    public void setOx(float ox) {
        this.ox = ox;
    }

    public float getOy() {
        return oy;
    }

    public void setOy(float oy) {
        this.oy = oy;
    }

    public float getR() {
        return r;
    }

    public void setR(float r) {
        this.r = r;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isCoin() {
        return coin;
    }

    public void setCoin(boolean coin) {
        this.coin = coin;
    }

    public boolean isMask() {
        return mask;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
