/*
 * Tints an image view's drawable while pressed. After layout the touch listener goes on this view,
 * its parent, or a view found by id from the root; a press applies the filter, leaving the pressed
 * area or a cancel clears it at once, and a release posts a FilterResetRunnable that clears it 100
 * ms later. initFilter picks the colour from the attributes and creates the handler onTouch uses.
 */
package cz.tordaren.uitoolkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class FilterImageView extends ImageView implements View.OnTouchListener {
    private static final String TAG = FilterImageView.class.getName();

    private boolean filterActive;
    private boolean pressed;
    private int filterColor;
    private Handler handler;
    private Rect touchBounds;

    private int filterColorValue = -1;
    private int filterMode = -1;
    private boolean clickParentFilter;
    private int clickParentResId;
    private View clickTarget;

    public FilterImageView(Context context) {
        super(context);
        initFilter();
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads XML attributes; the other two keep the unset defaults, so
        // they get the default colour and watch their own touches.
        TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.FilterImageView);

        try {
            this.filterColorValue = a.getColor(AttributeIds.FilterImageView_filterColorValue, -1);
            this.filterMode = a.getInteger(AttributeIds.FilterImageView_filterColor, -1);
            this.clickParentFilter = a.getBoolean(AttributeIds.FilterImageView_clickParentFilter, false);
            this.clickParentResId = a.getResourceId(AttributeIds.FilterImageView_parentCtrlFilter, 0);
        } catch (Exception ex) {
        } finally{
            a.recycle();
        }

        initFilter();
    }

    public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFilter();
    }

    private void clearFilter() {
        getDrawable().clearColorFilter();
        invalidate();
    }

    final void resetFilter() {
        clearFilter();
    }

    private void applyFilter() {
        setImageColorFilter(filterColor);
    }

    private void setImageColorFilter(int brightnessValue) {
        getDrawable().setColorFilter(brightnessValue, PorterDuff.Mode.SRC_ATOP);
        invalidate();
    }

    public void initFilter() {
        // Mode 0, and an unset mode without filterColorValue, get the same colour; mode 1 gets
        // another; any other mode uses filterColorValue when set.
        switch (filterMode) {
            case 0:
                filterColor = Color.parseColor("#6f000000");
                break;
            case 1:
                filterColor = Color.parseColor("#9fFFFFFF");
                break;
            default:
                if (filterColorValue != -1) {
                    filterColor = filterColorValue;
                } else {
                    filterColor = Color.parseColor("#6f000000");
                }
                break;
        }


        handler = new Handler();

        // A view built from code or without a source has no drawable yet; every filter call needs one.
        if (getDrawable() != null) {
            getDrawable().clearColorFilter();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs on every layout pass: clickParentFilter takes the direct parent, otherwise a
        // nonzero clickParentResId is looked up from the root view; either way this view stops
        // being clickable so touches reach the target.
        if (clickParentFilter) {
            View p = (View) getParent();
            if (p != null) {
                if (p instanceof View) {
                    clickTarget = p;
                    setClickable(false);
                }
            }
        } else if (clickParentResId != 0) {
            View p = getRootView().findViewById(clickParentResId);

            if (p != null) {
                if (p instanceof View) {
                    clickTarget = p;
                    setClickable(false);
                }
            }
        }

        // With no other target found, or none requested, the view watches its own touches.
        if (clickTarget == null) {
            clickTarget = this;
        }

        if (clickTarget != null) {
            if (!clickTarget.isClickable()) {
                clickTarget.setClickable(true);
            }

            clickTarget.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            filterActive = true;
            applyFilter();
            touchBounds = new Rect(0, 0, v.getWidth(), v.getHeight());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            // Clearing is delayed 100 ms through the handler, so even a quick tap shows the filter
            // for that long.
            handler.postDelayed(new FilterResetRunnable(this), 100);


            // When touches go to another view, the click is raised on this view so its own click
            // listener still fires.
            if (clickParentFilter || (clickParentResId != 0)) {
                performClick();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // Example: for a 100 by 50 target, a move to x = 120 misses the bounds, so the filter
            // clears at once; the later release still posts its delayed reset.
            boolean hit = touchBounds.contains((int)event.getX(), (int)event.getY());
            if (pressed && ! hit) {
                pressed = false;

                resetFilter();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A parent that takes over the gesture ends the press without a click.
            pressed = false;
            resetFilter();
        }
        // Returning false lets the target handle the touch normally.
        return false;
    }

    public void setFilter(int color) {
        filterColor = color;
    }
}
