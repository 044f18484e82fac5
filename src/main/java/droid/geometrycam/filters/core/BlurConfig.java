/*
 * Groups a size parameter with one of three pairs of numeric parameters, plus a title and
 * subtitle. Which getters return non-null depends on the constructor used. The first sets radius
 * and strength, the second the float parameter and scale, and the third strength and offset; the
 * rest stay null. Every constructor ends with apply weight 5 and save weight 3.
 */
package droid.geometrycam.filters.core;

public class BlurConfig extends FilterParams {

    String title;
    String subtitle;
    IntParam sizeParam;
    DoubleParam radiusParam;
    DoubleParam scaleParam;
	DoubleParam offsetParam;
	FloatParam floatParam;
    IntParam strengthParam;

    public BlurConfig(String name, String title, String subtitle,
                      IntParam size,
                      DoubleParam radius, IntParam strength) {
        super(name);
        this.title = title;
        this.subtitle = subtitle;
        this.sizeParam = size;
        this.radiusParam = radius;
        this.strengthParam = strength;
        // size is dereferenced here, so a null size throws NullPointerException before any weight
        // is set.
        if (size.getValue() <= 6) {
            applyValue = 5;
            saveValue = 3;
        }
        else {
            applyValue = 5;
            saveValue = 3;
        }

    }
	
	 public BlurConfig(String name, String title, String subtitle,
                      IntParam size,
                      FloatParam radius, DoubleParam scale) {
        super(name);
        this.title = title;
        this.subtitle = subtitle;
        this.sizeParam = size;
        // The float argument named radius is stored in its own field, so getRadiusParam returns
        // null for objects built this way.
        this.floatParam = radius;
        this.scaleParam = scale;
        if (size.getValue() <= 6) {
            applyValue = 5;
            saveValue = 3;
        }
        else {
            applyValue = 5;
            saveValue = 3;
        }
	
    }
	
	public BlurConfig(String name, String title, String subtitle,
                      IntParam size,
                      IntParam strength, DoubleParam offset) {
        super(name);
        this.title = title;
        this.subtitle = subtitle;
        this.sizeParam = size;
        // getScaleParam stays null with this constructor.
        this.strengthParam = strength;
        // Offset takes the place of radius here, so both getRadiusParam and getFloatParam return
        // null.
        this.offsetParam = offset;
        if (size.getValue() <= 6) {
            applyValue = 5;
            saveValue = 3;
        }
        else {
            applyValue = 5;
            saveValue = 3;
        }
	
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public IntParam getSizeParam() {
        return sizeParam;
    }

    public DoubleParam getRadiusParam() {
        return radiusParam;
    }

    public IntParam getStrengthParam() {
        return strengthParam;
    }
	public DoubleParam getOffsetParam() {
        return offsetParam;
    }
	public FloatParam getFloatParam() {
        return floatParam;
    }
	public DoubleParam getScaleParam() {
        return scaleParam;
    }
}
