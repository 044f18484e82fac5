/*
 * Holds app-wide mutable static settings: the static block sets the size limits and the preview
 * and camera dimensions, while the paths stay null and dialogSize stays 0 until assigned.
 */
package droid.geometrycam.config;

public class Constants {

	public static int previewWidth = 0, previewHeight = 0,cameraHeight = 0, maxWidth = 0, maxHeight = 0;
	public static String filePath = null, imagePath = null;
	public static int dialogSize = 0;
	public static int screenHeight = 0;
	
	public static int jpegQuality = 50;
	
	public static float scaleFactor = 1.0f;
	
	public static int debugFlag = 0;
	
	
	static{

		maxWidth = 2000 ;
		maxHeight = 2000 ;
		
		previewHeight = 1200;
		previewWidth = 2000;
		
		cameraHeight = 2600;
		
	}
	
}
