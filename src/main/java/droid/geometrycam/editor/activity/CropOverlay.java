/*
 * The view measures itself to the shown picture, so touch points and cropRect share that picture's
 * pixel space with the lower view drawn beneath. setBitmap must come first: without source,
 * setRotationFlip ignores its tag, and without a shown picture, touches, drawing and fitting do
 * nothing. The turns list is the only record of orientation, replayed by orient() both for the
 * preview built from source and for the full-size file. crop() scales cropRect by the turned full
 * width over the shown width.
 */
package droid.geometrycam.editor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import droid.geometrycam.errors.FilterException;
import droid.geometrycam.geometrycamera.BitmapView;
import droid.geometrycam.utils.FileUtils;
import droid.geometrycam.utils.ImageUtils;

/**
 * The crop rectangle over the BitmapView of the crop screen. It is dragged by its inside or
 * resized by its corners, keeping the chosen ratio. Rotations and flips are shown in the lower
 * view's previewBitmap and replayed on the full-size image by crop().
 */
public class CropOverlay extends View
{
    /**
     * Unturned picture every preview is rebuilt from; it is also what is shown when the lower view
     * has no preview.
     */
    Bitmap source;
    BitmapView lowerView;
    /**
     * Bounds for the input.png written by crop(); the picture is only shrunk to fit them, never
     * enlarged.
     */
    int screenWidth;
    int screenHeight;
    // The rotations and flips in the order they were chosen.
    ArrayList<String> turns = new ArrayList<String>();
    // Width / height; 0 is free.
    float ratio;
    /**
     * In shown-picture pixels; fitRect refits it for new pictures, turns and fixed ratios.
     */
    RectF cropRect = new RectF();
    /**
     * -1 no drag, 0 to 3 the corner being resized, 4 moving the whole rectangle.
     */
    int dragCorner = -1;
    float lastX, lastY;
    Paint shadePaint = new Paint();
    Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlay(Context context)
    {
        super(context);
        shadePaint.setColor(Color.argb(150, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    /** The screen size bounds input.png; the crop screen passes false for the flag, which is not read. */
    public void setBitmap(Bitmap preview, int screenWidth, int screenHeight, boolean flag)
    {
        source = preview;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        fitRect();
        requestLayout();
        invalidate();
    }

    public void setLowerView(BitmapView view)
    {
        lowerView = view;
    }

    /** The picture as shown: the lower view's preview, else the bitmap given to setBitmap. */
    Bitmap shown()
    {
        return lowerView != null && lowerView.previewBitmap != null ? lowerView.previewBitmap : source;
    }

    /** The largest centred rectangle of the ratio, or the whole picture when the ratio is free. */
    void fitRect()
    {
        Bitmap b = shown();
        if (b == null) return;
        float w = b.getWidth(), h = b.getHeight();
        if (ratio > 0)
        {
            // Example on a 1000x800 picture: ratio 0.8 gives w 640 and rect (180,0,820,800); ratio
            // 2 keeps w and gives h 500, rect (0,150,1000,650).
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        cropRect.set((b.getWidth() - w) / 2, (b.getHeight() - h) / 2, (b.getWidth() + w) / 2, (b.getHeight() + h) / 2);
    }

    /** Tags "free", "insta" (4:5) or "w:h". */
    public void setCropRatio(String tag)
    {
        if (tag.equals("free"))
        {
            // Free keeps the current rectangle; only a fixed ratio refits it.
            ratio = 0;
        } else
        {
            // A tag without ':' throws from the array index and non-numbers throw from parseFloat;
            // "16:9" gives about 1.78.
            String[] parts = (tag.equals("insta") ? "4:5" : tag).split(":");
            ratio = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
            fitRect();
        }
        invalidate();
    }

    /** Tags "RotateLeft", "RotateRight", "FlipVertical" (top to bottom), "FlipHorizontal". */
    public void setRotationFlip(String tag)
    {
        if (source == null) return;
        turns.add(tag);
        int w = source.getWidth(), h = source.getHeight();
        // The preview is drawn from source with all turns in one pass, so repeated turns never
        // resample an already turned preview.
        Matrix m = orient(w, h);
        RectF box = new RectF(0, 0, w, h);
        m.mapRect(box);
        // A quarter turn swaps the sides; the turned picture is fitted into the first one's box.
        float scale = Math.min(1, Math.min(w / box.width(), h / box.height()));
        m.postScale(scale, scale);
        // Example 1200x800 with one RotateRight: box 800x1200, scale min(1, 1.5, 0.667) = 0.667,
        // preview 533x800.
        Bitmap preview = Bitmap.createBitmap(Math.round(box.width() * scale), Math.round(box.height() * scale), Bitmap.Config.ARGB_8888);
        new Canvas(preview).drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (lowerView != null)
        {
            // Only the latest preview is kept alive; the replaced one is recycled, so nothing else
            // may still hold it.
            if (lowerView.previewBitmap != null) lowerView.previewBitmap.recycle();
            lowerView.previewBitmap = preview;
            lowerView.requestLayout();
            lowerView.invalidate();
        }
        // The new shape makes the old rectangle meaningless, so it is refit to the turned preview.
        fitRect();
        requestLayout();
        invalidate();
    }

    /** Replays the turns for a w x h picture: the matrix maps it onto (0,0) turned and flipped. */
    Matrix orient(int w, int h)
    {
        Matrix m = new Matrix();
        // ow and oh track the size after the turns so far, because each translate must use the
        // current, possibly swapped, sides.
        float ow = w, oh = h;
        for (String t : turns)
        {
            if (t.equals("RotateRight"))
            {
                // Rotating about the origin maps (x,y) to (-y,x), and shifting by the height
                // brings it back: for a 4x3 picture, (0,3) goes to (0,0) and (4,0) goes to (3,4).
                m.postRotate(90);
                m.postTranslate(oh, 0);
            } else if (t.equals("RotateLeft"))
            {
                m.postRotate(-90);
                m.postTranslate(0, ow);
            } else if (t.equals("FlipHorizontal"))
            {
                m.postScale(-1, 1);
                m.postTranslate(ow, 0);
            } else if (t.equals("FlipVertical"))
            {
                m.postScale(1, -1);
                m.postTranslate(0, oh);
            }
            if (t.startsWith("Rotate"))
            {
                float s = ow;
                ow = oh;
                oh = s;
            }
        }
        return m;
    }

    /**
     * Applies the turns and the rectangle to the full-size input_hd.png, then writes it back and a
     * screen-size input.png beside it for the editor. Returns "error" when writing fails.
     */
    public String crop() throws FilterException
    {
        Bitmap shownBitmap = shown();
        String folder = FileUtils.appDirectory;
        Bitmap full = BitmapFactory.decodeFile(folder + "input_hd.png");
        if (full == null || shownBitmap == null)
        {
            FilterException e = new FilterException();
            e.setMessage("No picture to crop");
            throw e;
        }
        int w = full.getWidth(), h = full.getHeight();
        Matrix m = orient(w, h);
        RectF box = new RectF(0, 0, w, h);
        m.mapRect(box);
        float scale = box.width() / shownBitmap.getWidth();
        // Example: full picture 4000x3000, shown 1000x750, scale 4; rect (100,50,600,450) gives
        // left 400, top 200 and a 2000x1600 crop. The clamps keep the crop inside the turned box
        // and at least 1x1.
        int left = Math.max(0, Math.round(cropRect.left * scale));
        int top = Math.max(0, Math.round(cropRect.top * scale));
        int cw = Math.max(1, Math.min(Math.round(cropRect.width() * scale), (int) box.width() - left));
        int ch = Math.max(1, Math.min(Math.round(cropRect.height() * scale), (int) box.height() - top));
        // Shifting after orient puts the crop's corner at the new bitmap's origin; the canvas
        // clips everything outside cw x ch.
        m.postTranslate(-left, -top);
        Bitmap cropped = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(full, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        full.recycle();
        // Example: a 2000x1600 crop on a 1080x1920 screen gives fit min(1, 0.54, 1.2) = 0.54, so
        // input.png is 1080x864.
        float fit = Math.min(1, Math.min(screenWidth / (float) cw, screenHeight / (float) ch));
        Bitmap small = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cw * fit)), Math.max(1, Math.round(ch * fit)), true);
        try
        {
            // The second save runs only if the first succeeds; any exception from either also
            // gives "error".
            return ImageUtils.saveBitmap(cropped, folder + "input_hd.png", getContext(), false)
                    && ImageUtils.saveBitmap(small, folder + "input.png", getContext(), false) ? "success" : "error";
        } catch (Exception e)
        {
            e.printStackTrace();
            return "error";
        } finally
        {
            // The check keeps one bitmap from being recycled twice if scaling returned cropped
            // itself.
            if (small != cropped) small.recycle();
            cropped.recycle();
        }
    }

    /** Drops the references to the pictures; crop() and drawing need setBitmap again after this. */
    public void release()
    {
        source = null;
        lowerView = null;
    }

    public void resume()
    {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Bitmap b = shown();
        if (b == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else setMeasuredDimension(b.getWidth(), b.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Bitmap b = shown();
        if (b == null) return false;
        // Clamping to the picture keeps drags from pushing the rectangle or a corner past its
        // edges.
        float x = Math.max(0, Math.min(event.getX(), b.getWidth()));
        float y = Math.max(0, Math.min(event.getY(), b.getHeight()));
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // A corner within a tenth of the shorter side is resized (0 top left, clockwise),
            // anywhere else inside is moved.
            float reach = Math.max(24, Math.min(b.getWidth(), b.getHeight()) / 10f);
            dragCorner = -1;
            for (int k = 0; k < 4; k++)
            {
                // Later corners override earlier ones, so on a rectangle smaller than the reach
                // the last matching corner wins.
                if (Math.abs(x - cornerX(k)) < reach && Math.abs(y - cornerY(k)) < reach) dragCorner = k;
            }
            // Returning false for the down event leaves the gesture unclaimed, so its later events
            // are not sent here.
            if (dragCorner < 0 && !cropRect.contains(x, y)) return false;
            if (dragCorner < 0) dragCorner = 4;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragCorner == 4)
        {
            // Clamped so the rectangle stays inside: with left at 10, a drag of -30 moves it only
            // -10.
            float dx = Math.max(-cropRect.left, Math.min(x - lastX, b.getWidth() - cropRect.right));
            float dy = Math.max(-cropRect.top, Math.min(y - lastY, b.getHeight() - cropRect.bottom));
            cropRect.offset(dx, dy);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragCorner >= 0)
        {
            resize(x, y, b.getWidth(), b.getHeight());
        }
        // Up events also fall through to here; dragCorner stays set until the next down resets it.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    float cornerX(int k)
    {
        return k == 0 || k == 3 ? cropRect.left : cropRect.right;
    }

    float cornerY(int k)
    {
        return k < 2 ? cropRect.top : cropRect.bottom;
    }

    /** Moves the dragged corner to (x, y); the opposite corner stays, the ratio holds. */
    void resize(float x, float y, int width, int height)
    {
        // The anchor is the opposite corner, (k+2)%4, which stays fixed.
        float ax = cornerX((dragCorner + 2) % 4), ay = cornerY((dragCorner + 2) % 4);
        boolean right = dragCorner == 1 || dragCorner == 2, down = dragCorner >= 2;
        float maxW = right ? width - ax : ax, maxH = down ? height - ay : ay;
        // The 24 pixel floor applies to the dragged sides before the ratio sets the height.
        float w = Math.max(24, Math.abs(x - ax)), h = Math.max(24, Math.abs(y - ay));
        if (ratio > 0) h = w / ratio;
        if (w > maxW)
        {
            w = maxW;
            if (ratio > 0) h = w / ratio;
        }
        if (h > maxH)
        {
            h = maxH;
            if (ratio > 0) w = h * ratio;
        }
        // Example: anchor (100,100) in a 1000x800 picture, ratio 0.8, touch (700,300). This gives
        // w 600 and h 750; h is over 700, so h becomes 700 and w 560, giving rect
        // (100,100,660,800).
        cropRect.set(right ? ax : ax - w, down ? ay : ay - h, right ? ax + w : ax, down ? ay + h : ay);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Bitmap b = shown();
        if (b == null) return;
        // Top and bottom bands span the full width and the side bands only the space between them,
        // so no area is shaded twice; the picture itself is drawn by the lower view.
        canvas.drawRect(0, 0, b.getWidth(), cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, b.getWidth(), b.getHeight(), shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, b.getWidth(), cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }
}
