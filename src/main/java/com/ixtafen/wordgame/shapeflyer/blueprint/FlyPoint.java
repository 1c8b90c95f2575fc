/*
 * Fixed x, y pair used as layout margins and as path coordinates.
 */
package com.ixtafen.wordgame.shapeflyer.blueprint;

public class FlyPoint {

    private float x;
    private float y;

    public FlyPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
