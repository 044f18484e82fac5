/*
 * One stateless method built from OpenCV calls, writing every stage into Mats that the caller owns
 * and passes in.
 */
package com.ralveno.filters.artistic;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Sketch look on a gray 8UC1 image: smoothed, split into a dark and a light tone at a threshold,
 * with Canny edges drawn over it as lines.
 */
public class ImageFilterBasicArtistic {

	/**
	 * Writes the sketch of gray into dst (8UC1, gray's size). blurMat, edgeMat, toneMat and lineMat
	 * are work Mats; blurWidth and blurHeight size the smoothing box (at least 1).
	 */
	public void applyArtisticFilter(Mat gray, Mat dst, Mat blurMat, Mat edgeMat, Mat toneMat, Mat lineMat,
			int toneThreshold, int edgeLow, int edgeHigh, int darkTone, int lightTone, int lineTone,
			int blurWidth, int blurHeight) {
		Imgproc.blur(gray, blurMat, new Size(Math.max(blurWidth, 1), Math.max(blurHeight, 1)));
		Imgproc.Canny(blurMat, edgeMat, edgeLow, edgeHigh);
		// An empty kernel makes dilate use its default 3x3 square, thickening each edge to about
		// three pixels.
		Imgproc.dilate(edgeMat, lineMat, new Mat());
		Imgproc.threshold(blurMat, toneMat, toneThreshold, lightTone, Imgproc.THRESH_BINARY);
		// Threshold leaves lightTone above toneThreshold and 0 elsewhere, and max lifts those
		// zeros to darkTone: with threshold 120, light 230 and dark 60, pixel 100 becomes 60 and
		// pixel 150 becomes 230.
		Core.max(toneMat, new Scalar(darkTone), toneMat);
		toneMat.copyTo(dst);
		dst.setTo(new Scalar(lineTone), lineMat);
	}
}
