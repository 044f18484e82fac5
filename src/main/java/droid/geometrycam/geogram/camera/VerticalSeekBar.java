/*
 * A SeekBar that is measured and drawn turned a quarter turn so it stands upright. Touches map the
 * vertical position to progress, and each change is saved through GeometryCameraActivity, so the
 * constructor's context must be that activity.
 */
package droid.geometrycam.geogram.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	
	public int progress=0;
	
	public int storedProgress = 0;
	
	Context context;
	
	public VerticalSeekBar(Context context) {
		super(context);
		
		this.context= context;
		
	}
	
	@Override
	protected void onDraw(Canvas c) {
		// After rotating by -90 degrees, shifting by -height moves the drawing back inside the
		// view's bounds.
		c.rotate(-90);
		c.translate(-getHeight(),0);
		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int paramWidth, int paramHeight) {

		// The specs are swapped so the base bar measures itself as horizontal, and the result is
		// swapped back into upright dimensions.
		super.onMeasure(paramHeight, paramWidth);

		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(h, w, oldh, oldw);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (!isEnabled()) return false;
		
		
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		
	
			// The top of the bar is max and the bottom is 0. Example: with max 100 and height 500,
			// a touch at y 125 gives 100 - 25 = 75.
			progress = (getMax() - (int) (getMax()* event.getY() / getHeight()));
			
			// A touch dragged outside the view can give a y beyond its bounds, so the value is
			// clamped to 0 through 100.
			progress = Math.min(progress, 100);
			
			progress = Math.max(progress, 0);
			
			setProgress(progress);
			
			Log.i("verticalseekbar.java", new StringBuilder(String.valueOf(progress)).toString());
			
			// Passes the current size through onSizeChanged again, so the base bar receives the
			// swapped dimensions after the progress change.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			
			((GeometryCameraActivity)context).saveExposureProgress();
			
			break;
		
		default:
			
			break;
		}
		
				
		return true;
	}

	
}
