package com.ixtafen.wordgame.shapeflyer.blueprint;

import android.graphics.Path;

public abstract class FlyPath {

    /**
     * create a path to describe the way it flies
     *
     * @param start the start point
     * @param width flyer width
     * @param height flyer height
     * @return the path
     */
    public abstract Path createPath(FlyPoint start, float width, float height);

    /**
     * A straight line to destination; LinePath stores the destination as its end.
     */
    public static LinePath line(FlyPoint destination) {
        return new LinePath(destination);
    }
}
