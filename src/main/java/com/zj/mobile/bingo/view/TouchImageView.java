package com.zj.mobile.bingo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * This ImageView subclass implements advanced touch drag and pinch.
 * It can be used to implement pan and zoom abilities for images.
 * 
 * 图片查看
 * 
 */
@NBSInstrumented
public class TouchImageView extends ImageView {
  //State of object
  /**
   * Matrix used to draw the image.
   */
  Matrix imageMatrix = new Matrix();
  /**
   * Matrix enabling intermediary operations on image matrix.
   */
  Matrix workMatrix = new Matrix();
  /**
   * State of last matrix before an intermediary operation.
   */
  Matrix savedMatrix = new Matrix();
  /**
   * Flag for recording if image is within bounds.
   */
  boolean exceedsBounds;
  
  /**
   * Intermediary state of scale operation from evaluating touch points.
   */
  PointF midPoint = new PointF();
  /**
   * Intermediary state of scale operation from evaluating touch points.
   */
  float initialDistance;
  /**
   * Intermediary state of rotation operation from evaluating touch points.
   */
  float initialAngle;
  
  /**
   * Touch interaction mode.
   * 0 = None
   * 1 = Drag/Pan
   * 2 = Zoom/Rotate
   */
  int mode;
  
  /**
   * Single touch state variable, used for drag.
   */
  float startX;
  /**
   * Single touch state variable, used for drag.
   */
  float startY;
  
  /**
   * Actual image.
   */
  Bitmap bitmap;
  
  /**
   * ViewPort width, in pixels on screen.
   */
  int viewWidth;
  /**
   * ViewPort height, in pixels on screen.
   */
  int viewHeight;

  //Constructors
  protected TouchImageView() {
    super(null);
  }

  public TouchImageView(Context context) {
    super(context);
  }

  public TouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    fitImageToView();
  }

  /**
   * Setter for this.bitmap, sets image to fit view.
   */
  @Override
  public void setImageBitmap(Bitmap newBitmap) {
    // The bitmap is kept here rather than handed to ImageView; onDraw paints it through
    // imageMatrix.
    bitmap = newBitmap;
    fitImageToView();
  }
  
  /**
   * Setter for this.bitmap, sets image to fit view.
   */
  @Override
  public void setImageResource(int id) {
    bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), id);
    fitImageToView();
  }
  
  /**
   * Draw call, to be invoked every time object is invalidated.
   * Checks if bitmap is not null, and draws it to the canvas.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    // super.onDraw is not called, so only this bitmap is drawn.
    if (bitmap != null) {
      canvas.save();
      canvas.drawBitmap(bitmap, imageMatrix, null);
      canvas.restore();
    }
  }
  
  /**
   * Fits the image to view.
   * Checks if image is larger than view, and shrinks to fit.
   * Resulting image is centered within the view.
   */
  private void fitImageToView() {
    if (bitmap != null) {
	      float imageWidth = bitmap.getWidth();
	      float imageHeight = bitmap.getHeight();
	      imageMatrix.reset();
	      // The margin is 10% of the view width and is taken off both dimensions: a 1000 x 1600
	      // view gives a 900 x 1500 target.
	      float widthRatio = (viewWidth * .1f);
	      float targetWidth = viewWidth - widthRatio;
	      float targetHeight = viewHeight - widthRatio;
	      float scale = 1.0f;
	      // Default when the image already fits: natural size, centered.
	      float startX = (viewWidth - imageWidth) / 2;
	      float startY = (viewHeight - imageHeight) / 2;
	      // note 4 = fits, 1 = too wide, 3 = too wide and too tall, 2 = only too tall.
	      int note = 4;
	      if (imageWidth > targetWidth) {
	        note = 1;
	        scale = targetWidth / imageWidth;
	        if (imageHeight > targetHeight) {
	          note = 3;
	          float scale2 = targetHeight / imageHeight;
	          // Keeps the smaller factor so both sides fit: 1800 x 3000 into 900 x 1500 gives 0.5.
	          if (!(scale2 > scale)) { scale = scale2; }
	        }
	      }
	      else if (imageHeight > targetHeight) {
	        note = 2;
	        // This branch scales to the full view height: a 500 x 2000 image in a 1600 px tall
	        // view gets 0.8 and becomes 400 x 1600.
	        scale = viewHeight / imageHeight;
	      }
	      if (scale != 1.0f) { imageMatrix.postScale(scale, scale); }
	      switch (note) {
	        case 1:
	        case 2:
	        case 3:
	          // Re-centers using the scaled size.
	          startX = (viewWidth  - (imageWidth  * scale)) / 2;
	          startY = (viewHeight - (imageHeight * scale)) / 2;
	          break;
	      }
	      // The translation is added after the scale so the offset is in screen pixels.
	      imageMatrix.postTranslate(startX, startY);
	      invalidate();
    }
  } // end fitImageToView()

  
  
  private long downTime,upTime;
  /**
   * Event handler for touch events.
   * Note that event.getAction() is combined with MotionEvent.ACTION_MASK for
   * multi touch!
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (bitmap == null) return super.onTouchEvent(event);

    // Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        mode = 1;
        downTime=System.currentTimeMillis();
        startX = event.getX();
        startY = event.getY();
        // Each move is applied to this snapshot, so the offset is the total since DOWN rather than
        // a per-event step.
        savedMatrix.set(imageMatrix);
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        mode = 2;
        // Distance, angle and midpoint are fixed when the second finger lands. Scale and rotation
        // are relative to them and pivot on that midpoint for the whole gesture.
        initialDistance = spacing(event);
        initialAngle = angleBetween(event);
        savedMatrix.set(imageMatrix);
        midPoint(midPoint, event);
        break;
      case MotionEvent.ACTION_UP:
      	// Falls through so that UP also resets mode.
      	upTime=System.currentTimeMillis();
      case MotionEvent.ACTION_POINTER_UP:
        // After a finger lifts, the remaining one does not pan until a fresh DOWN.
        mode = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        if (mode == 2) {
          workMatrix.set(savedMatrix);
          float rotateFactor = angleBetween(event) - initialAngle;
          float scaleFactor = spacing(event) / initialDistance;
          workMatrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
          workMatrix.postRotate(rotateFactor, midPoint.x, midPoint.y);
          exceedsBounds = checkBounds();
          // A rejected frame leaves imageMatrix unchanged. The next move starts again from
          // savedMatrix, so the image follows once the finger is back in range.
          if (!exceedsBounds) {
            imageMatrix.set(workMatrix);
            invalidate();
          }
        } // end if
        else if (mode == 1) {
          workMatrix.set(savedMatrix);
          workMatrix.postTranslate(
            event.getX() - startX,
            event.getY() - startY
          ); // end postTranslate()
          exceedsBounds = checkBounds();
          if (!exceedsBounds) {
            imageMatrix.set(workMatrix);
            invalidate();
          }
        } // end else-if
        break;
    }
    // During a gesture, upTime still holds the previous UP, which is earlier than downTime, so
    // DOWN and MOVE reach ImageView. The UP reaches it only when the press lasted under 150 ms, so
    // only a quick tap can become a click.
    if(upTime-downTime<150){
		  return super.onTouchEvent(event);
  	}
    return true;
  } // end onTouchEvent


  /**
   * Checks if workMatrix crosses a bounds.
   * This is done by transforming the corners of the bitmap to the workMatrix,
   * and checking if the x or y coordinates of all four have crossed the border.
   * If it is, we stop that motion here.
   * 
   * @return boolean
   */
  private boolean checkBounds() {
    float tl_x, tl_y, bl_x, bl_y, tr_x, tr_y, br_x, br_y;
    float[] values = new float[9];
    workMatrix.getValues(values);
    // Corners are mapped with the affine part of workMatrix: x' = v0*x + v1*y + v2, y' = v3*x +
    // v4*y + v5. The labels follow the coordinate notes at the ends of the lines.
    tl_x = values[0] * 0 + values[1] * 0 + values[2]; // 0, 0
    tl_y = values[3] * 0 + values[4] * 0 + values[5];
    bl_x = values[0] * bitmap.getWidth() + values[1] * 0 + values[2]; // width, 0
    bl_y = values[3] * bitmap.getWidth() + values[4] * 0 + values[5];
    tr_x = values[0] * 0 + values[1] * bitmap.getHeight() + values[2]; // 0, height
    tr_y = values[3] * 0 + values[4] * bitmap.getHeight() + values[5];
    br_x =
           values[0] * bitmap.getWidth() +
           values[1] * bitmap.getHeight() +
           values[2]; // width, height
    br_y =
           values[3] * bitmap.getWidth() +
           values[4] * bitmap.getHeight() +
           values[5];

    // This is the distance between the images of (0,0) and (width,0), i.e. the displayed width,
    // which rotation does not change. With a 900 px wide view it must stay between 300 and 2700
    // px.
    double length = Math.sqrt((tl_x - bl_x) * (tl_x - bl_x) + (tl_y - bl_y) * (tl_y - bl_y));
    if(length < viewWidth/3 || length >viewWidth*3){//限制图片能缩放的大小 或者图片的宽度太小
      return true;
    }else{
      // Otherwise a move is refused only when all four corners lie in the same outer third. With a
      // 900 px wide view, some corner must keep x >= 300 and some corner x <= 600, and likewise
      // vertically.
      if (
    		  ((tl_x < viewWidth/3) &&   // top left is beyond left bound
              (bl_x < viewWidth/3) &&   // bottom left is beyond left bound
              (tr_x < viewWidth/3) &&   // top right is beyond left bound
              (br_x < viewWidth/3)      // bottom right is beyond left bound
        ) || ((tl_y < viewHeight/3) &&  // top left is beyond top bound
              (bl_y < viewHeight/3) &&  // bottom left is beyond top bound
              (tr_y < viewHeight/3) &&  // top right is beyond top bound
              (br_y < viewHeight/3)    // bottom right is beyond top bound
        ) || ((tl_x > viewWidth*2/3) &&  // top left is beyond right bound
              (bl_x > viewWidth*2/3) &&  // bottom left is beyond right bound
              (tr_x > viewWidth*2/3) &&  // top right is beyond right bound
              (br_x > viewWidth*2/3)    // bottom right is beyond right bound
        ) || ((tl_y > viewHeight *2/3 ) &&  // top left is beyond bottom bound
              (bl_y > viewHeight*2/3) &&  // bottom left is beyond bottom bound
              (tr_y > viewHeight*2/3) &&  // top right is beyond bottom bound
              (br_y > viewHeight*2/3)    // bottom right is beyond bottom bound
        )
      ){
        return true;
      }
      else{ return false; }
    }
  } // end checkBounds()
  
  /**
   * Retrieves the distance between two touch points.
   */
  private float spacing(MotionEvent event) {
    // Only pointers 0 and 1 are used; further fingers are ignored.
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float)Math.sqrt(x * x + y * y);
  }
  
  /**
   * Retrieves the midpoint between two touch points.
   */
  private void midPoint(PointF result, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    result.set(x / 2, y / 2);
  }
  /**
   * Retrieves the angle between two touch points, in degrees.
   */
  private float angleBetween(MotionEvent event) {
    double delta_x = event.getX(0) - event.getX(1);
    double delta_y = event.getY(0) - event.getY(1);
    // atan2 gives an angle in the range -180 to 180 degrees.
    double radians = Math.atan2(delta_y, delta_x);
    return (float)Math.toDegrees(radians);
  }
}
