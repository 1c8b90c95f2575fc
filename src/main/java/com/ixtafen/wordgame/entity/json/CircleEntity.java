package com.ixtafen.wordgame.entity.json;

/**
 * One letter on the wheel: centre (ox, oy, animated by ObjectAnimator), radius, letter, number
 * and whether it is touched.
 */
public class CircleEntity {
    private float ox;
    private float oy;
    private float radius;
    private CharSequence word;
    private Integer num;
    private boolean onTouch;

    public CircleEntity(float ox, float oy, float radius, CharSequence word, int num) {
        this.ox = ox;
        this.oy = oy;
        this.radius = radius;
        this.word = word;
        this.num = num;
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

    public float getRadius() {
        return radius;
    }

    public CharSequence getWord() {
        return word;
    }

    public Integer getNum() {
        return num;
    }

    public boolean isOnTouch() {
        return onTouch;
    }

    public void setOnTouch(boolean onTouch) {
        this.onTouch = onTouch;
    }

    /**
     * True when (x, y) lies inside this circle, its edge included.
     */
    public boolean isPointIn(int x, int y) {
        float dx = x - ox;
        float dy = y - oy;
        return dx * dx + dy * dy <= radius * radius;
    }
}
