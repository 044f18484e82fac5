/*
 * Adapts the camera's blur overlay to editing a still picture. attachTo loads the working image
 * and sizes the overlay to it, loadImage produces blurredBitmap, and drawLayer composites that
 * blur, cut by regionPath, over the picture the BitmapView shows. updatePaths must run after any
 * change of shape, scale, rotation or offset, so that regionPath follows the outline. onDraw and
 * bake share drawLayer, so the saved picture matches the screen. applyEffect swaps the picture and
 * drops the blur, which loadImage must then rebuild.
 */
package droid.geometrycam.geometrycamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Environment;
import android.view.MotionEvent;

import droid.geometrycam.editor.activity.GeometryMainActivity;
import droid.geometrycam.geogram.camera.BlurOverlayView;
import droid.geometrycam.utils.FileUtils;
import droid.geometrycam.utils.ImageUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The editor's shape layer over the picture that the BitmapView below it shows: the camera's
 * BlurOverlayView (shape, touch, stroke, glow and overlay settings, blurs) on a still picture in its
 * own pixel coordinates. The layer is the blurred picture with the colour overlay, cut to the blur
 * region (inside the shape, or outside with the blur-mode toggle), then the glow and the outline;
 * saving draws the same layer onto the picture.
 */
public class ShapeView2 extends BlurOverlayView
{
    /**
     * Set together by applyEffect; effectApplied together with a non-null effectBitmap decides
     * which picture every method uses.
     */
    public Bitmap effectBitmap;
    public boolean effectApplied;
    public String effectLabel;

    BitmapView backgroundView;
    GeometryMainActivity mainActivity;
    Bitmap baseBitmap;
    /**
     * Whole-picture blur from loadImage; while it is null, only the overlay is drawn under the
     * cut.
     */
    Bitmap blurredBitmap;
    /**
     * PathShape's filled region in picture coordinates, recomputed by updatePaths.
     */
    Path regionPath = new Path();

    public ShapeView2(Context context)
    {
        super(context);
    }

    public void attachTo(BitmapView view, GeometryMainActivity activity)
    {
        backgroundView = view;
        mainActivity = activity;
        // decodeFile returns null when the file is missing or unreadable, and the overlay then
        // takes the screen size.
        baseBitmap = BitmapFactory.decodeFile(FileUtils.folderPath + "input.png");
        int width = baseBitmap != null ? baseBitmap.getWidth() : activity.screenWidth;
        int height = baseBitmap != null ? baseBitmap.getHeight() : activity.screenHeight;
        initialize(null, width, height, width, height, null);
        view.setBitmap(baseBitmap);
    }

    /** The picture the layer is drawn on: the effect when one is applied, else the given or working one. */
    Bitmap picture(Bitmap given)
    {
        // An applied effect wins even over an explicit picture, so bake draws onto the effect
        // whatever base it is given.
        if (effectApplied && effectBitmap != null) return effectBitmap;
        return given != null ? given : baseBitmap;
    }

    public void rotate(String command)
    {
        nudgeRotation(command);
    }

    public void setOverlayOpacity(int progress)
    {
        setOverlayAlpha(progress);
    }

    /** Reads the blur-mode toggle: blur inside the shape unless the activity's flag is set. */
    public void refresh()
    {
        fillInside = !mainActivity.isBlurInverted;
        // Must run before the redraw, because regionPath's fill type depends on fillInside.
        updatePaths();
        postInvalidate();
    }

    /** The outline and the blur region in picture coordinates. */
    @Override
    public void updatePaths()
    {
        if (shapePath != null)
        {
            Matrix matrix = new Matrix();
            // Order matters: rotate about the pivot in shape space, then scale from the origin,
            // then move. Scaling after the translate would scale the offset too.
            matrix.postRotate(rotation, pivotX, pivotY);
            matrix.postScale(shapeScale, shapeScale);
            matrix.postTranslate(offsetX, offsetY);
            shapePath.transform(matrix, boundsPath);
            shapeGenerator.boundingPath.transform(matrix, regionPath);
            // drawLayer clears the blur wherever regionPath fills. The inverse fill therefore
            // clears outside the shape and keeps the blur inside, while EVEN_ODD keeps it outside.
            regionPath.setFillType(fillInside ? shapeGenerator.alternateFillType : shapeGenerator.primaryFillType);
        }
    }

    /**
     * Blurs the picture (or source) by name, matched by substring as in applyBlur; Median is not
     * among the camera's blurs and runs here, with an odd kernel growing with amount.
     */
    public void loadImage(String blurName, int amount, int strength, Mat source, boolean alwaysGPU)
    {
        Mat mat = source;
        // With no source Mat, the shown picture is converted, and dropping alpha leaves the blur
        // to run on three channels.
        if (mat == null)
        {
            mat = new Mat();
            Utils.bitmapToMat(picture(null), mat);
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB);
        }
        if (blurName.contains("Median"))
        {
            // The kernel size is always odd. Example: amount 100 on a 1000 × 800 picture gives 100
            // × 800 / 2000 = 40, then 40 × 2 + 1 = 81; amount 0 gives 1.
            Imgproc.medianBlur(mat, mat, amount * Math.min(mat.cols(), mat.rows()) / 2000 * 2 + 1);
        }
        else
        {
            applyBlur(blurName, amount, strength, mat, alwaysGPU, 0);
        }
        // A fresh bitmap of the Mat's size, filled before it is assigned, so blurredBitmap never
        // holds a half-converted image.
        Bitmap blurred = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, blurred);
        blurredBitmap = blurred;
        postInvalidate();
    }

    /** Shows bmp as the picture, or with null goes back to basePath's working image; drops the blur. */
    public void applyEffect(Bitmap bmp, String label, String basePath)
    {
        effectLabel = label;
        effectBitmap = bmp;
        effectApplied = bmp != null;
        // With null, the working image is re-read from disk, which picks up anything
        // saveBitmapTemp baked into it.
        if (bmp == null) baseBitmap = BitmapFactory.decodeFile(basePath + "input.png");
        // The old blur was made from the previous picture, so it is discarded.
        blurredBitmap = null;
        if (backgroundView != null) backgroundView.setBitmap(picture(null));
        postInvalidate();
    }

    void drawLayer(Canvas canvas)
    {
        Bitmap shown = picture(null);
        if (strokePaint == null || shown == null) return;
        // An offscreen layer, so the CLEAR paint below removes only the blur and overlay, not what
        // lies beneath the view or on the bake canvas.
        int layer = canvas.saveLayer(0, 0, shown.getWidth(), shown.getHeight(), null);
        if (blurredBitmap != null) canvas.drawBitmap(blurredBitmap, 0, 0, null);
        if (overlayAlpha > 0) canvas.drawPaint(overlayPaint);
        // Clears the layer where regionPath fills, leaving blur and overlay only in the blur
        // region.
        if (shapePath != null) canvas.drawPath(regionPath, shapeGenerator.boundingPaint);
        canvas.restoreToCount(layer);
        // Glow and outline are drawn after the restore, so the CLEAR cannot erase them.
        if (shapePath != null)
        {
            if (glowPaint.getStrokeWidth() > 0) canvas.drawPath(boundsPath, glowPaint);
            canvas.drawPath(boundsPath, strokePaint);
        }
    }

    /** A copy of the picture with the layer drawn on it, scaled to the picture's size. */
    Bitmap bake(Bitmap base)
    {
        Bitmap shown = picture(null);
        // Copying leaves the source bitmap untouched, and the copy is mutable so a Canvas can draw
        // on it.
        Bitmap out = picture(base).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // The layer is in the shown picture's pixels, and this maps it onto a base of another
        // size. Example: a 2000-wide base under a 1000-wide picture gets a factor of 2.
        if (shown != null) canvas.scale(out.getWidth() / (float) shown.getWidth(), out.getHeight() / (float) shown.getHeight());
        drawLayer(canvas);
        return out;
    }

    /** Saves the edited picture as a gallery JPEG under GeometryCamera; its path, or null on failure. */
    public String saveBitmap(Bitmap base)
    {
        try
        {
            File dir = new File(Environment.getExternalStorageDirectory(), "GeometryCamera");
            dir.mkdirs();
            String path = dir.getPath() + File.separator + "GeometryCamera_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
            // Passing true writes a JPEG; if the write fails, nothing is handed to the media
            // scanner.
            if (!ImageUtils.saveBitmap(bake(base), path, getContext(), true)) return null;
            FileUtils.addToGallery(path, getContext());
            return path;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Bakes the layer into the working images input.png and input_hd.png; the input.png path, or null. */
    public String saveBitmapTemp(Bitmap base)
    {
        Bitmap out = bake(base);
        String path = FileUtils.folderPath + "input.png";
        // Both files get the same baked bitmap; if the first write fails, the second is not
        // attempted.
        if (!ImageUtils.saveBitmap(out, path, getContext(), false)
                || !ImageUtils.saveBitmap(out, FileUtils.folderPath + "input_hd.png", getContext(), false)) return null;
        return path;
    }

    @Override
    public void release()
    {
        super.release();
        // Drops the references only; nothing is recycled here.
        baseBitmap = null;
        blurredBitmap = null;
        effectBitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Takes whatever size the parent offers, whatever the measure mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawLayer(canvas);
    }

    /** Drag, pinch and turn as in the camera; a pinch also moves the open Size slider. */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The parent handles the gesture first, so the size read afterwards includes this event's
        // change.
        boolean handled = super.onTouchEvent(event);
        if (mainActivity != null && shapePath != null && event.getPointerCount() > 1)
        {
            mainActivity.updateSeekValue(getSeekbarShapeSize());
        }
        return handled;
    }
}
