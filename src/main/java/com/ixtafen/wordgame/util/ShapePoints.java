/*
 * Builds vertex lists for regular polygons of 3 to 8 sides around a centre, with r as the distance
 * from centre to each vertex. buildPolygon picks the builder by side count, and each builder
 * offsets the centre by sine and cosine terms. Screen coordinates are assumed, so smaller y is
 * higher; every builder lists vertices counterclockwise on screen, and all but the octagon start
 * at the vertex straight above the centre.
 */
package com.ixtafen.wordgame.util;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class ShapePoints {
    /**
     * Any count outside 3 to 8, including 0 or a negative value, falls back to a triangle, so the
     * list has count points only for 3 to 8.
     */
    public static List<PointF> buildPolygon(int ox, int oy, float r, int count) {
        List<PointF> pf;
        PointF po = new PointF(ox, oy);
        switch (count) {
            case 3:
                pf = triangle(po, r);
                break;
            case 4:
                pf = diamond(po, r);
                break;
            case 5:
                pf = pentagon(po, r);
                break;
            case 6:
                pf = hexagon(po, r);
                break;
            case 7:
                pf = heptagon(po, r);
                break;
            case 8:
                pf = octagon(po, r);
                break;
            default:
                pf = triangle(po, r);
                break;
        }
        return pf;
    }

    /**
     * Vertices sit 22.5° and 67.5° from the horizontal axis, which leaves flat edges at top and
     * bottom; r = 10 gives x1 ≈ 3.83, y1 ≈ 9.24, x2 ≈ 9.24, y2 ≈ 3.83.
     */
    public static List<PointF> octagon(PointF po, float r) {
        float x1 = (float) (r * Math.cos(67.5 * Math.PI / 180));
        float y1 = (float) (r * Math.sin(67.5 * Math.PI / 180));
        float x2 = (float) (r * Math.cos(22.5 * Math.PI / 180));
        float y2 = (float) (r * Math.sin(22.5 * Math.PI / 180));
        List<PointF> pf = new ArrayList<>();
        pf.add(new PointF(po.x - x1, po.y - y1));
        pf.add(new PointF(po.x - x2, po.y - y2));
        pf.add(new PointF(po.x - x2, po.y + y2));
        pf.add(new PointF(po.x - x1, po.y + y1));

        pf.add(new PointF(po.x + x1, po.y + y1));
        pf.add(new PointF(po.x + x2, po.y + y2));
        pf.add(new PointF(po.x + x2, po.y - y2));
        pf.add(new PointF(po.x + x1, po.y - y1));
        return pf;
    }

    /**
     * The angles come from vertices 360/7 ≈ 51.43° apart starting at the top: 90 + 51.43 =
     * 141.43°, and 180 − 141.43 = 38.57° above the left axis. Each is rounded to two decimals, so
     * the shape is regular only to that precision.
     */
    public static List<PointF> heptagon(PointF po, float r) {
        float x1 = (float) (r * Math.cos(38.57 * Math.PI / 180));
        float y1 = (float) (r * Math.sin(38.57 * Math.PI / 180));
        float x2 = (float) (r * Math.cos(12.86 * Math.PI / 180));
        float y2 = (float) (r * Math.sin(12.86 * Math.PI / 180));
        float x3 = (float) (r * Math.cos(64.29 * Math.PI / 180));
        float y3 = (float) (r * Math.sin(64.29 * Math.PI / 180));
        List<PointF> pf = new ArrayList<>();
        pf.add(new PointF(po.x, po.y - r));
        pf.add(new PointF(po.x - x1, po.y - y1));
        pf.add(new PointF(po.x - x2, po.y + y2));
        pf.add(new PointF(po.x - x3, po.y + y3));
        pf.add(new PointF(po.x + x3, po.y + y3));
        pf.add(new PointF(po.x + x2, po.y + y2));
        pf.add(new PointF(po.x + x1, po.y - y1));
        return pf;
    }

    /**
     * Side vertices lie r·sin60° ≈ 0.866r across and r/2 up or down; r = 10 gives x ≈ 8.66 and y =
     * 5.
     */
    public static List<PointF> hexagon(PointF po, float r) {
        float x = (float) (r * Math.sin(60 * Math.PI / 180));
        float y = r / 2;
        List<PointF> pf = new ArrayList<>();
        pf.add(new PointF(po.x, po.y - r));
        pf.add(new PointF(po.x - x, po.y - y));
        pf.add(new PointF(po.x - x, po.y + y));
        pf.add(new PointF(po.x, po.y + r));
        pf.add(new PointF(po.x + x, po.y + y));
        pf.add(new PointF(po.x + x, po.y - y));
        return pf;
    }

    /**
     * Vertices are 72° apart from the top: 90 + 72 = 162°, which is 18° above the left axis, and
     * 234° is 54° below it.
     */
    public static List<PointF> pentagon(PointF po, float r) {
        float x1 = (float) (r * Math.cos(18 * Math.PI / 180));
        float y1 = (float) (r * Math.sin(18 * Math.PI / 180));
        float x2 = (float) (r * Math.cos(54 * Math.PI / 180));
        float y2 = (float) (r * Math.sin(54 * Math.PI / 180));
        List<PointF> pf = new ArrayList<>();
        pf.add(new PointF(po.x, po.y - r));
        pf.add(new PointF(po.x - x1, po.y - y1));
        pf.add(new PointF(po.x - x2, po.y + y2));
        pf.add(new PointF(po.x + x2, po.y + y2));
        pf.add(new PointF(po.x + x1, po.y - y1));
        return pf;
    }

    /**
     * A square turned 45°, with vertices at distance r straight up, left, down and right.
     */
    public static List<PointF> diamond(PointF po, float r) {
        List<PointF> pf = new ArrayList<>();
        pf.add(new PointF(po.x, po.y - r));
        pf.add(new PointF(po.x - r, po.y));
        pf.add(new PointF(po.x, po.y + r));
        pf.add(new PointF(po.x + r, po.y));
        return pf;
    }

    /**
     * The lower vertices lie r·cos30° ≈ 0.866r to either side and r/2 below the centre; r = 10
     * gives (±8.66, +5).
     */
    public static List<PointF> triangle(PointF po, float r) {
        float x = (float) (r * Math.cos(30 * Math.PI / 180));
        List<PointF> pf = new ArrayList<>();
        pf.add(new PointF(po.x, po.y - r));
        pf.add(new PointF(po.x - x, po.y + r / 2));
        pf.add(new PointF(po.x + x, po.y + r / 2));
        return pf;
    }
}
