package com.ixtafen.wordgame.shapeflyer.blueprint;

import android.graphics.Path;

public class LinePath extends FlyPath {

    private FlyPoint start;
    private Path cachedPath;

    public LinePath(FlyPoint start) {
        this.start = start;
    }

    public FlyPoint getStart() {
        return start;
    }

    /**
     * The parameter start is where the line begins and getStart() where it ends. The path is built
     * on the first call and the same Path is returned after that.
     */
    @Override
    public Path createPath(FlyPoint start, float width, float height) {
        if (cachedPath == null) {
            cachedPath = new Path();
            cachedPath.moveTo(start.getStartX(), start.getStartY());
            cachedPath.lineTo(getStart().getStartX(), getStart().getStartY());
        }
        return cachedPath;
    }
}
