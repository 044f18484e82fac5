/*
 * Collects the optional configs of one effect and builds a Fx Filter whose children are their
 * created params, run in order 1, 2, 3 and so on. buildConfigMap keys each non-null config by its
 * order in a SparseArray, filling it from the lists first and the single fields after.
 * createFilter then reads the map back by consecutive keys and passes the same context, width and
 * height to every child. Any config type may hold any order, so order values decide the run order,
 * not the layout of the fields.
 */
package droid.geometrycam.effects.config;

import android.content.Context;
import android.util.SparseArray;

import droid.geometrycam.effects.config.types.AwbConfig;
import droid.geometrycam.effects.config.types.BinConfig;
import droid.geometrycam.effects.config.types.BlurTypesConfig;
import droid.geometrycam.effects.config.types.ChannelBlendConfig;
import droid.geometrycam.effects.config.types.ChannelMixerConfig;
import droid.geometrycam.effects.config.types.ClaheBasicConfig;
import droid.geometrycam.effects.config.types.ClaheConfig;
import droid.geometrycam.effects.config.types.ColorOverlayConfig;
import droid.geometrycam.effects.config.types.GaussianBlurConfig;
import droid.geometrycam.effects.config.types.GlowConfig;
import droid.geometrycam.effects.config.types.GrayConfig;
import droid.geometrycam.effects.config.types.HighPassConfig;
import droid.geometrycam.effects.config.types.HueSaturationConfig;
import droid.geometrycam.effects.config.types.LutConfig;
import droid.geometrycam.effects.config.types.MagicConfig;
import droid.geometrycam.effects.config.types.MapConfig;
import droid.geometrycam.effects.config.types.PercentageLevelConfig;
import droid.geometrycam.effects.config.types.SharpnessConfig;
import droid.geometrycam.effects.config.types.VibranceConfig;
import droid.geometrycam.filters.core.Filter;
import droid.geometrycam.filters.core.FilterParams;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a grouping FilterConfig implementation - it consolidates multiple filter configs in a single image processing
 * pipeline.
 */

public class FilterGroupConfig extends BaseFilterConfig implements  FilterConfig {

	/**
	 * Lists and single fields of the same type (map and Gaussian blur) all land in the one map;
	 * null fields are skipped.
	 */
	private List<MapConfig> mapConfigs;
	private List<BinConfig> binConfigs;
	private List<ChannelBlendConfig> channelBlendConfigs;
	private AwbConfig awbConfig;
	private GlowConfig glowConfig;
	private ClaheBasicConfig claheBasicConfig;
	private ColorOverlayConfig colorOverlayConfig;
	private SharpnessConfig sharpnessConfig;
	private PercentageLevelConfig percentageLevelConfig;
	private LutConfig lutConfig;
	private HighPassConfig highPassConfig;
	private GaussianBlurConfig gaussianBlurConfig;
	private HueSaturationConfig hueSaturationConfig;
	private MapConfig mapConfig;
	private VibranceConfig vibranceConfig;
	private MagicConfig magicConfig;
	private ChannelMixerConfig channelMixerConfig;
	private GrayConfig grayConfig;
	private BlurTypesConfig blurTypesConfig;
	private List<GaussianBlurConfig> gaussianBlurConfigs;
	private ClaheConfig claheConfig;

	/**
	 * SparseArray.put replaces an existing entry, so when two configs share an order the one put
	 * later wins: within a list, the later element; across fields, any single field over every
	 * list entry. For example, a BinConfig and a LutConfig that both have order 2 leave only the
	 * LutConfig at key 2.
	 */
	public SparseArray<FilterConfig> buildConfigMap() {

		SparseArray<FilterConfig> filterMap = new SparseArray<FilterConfig>();

		if (binConfigs != null && binConfigs.size() >= 0) {
			
			for (BinConfig binConfig : binConfigs) {
				filterMap.put(binConfig.getOrder(), binConfig);
			}
		}
		if (channelBlendConfigs != null && channelBlendConfigs.size() >= 0) {
			for (ChannelBlendConfig channelBlendConfig : channelBlendConfigs) {
				filterMap.put(channelBlendConfig.getOrder(), channelBlendConfig);
			}
		}
		if (mapConfigs != null && mapConfigs.size() >= 0) {
			for (MapConfig mapConfig2 : mapConfigs) {
				filterMap.put(mapConfig2.getOrder(), mapConfig2);
			}
		}
		if (gaussianBlurConfigs != null && gaussianBlurConfigs.size() >= 0) {
			for (GaussianBlurConfig gaussianBlurConfig2 : gaussianBlurConfigs) {
				filterMap.put(gaussianBlurConfig2.getOrder(), gaussianBlurConfig2);
			}
		}
		if (awbConfig != null) {
			filterMap.put(awbConfig.getOrder(), awbConfig);
		}
		if (claheBasicConfig != null) {
			filterMap.put(claheBasicConfig.getOrder(), claheBasicConfig);
		}
		if (gaussianBlurConfig != null) {
			filterMap.put(gaussianBlurConfig.getOrder(), gaussianBlurConfig);
		}
		if (hueSaturationConfig != null) {
			filterMap.put(hueSaturationConfig.getOrder(), hueSaturationConfig);
		}
		if (magicConfig != null) {
			filterMap.put(magicConfig.getOrder(), magicConfig);
		}
		if (sharpnessConfig != null) {
			filterMap.put(sharpnessConfig.getOrder(), sharpnessConfig);
		}
		if (channelMixerConfig != null) {
			filterMap.put(channelMixerConfig.getOrder(), channelMixerConfig);
		}
		if (highPassConfig != null) {
			filterMap.put(highPassConfig.getOrder(), highPassConfig);
		}
		if (mapConfig != null) {
			filterMap.put(mapConfig.getOrder(), mapConfig);
		}
		if (colorOverlayConfig != null) {
			filterMap.put(colorOverlayConfig.getOrder(), colorOverlayConfig);
		}
		if (percentageLevelConfig != null) {
			filterMap.put(percentageLevelConfig.getOrder(), percentageLevelConfig);
		}
		if (lutConfig != null) {
			filterMap.put(lutConfig.getOrder(), lutConfig);
		}
		if (grayConfig != null) {
			filterMap.put(grayConfig.getOrder(), grayConfig);
		}
		if (vibranceConfig != null) {
			filterMap.put(vibranceConfig.getOrder(), vibranceConfig);
		}
		if (glowConfig != null) {
			filterMap.put(glowConfig.getOrder(), glowConfig);
		}
		if (claheConfig != null) {
			filterMap.put(claheConfig.getOrder(), claheConfig);
		}
		if (blurTypesConfig != null) {
			filterMap.put(blurTypesConfig.getOrder(), blurTypesConfig);
		}
		
		return filterMap;
	}

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		
		// The map is rebuilt on every call, so changes to the config fields show up in the next
		// filter built.
		SparseArray<FilterConfig> configMap =buildConfigMap();
		int configSize = configMap.size();
		Filter filterGroup = new Filter("Fx");
		List<FilterParams> children = new ArrayList<FilterParams> ();
		
		// configs are looked up by their order, starting at 1
		for(int i=0;i<configSize;i++)
		{
			 // This assumes the orders are exactly 1 to n. With orders 1, 2 and 4, size is 3, so
			 // key 3 returns null and the next line throws NullPointerException; the config at
			 // order 4 is never read.
			 FilterConfig config = configMap.get(i+1);
			 children.add(config.createFilter(context,width,height));
		}
		// applyParams is not called on the group, so its flags and key are not copied; only its
		// path is set here.
		filterGroup.setChildren(children);
		filterGroup.setPath(getPath());
		return filterGroup;
	}
	
}
