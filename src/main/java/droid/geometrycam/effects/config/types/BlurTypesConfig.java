/*
 * Builds a BlurTypes step whose inputs depend on blurType, choosing among linear, radial and zoom
 * blur, with an optional mask taken from the app assets.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.DoubleRangeConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.effects.config.FloatRangeConfig;
import droid.geometrycam.filters.core.BlurConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.utils.FileUtils;

public class BlurTypesConfig extends BaseFilterConfig implements FilterConfig{
	private String maskFile;
	private String blurType;
	private ColorConfig radialCenter;
	private ColorConfig zoomRange;
	private FloatRangeConfig zoomCenter;
	private DoubleRangeConfig radialRange;
	private DoubleRangeConfig linearRange;
	private DoubleRangeConfig linearAngle;
	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		// Mask stays null when maskFile is unset; otherwise maskFile is appended to the asset
		// directory path.
		String mask = null;
		String assetsPath = FileUtils.getAssetPath(context);
		if (maskFile != null) {
			mask = assetsPath + maskFile;
		}
		BlurConfig filter = null;
		// Matching ignores case, so LinearBlur also matches. Each branch passes zoomRange first,
		// and the other two inputs differ by type. A null blurType, or one that matches none of
		// the three, ends in NullPointerException, either here or in applyParams on the null
		// filter.
		if (blurType.equalsIgnoreCase("linearBlur")) {
			filter = new BlurConfig("BlurTypes",blurType,mask,zoomRange.build(),zoomCenter.build(),linearAngle.build());
		}
		if (blurType.equalsIgnoreCase("radialBlur")) {
			filter = new BlurConfig("BlurTypes",blurType,mask,zoomRange.build(),radialCenter.build(),radialRange.build());
		}
		if (blurType.equalsIgnoreCase("zoomBlur")) {
			filter = new BlurConfig("BlurTypes",blurType,mask,zoomRange.build(),radialRange.build(),radialCenter.build());
		}
		super.applyParams(filter, context);
		return filter;
	}

}
