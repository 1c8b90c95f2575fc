/*
 * Holds the state of one moving tile: current position, integer velocity, radius, the point and
 * time its flight began, and an alpha value. It does no motion math itself; callers read velocity
 * and start data and write back position and alpha through the setters, and reset lets one object
 * be reused for a new flight.
 */
package com.ixtafen.wordgame.entity;

public class FlyingTile {
    private int x;
    private int y;
    private int velocityX;
    private int velocityY;
    private float radius;
    /**
     * The constructor leaves startX and startY at 0; only reset or the two setters give them the
     * flight's real start point.
     */
    private int startX;
    private int startY;
    private long startTime;
    /**
     * setAlpha stores any int without clamping, while reset puts it back to 255.
     */
    private int alpha;

    public FlyingTile(int x, int y, int velocityX, int velocityY, float radius, long startTime, int alpha){
        this.x = x;
        this.y = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.radius = radius;
        this.startTime = startTime;
        this.alpha = alpha;
    }

    /**
     * The start point is copied from the new position, and alpha returns to fully opaque (255).
     * Only the constructor and reset change velocity, radius and start time.
     */
    public void reset(int x, int y, int velocityX, int velocityY, float radius, long startTime){
        this.x = x;
        this.y = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.radius = radius;
        this.startTime = startTime;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getVelocityX() {
        return velocityX;
    }

    public int getVelocityY() {
        return velocityY;
    }

    public float getRadius() {
        return radius;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }
}
