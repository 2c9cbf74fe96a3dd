/*
 * Vertical scale: a capsule-shaped bar filled with a colour gradient, framed by a nine-patch
 * slider image, with horizontal threshold lines and rotated labels beside it. Thresholds are
 * fractions of the bar height measured from the bottom, and each label is drawn at the threshold
 * with the same index. onDraw builds the clip path and gradient lazily and caches them; setColors
 * and onSizeChanged drop the cache.
 */
package cz.solvivel.roche;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

public class StupniceView extends View {

    private static final String className = StupniceView.class.getName();

    /**
     * colors and colorPositions go together into LinearGradient, so they must be the same length.
     * Positions run from 0 at the bar's top-left corner to 1 at its bottom-right.
     */
    public int[] colors = new int[]{Color.RED, Color.YELLOW, Color.GREEN};
    public float[] colorPositions = new float[]{0f, 0.5f, 1f};
    /**
     * 0.5 marks the middle of the bar and 0.8 lies near its top. labels[i] is drawn at
     * thresholds[i], so every label needs a threshold at its index.
     */
    public float[] thresholds = new float[]{0.5f, 0.8f};
    public String[] labels = new String[]{"150 ng/L", "730 ng/L"};

    public LinearGradient gradient;
    public Paint gradientPaint;
    public Paint linePaint;
    public TextPaint labelPaint;

    public Path clipPath;
    public float sliderWidth;
    public float labelTextSize;

    private NinePatchDrawable sliderDrawable;

    public StupniceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public StupniceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StupniceView(Context context) {
        super(context);
        init();
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Returns the band between fractions from and to of the rectangle's height, counted upward
     * from its bottom; non-vertical calls return null. Example: top 0, bottom 100, from 0.5 and to
     * 0.8 give a band with top 20 and bottom 50.
     */
    public RectF computeSegment(float from, float to, RectF circleRectDraw, boolean vertical) {

        RectF segment = null;

        if (vertical) {
            float height = circleRectDraw.height();
            segment = new RectF(
                    circleRectDraw.left,
                    circleRectDraw.bottom - (height * to),
                    circleRectDraw.right,
                    circleRectDraw.bottom - (height * from));
        }

        return segment;
    }

    public void init() {
        sliderDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.slider_line);
        sliderWidth = dpToPx(20f);
        labelTextSize = spToPx(9f);
    }

    /**
     * Either list may be null to keep the current value. Values must be Float elements. An empty
     * values list yields null thresholds, which onDraw draws as no lines.
     */
    public void setLabelsAndThresholds(List labels, List values) {

        if (null != labels) {
            this.labels = new String[labels.size()];
            labels.toArray(this.labels);
        }

        if (null != values) {
            thresholds = toFloatArray(values);
        }

        invalidate();
    }

    public void setColors(int[] colors, float[] colorPositions) {
        this.colors = colors;
        this.colorPositions = colorPositions;
        // The clip path is kept because it depends only on the view's size.
        gradient = null;
        invalidate();
    }

    public float[] toFloatArray(List list) {

        float[] result = null;

        // A null or empty list gives null, and any element that is not a Float fails the cast.
        if (list == null || list.size() == 0) {
            return result;
        }

        result = new float[list.size()];

        for (int index = 0; index < list.size(); index++) {
            result[index] = (Float) list.get(index);
        }

        return result;
    }

    public float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#000000"));
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(1);
        }

        int spacing = 6;

        int width = getWidth();
        int height = getHeight();

        // left centres the bar horizontally; right is the bar width before the offset below.
        // Example: width 100 and sliderWidth 40 give left 30, so circleRectDraw spans x 30 to 70
        // over the full height and circleRect, inset by spacing, spans x 36 to 64 and y 6 to
        // height - 6.
        int left = (int) (width - sliderWidth) / 2;
        int right = (int) sliderWidth;

        RectF circleRect = new RectF(spacing, spacing, right - spacing, height - spacing);

        RectF circleRectDraw = new RectF(
                0,
                0,
                right,
                height);

        circleRect.offset(left, 0);
        circleRectDraw.offset(left, 0);

        if (circleRect.height() <= 0 || circleRect.width() <= 0) {
            return;
        }

        if (clipPath == null) {

            // rounded bar: half circles on top and bottom joined by a rectangle
            clipPath = new Path();

            // Each end cap is a circle as tall as the bar is wide. The rectangle runs between the
            // two circle centres, half a width in from each end.
            float innerHeight = circleRect.width();
            float innerWidth = circleRect.width() / 2f;

            RectF rect = new RectF(
                    circleRect.left,
                    circleRect.top,
                    circleRect.right,
                    circleRect.top + innerHeight);

            // Sweeping from 0 by -180 degrees traces the upper half of the circle; the sweep of
            // +180 below traces the lower half.
            clipPath.addArc(rect, 0f, -180.0f);

            RectF rect2 = new RectF(
                    circleRect.left,
                    circleRect.bottom - innerHeight,
                    circleRect.right,
                    circleRect.bottom);

            clipPath.addArc(rect2, 0f, 180.0f);

            clipPath.moveTo(circleRect.left, circleRect.top + innerWidth);
            clipPath.lineTo(circleRect.right, circleRect.top + innerWidth);
            clipPath.lineTo(circleRect.right, circleRect.bottom - innerWidth);
            clipPath.lineTo(circleRect.left, circleRect.bottom - innerWidth);
            clipPath.lineTo(circleRect.left, circleRect.top + innerWidth);

        }

        if (gradient == null) {

            // The gradient follows the inner rectangle's diagonal with CLAMP, so colours before
            // the first position and after the last are held flat.
            gradient = new LinearGradient(
                    circleRect.left, circleRect.top,
                    circleRect.right, circleRect.bottom,
                    colors,
                    colorPositions,
                    Shader.TileMode.CLAMP);

            gradientPaint = new Paint();
            gradientPaint.setDither(true);
            gradientPaint.setShader(gradient);
        }

        canvas.drawColor(getResources().getColor(android.R.color.transparent));

        canvas.save();

        // The clip rounds the ends of the plain rectangle drawn next; save and restore keep the
        // clip off the slider image and the lines.
        canvas.clipPath(clipPath);

        RectF segment = computeSegment(0, 1.0f, circleRect, true);

        canvas.drawRect(segment, gradientPaint);

        canvas.restore();

        if (sliderDrawable != null) {

            Rect sliderBoundsRect = new Rect(
                    (int) circleRectDraw.left,
                    (int) circleRectDraw.top,
                    (int) circleRectDraw.right,
                    (int) circleRectDraw.bottom);

            sliderDrawable.setBounds(sliderBoundsRect);
            sliderDrawable.draw(canvas);

        }

        int count = thresholds != null ? thresholds.length : 0;

        for (int index = 0; index < count; index++) {

            float tValue = thresholds[index];

            // Lines use the full-height rectangle, not the inset one. Height 200 and threshold 0.8
            // put a line at y 40, and it reaches 8 px past each side.
            float yValue = circleRectDraw.bottom - (circleRectDraw.height() * tValue);

            canvas.drawLine(
                    circleRectDraw.left - 8,
                    yValue,
                    circleRectDraw.right + 8,
                    yValue,
                    linePaint);
        }

        if (labelPaint == null) {
            labelPaint = new TextPaint();
            labelPaint.setColor(Color.parseColor("#333333"));
            labelPaint.setTextSize(labelTextSize);
            labelPaint.setAntiAlias(true);
            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        int margin = 10;

        Rect rect = new Rect();
        float rotationAngle = -90f;

        // labels are drawn vertically beside the bar
        canvas.save();
        // After this rotation a point (x, y) lands on screen at (y, -x). Passing -yValue as x
        // therefore puts each centred label at its threshold height, reading bottom to top.
        canvas.rotate(rotationAngle);

        count = labels.length;

        for (int index = 0; index < count; index++) {
            float tValue = thresholds[index];
            String label = labels[index];

            if (!TextUtils.isEmpty(label)) {

                labelPaint.getTextBounds(label, 0, label.length(), rect);

                float yValue = circleRectDraw.bottom - (circleRectDraw.height() * tValue);

                // Rotated glyphs rise toward the bar, so the baseline is placed text height plus
                // margin to the right of it, leaving the text about margin pixels clear.
                canvas.drawText(
                        label,
                        -yValue,
                        circleRectDraw.right + rect.height() + margin,
                        labelPaint);
            }

        }

        canvas.restore();

    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // Both cached objects depend on the bar's pixel bounds, so a size change forces them to be
        // rebuilt.
        gradient = null;
        clipPath = null;
    }

}
