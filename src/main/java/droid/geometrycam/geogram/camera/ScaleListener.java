/*
 * Applies pinch gestures to a BlurOverlayView by writing its fields directly. Each scale event
 * multiplies shapeScale by the detector's factor and clamps it to minScale..maxScale, so 1.8 times
 * 1.25 gives 2.25, held at 2.0. It then rebuilds the paths and republishes the state.
 */
package droid.geometrycam.geogram.camera;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    final BlurOverlayView owner;

    ScaleListener(BlurOverlayView overlay)
    {        
        super();
        owner = overlay;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        if (detector != null)
        { 
            owner.scaleFactor = detector.getScaleFactor();
        }       
        owner.shapeScale = owner.shapeScale * owner.scaleFactor;
        
        owner.shapeScale = Math.max(owner.minScale, Math.min(owner.shapeScale, owner.maxScale));
        owner.updatePaths();
        // Keeps the camera seekbar in step when initialize was given an activity.
        if (owner.activity != null) owner.activity.setShapeSize(owner.getSeekbarShapeSize());
        owner.pushStateToActivity();
        owner.invalidate();
        return true;
    }
}
