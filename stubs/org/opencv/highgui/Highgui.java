// Stand-in for the OpenCV 2.4 Highgui class the code calls: image reading and writing handed on to Imgcodecs.
package org.opencv.highgui;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class Highgui {
    public static final int CV_LOAD_IMAGE_UNCHANGED = Imgcodecs.IMREAD_UNCHANGED;
    public static final int CV_LOAD_IMAGE_GRAYSCALE = Imgcodecs.IMREAD_GRAYSCALE;
    public static final int CV_LOAD_IMAGE_COLOR = Imgcodecs.IMREAD_COLOR;

    public static Mat imread(String filename) {
        return Imgcodecs.imread(filename);
    }

    public static Mat imread(String filename, int flags) {
        return Imgcodecs.imread(filename, flags);
    }

    public static boolean imwrite(String filename, Mat img) {
        return Imgcodecs.imwrite(filename, img);
    }
}
