package com.ixtafen.wordgame.entity;

public class HitCircle {
    private float centerX;
    private float centerY;
    private float bottomY;
    private float radius;
    private int index;
    private boolean selected;

    public HitCircle(float centerX, float centerY, float height, float radius){
        this.centerX = centerX;
        this.centerY = centerY;
        // bottomY is fixed here. Later changes to radius or centre cannot move it, since there are
        // no setters for them.
        this.bottomY = centerY + height;
        this.radius = radius;
    }

    public float getCenterX(){
        return centerX;
    }

    public float getCenterY(){
        return centerY;
    }


    public float getBottomY() {
        return bottomY;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The tested circle is centred at (centerX, bottomY + radius), just below the item, not at its
     * centre. For example, centerY 100, height 40 and radius 20 put that centre at y = 160. A
     * point exactly radius away misses.
     */
    public boolean hitTest(float x, float y){
        float touchY = bottomY;

        touchY += getRadius();
        double distance = Math.sqrt((x - centerX) * (x - centerX) + (y - touchY) * (y - touchY));

        return distance < getRadius();
    }
}
