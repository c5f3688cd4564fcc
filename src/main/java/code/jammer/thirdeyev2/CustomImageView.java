/*
 * Shows one bitmap that can be dragged with one finger and scaled and rotated with two. While
 * focused, it draws a close button on the top-right corner of its bounds, and touching that button
 * removes the view. onTouch first checks the close button, then hit-tests the image through the
 * inverse of the last drawn transform, and finally passes the event to a TouchManager that updates
 * position, scale and angle. onDraw rebuilds transform from those values each frame and, when
 * focused, maps the image bounds to place the button. Removal takes the view out of
 * MainActivity.m_arrSignObjects and out of its parent AbsoluteLayout.
 */
package code.jammer.thirdeyev2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

public class CustomImageView extends View implements View.OnTouchListener {
	
	/**
	 * Data
	 */
	AbsoluteLayout.LayoutParams parms;
	private float m_dX;
	private float m_dY;
    private float m_newX;
    private float m_newY;    
    private float m_posX;
    private float m_posY;    
    private float m_scale;    
    private float m_oldDist = 1f;
    private float m_oldX = 0;
    private float m_oldY = 0;
    private float m_prevX = 0;
    private float m_prevY = 0;
    
    private boolean isFocused = false;
    private boolean isDragging = false;
    
    private Matrix transform = new Matrix();
    	
    /**
     * Screen point where the bitmap's center is drawn; set to the view's center on the first draw
     * and moved by one-finger drags.
     */
    private Vector2D position = new Vector2D();
    private TouchManager touchManager = new TouchManager(2);
    
    private boolean isInitialized = false;
    
    private float scale = 1;
    /**
     * Accumulated rotation in radians, converted to degrees only when building the matrix.
     */
    private float angle = 0;
    
    private Vector2D vca = null;
    private Vector2D vcb = null;
    private Vector2D vpa = null;
    private Vector2D vpb = null;
       
    private final Bitmap bitmap;
    private final int width;
    private final int height;
    
    private int widthParent;
    private int heightParent;
    
    private RectF rect;
    Context context;
    
    /**
     * Close button position and Bitmap
     */
    private float transXClose, transYClose;

    /**
     * Decoded once in the constructor and reused for both drawing and hit-testing the close
     * button.
     */
    private Bitmap m_bmpCloseButton;
    
	/**
	 * Constructor
	 */	
    public CustomImageView(Context context, Bitmap aBitmap, int aWidth, int aHeight) {
    
        super(context);        
        this.context = context;
        this.bitmap = aBitmap;
        this.width = aBitmap.getWidth();
        this.height = aBitmap.getHeight();
        this.widthParent = aWidth;
        this.heightParent = aHeight;
        
        rect = new RectF( 0, 0, 1, 1 );
        
        
        //Bitmaps
        m_bmpCloseButton = BitmapFactory.decodeResource( context.getResources(), R.drawable.close_button );
        
        setOnTouchListener(this);
    }     
    
    private static float getDegreesFromRadians(float aRadians) {
    		return (float) (aRadians * 180.0 / Math.PI);
    }
    
	/**
	 * Function is called on every new frame (refresh view)
	 */	
    @Override
	protected void onDraw(Canvas canvas) {
		   super.onDraw(canvas);
		   
		   // The view has no size until laid out, so the center start position waits for the first
		   // draw.
		   if(!isInitialized) {
			   int w = this.getWidth();
			   int h = this.getHeight();
			   position.set(w / 2, h / 2);		   
			   isInitialized = true;
		   }
		   
		   Paint paint = new Paint();    	    
		   
		   transform.reset();   
		   
		   //Translate -> rotate -> scale -> translate
		   transform.postTranslate(-width / 2.0f, -height / 2.0f);   	          
		   transform.postRotate(getDegreesFromRadians(angle));
		   transform.postScale(scale, scale);	   		   
		   // Example: a 200x100 bitmap at scale 2, angle 0 and position (300, 400) has its
		   // top-left corner land at (100, 300): it is shifted by (-100, -50), doubled to (-200,
		   // -100), then moved by position.
		   transform.postTranslate(position.getX(), position.getY());
		   		   
		   canvas.drawBitmap(bitmap, transform, paint);   
		   
		   //rect needed for button		   
		   if(isFocused) {
		       rect.set(0, 0, width, height);
		       // mapRect yields the axis-aligned box around the transformed image, so when the
		       // image is rotated the button sits at that box's corner, not at the image's own
		       // corner.
		       transform.mapRect(rect);
		               
		       /**
		        * Draw close button
		        */
		       transXClose = rect.right - 0.5f * m_bmpCloseButton.getWidth();												    		 
		       // The button is centered on the top-right corner: with bounds right 500, top 100
		       // and a 40x40 button it is drawn from (480, 80).
		       transYClose = rect.top - 0.5f * m_bmpCloseButton.getHeight();
		       canvas.drawBitmap(m_bmpCloseButton, transXClose, transYClose, null );
		   }
		      
	}
    
	/**
	 * Function is called on every touch event
	 */	
	public boolean onTouch(View view, MotionEvent event) {	    
	    
	    vca = null;
	    vcb = null;
	    vpa = null;
	    vpb = null;
	    
	    // The close-button and image hit tests run only between gestures; during a drag every
	    // event goes straight to the touch manager.
	    if(!isDragging) { 
		    
		    //Check if we touched this view (to detect if we should "rise" this view to the front)
		    RectF bounds = new RectF(0, 0, width, height);
		    transform.mapRect(bounds);
		    
		    /**
		     * Cancel button
		     */
			int widCloseButton = m_bmpCloseButton.getWidth();
			int heightCloseButton = m_bmpCloseButton.getHeight();
		    
		    // Recomputed from the last drawn transform with the same formula as onDraw, so the
		    // touch area matches the drawn button.
		    transXClose = bounds.right - 0.5f * widCloseButton;												    		 
		    transYClose = bounds.top - 0.5f * heightCloseButton;
		    
		    //PointF 
		    PointF curTouch = new PointF();
		    
		    curTouch.x = event.getX(0);
		    curTouch.y = event.getY(0);
		    
            //If user pressed on cancel button
            if ((curTouch.x >= transXClose) && (curTouch.x <= (transXClose + widCloseButton)) &&
                    (curTouch.y >= transYClose) && (curTouch.y <= (transYClose + heightCloseButton)) && isFocused)
            {
                // The close area is tested in raw view coordinates and only while focused,
                // matching when the button is drawn; a hit removes this view from the shared list
                // and from its parent.
                MainActivity.m_arrSignObjects.remove(this);
                AbsoluteLayout layout = (AbsoluteLayout) this.getParent();
                // The cast requires the parent to be an AbsoluteLayout.
                layout.removeView(this);
                return false;
            }		    
		    
		    Matrix inverseTransform = new Matrix();
		    transform.invert(inverseTransform);       		    
		    
		    //Map the touch vector
		    float [] mapped = { event.getX(0), event.getY(0) };		    
		    
		    // Inverse mapping puts the touch in bitmap pixels, so the bounds test works under any
		    // rotation and scale.
		    inverseTransform.mapPoints(mapped);
		    
		    //If we touched the view		 
		    boolean touchedBack = (mapped[0] >= -30) && (mapped[0] <= width+30) && (mapped[1] >= -30) && (mapped[1] <= height+30);
		    
		    if(!touchedBack) {                                  
		            isFocused = false;                       
		        postInvalidate();           
		        // Returning false leaves the event unconsumed, so for a down event the rest of
		        // that gesture is not delivered to this view.
		        return false;                           
		    }
		    else {
		            isFocused = true;
		            // Raises this view above its siblings so the focused image and its button draw
		            // on top.
		            bringToFront();
		    }
	    }
	    		    
		//Handle touch manager
	    try {
	    		
	    		touchManager.update(event);
	    			    		
	    		if(touchManager.getPressCount() == 1) {
			    	isDragging = true;
		        vca = touchManager.getPoint(0);
		        vpa = touchManager.getPreviousPoint(0);
		        // The drag delta is applied in screen pixels, so movement is one-to-one with the
		        // finger at any scale.
		        position.add(touchManager.moveDelta(0));
		    } else if(touchManager.getPressCount() == 2) {
		    		isDragging = true;
	    		vca = touchManager.getPoint(0);
	    		vpa = touchManager.getPreviousPoint(0);
			vcb = touchManager.getPoint(1);
			vpb = touchManager.getPreviousPoint(1);
			
			Vector2D vectorA = touchManager.getVector(0, 1);
			Vector2D vectorB = touchManager.getPreviousVector(0,1);
			
			float s0 = vectorA.getLength();
	        	float s1 = vectorB.getLength();	        	
	        	if(s1 != 0) {
	        		  // The pinch ratio compounds: spacing going from 100 to 150 pixels multiplies
	        		  // scale by 1.5, and a zero previous spacing is skipped to avoid dividing by
	        		  // zero.
	        		  scale = scale * (s0 / s1);
	        	}	        	
	        	//use signed
	        	angle = angle - Vector2D.getSignedAngleBetween(vectorA,vectorB);
		} else if(touchManager.getPressCount() == 0) {
		    	isDragging = false;
		}
		
		// Triggers onDraw so the new transform and the close button position take effect.
		invalidate();		
	    } catch(Throwable th) {}
	    
	    return true;
	}   
	
	/**
	 * Drops focus and hides the close button on the next draw; postInvalidate can be called off
	 * the UI thread.
	 */
	public void unFocus() {
		isFocused = false;
		postInvalidate();		
	}
}
