package droid.geometrycam.filters.edit.channelblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.filters.BaseImageFilter;
import com.ralveno.filters.Filter;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.NamedInputFilter;
import droid.geometrycam.utils.FilterUtils;

import org.opencv.core.Mat;

/**
 * Delegates to the blend filter selected by the parameter's name.
 */
public class ChannelBlendFilter extends BaseImageFilter implements Releasable
{
	static String DISPLAY_NAME = "Image Filter ChannelBlend";
	
	private Filter delegate;
	
	String blendName;
	
	private NamedInputFilter params;
	int width, height;
	Context context;
	
	public ChannelBlendFilter(int width, int height, NamedInputFilter params, Context context) {
		blendName = "ChannelBlend";
		this.params = params;
		this.width = width;
		this.height = height;
		this.context = context;
		// Fields must be assigned first, because createDelegate reads width, height and context
		// from them.
		setDelegate(createDelegate(params));
		delegate.init(width, height, params, context);
	}

	public ChannelBlendFilter() {}
	
	/**
	 * The name match ignores case. An unrecognised name returns null, and every caller calls init
	 * or reinit on the result directly, so params must name one of these modes.
	 */
	private Filter createDelegate(NamedInputFilter amParams){
		Filter del = null;
		
		String name = amParams.getName();
		
		if (name.equalsIgnoreCase("MULTIPLY")) {
	        del = new ImageFilterMultiply(width,height,amParams,context);	        
		} else if (name.equalsIgnoreCase("OVERLAY")) {
			del = new ImageFilterOverlay(width,height,amParams,context);
		} else if (name.equalsIgnoreCase("SCREEN")) {
			del = new ImageFilterScreen(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("SOFTLIGHT")) {
			del = new ImageFilterSoftLight(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("VIVIDLIGHT")) {
			del = new ImageFilterVividLight(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("COLORBURN")) {
			del = new ImageFilterColorBurn(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("LIGHTEN")) {
			del = new ImageFilterLighten(width, height, amParams, context);	
		} else if (name.equalsIgnoreCase("DARKEN")) {
			del = new ImageFilterDarken(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("HARDLIGHT")) {
			del = new ImageFilterHardLight(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("HARDMIX")) {
			del = new ImageFilterHardMix(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("COLORDODGE")) {
			del = new ImageFilterColorDodge(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("LINEARDODGE")) {
			del = new ImageFilterLinearDodge(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("PINLIGHT")) {
			del = new ImageFilterPinLight(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("LINEARLIGHT")) {
			del = new ImageFilterLinearLight(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("DIFFERENCE")) {
			del = new ImageFilterDifference(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("EXCLUSION")) {
			del = new ImageFilterExclusion(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("SUBTRACT")) {
			del = new ImageFilterSubtract(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("LINEARBURN")) {
			del = new ImageFilterLinearBurn(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("NORMAL")) {
			del = new ImageFilterNormal(width, height, amParams, context);
		} else if (name.equalsIgnoreCase("DIVIDE")) {
			del = new ImageFilterDivide(width, height, amParams, context);
		}
		return del;
	}
	
	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		if(delegate != null){
			return delegate.filterBitmap(bitmap);
		}
		return null;
	}
	
	@Override
	public Object filterObject(Object obj) {
		// Input is prepared even when there is no delegate. Any exception from the delegate is
		// printed and becomes a null result.
		Object data = FilterUtils.prepareFrame(params,width,height,obj);
		if (delegate != null){
			try {
				return delegate.filterObject(data);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	
	@Override
	public Mat filterMat(Mat mat) {
		if(delegate != null){
			return delegate.filterMat(mat);
		}
		return null;
	}
	
	/**
	 * Changes the name on the shared params object, which the old delegate also holds.
	 * createDelegate still uses the stored width and height; the new values reach the delegate
	 * only through init.
	 */
	public void changeBlendMode(int width, int height, String amBlendName) {
		params.setName(amBlendName);
		// Same precondition as init: amBlendName must be a recognised mode.
		delegate.release();
		delegate = null;
        setDelegate(createDelegate(params));
        delegate.init(width,height,params,context);
        Log.i(DISPLAY_NAME,"changing blend mode to " + amBlendName);
	}

	public void setDelegate(Filter delegate) {
		this.delegate = delegate;
	}


	@Override
	public boolean release() {
		// release all natively allocated resources;
		if (delegate!=null) {
			delegate.release();
		}
		// Returns false even after releasing. The delegate is kept, so later apply calls still
		// reach it.
		return false;
	}

	
	
	@Override
	public boolean init(int width, int height, FilterParams myparams,
			Context context) {
		blendName = "ChannelBlend";		
		params = (NamedInputFilter)myparams;
		this.width = width;
		this.height = height;
		this.context = context;
		
		if (delegate!=null) {
			delegate.release();
		}
        setDelegate(createDelegate(params));
        delegate.init(width,height,params,context);
        
		return true;
	}


	@Override
	public boolean destroy() {
		if (delegate!=null) {
			delegate.destroy();
		}
		// The delegate's destroy result is ignored; only the base class result is returned.
		return super.destroy();
	}

	@Override
	public boolean reinit(int width, int height, FilterParams myParams,
			Context context) {
		blendName = "ChannelBlend";		
		params = (NamedInputFilter)myParams;
		this.width = width;
		this.height = height;
		this.context = context;
		
		if (delegate!=null) {
			delegate.release();
		}
        // The new delegate already receives these values through its constructor. Only Darken's reinit
        // loads anything (its live blend image); the others change nothing and return false.
        setDelegate(createDelegate(params));   
        delegate.reinit(width, height, params, context);
        
		return true;
	}

	/**
	 * Requires a non-null delegate that implements Releasable, as the shown blend filters do;
	 * otherwise the cast or call throws.
	 */
	@Override
	public void releaseResources() {
		// call the same method in the delegate
		((Releasable)delegate).releaseResources();
	}

	public Filter getDelegate() {
		return delegate;
	}
}
