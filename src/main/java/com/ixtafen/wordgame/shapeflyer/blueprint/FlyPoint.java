package com.ixtafen.wordgame.shapeflyer.blueprint;

/**
 * An x/y point in the flyer's coordinates, used for both start and destination.
 */
public class FlyPoint {

    private float startX;
    private float startY;

    public FlyPoint(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }
}
