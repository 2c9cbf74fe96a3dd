/*
 * SeekBar shown vertically: it measures, sizes and draws a horizontal bar turned a quarter turn.
 * Its own touch handling maps the finger's height to progress, with the maximum at the top and
 * zero at the bottom. Because it handles touches itself, it keeps the change listener and calls
 * the start and stop callbacks directly.
 */
package cz.solvivel.roche;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
   
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
    }
    
	public VerticalSeekBar(Context context, AttributeSet attrs) {
       super(context, attrs);
    }
    
	public VerticalSeekBar(Context context) {
       super(context);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Together these two steps map a horizontal point (x, y) to (y, height - x), so the track
        // starts at the bottom and progress grows upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(),0);
        super.onDraw(canvas);
    }
    
    private OnSeekBarChangeListener changeListener;

    @Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		// Kept so onTouchEvent can send the start and stop tracking callbacks itself.
		changeListener = listener;
		super.setOnSeekBarChangeListener(listener);
	}
   
    // measured as a horizontal bar, then width and height are swapped
    @Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       super.onMeasure(heightMeasureSpec, widthMeasureSpec);
 
       setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
  
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
       // Passes swapped sizes so the superclass lays out its track along the view's height.
       super.onSizeChanged(h, w, oldh, oldw);
    }
   
    @Override
	public boolean onTouchEvent(MotionEvent event) {
       if (!isEnabled()) {
          return false;
       }
       
       switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN: {
             
             // Example: max 100, height 400 and a touch at y 100 give 100 - 25 = 75. Touches above
             // or below the view give values outside 0..max, which setProgress clamps.
             int ydiff = getMax() - (int) (getMax() * event.getY() / getHeight());
             this.setProgress(ydiff);
             
             if(changeListener != null) {
            	 changeListener.onStartTrackingTouch(this);
             }
             
              break;
            }
            
          case MotionEvent.ACTION_MOVE: {
                
              int ydiff = getMax() - (int) (getMax() * event.getY() / getHeight());
              this.setProgress(ydiff);
              
              break;
          }
        
          case MotionEvent.ACTION_UP:
          {
             int ydiff = getMax() - (int) (getMax() * event.getY() / getHeight());
                
             this.setProgress(ydiff);
              
             if(changeListener != null) {
           	     changeListener.onStopTrackingTouch(this);
           	}
             
             break;
            }
            
          // A cancel ends tracking without moving the progress.
          case MotionEvent.ACTION_CANCEL: {
                
              if(changeListener != null) {
            	  changeListener.onStopTrackingTouch(this);
              }
              
              break;
            }
        }
        // Every event is consumed while the bar is enabled, including actions not listed above.
        return true;
    }    
    
	// forces the rotated thumb position to be recalculated
	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
   
}
