/*
 * Shows a bitmap through a matrix built like BlurOverlayView's preview-to-view transform, but with
 * a larger scale chosen by blur type. onDraw draws only when both bitmap and matrix are set, so
 * nothing appears before updateMatrix runs. clearImage drops both, so the next redraw shows
 * nothing.
 */
package droid.geometrycam.geogram.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

public class MatrixImageView extends ImageView
{
    public Bitmap bitmap;
    public Matrix matrix;
    float scale;

    public MatrixImageView(Context context)
    {
        super(context);
        setWillNotDraw(false);
    }

    public void clearImage()
    {
        bitmap = null;
        matrix = null;
    }

    /**
     * The base scale is viewWidth / previewHeight. Gaussian triples it. Radial, Zoom and Linear
     * double it when blurStrength is 50 or less (4 or fewer passes by the applyBlur table) and
     * triple it above that. With a 1080 wide view and a 720 tall preview, Gaussian gives 4.5. Any
     * other name keeps the previous scale. The rest follows BlurOverlayView.updateInverseMatrix.
     */
    public void updateMatrix(int previewWidth, int previewHeight, int viewWidth, int viewHeight, String cameraFacing, String blurType, int blurStrength)
    {
        if (blurType.contains("Gaussian"))
        {
            scale = viewWidth * 3.0F / (previewHeight * 1.0F);
        } else if (blurType.contains("Radial") || blurType.contains("Zoom") || blurType.contains("Linear"))
        {
            int n = (blurStrength > 25) ? ((blurStrength > 50) ? ((blurStrength > 75) ? 8 : 4) : 2) : 0;
            if (n <= 4)
            {
                scale = viewWidth * 2.0F / (previewHeight * 1.0F);
            } else
            {
                scale = viewWidth * 3.0F / (previewHeight * 1.0F);
            }
        }
        if (cameraFacing.equalsIgnoreCase("back"))
        {
            if (matrix == null)
            {
                matrix = new Matrix();
            }
            matrix.reset();
            matrix.postScale(this.scale, this.scale);
            matrix.postRotate(90.0F);
            matrix.postTranslate(viewWidth, 0.0F);
            return;
        }
        if (matrix == null)
        {
            matrix = new Matrix();
        }
        matrix.reset();
        matrix.postScale(this.scale, this.scale);
        matrix.postRotate(90.0F);
        matrix.postScale(1.0F, -1.0F);
        matrix.postTranslate(viewWidth, viewHeight);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (bitmap != null)
        { 
            if (matrix != null)
            { 
                canvas.drawBitmap(bitmap, matrix, null);
            }
        }
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        invalidate();
    }
}
