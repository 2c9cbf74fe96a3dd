/*
 * Custom view that draws, on a white background, two small squares joined by a line, each with a
 * text label beneath it. The input square sits at one fifth of the width and at half the height.
 * The output square sits at four fifths of the width, raised or lowered from the middle by the
 * fraction held in percent. Callers set that fraction through updateProgress or setProcenta, both
 * of which take a value in percent and trigger a redraw.
 */
package cz.solvivel.roche;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GraphView extends View {
	
	private static final String className = GraphView.class.getName();
	
	public float boxSize;
	public float strokeWidth;
	public float textSize;
	public float textOffset;
	public TextPaint inputPaint;
	public TextPaint outputPaint;	
	
	private String label1;
	private int inputColor;
	private String label2;
	private int outputColor;
	
	/**
	 * Fraction of half the height by which the output square is raised; negative values lower it.
	 * The initial -0.5 puts it a quarter of the height below the middle.
	 */
	public float percent;
	
	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public GraphView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init();
	}

	public GraphView(Context context) {
	    super(context);
	    init();
	}
	
	public float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				dp, getResources().getDisplayMetrics());
	}
	
	public void init() {
		boxSize = dpToPx(10);
		strokeWidth = dpToPx(1);
		textSize = spToPx(9);
		textOffset = dpToPx(16);
		percent = -.5f;
		label1 = getContext().getString(R.string.vstup);
		label2 = getContext().getString(R.string.vystup);
		inputColor = Color.parseColor("#000000");
		outputColor = Color.parseColor("#000000");
	}
	
	public void updateProgress(float progress, int inputColor, int outputColor) {
		
		// Progress 50 becomes 0.5. The paints exist only after the first onDraw, so until then the
		// colours wait in the fields and are applied when the paints are built.
		this.percent = progress/100;		
		this.inputColor = inputColor;
		if (inputPaint != null) {
			inputPaint.setColor(inputColor);
		}
		this.outputColor = outputColor;
		if (outputPaint != null) {
			outputPaint.setColor(outputColor);
		}
		
		invalidate();
	}	
	
	public float spToPx(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 
				sp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		
		canvas.drawColor(Color.parseColor("#ffffff"));				
		
		if (inputPaint == null) {
			inputPaint = new TextPaint();
			inputPaint.setColor(inputColor);
			inputPaint.setTextSize(textSize);
			inputPaint.setAntiAlias(true);
			inputPaint.setStyle(Paint.Style.FILL);
			inputPaint.setTextAlign(Paint.Align.CENTER);
			inputPaint.setTypeface(Typeface.DEFAULT_BOLD);
			inputPaint.setStrokeWidth(strokeWidth);
		}
		
		if (outputPaint == null) {
			outputPaint = new TextPaint();
			outputPaint.setColor(outputColor);
			outputPaint.setTextSize(textSize);
			outputPaint.setAntiAlias(true);
			outputPaint.setStyle(Paint.Style.FILL);
			outputPaint.setTextAlign(Paint.Align.CENTER);
			outputPaint.setTypeface(Typeface.DEFAULT_BOLD);			
			outputPaint.setStrokeWidth(strokeWidth);
		}
		
		float inputX = width/5f;
		float outputX = width - width/5f;
		float inputY = height/2.0f;		
		// the output point moves up or down from the middle by the given percentage
		float outputY = height/2.0f - ((height/2.0f) * percent);
		
		// RectF.offset moves each square's top-left corner onto its point, so the square hangs
		// below and to the right of it. Example: height 200 and percent 0.5 give outputY = 100 -
		// 100*0.5 = 50; percent -0.5 gives 150.
		RectF square1 = new RectF(0, 0, boxSize, boxSize);
		square1.offset(inputX, inputY);
		canvas.drawRect(square1, inputPaint);
		RectF square2 = new RectF(0, 0, boxSize, boxSize);		
		square2.offset(outputX, outputY);
		canvas.drawRect(square2, outputPaint);
		
		// The line and both labels are placed from the square centres, which lie half a box size
		// right of and below the computed points.
		canvas.drawLine(square1.centerX(), square1.centerY(), square2.centerX(), square2.centerY(), outputPaint);
		
		String text1 = label1;
		String text2 = label2;
		
		canvas.drawText(text1, square1.centerX(), square1.centerY() + textOffset , inputPaint);
		canvas.drawText(text2, square2.centerX(), square2.centerY() + textOffset, outputPaint);
	}

	/**
	 * The label setters do not invalidate, so a new label appears only at the next redraw.
	 */
	public void setPopisek1(String label) {
		this.label1 = label;
	}
	
	public void setPopisek2(String label) {
		this.label2 = label;
	}

	public void setProcenta(float value) {		
		this.percent = value/100;
		invalidate();		
	}

}
