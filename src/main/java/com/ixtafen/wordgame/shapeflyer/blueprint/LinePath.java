package com.ixtafen.wordgame.shapeflyer.blueprint;

import android.graphics.Path;

public class LinePath extends FlyPath {

    private FlyPoint end;
    private Path cachedPath;

    public LinePath(FlyPoint end) {
        this.end = end;
    }

    public FlyPoint getEnd() {
        return end;
    }

    /**
     * The parameter start is where the line begins and getEnd() where it ends. The path is built
     * on the first call and the same Path is returned after that.
     */
    @Override
    public Path createPath(FlyPoint start, float width, float height) {
        if (cachedPath == null) {
            cachedPath = new Path();
            cachedPath.moveTo(start.getX(), start.getY());
            cachedPath.lineTo(getEnd().getX(), getEnd().getY());
        }
        return cachedPath;
    }
}
