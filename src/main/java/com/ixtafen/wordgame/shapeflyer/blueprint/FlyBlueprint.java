/*
 * Pairs a start point with a FlyPath; ShapeFlyer reads the start for the shapes' first position
 * and asks for the path, sized to the flyer's width and height.
 */
package com.ixtafen.wordgame.shapeflyer.blueprint;

import android.graphics.Path;

public class FlyBlueprint {

    private FlyPoint start;
    private FlyPath path;

    public FlyBlueprint(FlyPoint start, FlyPath path) {
        this.start = start;
        this.path = path;
    }

    public FlyPoint getStart() {
        return start;
    }

    public Path createPath(float width, float height) {
        // Fails at once with a message instead of returning a null path.
        if (path == null) {
            throw new NullPointerException("FlyPath should not be null. Create a FlyBluePrint with FlyPath defined");
        }
        return path.createPath(start, width, height);
    }

}
