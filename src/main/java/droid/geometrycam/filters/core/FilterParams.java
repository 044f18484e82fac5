/*
 * Base record for a filter's settings: an id, display text, input and output paths, an OpenCV Mat,
 * and public flags and weights that callers read directly. applyValue and saveValue start at 0 and
 * are set by subclasses such as BlendSettings and BlurConfig, or from its children for Filter.
 * getParams returns null here, so callers must check for null unless the subclass overrides it.
 */
package droid.geometrycam.filters.core;

import java.util.List;

import org.opencv.core.Mat;

public class FilterParams {

    private String name;
    private String id;
    public boolean seekBar, preview;
    public int applyValue, saveValue;
    public boolean hidden;
    public String description;
    private String displayName;
    private Mat mat;
    private String inputPath, outputPath, key;
    // image to load on Apply
    public String imagePath;
    // return the result as a Mat rather than a Bitmap
    public boolean outputAsMat;
    // "yuvMat" for NV21 camera frames
    public String inputFormat;
    public boolean reverse, smooth, visible;
    /**
     * The argument becomes the id, not the name; getName stays null until setName is called.
     */
    public FilterParams(String id) {
        setId(id);
    }
    
    public void setMat(Mat mat){
    	this.mat = mat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Writes imagePath, not inputPath.
     */
    public void setPath(String path) {
        this.imagePath = path;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public List<IntParam> getParams() {
        return null;
    }
}
