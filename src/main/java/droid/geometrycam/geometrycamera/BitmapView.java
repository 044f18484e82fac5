/*
 * Other views write its public fields directly, as the crop overlay does with previewBitmap, then
 * call requestLayout and invalidate themselves, since a field write alone redraws nothing.
 */
package droid.geometrycam.geometrycamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The picture under the crop overlay and under the editor's shape view: draws previewBitmap (the
 * working copy), or bitmap when there is none, at the top left, and takes its size.
 */
public class BitmapView extends View
{
    public Bitmap bitmap;
    public Bitmap previewBitmap;

    public BitmapView(Context context)
    {
        super(context);
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    Bitmap shown()
    {
        Bitmap b = previewBitmap != null ? previewBitmap : bitmap;
        // A recycled bitmap counts as absent, so measuring and drawing never touch one.
        return b != null && !b.isRecycled() ? b : null;
    }

    public void recycleBitmaps()
    {
        if (previewBitmap != null) previewBitmap.recycle();
        if (bitmap != null) bitmap.recycle();
        previewBitmap = null;
        // Nulling the fields makes later measures fall back to the default size and makes draws
        // paint nothing.
        bitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Bitmap b = shown();
        if (b == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else setMeasuredDimension(b.getWidth(), b.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Bitmap b = shown();
        if (b != null) canvas.drawBitmap(b, 0, 0, null);
    }
}
