/*
 * Does the per-frame image work, with all of its state held on the activity. The overlay's blur
 * type picks one of three paths. With no blur type, a plain RGB or gray Mat goes to overlayView. A
 * radial, zoom or linear type drives the activity's blurFilter to make a bitmap for blurSurface. A
 * Gaussian type shrinks and blurs the frame with OpenCV into bitmapBuffer. previewMat and
 * bitmapBuffer are reused across frames and freed when a branch has no use for them. processing
 * marks a frame in progress, and the processedFrames and processingMillis totals feed
 * calibrateSpeed.
 */
package droid.geometrycam.geogram.camera;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.CvException;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Handles one preview frame: copies frameData into frameBuffer, then renders according to
 * overlayView.blurType, and finally updates the timing totals.
 */
class FilterRunnable implements Runnable {
    final GeometryCameraActivity activity;

    FilterRunnable(GeometryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared at the end even after a caught CvException. Any other
        // exception leaves it true and skips the stats.
        activity.processing = true;
        Long STime = System.currentTimeMillis();
        Long calculationTime = 0L;
        try {
            // Skipped frames still count in processedFrames and processingMillis.
            if (activity.switchingCamera || activity.overlayView == null) {
                // Do not apply filter and image processing
            } else {
                // Copies the raw frame bytes from row 0, column 0, so every branch below converts
                // the same frame.
                activity.frameBuffer.put(0, 0, activity.frameData);
                activity.overlayView.processMode = activity.processMode;
                // With no blur type, any Gaussian bitmap is released and the unblurred frame is
                // handed to overlayView.
                if (activity.overlayView.blurType == null) {
                    if (activity.previewMat == null) {
                        activity.previewMat = new Mat();
                    }
                    if (activity.bitmapBuffer != null) {
                        // blurSurface's reference is cleared before recycling so it no longer
                        // points at the recycled bitmap.
                        if (activity.blurSurface != null) {
                            activity.blurSurface.bitmap = null;
                        }
                        activity.bitmapBuffer.recycle();
                        activity.bitmapBuffer = null;
                    }
                    // processMode 2 and 4 share one conversion code; 1 and 3 share the other.
                    if (activity.processMode == 4 || activity.processMode == 2) {
                        Imgproc.cvtColor(activity.frameBuffer, activity.previewMat, Imgproc.COLOR_YUV2GRAY_NV21);
                    } else {
                        Imgproc.cvtColor(activity.frameBuffer, activity.previewMat, Imgproc.COLOR_YUV2RGB_NV21);
                    }
                    activity.overlayView.setSourceImage(activity.previewMat, false);
                } else if (activity.overlayView.blurType.contains("Radial") || activity.overlayView.blurType.contains("Zoom") || activity.overlayView.blurType.contains("Linear")) {
                    // Created from the overlay's current type, strength and steps only when
                    // absent; later frames reuse it.
                    if (activity.blurFilter == null) {
                        activity.applyBlurFilter(activity.overlayView.blurType, activity.overlayView.blurStrength, activity.overlayView.blurSteps);
                    }
                    activity.blurFilter.previewListener = activity.overlayView;
                    activity.blurSurface.updateMatrix(activity.previewWidth, activity.previewHeight, activity.surfaceWidth, activity.surfaceHeight, activity.cameraFacing, activity.overlayView.blurType, activity.overlayView.blurSteps);
                    if (activity.previewMat != null) {
                        activity.previewMat.release();
                        activity.previewMat = null;
                    }
                    if (activity.bitmapBuffer != null) {
                        if (activity.blurSurface != null) {
                            activity.blurSurface.bitmap = null;
                        }
                        activity.bitmapBuffer.recycle();
                        activity.bitmapBuffer = null;
                    }
                    activity.blurFilter.filterMode = activity.processMode;
                    activity.overlayView.processMode = activity.processMode;
                    // filterObject's result is cast to Bitmap; a null result skips setBitmap.
                    Bitmap overlay = (Bitmap) activity.blurFilter.filterObject(activity.frameBuffer);
                    if (overlay != null && activity.blurSurface != null) {
                        activity.blurSurface.setBitmap(overlay);
                    }
                } else if (activity.overlayView.blurType.contains("Gaussian")) {
                    if (activity.previewMat == null) {
                        activity.previewMat = new Mat();
                    }

                    // blurStrength is scaled by 0.75; for example, 40 gives level 30.
                    double level = (activity.overlayView.blurStrength / 100d) * 75d;
                    // A level of 0 or below takes the else path, which behaves like the unblurred
                    // branch.
                    if (level > 0) {
                        // Modes 2 and 3 convert previewMat a second time after setSourceImage, so
                        // the Mat blurred below is RGB in mode 2 and gray in mode 3. Modes 1 and 4
                        // convert once, and any other mode converts nothing and leaves previewMat
                        // as it was.
                        if (activity.processMode == 1) {
                            Imgproc.cvtColor(activity.frameBuffer, activity.previewMat, Imgproc.COLOR_YUV2RGB_NV21);
                            activity.overlayView.setSourceImage(activity.previewMat, true);
                        } else if (activity.processMode == 2) {
                            Imgproc.cvtColor(activity.frameBuffer, activity.previewMat, Imgproc.COLOR_YUV2GRAY_NV21);
                            activity.overlayView.setSourceImage(activity.previewMat, true);
                            Imgproc.cvtColor(activity.frameBuffer, activity.previewMat, Imgproc.COLOR_YUV2RGB_NV21);
                        } else if (activity.processMode == 3) {
                            Imgproc.cvtColor(activity.frameBuffer, activity.previewMat, Imgproc.COLOR_YUV2RGB_NV21);
                            activity.overlayView.setSourceImage(activity.previewMat, true);
                            Imgproc.cvtColor(activity.frameBuffer, activity.previewMat, Imgproc.COLOR_YUV2GRAY_NV21);
                        } else if (activity.processMode == 4) {
                            Imgproc.cvtColor(activity.frameBuffer, activity.previewMat, Imgproc.COLOR_YUV2GRAY_NV21);
                            activity.overlayView.setSourceImage(activity.previewMat, true);
                        }
                        activity.overlayView.processMode = activity.processMode;

                        activity.blurSurface.updateMatrix(activity.previewWidth, activity.previewHeight, activity.surfaceWidth, activity.surfaceHeight, activity.cameraFacing, activity.overlayView.blurType, 0);
                        // Example: cols() 1920 and rows() 1080 give x 640 and y 360. With level 30,
                        // kernelX = 640/500*30 = 38 and kernelY = 360/500*30 = 21.
                        int x = activity.previewMat.cols() / 3;
                        int y = activity.previewMat.rows() / 3;
                        int kernelX = (int) ((x / 500d) * level);
                        int kernelY = (int) ((y / 500d) * level);
                        // Shrinks previewMat in place to a third each way, so the blur and
                        // bitmapBuffer work at that reduced size.
                        Imgproc.resize(activity.previewMat, activity.previewMat, new Size(x, y));

                        // GaussianBlur needs odd kernel sizes, so even ones go up by one: 38
                        // becomes 39 while 21 stays. That gives sigmaX = 39/15*3.5 = 9.1 and
                        // sigmaY = 21/15*3.5 = 4.9, and a kernel of 0 becomes 1.
                        if (kernelX % 2 == 0) kernelX++;
                        float sigmaX = ((float) kernelX / 15f) * 3.5f;
                        if (kernelY % 2 == 0) kernelY++;
                        float sigmaY = ((float) kernelY / 15f) * 3.5f;
                        Imgproc.GaussianBlur(activity.previewMat, activity.previewMat, new Size(kernelX, kernelY), sigmaX, sigmaY);
                        // Allocated at the reduced Mat size and reused by later Gaussian frames
                        // until another branch recycles it.
                        if (activity.bitmapBuffer == null) {
                            activity.bitmapBuffer = Bitmap.createBitmap(activity.previewMat.cols(), activity.previewMat.rows(), Bitmap.Config.ARGB_8888);
                        }
                        Utils.matToBitmap(activity.previewMat, activity.bitmapBuffer);
                        if (activity.blurSurface != null) {
                            activity.blurSurface.setBitmap(activity.bitmapBuffer);
                        }
                    } else {
                        if (activity.processMode == 4 || activity.processMode == 2) {
                            Imgproc.cvtColor(activity.frameBuffer, activity.previewMat, Imgproc.COLOR_YUV2GRAY_NV21);
                        } else {
                            Imgproc.cvtColor(activity.frameBuffer, activity.previewMat, Imgproc.COLOR_YUV2RGB_NV21);
                        }
                        activity.overlayView.setSourceImage(activity.previewMat, false);
                    }
                }
            }
        } catch (CvException ex) {
            ex.printStackTrace();
        }
        activity.processing = false;
        // processedFrames counts frames and processingMillis sums their milliseconds; ActivityRunnable's
        // calibrateSpeed reads from the activity.
        calculationTime = System.currentTimeMillis() - STime;
        activity.processedFrames += 1;
        activity.processingMillis += calculationTime.longValue();
    }
}
