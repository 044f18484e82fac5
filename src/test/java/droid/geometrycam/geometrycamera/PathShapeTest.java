/*
 * Robolectric tests that check PathShape's outlines and ShapeAdapter's picker cells by measuring
 * and rasterising them. The first test builds every type number from CATEGORIES, walks each
 * contour with PathMeasure and checks four things: that the contour is closed, that the total
 * length is long enough, that the bounds sit inside a 500 by 500 box, and that the outline matches
 * boundingPath's region. It also fingerprints each shape to prove that no two types coincide. The
 * tests read boundingPath and boundingPaint only after a getShapePath call, so they rely on that
 * call to set them for the current type. The last test lays out real grid cells and counts the
 * drawn pixels.
 */
package droid.geometrycam.geometrycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.widget.GridView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathShapeTest {

    // Category tags and counts as the shape pickers pass them.
    static final int[][] CATEGORIES = {{0, 24}, {100, 11}, {200, 37}, {300, 14}, {400, 34}, {500, 10}, {600, 31}, {700, 7}, {800, 20}};

    /** Every type a picker hands out: closed contours inside the box, a bounding region, all distinct. */
    @Test
    public void everyPickableTypeGivesItsOwnClosedShapeInTheBox() {
        PathShape shapes = new PathShape();
        Set<String> seen = new HashSet<>();
        // The clip reaches 100 past each side of the box, so any part of an outline lying outside
        // 0..500 still shows up in the region bounds and fails the check below, instead of being
        // clipped away.
        Region clip = new Region(-100, -100, 600, 600);
        for (int[] category : CATEGORIES) {
            for (int index = 1; index <= category[1]; index++) {
                int type = category[0] + index;
                Path path = shapes.getShapePath(type);
                // forceClosed is false, so isClosed reports whether the contour closes by itself;
                // an empty path fails at once, because its only contour is not closed.
                PathMeasure measure = new PathMeasure(path, false);
                float length = 0;
                StringBuilder points = new StringBuilder();
                float[] point = new float[2];
                // PathMeasure starts on the first contour and nextContour steps to the next, so a
                // do-while is needed to visit every contour exactly once while the lengths are
                // summed.
                do {
                    assertTrue("type " + type, measure.isClosed());
                    length += measure.getLength();
                    // Each contour contributes one point, taken 37% of the way along it and
                    // rounded to whole pixels, so the fingerprint changes if any contour moves or
                    // is reshaped.
                    measure.getPosTan(measure.getLength() * 0.37f, point, null);
                    points.append(Math.round(point[0])).append(',').append(Math.round(point[1])).append(' ');
                } while (measure.nextContour());
                // The bar is strict: a square of side 125 has a perimeter of exactly 500 and would
                // fail, which rules out tiny or degenerate outlines.
                assertTrue("type " + type, length > 500);
                // Filled, the outline and the bounding region cover the same extent inside the box.
                Region outline = new Region(), region = new Region();
                outline.setPath(path, clip);
                region.setPath(shapes.boundingPath, clip);
                Rect bounds = outline.getBounds();
                assertTrue("type " + type + " " + bounds, bounds.left >= 0 && bounds.top >= 0 && bounds.right <= 500 && bounds.bottom <= 500);
                Rect filled = region.getBounds(), wider = new Rect(bounds);
                // Both rectangles are widened by one pixel on every side before each must contain
                // the other, so the two extents may differ by up to a pixel of rounding; for
                // example, outline 10..490 and region 11..489 pass.
                wider.inset(-1, -1);
                filled.inset(-1, -1);
                assertTrue("type " + type, wider.contains(region.getBounds()) && filled.contains(bounds));
                // Set.add returns false for a fingerprint already seen, so two types with the same
                // sampled points and the same rounded total length fail here.
                assertTrue("type " + type, seen.add(points + "/" + Math.round(length)));
            }
        }
    }

    /** The cut-out paint clears the inside for primaryFillType and the outside for alternateFillType. */
    @Test
    public void boundingPaintCutsInsideOrOutside() {
        PathShape shapes = new PathShape();
        // The return value is dropped; the call is made only so that boundingPath and
        // boundingPaint are set before cut uses them.
        shapes.getShapePath(601);
        Bitmap inside = cut(shapes, shapes.primaryFillType), outside = cut(shapes, shapes.alternateFillType);
        // (250, 300) is expected to lie inside the bounding outline and (5, 5) outside it, near
        // the corner; an alpha of 0 marks a pixel the paint cleared.
        assertEquals(0, Color.alpha(inside.getPixel(250, 300)));
        assertEquals(255, Color.alpha(inside.getPixel(5, 5)));
        assertEquals(255, Color.alpha(outside.getPixel(250, 300)));
        assertEquals(0, Color.alpha(outside.getPixel(5, 5)));
    }

    /**
     * The path is copied before setFillType so that the shared boundingPath keeps its own fill
     * type for later calls; the opaque red background makes every untouched pixel read alpha 255.
     */
    static Bitmap cut(PathShape shapes, Path.FillType fill) {
        Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Path path = new Path(shapes.boundingPath);
        path.setFillType(fill);
        new Canvas(bitmap).drawPath(path, shapes.boundingPaint);
        return bitmap;
    }

    /** The picker grid shows the category's count of cells, each drawing its own shape. */
    @Test
    public void shapeAdapterShowsOneDrawnCellPerShapeOfTheCategory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        // Here 600 is the category tag and 14 its count, which the grid must report back as its
        // item count.
        ShapeAdapter adapter = new ShapeAdapter(activity, 600, 300, 14, 1000);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        assertEquals(14, grid.getCount());
        // Passing null as convertView makes the adapter build a fresh view for each position, so
        // the first and last cells are drawn independently and must differ.
        Bitmap first = draw(adapter.getView(0, null, grid)), last = draw(adapter.getView(13, null, grid));
        assertFalse(first.sameAs(last));
        int drawn = 0;
        // Counts every pixel with any alpha in the first cell; needing more than 100 shows that a
        // shape, not just a few stray pixels, was drawn.
        for (int x = 0; x < first.getWidth(); x++)
            for (int y = 0; y < first.getHeight(); y++)
                if (Color.alpha(first.getPixel(x, y)) > 0) drawn++;
        assertTrue(drawn > 100);
    }

    /**
     * The cell's layout-params width is used for both sides, on the assumption that cells are
     * square; measuring with EXACTLY and then calling layout gives the detached view a real size,
     * without which draw would paint nothing.
     */
    static Bitmap draw(View cell) {
        int size = cell.getLayoutParams().width;
        cell.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        cell.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        assertNotEquals(0, size);
        return bitmap;
    }
}
