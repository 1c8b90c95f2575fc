package com.ixtafen.wordgame.entity;

public class HitCircle {
    private float centerX;
    private float centerY;
    private float topY;
    private float radius;
    private int imageIndex;
    private boolean hasCoin;

    public HitCircle(float centerX, float centerY, float height, float radius){
        this.centerX = centerX;
        this.centerY = centerY;
        // topY is fixed here. Later changes to radius or centre cannot move it, since there are
        // no setters for them.
        this.topY = centerY + height;
        this.radius = radius;
    }

    public float getX(){
        return centerX;
    }

    public float getY(){
        return centerY;
    }


    public float getTopY() {
        return topY;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public boolean hasCoin() {
        return hasCoin;
    }

    public void setHasCoin(boolean hasCoin) {
        this.hasCoin = hasCoin;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The tested circle is centred at (centerX, topY + radius), one radius below the fruit's drawn
     * top, not at centerY. For example, centerY 100, height 40 and radius 20 put that centre at
     * y = 160. A point exactly radius away misses.
     */
    public boolean contains(float x, float y){
        float touchY = topY;

        touchY += getRadius();
        double distance = Math.sqrt((x - centerX) * (x - centerX) + (y - touchY) * (y - touchY));

        return distance < getRadius();
    }
}
