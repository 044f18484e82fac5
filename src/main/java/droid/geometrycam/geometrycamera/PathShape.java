/*
 * Generates vector outlines for the shape picker from an integer type code. getShapePath splits
 * the code into a category (the hundreds) and an index, then applies that category's construction
 * rule. Every contour passes through add, which appends it to the stroked outline and merges it
 * into boundingPath. The two poly overloads build the polygons, stars and rounded variants that
 * most categories use. Each getShapePath call replaces both shape and boundingPath, so a caller
 * holding an earlier boundingPath keeps the old object.
 */
package droid.geometrycam.geometrycamera;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The shapes of the shape picker, built in code in a 500 x 500 box centred at (250,250). A type is
 * the category tag plus the 1-based index in that category; each category has one rule.
 * getShapePath returns the outline (closed contours, to be stroked) and rebuilds boundingPath, the
 * filled region: the union of all contours.
 */
public class PathShape
{
    /**
     * Replaced, not cleared, by every getShapePath call, so read it after the call for the shape
     * just built.
     */
    public Path boundingPath = new Path();
    // Clears the pixels it is drawn over, so the layer below shows through.
    public Paint boundingPaint;
    /**
     * Because boundingPath is a union, EVEN_ODD fills exactly the shape and INVERSE_EVEN_ODD fills
     * everything outside it.
     */
    public Path.FillType primaryFillType = Path.FillType.EVEN_ODD;
    public Path.FillType alternateFillType = Path.FillType.INVERSE_EVEN_ODD;

    /**
     * Outline under construction; it holds a value only once getShapePath has run.
     */
    Path shape;

    public PathShape()
    {
        boundingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boundingPaint.setStyle(Paint.Style.FILL);
        boundingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public Path getShapePath(int type)
    {
        shape = new Path();
        boundingPath = new Path();
        // Example: type 312 gives category 3 (stars) and i = 12, so a 14-point star.
        int i = type % 100;
        switch (type / 100)
        {
            case 0:
                // Circles: circle, wide ellipse, tall ellipse or circle with rings touching its
                // base; the index also gives the number of inner rings.
                int rings = (i - 1) % 6, kind = (i - 1) / 6;
                // Kind 3 draws rings + 2 circles. Example i = 20: rings 1, kind 3, raised here to
                // 2, giving radii 240, 160 and 80 with centres at y 250, 330 and 410, each
                // touching y = 490.
                if (kind == 3) rings++;
                for (int k = 0; k <= rings; k++)
                {
                    // The outermost circle (k = 0) has radius 240 and the rest step down in equal
                    // parts, so no radius reaches zero.
                    float r = 240f * (rings + 1 - k) / (rings + 1);
                    // The factor 0.65 narrows the width for kind 2 and the height for kind 1.
                    float rx = kind == 2 ? r * 0.65f : r, ry = kind == 1 ? r * 0.65f : r;
                    float cy = kind == 3 ? 490 - r : 250;
                    Path p = new Path();
                    p.addOval(250 - rx, cy - ry, 250 + rx, cy + ry, Path.Direction.CW);
                    add(p);
                }
                break;
            case 1:
                // Crystals: polygon of i+2 sides, the star between its corners, the inner polygon.
                add(poly(i + 2, 240, 0, 1, 0, 1, 1));
                // inner 0.5 with bulge 1 gives a star of 2(i+2) straight edges, its points on the
                // polygon's corners.
                add(poly(i + 2, 240, 0.5f, 1, 0, 1, 1));
                // A half-size polygon turned half a side (180/n degrees), so its corners point
                // between the outer corners.
                add(poly(i + 2, 120, 0, 1, 180f / (i + 2), 1, 1));
                break;
            case 2:
                // Filled: 3 to 12 corners, with rounded, hollow, flower or hollow-star edges.
                int style = (i - 1) / 10;
                // Styles 2 and 3 add star points and odd styles bend edges inward with bulge 0.6.
                // Example i = 25: style 2, 3 + 24 % 10 = 7 corners, inner 0.7 and bulge 1.3, which
                // makes a seven-petal flower.
                add(poly(3 + (i - 1) % 10, 240, style < 2 ? 0 : 0.7f, style % 2 == 0 ? 1.3f : 0.6f, 0, 1, 1));
                break;
            case 3:
                // Stars of i+2 points.
                add(poly(i + 2, 240, 0.45f, 1, 0, 1, 1));
                break;
            case 4:
                // Complex: two or three nested stars of 3 to 19 points, each turned half a point.
                int n = 3 + (i - 1) % 17;
                // Example i = 18: n = 3 + 17 % 17 = 3 and 2 + 17/17 = 3 nested stars, with radii
                // 240, 168 and 96.
                for (int k = 0; k < 2 + (i - 1) / 17; k++)
                    add(poly(n, 240 * (1 - k * 0.3f), 0.55f, 1, k * 180f / n, 1, 1));
                break;
            case 5:
                // 3D: a prism on a polygon of i+2 corners: top face and the side faces in front.
                int m = i + 2;
                // Top face: radius 230 squashed to 0.35 height around y = 160. The 80.5 below is
                // 230 × 0.35, so the side faces meet the top face's corners.
                add(poly(m, 230, 0, 1, 0, 1, 0.35f, 160));
                for (int k = 0; k < m; k++)
                {
                    double a0 = 2 * Math.PI * k / m - Math.PI / 2, a1 = 2 * Math.PI * (k + 1) / m - Math.PI / 2;
                    // Keeps only edges on the lower, front half of the ellipse, where the sines
                    // add up positive because y grows downward; the rear edges would sit behind
                    // the top face.
                    if (Math.sin(a0) + Math.sin(a1) <= 0) continue;
                    Path p = new Path();
                    float x0 = 250 + 230 * (float) Math.cos(a0), y0 = 160 + 80.5f * (float) Math.sin(a0);
                    float x1 = 250 + 230 * (float) Math.cos(a1), y1 = 160 + 80.5f * (float) Math.sin(a1);
                    p.moveTo(x0, y0);
                    p.lineTo(x1, y1);
                    // Each side face hangs 180 units below its top edge.
                    p.lineTo(x1, y1 + 180);
                    p.lineTo(x0, y0 + 180);
                    p.close();
                    add(p);
                }
                break;
            case 7:
                // Twisted: i+1 squares, each turned a further 90/(i+1) degrees.
                for (int k = 0; k <= i; k++)
                    add(poly(4, 240, 0, 1, k * 90f / (i + 1), 1, 1));
                break;
            case 8:
                // Superfine: a rosette of i+3 circles through the centre.
                for (int k = 0; k < i + 3; k++)
                {
                    double a = 2 * Math.PI * k / (i + 3);
                    Path p = new Path();
                    // Each circle of radius 120 is centred 120 from (250,250), so every circle
                    // passes through the centre and reaches out to 240.
                    p.addCircle(250 + 120 * (float) Math.cos(a), 250 + 120 * (float) Math.sin(a), 120, Path.Direction.CW);
                    add(p);
                }
                break;
            case 6:
            default:
                // Basic: polygons of 3 to 10 corners: regular, wide, tall, or turned half a side.
                int v = (Math.max(i, 1) - 1) / 8 % 4, sides = 3 + (Math.max(i, 1) - 1) % 8;
                // Category 6 and any unknown category land here, including negative codes;
                // Math.max makes index 0 or a negative index act as 1. Example i = 27: v = 26/8 %
                // 4 = 3 and sides = 3 + 26 % 8 = 5, giving a pentagon turned 36 degrees.
                add(poly(sides, 240, 0, 1, v == 3 ? 180f / sides : 0, v == 2 ? 0.6f : 1, v == 1 ? 0.6f : 1));
                break;
        }
        return shape;
    }

    /** Adds one closed contour to the outline and its area to the bounding path. */
    void add(Path contour)
    {
        // shape keeps every contour, so overlaps are all stroked, while boundingPath merges them
        // so an overlapping area is filled once.
        shape.addPath(contour);
        boundingPath.op(contour, Path.Op.UNION);
    }

    Path poly(int n, float extent, float inner, float bulge, float turn, float sx, float sy)
    {
        // Centres the polygon on the box centre, y = 250.
        return poly(n, extent, inner, bulge, turn, sx, sy, 250);
    }

    /**
     * A closed polygon of n corners around (250, cy), the first corner on top, turned by turn
     * degrees and stretched by sx, sy. With inner > 0 a point at inner times the radius sits
     * between the corners (a star). Each edge bends through a control point at bulge times the
     * edge midpoint's distance (1 is straight). The radius keeps every point within extent.
     */
    Path poly(int n, float extent, float inner, float bulge, float turn, float sx, float sy, float cy)
    {
        // Dividing by a bulge above 1 keeps the control points inside extent, and a quadratic
        // curve stays within its control points' hull.
        float r = extent / Math.max(1, bulge);
        // A star alternates outer and inner points, so it needs twice as many.
        int points = inner > 0 ? 2 * n : n;
        // One extra slot: point `points` falls at 360 degrees, the same place as point 0, so the
        // loop draws the closing edge as a curve too instead of leaving a straight close().
        float[] x = new float[points + 1], y = new float[points + 1];
        for (int k = 0; k <= points; k++)
        {
            // Subtracting 90 degrees puts k = 0 straight above the centre, because y grows
            // downward.
            double a = Math.toRadians(turn + 360.0 * k / points - 90);
            float radius = (inner > 0 && k % 2 == 1) ? r * inner : r;
            x[k] = 250 + sx * radius * (float) Math.cos(a);
            y[k] = cy + sy * radius * (float) Math.sin(a);
        }
        Path p = new Path();
        p.moveTo(x[0], y[0]);
        for (int k = 1; k <= points; k++)
        {
            float mx = (x[k - 1] + x[k]) / 2, my = (y[k - 1] + y[k]) / 2;
            // The control point is the edge midpoint pushed away from the centre by bulge; at 1 it
            // is the midpoint itself and the edge stays straight.
            p.quadTo(250 + (mx - 250) * bulge, cy + (my - cy) * bulge, x[k], y[k]);
        }
        p.close();
        return p;
    }
}
