/*
 * Draws a movable, scalable, rotatable shape outline over a camera preview and burns the same
 * shape, with a chosen blur, into camera frames. The shape's placement lives in rotation,
 * shapeScale and the two offsets. Touch, pinch, seekbar and config setters change that placement,
 * then updatePaths rebuilds the screen paths, pushStateToActivity copies the placement out and
 * invalidate redraws. initialize must run first and updateInverseMatrix next, both before a shape
 * is set. processFrame blurs a Mat through applyBlur and composites the shape at the frame's own
 * resolution, rescaling the placement by frameScale.
 */
package droid.geometrycam.geogram.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralveno.filters.edit.ImageFilterBlurTypes;

import droid.geometrycam.filters.core.BlurConfig;
import droid.geometrycam.filters.core.DoubleParam;
import droid.geometrycam.filters.core.FloatParam;
import droid.geometrycam.filters.core.IntParam;
import droid.geometrycam.geometrycamera.PathShape;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

@SuppressLint("NewApi")
public class BlurOverlayView extends ImageView
{
    /**
     * Copy of the latest preview frame from setSourceImage. It is allocated once at the first
     * frame's size, and later frames are written into it through Utils.matToBitmap, which expects
     * matching dimensions.
     */
    Bitmap sourceBitmap;    
    /**
     * Offscreen image, sized by initialize, where onDraw composes the frame, the shape fill and
     * the tint in preview coordinates before drawing the result through transformMatrix.
     */
    Bitmap resultBitmap;
    Canvas resultCanvas;
    
    /**
     * transformMatrix maps preview pixels to view pixels with a scale, a 90 degree turn and an
     * optional mirror. inverseMatrix maps view coordinates back, so displayPath lands in
     * resultBitmap where boundsPath appears on screen.
     */
    Matrix transformMatrix;        
    Matrix inverseMatrix;
    MatrixImageView blurSurface;
      
    protected Paint strokePaint;
    protected Paint glowPaint;
    protected Paint overlayPaint;

    /**
     * shapePath is the untransformed shape from PathShape. boundsPath is that shape placed in view
     * coordinates and stroked on screen. displayPath is the generator's bounding path placed the
     * same way and then mapped into preview coordinates for filling.
     */
    public Path shapePath;
    public Path boundsPath;
    int shapeType;
    Path displayPath;    
    
    public float strokeWidth = 2.0f;  
    int strokeColor;
    int strokeAlpha = 255;
   
    int overlayColor;
    protected int overlayAlpha = 0;
    float glowWidth;
    int glowColor;
    
    /**
     * The value -100000 here and in offsetX and offsetY, and -1 in shapeScale, mark unset
     * placement. setShape fills in only marked values, so values restored by applyConfig survive.
     * Rotation is in degrees about pivotX, pivotY.
     */
    public float rotation = -100000;        
    public float pivotX = 250;              
    public float pivotY = 250;

    public float shapeScale = -1.0f;
    public float offsetX = -100000;
    public float offsetY = -100000;
    
    int imageWidth;
    int imageHeight;
    int bitmapWidth;
    int bitmapHeight;
    int screenWidth;
    int screenHeight;

    protected PathShape shapeGenerator;             
    Matrix scratchMatrix;    
    GeometryCameraActivity activity;
    
    String rotationPlusCommand = "rotationPlus";
    String rotationMinusCommand = "rotationMinus";
     
    /**
     * Treated as 0 to 100 slider values: applyBlur turns steps into a pass count and strength into
     * a blur amount.
     */
    public int blurStrength = 0;
    public int blurSteps = 0;
        
    /**
     * Chooses between the generator's two fill types for the bounding path. updatePaths uses
     * primaryFillType when this is true, while processFrame uses alternateFillType when it is
     * true.
     */
    public boolean fillInside = true;   
    Bitmap cachedBitmap = null;
    public String blurType = null;
    
    String modeOne = "1";
    String modeTwo = "1";
    String modeThree = "2";
    String modeFour = "3";
    String modeFive = "4";
    
    /**
     * showBlur gates the bounding-path fill in onDraw and is set with every setSourceImage call.
     * multiTouch turns true when a second finger lands, stays true until ACTION_UP, and suspends
     * one-finger dragging meanwhile.
     */
    boolean showBlur = false;   
    public boolean multiTouch = false;   
    
    float deltaX = 0.0f;
    float deltaY = 0.0f;
    float scratchX = 0.0f;
    float scratchY = 0.0f;
    float touchStartX;
    float touchStartY;
    float touchX;
    float touchY;
    
    /**
     * Last factor reported by the ScaleGestureDetector; ScaleListener multiplies shapeScale by it.
     */
    float scaleFactor = 1.0f;
    /**
     * These hold pointer angles in degrees from getAngle.
     */
    float previousAngle = -1000;
    float pointerAngle = -1000;
    ScaleGestureDetector scaleDetector;
    /**
     * Clamp range for pinch scaling and the end points of the seekbar mapping: 0.1 maps to
     * progress 0, 1.0 to 50 and 2.0 to 100.
     */
    float minScale = 0.1f;
    float maxScale = 2.0f;
   
    /**
     * Selects how processFrame layers its images: 1 puts blurred color over sharp color, 2 blurred
     * color over gray, 3 blurred gray over sharp color, and 4 blurred gray over unblurred gray.
     */
    int processMode = 1;
    int linearBlurAngle = 0;
    
    /**
     * When true, two-finger turns and one-finger drags both leave the shape unchanged, while pinch
     * scaling still applies.
     */
    boolean lockRotation = false;
    
    /**
     * Constructor of {@code BlurOverlayView}.
     *
     * @param context The view's context
     */
    public BlurOverlayView(Context context)
    {            
        super(context);      
        // setWillNotDraw(false) is needed for onDraw to run. The scale detector is wired to
        // ScaleListener, which edits this view's fields directly.
        setWillNotDraw(false);
        if(android.os.Build.VERSION.SDK_INT<=17){
        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener(this));
    }

    /**
     * Angle of the line from the second pointer to the first, from Math.atan2, so it lies in -180
     * to 180. It needs two pointers, which both touch cases that call it guarantee.
     */
    float getAngle(MotionEvent event)
    {      
        double delta_x = (event.getX(0) - event.getX(1));       
        double delta_y = (event.getY(0) - event.getY(1));
        double angle = Math.atan2(delta_y, delta_x);       
        
        return (float) Math.toDegrees(angle);
    }
    
    /**
     * Copies the shape state into the activity's shapeScale, shapeOffsetX, shapeOffsetY and
     * shapeRotation, which onResume passes back to applyConfig.
     */
    public void pushStateToActivity()
    {     
        if (activity != null)
        {    	
			activity.shapeScale = shapeScale;   		
			activity.shapeOffsetX = offsetX;   		
			activity.shapeOffsetY = offsetY;   		
			activity.shapeRotation = rotation;
		}	
    }
    
    /**
     * Rebuilds the shape for shapesetter. Zero or negative leaves all three paths null, which
     * hides the shape and stops touch handling. For a positive type, unset placement is filled so
     * a 500-unit shape sits at half the average image side and is centred: with a 1280 by 720
     * image, shapeScale = (1000 / 500) * 0.5 = 1.0, offsetX = (1280 - 500) / 2 = 390 and offsetY =
     * (720 - 500) / 2 = 110.
     */
    public void setShape(int shapesetter)
    {
        shapePath = null;
        boundsPath = null;
        displayPath = null;
        
        if(shapesetter>0)
        {
        	Log.i("path type", "path type===  "+shapesetter);
        	if (shapeGenerator == null)
            {
                shapeGenerator = new PathShape();
            }            
            shapePath = shapeGenerator.getShapePath(shapesetter);
            if (rotation == -100000)
            {
                rotation = 0;
            }
            pivotX = 250;
            pivotY = 250;
            if (shapeScale == -1)
            {
                shapeScale = (float) ((((imageWidth + imageHeight) / 2.0) / 500.0) * 0.5);
            }           
            if (offsetX == -100000)
            {
                offsetX = (float) ((imageWidth - ((shapeScale * 500.0))) / (2.0));
            }           
            if (offsetY == -100000)
            {
                offsetY = (float) ((imageHeight - ((shapeScale * 500.0))) / (2.0));            
            }

            // Fresh target paths are needed because updatePaths transforms into them. updatePaths
            // also reads inverseMatrix, so updateInverseMatrix must already have run.
            boundsPath = new Path();
            displayPath = new Path();
            pushStateToActivity();
            updatePaths();
        }
    }
    
    /**
     * Scaling by viewWidth / previewHeight and turning 90 degrees makes the preview's height span
     * the view's width. The turn sends x negative, so translating by viewWidth brings it back: a
     * 1280 by 720 preview in a 1080 wide view gives scale 1.5, and x moves from -1080..0 to
     * 0..1080. transformMatrix must already exist from initialize.
     */
    public void updateInverseMatrix(int previewWidth, int previewHeight, int viewWidth, int viewHeight, String cameraFacing)
    {       
        float scale = viewWidth / (previewHeight * 1.0f);
        if (cameraFacing.equalsIgnoreCase("back"))
        { 
            transformMatrix.reset();
            transformMatrix.postScale(scale, scale);       
            transformMatrix.postRotate(90);        
            transformMatrix.postTranslate(viewWidth, 0.0f);
              
            inverseMatrix = new Matrix();
            transformMatrix.invert(inverseMatrix);
        } 
        else
        {
            // For any facing other than back, the image is also mirrored vertically, which puts y
            // below zero, so it is shifted down by viewHeight as well.
            transformMatrix.reset();
            transformMatrix.postScale(scale, scale);
            transformMatrix.postRotate(90);            
            transformMatrix.postScale(1.0f, -1.0f);            
            transformMatrix.postTranslate(viewWidth, viewHeight); 
              
            inverseMatrix = new Matrix();
            transformMatrix.invert(inverseMatrix);
        }
    }
    
    /**
     * Restores a saved configuration. For a positive type, the saved rotation, scale and offsets
     * are set before setShape, so setShape keeps them instead of computing defaults. Percentages
     * become 0..255 alpha, so 40 gives 102. A negative number keeps the current value.
     */
    public void applyConfig(GeometryCameraActivity activity, int type, String blurtype, int blur, int stretch, int colorOverlay, String colorOverlayArgb, int strokeWidth, int strokeAlpha, String strokeColorArgb, float rotation, float scaleFactor, float offsetX, float offsetY)
    {
        int alpha;
        int red;
        int green;
                
        if(type>0)
        {
        	this.rotation = rotation;
            this.shapeScale = scaleFactor;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            
            Log.i("pathType", type +"*****");
            shapeType = type;        
         	setShape(type);
        	if (colorOverlay >= 0)
            {
                overlayAlpha = (int) (colorOverlay * 2.55);   //[0,255]            
            }
            // The color arrives as four comma-separated decimal parts in a, r, g, b order. Fewer
            // parts or non-numeric text throw from the array access or from Integer.parseInt.
            String[] colorOverlayArray = colorOverlayArgb.split(",");
            alpha = Integer.parseInt(colorOverlayArray[0]);
            red = Integer.parseInt(colorOverlayArray[1]);
            green = Integer.parseInt(colorOverlayArray[2]);
            int blue = Integer.parseInt(colorOverlayArray[3]);
            overlayColor = Color.argb(alpha, red, green, blue);
            
            if (strokeWidth >= 0)
            {
                // A stroke setting w becomes w / 5 times the average image side over 800, plus 0.1
                // so the width stays above zero: 10 on a 1280 by 720 image gives 2 * 1.25 + 0.1 =
                // 2.6.
                this.strokeWidth = strokeWidth / 5.0f * ((imageWidth + imageHeight) / 2.0f / 800.0f) + 0.1f;
            }
            if (strokeAlpha >= 0)
            {
                this.strokeAlpha = (int) (strokeAlpha * 2.55);   //[0,255]            
            }
            String[] strokeColorArray = strokeColorArgb.split(",");
            alpha = Integer.parseInt(strokeColorArray[0]);
            red = Integer.parseInt(strokeColorArray[1]);
            green = Integer.parseInt(strokeColorArray[2]);
            blue = Integer.parseInt(strokeColorArray[3]);
            strokeColor = Color.argb(alpha, red, green, blue);
            strokePaint.setStrokeWidth(this.strokeWidth);
            strokePaint.setColor(strokeColor);
            strokePaint.setAlpha(this.strokeAlpha);
            
            overlayPaint.setColor(overlayColor);
            overlayPaint.setAlpha(overlayAlpha);    
        }
         
        blurType = blurtype;
      
        // Negative blur or stretch keeps the stored strength and steps. The raw values, negatives
        // included, are still what reach applyBlurFilter, and only when blurtype is not null.
        if (blur >= 0)
        {
            blurStrength = blur;
        }
        if (stretch >= 0)
        {
            blurSteps = stretch;
        }
        if (blurType != null)
        {
        	activity.applyBlurFilter(blurType,blur,stretch);
        }
    }
    
    /**
     * Creates the paints, matrices and result canvas that the drawing and setter methods use, so
     * it must run before them. It stores the image size used for shape defaults and stroke
     * scaling, plus the screen size of the default display.
     */
    public void initialize(MatrixImageView blurSurface, int width, int height, int resultWidth, int resultHeight, GeometryCameraActivity activity)
    {
        this.blurSurface = blurSurface;
        imageWidth = width;
        imageHeight = height;
        bitmapWidth = resultWidth;
        bitmapHeight = resultHeight;
        this.activity = activity;        
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels; 
         
        shapeGenerator = new PathShape();
        scratchMatrix = new Matrix();
        transformMatrix = new Matrix();
         
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);       
        strokePaint.setAntiAlias(true);       
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
         
        glowPaint = new Paint();
        glowPaint.setStyle(Paint.Style.STROKE);       
        glowPaint.setAntiAlias(true);       
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        
        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);       
        overlayPaint.setAntiAlias(true);       
        overlayPaint.setStrokeJoin(Paint.Join.ROUND);
        overlayPaint.setStrokeCap(Paint.Cap.ROUND);
         
        // resultBitmap is resultWidth by resultHeight, and onDraw copies sourceBitmap into it at
        // the origin.
        resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
    }
    
    /**
     * Turns the shape 5 degrees clockwise for the rotationPlus command and 5 degrees
     * counter-clockwise for any other string, then rebuilds the paths, publishes the state and
     * redraws.
     */
    public void nudgeRotation(String command)
    {
         if (command.equals(rotationPlusCommand))
         {
            rotation += 5;
            updatePaths();
            pushStateToActivity();            
            invalidate();                  
         } 
         else
         {
            rotation -= 5;
            updatePaths();
            pushStateToActivity();            
            invalidate();  
         }        
    }    
      
    /**
     * Blurs the Mat in place by the keyword in the name, tested in the order Radial, Zoom, Linear,
     * Gaussian. A null name, or one with no keyword, leaves the Mat untouched. Strength and steps
     * are stored as well, so later frames in processFrame reuse them.
     */
    public void applyBlur(String blurName, int blur, int stretch, Mat in, boolean alwaysGPU, int channel_mode)
    {   	
    	blurType = blurName;
        blurStrength = blur;        
        blurSteps = stretch;
        
        int n = 0;
        if (blurName != null)
        {
        	Log.i("CAMERA val1 val2",blur+"       "+stretch+"   "+in.cols()+"   "+in.rows());
        	        	        
            int width = in.cols();
            int height = in.rows();
            if (blurName.contains("Radial"))
            {            
                if (blurSteps > 0)
                {
                    // Steps map to pass counts: 0 to 25 give 0, 26 to 50 give 2, 51 to 75 give 4
                    // and above 75 give 8, so 60 gives 4. Zoom and Linear use the same table.
                    n = (blurSteps > 25) ? ((blurSteps > 50) ? ((blurSteps > 75) ? 8 : 4) : 2) : 0;
                }
                // Strength takes a fraction of 45 for the radial filter's last parameter, so
                // strength 60 gives 27.0.
                double angle = 45.0 * (blurStrength / 100.0);
             
                BlurConfig config = new BlurConfig("radialBlur","radialBlur",null, new IntParam("", 0, n, 8), new IntParam("", -1, 1, 1), new DoubleParam("", 0.0f, angle, 45.0f));
                ImageFilterBlurTypes filter = new ImageFilterBlurTypes();
                filter.init(width, height, config, this.getContext());         
                filter.channelMode = channel_mode;
                // Each filter is initialised for the frame size, applied in place and released.
                // Exceptions from applying are caught and dropped, so a failing filter does not
                // abort the frame.
                try
                {
                    filter.applyBlurInPlace(in);
                    filter.release();
                } 
                catch (Exception e)
                {
                }
            } 
            else if (blurName.contains("Zoom"))
            {            
                if (blurSteps > 0)
                {
                    n = (blurSteps > 25) ? ((blurSteps > 50) ? ((blurSteps > 75) ? 8 : 4) : 2) : 0;
                }
                
                IntParam p1 = new IntParam("", 0, n, 8);
                // Zoom passes the raw strength as its second parameter, with a maximum of 100.
                DoubleParam p2 = new DoubleParam("", 0.0f, blurStrength, 100);
                IntParam p3 = new IntParam("", 1, 1, -1);
           
                BlurConfig config = new BlurConfig("zoomBlur","zoomBlur",null, p1, p2, p3);
               
                ImageFilterBlurTypes filter = new ImageFilterBlurTypes();
                filter.init(width, height, config, this.getContext());
                filter.channelMode = channel_mode;
                try
                {
                    filter.applyBlurInPlace(in);
                    filter.release();
                } 
                catch (Exception e)
                {
                }
            } 
            else if (blurName.contains("Linear"))
            {            
                if (blurSteps > 0)
                {
                    n = (blurSteps > 25) ? ((blurSteps > 50) ? ((blurSteps > 75) ? 8 : 4) : 2) : 0;
                }
                // Linear passes strength as a float parameter and linearBlurAngle as its third
                // parameter.
                BlurConfig config = new BlurConfig("linearBlur","linearBlur",null, new IntParam("", 0, n, 8),
                                                                  new FloatParam("", 0, blurStrength, 100),
                                                                  new DoubleParam("", 0.0f, linearBlurAngle, 100));

                ImageFilterBlurTypes filter = new ImageFilterBlurTypes();
                filter.init(width, height, config, this.getContext());
                filter.channelMode = channel_mode;
                try
                {
                    filter.applyBlurInPlace(in);
                    filter.release();
                } 
                catch (Exception e)
                {
                }
            }            
            else if (blurName.contains("Gaussian"))
            {            
                // The blur amount goes up to 75, and each kernel side is half the frame side over
                // 500 times that amount: strength 40 on a 1280 wide frame gives 30, then (640 /
                // 500) * 30 = 38.4, truncated to 38.
                double maxBlur = 75.0;
                double blurAmount = maxBlur * (blurStrength / 100.0);               
                int blurX = (int) (((width / 2) / 500.0) * blurAmount);
                int blurY = (int) (((height / 2) / 500.0) * blurAmount);
                // When both kernel sides come out 0, as with strength 0, the frame is left as it
                // is.
                if ((blurX != 0) || (blurY != 0))
                {
                    // blur at half resolution, then scale back up
                    Imgproc.resize(in, in, new Size(width / 2, height / 2));
                    // OpenCV's GaussianBlur needs odd kernel sides, so 38 becomes 39. Sigma is
                    // side / 15 * 3.5, which gives 9.1 for 39.
                    if ((blurX % 2) == 0)
                    {
                        blurX += 1;
                    }
                    float radiusX = (blurX / 15.0f) * 3.5f;                      
                    if ((blurY % 2) == 0)
                    {   
                        blurY += 1;
                    }
                    float radiusY = (blurY / 15.0f) * 3.5f;
                    // The kernel is sized from full-frame dimensions but runs on the half-size
                    // image, so after resizing back its reach on the full frame is about twice as
                    // wide.
                    Imgproc.GaussianBlur(in, in, new Size(blurX, blurY), radiusX, radiusY);
                    Imgproc.resize(in, in, new Size(width, height));
                }
            }
        }
    }
    
    /**
     * Blurs a frame and burns the shape into it at the frame's resolution, then writes the result
     * back into mat. frameScale converts placement measured against imageWidth to this frame: a
     * 640 wide frame with imageWidth 1280 gives 0.5, which halves the offsets, the scale and the
     * stroke width. glowBmp holds the base image and blurredBmp the blurred layer drawn over it.
     * Only processMode 1 to 4 create these two bitmaps.
     */
    public void processFrame(Mat mat)
    {         
        float frameScale = mat.cols() * 1.0f / imageWidth;
        Bitmap glowBmp = null;
        Bitmap blurredBmp = null;
        
        Path localBoundingPath = null;
        Path localCopyPath = null;
        
        if (processMode == 1)
        { 
            // Mode 1 copies the frame before blurring, so the base stays sharp.
            glowBmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat, glowBmp);
            glowBmp.setHasAlpha(true);
                        
            applyBlur(blurType, blurStrength, blurSteps, mat, true, 0);
                                   
            blurredBmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat, blurredBmp);
            blurredBmp.setHasAlpha(true);
        } 
        else if (processMode == 2)
        {
            Mat copy = new Mat();
            Imgproc.cvtColor(mat, copy, Imgproc.COLOR_RGB2GRAY);            
            applyBlur(blurType, blurStrength, blurSteps, mat, true, 0);            
            blurredBmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat, blurredBmp);
            blurredBmp.setHasAlpha(true);            
            glowBmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(copy, glowBmp);
            copy.release();
            glowBmp.setHasAlpha(true);
        } 
        else if (processMode == 3)
        { 
            // Modes 3 and 4 blur the grayscale copy with channel mode 1 instead of mat, so in mode
            // 3 mat keeps its unblurred color for the base.
            Mat copy = new Mat();
            Imgproc.cvtColor(mat, copy, Imgproc.COLOR_RGB2GRAY);            
            applyBlur(blurType, blurStrength, blurSteps, copy, true, 1);            
            blurredBmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(copy, blurredBmp);
            blurredBmp.setHasAlpha(true);
            copy.release();            
            glowBmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat, glowBmp);
            glowBmp.setHasAlpha(true);
        } 
        else if (processMode == 4)
        { 
            // Mode 4 takes the gray base before blurring the same copy, so base and blurred layer
            // both come from one grayscale image.
            Mat copy = new Mat();
            Imgproc.cvtColor(mat, copy, Imgproc.COLOR_RGB2GRAY);
            glowBmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(copy, glowBmp);
            glowBmp.setHasAlpha(true);            
            applyBlur(blurType, blurStrength, blurSteps, copy, true, 1);
            blurredBmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(copy, blurredBmp);
            blurredBmp.setHasAlpha(true);            
            copy.release();
        }      
        if (shapePath != null)
        {
            localBoundingPath = new Path();
            localCopyPath = new Path();
            
            scratchMatrix.reset();             
            // Same rotate, scale and translate order as updatePaths, with scale and offsets
            // multiplied by frameScale. The result goes into local paths, so boundsPath and
            // displayPath stay as they are.
            scratchMatrix.postRotate(rotation, pivotX , pivotY);           
            scratchMatrix.postScale(frameScale * shapeScale, frameScale * shapeScale);
            scratchMatrix.postTranslate(offsetX*frameScale, offsetY*frameScale);
           
            shapePath.transform(scratchMatrix, localCopyPath);
            shapeGenerator.boundingPath.transform(scratchMatrix, localBoundingPath);
           
            if (fillInside)
            {
                localBoundingPath.setFillType(shapeGenerator.alternateFillType);
            } 
            else
            {
                localBoundingPath.setFillType(shapeGenerator.primaryFillType);
            }
        }    

        Canvas cnGlow = new Canvas(glowBmp);
        Canvas cnBlur = new Canvas(blurredBmp);
       
        // The tint covers the whole blurred layer, not just the shape. The bounding path and the
        // outline are drawn after it, so they land on top of the tint.
        if (overlayAlpha > 0)
        {
            cnBlur.drawPaint(overlayPaint);   
                                                        Log.i("colorOverlayAlpha","colorOverlayAlpha");
        }
       
        if (localBoundingPath != null)
        {
            if (shapeGenerator != null)
            {                
                cnBlur.drawPath(localBoundingPath, shapeGenerator.boundingPaint);   
                                                            Log.i("localBoundingPath","localBoundingPath");
            }
        }            
  
        if (localCopyPath != null)
        {
            if (strokePaint != null)
            {               
                // A copy of strokePaint gets the width scaled by frameScale, so the outline keeps
                // its on-screen proportion in the frame without changing the paint onDraw uses.
                Paint scaledPaint = new Paint(strokePaint);
                scaledPaint.setStrokeWidth(strokeWidth * frameScale);
                cnBlur.drawPath(localCopyPath, scaledPaint);   
                                                            Log.i("localCopyPath","localCopyPath");
            }
        }
          
        // The blurred layer is drawn over the base, so any pixels left transparent in it show the
        // base. The composite is then read back into mat, replacing its contents.
        cnGlow.drawBitmap(blurredBmp, 0.0f, 0.0f, null); 
        
        if (blurredBmp != null)
        {
            blurredBmp.recycle();
        }      
        
        Utils.bitmapToMat(glowBmp, mat);
        glowBmp.recycle();         
        // Bitmap conversion yields RGBA, so this final conversion leaves mat as 3-channel BGR.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
    }
       
    public void setSourceImage(Mat mat, boolean blurVisible)
    {         
        if (sourceBitmap == null)
        {
            sourceBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        }
        Utils.matToBitmap(mat, sourceBitmap);         
        showBlur = blurVisible;
        invalidate();                   
    }
        
    /**
     * Places the shape by rotating about pivotX, pivotY, then scaling, then translating by the
     * offsets. boundsPath receives the shape for the on-screen stroke. displayPath receives the
     * bounding path, then inverseMatrix maps it into preview coordinates, so the fill drawn
     * through transformMatrix lines up with the stroke. Nothing changes while no shape is set.
     */
    public void updatePaths()
    {         
        if (shapePath != null)
        {      	
        	if (scratchMatrix == null)
            {                
                scratchMatrix = new Matrix();
            }
            scratchMatrix.reset();             
            scratchMatrix.postRotate(rotation, pivotX, pivotY);           
            scratchMatrix.postScale(shapeScale, shapeScale);
            scratchMatrix.postTranslate(offsetX, offsetY);           
            shapePath.transform(scratchMatrix, boundsPath);
            shapeGenerator.boundingPath.transform(scratchMatrix, displayPath);            
            displayPath.transform(inverseMatrix);            
            if (fillInside)
            {
                displayPath.setFillType(shapeGenerator.primaryFillType);
            } 
            else
            {
                displayPath.setFillType(shapeGenerator.alternateFillType);
            }
        }
    }
    
    /**
     * Progress 0..100 becomes alpha by multiplying by 2.55 and truncating, so 50 gives 127. Only
     * the alpha changes, not the color.
     */
    public void setOverlayAlpha(int progress)
    {
        overlayAlpha = (int) (progress * 2.55);
        overlayPaint.setAlpha(overlayAlpha);
        
        invalidate();
    }
    
    /**
     * After this, onDraw draws nothing because resultCanvas is null, and methods that touch
     * strokePaint or overlayPaint need initialize again. glowPaint and the matrices are kept.
     */
    public void release()
    {
        shapePath = null;
        displayPath = null;
        shapeGenerator = null;
        resultCanvas = null;
        boundsPath = null;
        strokePaint = null;
        overlayPaint = null;
        
        if (sourceBitmap != null)
        {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (resultBitmap != null)
        {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }
    
    /**
     * Maps shapeScale to a 0..100 seekbar in two linear halves, with truncation: minScale..1
     * becomes 0..50 and 1..maxScale becomes 50..100. For example, 1.5 gives (0.5 / 1.0) * 50 + 50
     * = 75.
     */
    public int getSeekbarShapeSize()
    {
        int progress = 0;
        if (shapeScale > 1.0f)
        {
            float per = (shapeScale - 1.0f) / (maxScale - 1.0f);
            progress = (int) (per * 50 + 50);
        } 
        else
        {
            float per = (shapeScale - minScale) / (1.0f - minScale);
            progress = (int) (per * 50);
        }
        return progress;
    }
    
    /**
     * Composes each frame in preview coordinates on resultCanvas: the source frame first, then the
     * bounding path with the generator's paint when showBlur is set, then the tint inside that
     * path. The composite reaches the screen through transformMatrix, and the outline is drawn
     * last, directly in view coordinates.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {       
        if (resultCanvas != null)
        { 
            if (sourceBitmap != null)
            {   
                resultCanvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
            }            
            if ((displayPath != null) && (showBlur))
            {  
                resultCanvas.drawPath(displayPath, shapeGenerator.boundingPaint);
                
            }
           
            if ((overlayAlpha > 0))
            {  
                if (displayPath != null)
                {  
                    resultCanvas.drawPath(displayPath, overlayPaint);
                    
                }
            }            
            if (sourceBitmap != null)
            {                 
                canvas.drawBitmap(resultBitmap, transformMatrix, null);
                
            }
            
            if ((boundsPath != null) )
            {
                if (strokePaint != null)
                {   
                    canvas.drawPath(boundsPath, strokePaint);
                    
                }
            }
            
        }
    }

    /**
     * Acts only while a shape is set, and always returns true so the view keeps receiving the
     * gesture. Every event goes to the scale detector first, so a pinch can scale while the same
     * move event also turns the shape.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {  	
        if (shapePath != null)
        {  	
        	if (scaleDetector != null)
            {  
                scaleDetector.onTouchEvent(event);
            }
        	
        	int action = event.getAction();
            
            switch (action & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                {  
                    // ACTION_DOWN anchors the drag. ACTION_UP comes only when the last finger
                    // lifts and clears multiTouch, so after a two-finger gesture dragging stays
                    // off until all fingers are up.
                    if (!multiTouch)
                    {
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                    }                    
                    break;
                }
                case MotionEvent.ACTION_UP:
                {  
                    multiTouch = false;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                {  
                    multiTouch = true;
                    // The starting angle is taken when the second finger lands, so the first move
                    // turns the shape only by the change since then.
                    previousAngle = getAngle(event);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {  
                    // With two fingers the shape turns by the change in angle between events:
                    // going from 30 to 35 adds 5 degrees to rotation.
                    if (event.getPointerCount() == 2)
                    {  
                        pointerAngle = getAngle(event);                      
                        if (!lockRotation)
                        {
                            rotation = rotation + pointerAngle - previousAngle;
                        }
                        previousAngle = pointerAngle;
                        pushStateToActivity();
                        updatePaths();
                        invalidate();
                    }                    
                    // A one-finger drag adds the movement since the last event to the offsets and
                    // re-anchors there. A move from 100,200 to 110,195 shifts the shape by +10 and
                    // -5.
                    if (!multiTouch)
                    {  
                        touchX = event.getX();
                        touchY = event.getY(); 
                        deltaX = touchX - touchStartX;
                        deltaY = touchY - touchStartY;
                        if (!lockRotation)
                        {
                            offsetX += deltaX;
                            offsetY += deltaY;
                        }
                        touchStartX = touchX;
                        touchStartY = touchY;  
                        updatePaths();
                        pushStateToActivity();
                        invalidate();
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                {  
                    break;
                }
            }
        }
        return true;
    }
    
    /*
     * IMAGE OVERLAY METHODS
     */  
    public void setColorOverlay(int color)
    {
        overlayColor = color;
        overlayPaint.setColor(overlayColor);
        overlayPaint.setAlpha(overlayAlpha);
        invalidate();
    }
    
    /**
     * Glow width is amount / 5 times the average image side over 800, doubled: 10 on a 1280 by 720
     * image gives 2 * 1.25 * 2 = 5. Widths under 0.5 count as no glow. The mask radius is 1.5
     * times the width plus 1, which keeps it above zero when the glow is off.
     */
    public void setGlowAmount(int amount)
    {
        glowWidth = amount / 5.0f * ((imageWidth + imageHeight) / 2.0f / 800.0f) * 2.0f;
        if (glowWidth < 0.5f)
        {
            glowWidth = 0;
        }
        if (amount == 0)
        {
            glowWidth = 0;
        }
        glowPaint.setStrokeWidth(glowWidth);
        glowPaint.setMaskFilter(new BlurMaskFilter(1.5f * glowWidth + 1, BlurMaskFilter.Blur.OUTER));
        invalidate();
    }
    
    public void setGlowColor(int color)
    {
        glowColor = color;
        glowPaint.setColor(glowColor);
        invalidate();
    }
    
    /**
     * Alpha is reapplied because setColor overwrites it. The glow color follows the stroke color
     * only while the glow width is 0.
     */
    public void setPathColor(int color)
    {
        strokeColor = color;       
        strokePaint.setColor(strokeColor);
        strokePaint.setAlpha(strokeAlpha);
        if (glowWidth == 0)
        {
            glowColor = color;
            glowPaint.setColor(glowColor);
        }
        invalidate();
    }
    
    /**
     * Inverse of getSeekbarShapeSize. Progress above 50 maps linearly onto 1..maxScale, so 75
     * gives 1.5. Progress 0..50 maps onto minScale..1, so 20 gives 0.4 * 0.9 + 0.1 = 0.46.
     */
    public void setSeekbarShapeSize(int progress)
    {
        if (progress > 50)
        {
            shapeScale = (progress - 50.0f) / 50.0f * (maxScale - 1.0f) + 1.0f;
            updatePaths();
            pushStateToActivity();
            invalidate();
        } 
        else
        {
            shapeScale = progress / 50.0f * (1.0f - minScale) + minScale;
            updatePaths();
            pushStateToActivity();
            invalidate();
        }
    }
    
    /**
     * Same 0..100 to 0..255 conversion as setOverlayAlpha. The value is kept in strokeAlpha so
     * setPathColor can restore it after a color change.
     */
    public void setStrokeAlpha(int progress)
    {
        strokeAlpha = (int) (progress * 2.55);
        strokePaint.setAlpha(strokeAlpha);
        invalidate();
    }
    
    /**
     * Same conversion as in applyConfig for a slider value: 5 on a 1280 by 720 image gives 1 *
     * 1.25 + 0.1 = 1.35.
     */
    public void setStrokeWidth(float width)
    {        
        strokeWidth = width / 5.0f * ((imageWidth + imageHeight) / 2.0f / 800.0f) + 0.1f;
        
        strokePaint.setStrokeWidth(strokeWidth);                
        invalidate();
    }
    
    /**
     * Switches shape and resets styling. Placement is kept when already set, because setShape only
     * fills unset values. The stroke becomes 4 times the average image side over 800 (5 for 1280
     * by 720), or 1 for types 801 to 899, at full alpha. Stroke and tint colors come from the
     * activity's a,r,g,b strings; without an activity they default to a white stroke and an
     * invisible black tint. The glow is switched off, and postInvalidate lets this run off the UI
     * thread.
     */
    public void setType(int type)
    {        
        shapeType = type;
        
        setShape(type);
        
        float scale = ((imageWidth + imageHeight) / 2.0f);
        strokeWidth = 4 * (scale / 800.0f);
        if (type < 900 && type > 800)
        {
            strokeWidth = 1.0f;
        }
        strokeAlpha = 255;
        strokeColor = Color.argb(255, 255, 255, 255);
        if (activity != null)
        {
            String[] array = activity.strokeColorArgb.split(",");
            int alpha = Integer.parseInt(array[0]);
            int red = Integer.parseInt(array[1]);
            int green = Integer.parseInt(array[2]);
            int blue = Integer.parseInt(array[3]);
            strokeColor = Color.argb(alpha, red, green, blue);
        }             
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setAlpha(strokeAlpha);
        
        glowColor = strokeColor;
        glowWidth = 0.0f;
        glowPaint.setColor(glowColor);
        glowPaint.setStrokeWidth(glowWidth);
        glowPaint.setMaskFilter(new BlurMaskFilter(glowWidth * 1.5f + 1, BlurMaskFilter.Blur.OUTER));
        
        overlayColor = Color.argb(255, 0, 0, 0);
        overlayAlpha = 0;
        if (activity != null)
        {
            String[] array = activity.colorOverlayArgb.split(",");
            int alpha = Integer.parseInt(array[0]);
            int red = Integer.parseInt(array[1]);
            int green = Integer.parseInt(array[2]);
            int blue = Integer.parseInt(array[3]);
            overlayColor = Color.argb(alpha, red, green, blue);
            
            if (activity.colorOverlayValue >= 0)
            {
                overlayAlpha = (int) (activity.colorOverlayValue * 2.55);   //[0, 255];
            }
        }
        overlayPaint.setColor(overlayColor);
        overlayPaint.setAlpha(overlayAlpha);
        postInvalidate();
    } 
    
}
