/*
 * Applies a zoom, radial or linear blur, picked by the config title, through native routines that
 * work in place on OpenCV Mats, and can keep masked areas sharp. Each filter call starts with
 * loadParams, which reads the current BlurConfig into fields. filterObject converts NV21 camera
 * frames, passes them to the preview listener and blurs at a reduced size. filterBitmap, filterMat
 * and applyBlurInPlace blur full images and halve them when the strength is above 5. init or
 * reinit must run first, because params, width, height and blendPaint come from them.
 */
package com.ralveno.filters.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import com.ralveno.filters.BaseImageFilter;
import droid.geometrycam.filters.core.BlurConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.geogram.camera.BlurOverlayView;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

@SuppressLint("NewApi")
public class ImageFilterBlurTypes extends BaseImageFilter{

    private String logTag = "ImageFilterBlurTypes";


    private Mat scratchMat = new Mat();

    /**
     * ALPHA_8 mask decoded from the file path in the config subtitle. On the live path a null
     * value means no masking; the full-size paths test the subtitle instead and decode the mask
     * here when it is missing.
     */
    Bitmap maskBitmap = null;

    private BlurConfig params;

    private int width, height;

    /**
     * Uses PorterDuff MULTIPLY, so drawing the mask onto the unblurred copy multiplies mask and
     * copy pixels.
     */
    Paint blendPaint;

    String blurType;

    /**
     * The size parameter. It is passed as the layer count to every native call and picks the
     * downscale factor; zero or below skips blurring.
     */
    int blurStrength = 0;
    double zoomAmount = 0;
    int blurSamples = 0;
    double radialAmount = 0;

    float linearAmount = 0;
    double linearAngle = 0;

    /**
     * When set, filterObject passes it the converted frame on every call, with a flag that is true
     * only when a blur will run.
     */
    public BlurOverlayView previewListener = null;


    /**
     * Each routine blurs the Mat at the given address in place. The live path passes 0 as mode,
     * the full-size paths pass 1, and all of them pass channelMode as type.
     */
    protected native void zoomBlurLive(long imgAddr, int layers, double level, int samples, int mode, int type);
    protected native void linearBlurLive(long imgAddr, int layers, float delta, double angle,  int mode, int type);
    protected native void radialBlurLive(long imgAddr, int layers, double delta, int samples,  int mode, int type);


    Context context;
    /**
     * Kept between live frames. Full-size calls recycle tempBitmap before returning, and filterMat
     * also recycles resultBitmap.
     */
    Bitmap tempBitmap;
    Bitmap resultBitmap;


    /**
     * Prepares for full-resolution use. Unlike reinit, the mask is not decoded here;
     * filterBitmap or filterMat load it when first needed.
     */
    @Override
    public boolean init(int width, int height, FilterParams parameter, Context context) {

        this.params = (BlurConfig)parameter;
        this.width = width;
        this.height = height;

        this.context = context;

        blendPaint = new Paint();

        blendPaint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        return true;
    }

    @Override
    public boolean release() {

        this.destroy();

        return true;
    }   


    /**
     * Recycles every cached bitmap and the preview Mat. blendPaint and context are cleared too, so
     * init or reinit must run again before further use.
     */
    @Override
    public boolean destroy() {


        if (maskBitmap!=null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if (tempBitmap!=null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }

        if (resultBitmap!=null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        if (previewMat!=null) {
            previewMat.release();
            previewMat = null;
        }

        context = null;
        blendPaint = null;

        return super.destroy();
    }


    /**
     * Same as init, but it also resets the zoom, radial and linear amounts. When the subtitle
     * names a mask file, it decodes the mask and orients it for live frames straight away.
     */
    @Override
    public boolean reinit(int width, int height, FilterParams parameter, Context context) {

        this.params = (BlurConfig)parameter;
        this.width = width;
        this.height = height;

        this.context = context;

        blendPaint = new Paint();

        blendPaint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));


        zoomAmount = 0;
        radialAmount = 0;
        linearAmount = 0;


        // A null subtitle leaves any mask loaded earlier in place.
        if ( this.params.getSubtitle() != null )
        {


            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inMutable=true;
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            maskBitmap = BitmapFactory.decodeFile(this.params.getSubtitle(), options);

            // scaled with swapped dimensions, the rotation below restores the frame orientation
            maskBitmap = Bitmap.createScaledBitmap(maskBitmap, this.height, this.width, true);

            // Any stored facing other than back, including the empty default, takes the mirrored
            // branch.
            String cameraFacing = context.getSharedPreferences("ArtisticCameraPrefFile", 0).getString("Camera_Facing","");

            if(cameraFacing.equalsIgnoreCase("back"))
            {
                // Rotating by -90 turns the swapped mask back; for a 1280x720 frame, the 720x1280
                // scaled mask becomes 1280x720.
                Matrix matrix = new Matrix();
                matrix.postRotate(-90);
                maskBitmap = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(),maskBitmap.getHeight(), matrix,true);
                maskBitmap.setHasAlpha(true);
            }
            else {
                // The front-camera mask is mirrored horizontally first and then turned 90 degrees
                // the other way.
                Matrix matrix = new Matrix();
                matrix.postScale(-1,1);
                matrix.postRotate(90);
                maskBitmap = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(),maskBitmap.getHeight(), matrix,true);
                maskBitmap.setHasAlpha(true);

            }


        }

        return true;
    }




    /**
     * Live path. When a blur is active it returns a blurred copy of the frame at half or one third
     * size, as the shared resultBitmap or as the reused previewMat; otherwise it returns null.
     */
    @Override
    public Object filterObject(Object in)
    {

        loadParams();


        if (previewMat==null)
            previewMat = new Mat();


        // filterMode chooses the conversion and channelMode: modes 1 and 3 give RGB, modes 2 and 4
        // give gray, and modes 3 and 4 set channelMode to 1. Any other mode leaves previewMat as
        // the previous frame left it.
        if (filterMode==1)
        {
            channelMode = 0;
            Imgproc.cvtColor((Mat)in, previewMat, Imgproc.COLOR_YUV2RGB_NV21);
        }
        else if (filterMode==2)
        {
            channelMode = 0;
            Imgproc.cvtColor((Mat)in, previewMat, Imgproc.COLOR_YUV2GRAY_NV21);
        }
        else if (filterMode==3)
        {
            channelMode = 1;
            Imgproc.cvtColor((Mat)in, previewMat, Imgproc.COLOR_YUV2RGB_NV21);
        }
        else if (filterMode==4)
        {
            channelMode = 1;
            Imgproc.cvtColor((Mat)in, previewMat, Imgproc.COLOR_YUV2GRAY_NV21);
        }

        // if at least one numeric blur is applied, then the blurred-preview will be enabled, else it will be disabled
        if ((previewListener!=null) && (blurStrength>0) && ((zoomAmount>0) || (radialAmount>0) || (linearAmount>0)))
            previewListener.setSourceImage(previewMat, true);
        else if (previewListener!=null)
            previewListener.setSourceImage(previewMat, false);



        // A strength of zero or less, or every amount at zero or less, ends the call here; callers
        // get null and only the listener sees the frame.
        if((blurStrength <= 0) || ((zoomAmount<=0) && (radialAmount<=0) && (linearAmount<=0)))
            return null;



        Mat maskMat = null;


        if (blurStrength>0)
        {

            // Modes 2 and 3 convert the frame again, so the image that is blurred is the reverse
            // of the first conversion: RGB in mode 2, gray in mode 3.
            if (filterMode==2)
                Imgproc.cvtColor((Mat)in, previewMat, Imgproc.COLOR_YUV2RGB_NV21);
            else if (filterMode==3)
                Imgproc.cvtColor((Mat)in, previewMat, Imgproc.COLOR_YUV2GRAY_NV21);


            // The mask source is cloned before downscaling, so it keeps the full frame size that
            // tempBitmap needs.
            if (maskBitmap!=null)
                maskMat = previewMat.clone();


            // Strength up to 4 blurs at half size and higher strengths at one third; a 1280x720
            // frame becomes 640x360 or 426x240.
            int dw = previewMat.cols()/3;
            int dh = previewMat.rows()/3;

            if (blurStrength<=4)
            {
                dw = previewMat.cols()/2;
                dh = previewMat.rows()/2;
            }


            long prevTime = System.currentTimeMillis();


            if (blurType.equalsIgnoreCase("zoomBlur"))
            {

                Imgproc.resize(previewMat, previewMat, new Size(
                        dw, dh
                ));

                zoomBlurLive(previewMat.getNativeObjAddr(), blurStrength, zoomAmount, blurSamples, 0, channelMode);
            }

            else if (blurType.equalsIgnoreCase("radialBlur"))
            {

                Imgproc.resize(previewMat, previewMat, new Size(
                        dw, dh
                ));

                radialBlurLive(previewMat.getNativeObjAddr(), blurStrength, radialAmount, blurSamples, 0, channelMode);
            }
            else
            {

                Imgproc.resize(previewMat, previewMat, new Size(
                        dw, dh
                ));

                // Up to strength 4 the amount stays the same; above 4 it becomes two thirds, so 30
                // becomes 20. loadParams recomputes it on the next call, so the change never
                // builds up.
                if (blurStrength<=4)
                    linearAmount = ((2 * linearAmount) / 2);
                else
                    linearAmount = ((2 * linearAmount) / 3);

                linearBlurLive(previewMat.getNativeObjAddr(), blurStrength, linearAmount, linearAngle,  0, channelMode);
            }


            // timing of the blur, logged once after 150 frames
            long endTime = System.currentTimeMillis();
            totalTimeMs += (float)(endTime - prevTime);
            frameCount++;
            
            
            // totalTimeMs divided by frameCount is the average blur time in milliseconds. Neither
            // counter is reset, so the log fires only at frame 150.
            if (frameCount==150)
            {
                
                Log.i("*****", "*****  rep time " + blurStrength + "   " + (totalTimeMs/(float)frameCount));
                
            }
            

            if (resultBitmap==null)
                resultBitmap = Bitmap.createBitmap(previewMat.cols(), previewMat.rows(), Bitmap.Config.ARGB_8888);

            // resultBitmap follows the reduced size. When the strength crosses 4 the size changes,
            // and the bitmap is recycled and made again.
            if ((resultBitmap.getWidth()!=previewMat.cols()) || (resultBitmap.getHeight()!=previewMat.rows()))
            {

                if (resultBitmap!=null)
                    resultBitmap.recycle();

                resultBitmap = null;
                resultBitmap = Bitmap.createBitmap(
                        previewMat.cols(),
                        previewMat.rows(),
                        Bitmap.Config.ARGB_8888
                );

            }


            org.opencv.android.Utils.matToBitmap(previewMat, resultBitmap);



            if (maskBitmap!=null) {

                // tempBitmap is allocated once at the init width and height, and maskMat must
                // have that size.
                if (tempBitmap==null)
                    tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                org.opencv.android.Utils.matToBitmap(maskMat, tempBitmap);

                maskMat.release();
                maskMat = null;


                // The unblurred copy is multiplied by the mask, then drawn over the blurred result,
                // scaled to its reduced size, with default blending.
                Canvas canvas = new Canvas(tempBitmap);
                Canvas updateCanvas = new Canvas(resultBitmap);
                canvas.drawBitmap(maskBitmap, 0, 0, blendPaint);
                updateCanvas.drawBitmap(tempBitmap, null, new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);

            }


            // Whichever object is returned is overwritten by the next frame.
            if (!params.outputAsMat)
            {
                return resultBitmap;
            }
            else
            {
                // bitmapToMat gives RGBA, so alpha is dropped to return a three-channel Mat.
                org.opencv.android.Utils.bitmapToMat(resultBitmap, previewMat);
                Imgproc.cvtColor(previewMat, previewMat, Imgproc.COLOR_RGBA2RGB);

                return previewMat;
            }

        }

        return null;

    }




    Mat previewMat = null;



    /**
     * Set only by filterObject but read by the full-size paths too, so they use the value from the
     * last live frame, or 0.
     */
    public int channelMode = 0;
    /**
     * Selects the NV21 conversion in filterObject; the default of 1 gives RGB.
     */
    public int filterMode = 1;
    int frameCount = 0;
    float totalTimeMs = 0;


    /**
     * Blurs the bitmap's pixels, writes them back into the same bitmap and returns it. With a
     * strength of zero or less the bitmap is returned unchanged.
     */
    @Override
    public Bitmap filterBitmap(Bitmap in)
    {


        loadParams();

        if (blurStrength>0)
        {

            Mat finalMat = new Mat();

            org.opencv.android.Utils.bitmapToMat(in, finalMat);
            // Alpha is dropped, so every native call here gets a three-channel Mat.
            Imgproc.cvtColor(finalMat, finalMat, Imgproc.COLOR_RGBA2RGB);



            Mat maskMat = null;


            // Whether to mask is decided by the subtitle, not by maskBitmap. The unblurred copy
            // must be width by height to fit tempBitmap below.
            if (this.params.getSubtitle() != null)
            {
                maskMat = new Mat();
                maskMat = finalMat.clone();
            }


            int origWidth = finalMat.cols();
            int origHeight = finalMat.rows();


            if (blurType.equalsIgnoreCase("zoomBlur"))
            {


                // Above strength 5 the blur runs at half size and is scaled back; a 4000x3000
                // image is blurred at 2000x1500.
                if(blurStrength > 5)
                {
                    Imgproc.resize(finalMat, finalMat, new Size(
                            finalMat.cols()/2, finalMat.rows()/2
                    ));
                }

                zoomBlurLive(finalMat.getNativeObjAddr(), blurStrength, zoomAmount, blurSamples, 1, channelMode);


                if(blurStrength > 5)
                {
                    Imgproc.resize(finalMat, finalMat, new Size(
                            origWidth, origHeight
                    ));
                }

            }
            else if (blurType.equalsIgnoreCase("radialBlur"))
            {

                if(blurStrength > 5)
                {
                    Imgproc.resize(finalMat, finalMat, new Size(
                            finalMat.cols()/2, finalMat.rows()/2
                    ));

                }

                radialBlurLive(finalMat.getNativeObjAddr(), blurStrength, radialAmount, blurSamples, 1, channelMode);

                if(blurStrength > 5)
                {
                    Imgproc.resize(finalMat, finalMat, new Size(
                            origWidth, origHeight
                    ));

                }
            }
            else
            {

                if(blurStrength > 5)
                {
                    Imgproc.resize(finalMat, finalMat, new Size(
                            finalMat.cols()/2, finalMat.rows()/2
                    ));

                }
                else
                {
                    // At full size the linear amount is doubled instead, so 15 becomes 30;
                    // loadParams resets it on the next call.
                    linearAmount =  2 * linearAmount;
                }



                linearBlurLive(finalMat.getNativeObjAddr(), blurStrength, linearAmount, linearAngle,  1, channelMode);


                if(blurStrength > 5)
                {
                    Imgproc.resize(finalMat, finalMat, new Size(
                            origWidth, origHeight
                    ));

                }

            }



            org.opencv.android.Utils.matToBitmap(finalMat, in);
            finalMat.release();


            if (this.params.getSubtitle() != null)
            {


                if (tempBitmap==null)
                    tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


                org.opencv.android.Utils.matToBitmap(maskMat, tempBitmap);
                maskMat.release();
                maskMat = null;

                Canvas canvas = new Canvas(tempBitmap);
                Canvas updateCanvas = new Canvas(in);


                // Loaded on demand when reinit did not run. Here the mask is scaled to width by
                // height without rotation, unlike the live mask.
                if (maskBitmap==null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inMutable = true;
                    options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                    maskBitmap = BitmapFactory.decodeFile(this.params.getSubtitle(), options);
                    maskBitmap = Bitmap.createScaledBitmap(maskBitmap, this.width, this.height, true);
                }

                canvas.drawBitmap(maskBitmap, 0, 0, blendPaint);
                updateCanvas.drawBitmap(tempBitmap, 0, 0, null);

                // tempBitmap is freed on every call, while maskBitmap stays cached for later
                // calls.
                tempBitmap.recycle();
                tempBitmap = null;

            }

        }

        return in;
    }



    /**
     * Blurs inMat in place with the same size rules as filterBitmap, but with no colour
     * conversion and no mask. After the half-size round trip, inMat has its original size again.
     */
    public void applyBlurInPlace(Mat inMat)
    {

        // Uses the same fields as the other paths, including the channelMode left by the last live
        // frame.
        loadParams();

        if (blurStrength>0)
        {

            int origWidth = inMat.cols();
            int origHeight = inMat.rows();




            if (blurType.equalsIgnoreCase("zoomBlur"))

            {


                if(blurStrength > 5)
                {
                    Imgproc.resize(inMat, inMat, new Size(
                            inMat.cols()/2, inMat.rows()/2
                    ));

                }
                zoomBlurLive(inMat.getNativeObjAddr(), blurStrength, zoomAmount, blurSamples, 1, channelMode);

                if(blurStrength > 5)
                {
                    Imgproc.resize(inMat, inMat, new Size(
                            origWidth, origHeight
                    ));

                }
            }
            else if (blurType.equalsIgnoreCase("radialBlur"))
            {


                if(blurStrength > 5)
                {
                    Imgproc.resize(inMat, inMat, new Size(
                            inMat.cols()/2, inMat.rows()/2
                    ));
                }

                radialBlurLive(inMat.getNativeObjAddr(), blurStrength, radialAmount, blurSamples, 1, channelMode);

                if(blurStrength > 5)
                {
                    Imgproc.resize(inMat, inMat, new Size(
                            origWidth, origHeight
                    ));
                }
            }
            else

            {


                if(blurStrength > 5)
                {
                    Imgproc.resize(inMat, inMat, new Size(
                            inMat.cols()/2, inMat.rows()/2
                    ));
                }
                else
                {
                    linearAmount =  2 * linearAmount;
                }

                linearBlurLive(inMat.getNativeObjAddr(), blurStrength, linearAmount, linearAngle,  1, channelMode);

                if(blurStrength > 5)
                {
                    Imgproc.resize(inMat, inMat, new Size(
                            origWidth, origHeight
                    ));
                }


            }

        }
    }



    /**
     * Full-size path for BGR Mats. It releases inMat and returns a new BGR Mat holding the blurred
     * and optionally masked image; with a strength of zero or less it returns inMat unchanged.
     */
    @Override
    public Mat filterMat(Mat inMat)
    {

        Log.i("blur save", "blur save");

        loadParams();

        if (blurStrength>0) {


                Mat blurMat = new Mat();

                // matToBitmap reads a three-channel Mat as RGB, so the channels are reordered
                // before the round trip through the bitmap.
                Imgproc.cvtColor(inMat, blurMat, Imgproc.COLOR_BGR2RGB);
                inMat.release();



            Mat maskMat = null;

            if (this.params.getSubtitle() != null) {
                maskMat = new Mat();
                maskMat = blurMat.clone();
            }



            int origWidth = blurMat.cols();
            int origHeight = blurMat.rows();


            if (blurType.equalsIgnoreCase("zoomBlur")) {


                if(blurStrength > 5)
                {
                    Imgproc.resize(blurMat, blurMat, new Size(
                            blurMat.cols()/2, blurMat.rows()/2
                    ));
                }

                zoomBlurLive(blurMat.getNativeObjAddr(), blurStrength, zoomAmount, blurSamples, 1, channelMode);


                if(blurStrength > 5)
                {
                    Imgproc.resize(blurMat, blurMat, new Size(
                            origWidth, origHeight
                    ));
                }
            } else if (blurType.equalsIgnoreCase("radialBlur")) {


                if(blurStrength > 5)
                {
                    Imgproc.resize(blurMat, blurMat, new Size(
                            blurMat.cols()/2, blurMat.rows()/2
                    ));
                }

                radialBlurLive(blurMat.getNativeObjAddr(), blurStrength, radialAmount, blurSamples, 1, channelMode);

                if(blurStrength > 5)
                {
                    Imgproc.resize(blurMat, blurMat, new Size(
                            origWidth, origHeight
                    ));
                }
            } else {


                if(blurStrength > 5)
                {
                    Imgproc.resize(blurMat, blurMat, new Size(
                            blurMat.cols()/2, blurMat.rows()/2
                    ));
                }
                else
                {
                    linearAmount =  2 * linearAmount;
                }



                linearBlurLive(blurMat.getNativeObjAddr(), blurStrength, linearAmount, linearAngle,  1, channelMode);


                if(blurStrength > 5)
                {
                    Imgproc.resize(blurMat, blurMat, new Size(
                            origWidth, origHeight
                    ));
                }

            }


            // resultBitmap is width by height from init. After scaling back, blurMat has the input
            // size again, so the input must match the init size.
            if (resultBitmap==null)
                resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            org.opencv.android.Utils.matToBitmap(blurMat, resultBitmap);
            blurMat.release();

            if (this.params.getSubtitle() != null) {


                if (tempBitmap==null)
                    tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


                org.opencv.android.Utils.matToBitmap(maskMat, tempBitmap);
                maskMat.release();
                maskMat = null;

                Canvas canvas = new Canvas(tempBitmap);
                Canvas updateCanvas = new Canvas(resultBitmap);


                if (maskBitmap==null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inMutable = true;
                    options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                    maskBitmap = BitmapFactory.decodeFile(this.params.getSubtitle(), options);
                    maskBitmap = Bitmap.createScaledBitmap(maskBitmap, this.width, this.height, true);
                }

                canvas.drawBitmap(maskBitmap, 0, 0, blendPaint);
                updateCanvas.drawBitmap(tempBitmap, 0, 0, null);

                // Unlike filterBitmap, this path also recycles the mask, so a later live call
                // without reinit runs unmasked.
                maskBitmap.recycle();
                maskBitmap = null;
                tempBitmap.recycle();
                tempBitmap = null;

            }


            // convert the Bitmap to a Mat again
            blurMat = new Mat();
            // Rebuilding the Mat from resultBitmap picks up the masked composite; the bitmap is
            // recycled afterwards.
            Utils.bitmapToMat(resultBitmap, blurMat);

            resultBitmap.recycle();
            resultBitmap = null;

            // the bitmap holds 4 channels - convert back to 3
            Imgproc.cvtColor(blurMat, blurMat, Imgproc.COLOR_RGBA2BGR);

            return blurMat;
        }

        return inMat;
    }


    /**
     * Reads the type and strength, then only the parameters of that type. Fields that belong to
     * the other types keep their previous values.
     */
    void loadParams()
    {
        blurType = params.getTitle();

        blurStrength = params.getSizeParam().getValue();


        if (blurType.equalsIgnoreCase("zoomBlur"))
        {

            zoomAmount = params.getRadiusParam().getValue();
            // The radius is halved and turned into a fraction, so 40 gives 0.2.
            zoomAmount = (zoomAmount * 0.5 )/100.0;

            blurSamples = params.getStrengthParam().getValue();
        }
        else if (blurType.equalsIgnoreCase("radialBlur"))
        {


            blurSamples = params.getStrengthParam().getValue();

            radialAmount = params.getOffsetParam().getValue();

        }

        else
        {
            // For a 1280x720 frame the factor is (1280+720)/2/500 = 2, so a value of 10 becomes
            // 20.
            linearAmount = params.getFloatParam().getValue();

            // scale the amount with the average frame side
            linearAmount *= (width + height) / 2.0f / 500.0f;


            linearAngle = params.getScaleParam().getValue();
        }
    }


}
