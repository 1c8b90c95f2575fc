/*
 * Lets ShapeFlyer set a drawable resource on either shape view type.
 */
package com.ixtafen.wordgame.shapeflyer;

public interface ShapeTarget {
    void setShape(int resId);
}
