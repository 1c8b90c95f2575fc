package com.ixtafen.wordgame.entity;

public class FlyingTile {
    private int x;
    private int y;
    private int width;
    private int height;
    private float scale;
    private int startX;
    private int startY;
    private long duration;
    private int alpha;

    /**
     * startX and startY stay 0 until the setters or reset assign them.
     */
    public FlyingTile(int x, int y, int width, int height, float scale, long duration, int alpha){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.duration = duration;
        this.alpha = alpha;
    }

    /**
     * The start point is copied from the new position, and alpha returns to fully opaque (255).
     * Only the constructor and reset change x, y, size, scale and duration.
     */
    public void reset(int x, int y, int width, int height, float scale, long duration){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.duration = duration;
        startX = x;
        startY = y;
        alpha = 255;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public long getDuration() {
        return duration;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getX() {
        return x;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }
}
