/*
 * Darkens a bitmap toward its edges by drawing onto it, in place, a circle filled with a radial
 * gradient. The gradient runs from transparent at the centre to opaque at a radius that reaches
 * the frame corners. init or reinit must run first to set the size, radius and paint. Each filter
 * call then refills the gradient stops and colours from the current settings.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import org.opencv.core.Mat;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.VignetteParams;

public class VignetteFilter implements Filter{
	private VignetteParams settings;
	Paint paint = null;
	int radius = 0;
	Canvas canvas = null;
	/**
	 * colors and stops each have three entries that updateGradient refills every frame. release
	 * and destroy set them to null, after which filtering throws NullPointerException.
	 */
	int[] colors = new int[3];
	float[] stops = new float[3];
	private int width;
	private int height;
	private String name = "Vignette";
	
	@Override
	public Bitmap filterBitmap(Bitmap src) {
		canvas = null;
		// The gradient is drawn straight onto src, so src must be mutable, and the same bitmap is
		// returned.
		canvas = new Canvas(src);
		updateGradient();
		
		// The centre and radius come from the size given to init, not from src.
		paint.setShader(new RadialGradient(width / 2, height / 2, radius, colors, stops, Shader.TileMode.CLAMP));
		// The circle's radius is the half-diagonal, so the circle covers every pixel. CLAMP would
		// repeat the edge colour only beyond that radius.
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		return src;
	}
	
	@Override
	public Object filterObject(Object src) {
		canvas = null;
		canvas = new Canvas((Bitmap)src);
		updateGradient();
		
		paint.setShader(new RadialGradient(width / 2, height / 2, radius, colors, stops, Shader.TileMode.CLAMP));
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		return src;
	}
	
	@Override
	public Mat filterMat(Mat src)
	{
		return null;
	}

	@Override
	public boolean release() {
		canvas = null;
		paint = null;
		colors = null;
		stops = null;
		return false;	
    }

	@Override
	public boolean init(int width, int height, FilterParams params,Context context) {
		
		name = "Vignette";
		this.width = width;
		this.height = height;
		
		settings = (VignetteParams)params;
		
		// This is the half-diagonal in integer arithmetic. For 1280x720 it is sqrt(640*640 +
		// 360*360) = sqrt(539200), about 734.3, truncated to 734. Odd sizes lose a pixel when
		// halved.
		radius = (int)Math.sqrt(width / 2 * (width / 2) + height / 2 * (height / 2));
		
		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		// With no mode, the paint composites with the default SRC_OVER. Otherwise the gradient
		// combines with the image through the given Porter-Duff mode.
		if(settings.getMode() != null) {
			paint.setXfermode(new PorterDuffXfermode(settings.getMode()));
		}
		
		return true;
	}
	
	@Override
	public boolean destroy() {
		canvas = null;
		paint = null;
		colors = null;
		stops = null;
		return false;	
    }

	@Override
	public boolean reinit(int width, int height, FilterParams params,Context context) {
		
		name = "Vignette";
		this.width = width;
		this.height = height;
		
		settings = (VignetteParams)params;
		
		radius = (int)Math.sqrt(width / 2 * (width / 2) + height / 2 * (height / 2));
		
		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		if(settings.getMode() != null) {
			paint.setXfermode(new PorterDuffXfermode(settings.getMode()));
		}	
		
		return true;
	}

	/**
	 * Only the RGB parts of value A, B and C are used, and each alpha is replaced below. The
	 * intensity is read as a percentage. At 40, the middle stop sits at 0.6 of the radius with
	 * alpha (int)(127*40/100) = 50. At 0, it lands on the outer stop and is fully transparent.
	 */
	public void updateGradient() {
		stops[0] = 0f;
		stops[1] = 1f - (settings.getParam().getValue() / 100f);
		stops[2] = 1f;
				
		// transparent centre
		colors[0] = Color.argb(0, Color.red(settings.getValueA()), Color.green(settings.getValueA()), Color.blue(settings.getValueA()));
				
		// mid-point, alpha scaled by the intensity
		colors[1] = Color.argb((int)(127.0 * settings.getParam().getValue() / 100.0), Color.red(settings.getValueB()), Color.green(settings.getValueB()), Color.blue(settings.getValueB()));
				
		// opaque outer edge
		colors[2] = Color.argb(255, Color.red(settings.getValueC()), Color.green(settings.getValueC()), Color.blue(settings.getValueC()));
	}
}
