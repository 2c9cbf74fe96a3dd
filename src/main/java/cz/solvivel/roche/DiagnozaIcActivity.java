/*
 * Two-page screen where a concentration is picked on a vertical seek bar, with progress from 0 to
 * 1000, or stepped one unit at a time with plus and minus buttons. Each page's radio choice loads
 * a list of ResultRange objects, and these map bar progress to a value and back. Every change
 * flows through displayIntervalValues, which sets the range title, value text and color, and
 * through moveArrow, which places the page's arrow beside the bar. p1Value and p2Value hold each
 * page's current value, and the pending flags stop code-driven setProgress calls from recomputing
 * it. The diagnosis buttons open InfoActivity with the HTML of the range holding that value.
 */
package cz.solvivel.roche;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.nineoldandroids.view.ViewHelper;

import cz.solvivel.roche.data.DataFile;
import cz.solvivel.roche.data.DataLoader;
import cz.solvivel.roche.data.ResultRange;
import cz.tordaren.uitoolkit.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DiagnozaIcActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{

    /**
     * Raw lists of ResultRange, cast back in the scale-panel loops. Each is replaced by a fresh
     * load whenever its page's radio choice changes, and both stay empty until a choice is
     * handled.
     */
    List p1Ranges;
    List p2Ranges;

    /**
     * Current concentration per page, in value units rather than bar progress. -1 marks "no value
     * yet": initBound swaps it for the lowest range minimum, and a drag overwrites it from the
     * bar.
     */
    int p1Value;
    int p2Value;

    private Float lastFraction;

    /**
     * Written by displayIntervalValues each time page 1 text is recolored. The starting black is
     * the same default the color functions return.
     */
    private int p1Color = 0;

    private int p2Color = 0;

    GestureDetector gestureDetectorP1;
    GestureDetector gestureDetectorP2;
    /**
     * Found once in onCreate and then given labels, thresholds and color stops by the
     * updateScalePanel methods.
     */
    private StupniceView scalePanelP1;

    private VerticalSeekBar seekBarP1;

    private StupniceView scalePanelP2;

    private VerticalSeekBar seekBarP2;

    /**
     * Set just before progress is changed from code and lowered once setProgress returns. The
     * onProgressChanged it fires only clears the flags instead of recomputing the value from the
     * rounded progress.
     */
    private boolean p1PlusPending;
    private boolean p1MinusPending;
    private boolean p2PlusPending;
    private boolean p2MinusPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnoza_ic);
        p1Ranges = new ArrayList();
        p2Ranges = new ArrayList();
        p1Value = -1;
        p2Value = -1;
        lastFraction = Float.NaN;
        p1Color = Color.parseColor("#000000");
        p2Color = Color.parseColor("#000000");
        p1PlusPending = false;
        p1MinusPending = false;
        // The page, info, step and diagnosis buttons all route to onClick, which dispatches on the
        // view id.
        bindClick(R.id.btn_page1, this);

        bindClick(R.id.btn_page2, this);

        bindClick(R.id.btn_info, this);

        bindClick(R.id.btn_p1_plus, this);

        bindClick(R.id.btn_p1_minus, this);

        bindClick(R.id.btn_p2_plus, this);

        bindClick(R.id.btn_p2_minus, this);

        bindClick(R.id.btn_p1_diagnoza, this);

        bindClick(R.id.btn_p2_diagnoza, this);

        //init p1 and p2 values
        setupSeekBar(R.id.vertical_p1_seekbar, 1000, 0, this);
        setupSeekBar(R.id.vertical_p2_seekbar, 1000, 0, this);

        scalePanelP1 = (StupniceView) findViewById(R.id.stupnice_p1);
        scalePanelP2 = (StupniceView) findViewById(R.id.stupnice_p2);

        seekBarP1 = (VerticalSeekBar) findViewById(R.id.vertical_p1_seekbar);
        seekBarP2 = (VerticalSeekBar) findViewById(R.id.vertical_p2_seekbar);

        TextView textP1Line1 = (TextView) findViewById(R.id.text_p1_line1);
        if (textP1Line1 != null) {
            textP1Line1.setMovementMethod(new ScrollingMovementMethod());
        }

        TextView textP1Line2 = (TextView) findViewById(R.id.text_p1_line2);
        if (textP1Line2 != null) {
            textP1Line2.setMovementMethod(new ScrollingMovementMethod());
        }

        // Radio listeners are attached before the default choices are checked below. If
        // setRadioChecked changes the checked button, onCheckedChanged runs and loads each page's
        // ranges, which stay empty until then.
        RadioGroup radioGroupP1 = (RadioGroup) findViewById(R.id.btn_p1_radio_group);
        if (radioGroupP1 != null) {
            radioGroupP1.setOnCheckedChangeListener(this);
        }

        RadioGroup radioGroupP2 = (RadioGroup) findViewById(R.id.btn_p2_radio_group);
        if (radioGroupP2 != null) {
            radioGroupP2.setOnCheckedChangeListener(this);
        }

        setRadioChecked(R.id.btn_p1_do_50, true);

        setRadioChecked(R.id.btn_p2_do_75, true);

        // Each page gets its own detector, with separate tap and double-tap listeners that are
        // handed this activity.
        gestureDetectorP1 = new GestureDetector(this, new DiagnozaGestureListener(this));
        gestureDetectorP1.setOnDoubleTapListener(new DoubleTapListenerP1(this));

        gestureDetectorP2 = new GestureDetector(this, new DiagnozaSecondGestureListener(this));
        gestureDetectorP2.setOnDoubleTapListener(new DoubleTapListenerP2(this));


        // Touches on each page's value text go to page-specific listeners that also receive this
        // activity.
        TextView valueTextP1 = (TextView) findViewById(R.id.text_p1_koncentrace_value);
        if (valueTextP1 != null) {
            valueTextP1.setOnTouchListener(new DiagnozaFirstTouchListener(this));
        }

        TextView valueTextP2 = (TextView) findViewById(R.id.text_p2_koncentrace_value);
        if (valueTextP2 != null) {
            valueTextP2.setOnTouchListener(new DiagnozaSecondTouchListener(this));
        }

        // moveArrow reads container and arrow heights, and those read as zero until layout has
        // run. These listeners are given the container so they can act once the view tree lays
        // out.
        RelativeLayout relativeContainer = (RelativeLayout) findViewById(R.id.seek_p1_container);
        if (relativeContainer != null) {
            relativeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new DiagnozaPage1LayoutListener(this, relativeContainer));
        }

        RelativeLayout relativeContainer2 = (RelativeLayout) findViewById(R.id.seek_p2_container);
        if (relativeContainer2 != null) {
            relativeContainer2.getViewTreeObserver().addOnGlobalLayoutListener(new DiagnozaPage2LayoutListener(this, relativeContainer2));
        }

        applyFontsToRoot();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The matching activityStop call is made in onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only the mol case rewrites the labels; otherwise the layout's own texts stay. This runs
        // on every resume, so a unit setting changed on another screen shows on return.
        if (AppUtils.isMeasureMol(this))
        {
            String molString = AppUtils.getStringResource(this, R.string.koncentrace_mol);
            setTextViewText(R.id.text_p1_koncentrace, molString);
            setTextViewText(R.id.text_p2_koncentrace, molString);

            molString = AppUtils.getStringResource(this, R.string.davkovaní_mol);
            setTextViewText(R.id.page1_help, molString);
            setTextViewText(R.id.page2_help, molString);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Shows one page and its corner view, hides the other pair, swaps the tab backgrounds,
            // then redraws the shown page's scale from its current ranges.
            case R.id.btn_page1:
                setViewVisible(R.id.page1, true);
                setViewVisible(R.id.page2, false);
                setViewVisible(R.id.levy_roh, true);
                setViewVisible(R.id.pravy_roh, false);
                setButtonBackgroundRes(R.id.btn_page1, R.drawable.bg_tab_button_darkgreen);
                setButtonBackgroundRes(R.id.btn_page2, R.drawable.bg_tab_button_green);
                applyFontsToRoot();
                updateScalePanelP1();
                break;
            case R.id.btn_page2:
                setViewVisible(R.id.page1, false);
                setViewVisible(R.id.page2, true);
                setViewVisible(R.id.levy_roh, false);
                setViewVisible(R.id.pravy_roh, true);
                setButtonBackgroundRes(R.id.btn_page1, R.drawable.bg_tab_button_green);
                setButtonBackgroundRes(R.id.btn_page2, R.drawable.bg_tab_button_darkgreen);
                applyFontsToRoot();
                updateScalePanelP2();
                break;
            case R.id.btn_info:
                // Uses the same "page_content" key as the diagnosis buttons, so InfoActivity
                // receives content under one key.
                String pageInfo = DataLoader.loadAppInfo(this);
                Bundle info = new Bundle();
                info.putString("page_content", pageInfo);
                startActivityWithExtras(InfoActivity.class, info);
                break;
            // Steps move the value by one unit, not the bar by one tick. With ranges spanning 0 to
            // 100 and p1Value 100, plus leaves 100 and still re-syncs bar, text and arrow.
            case R.id.btn_p1_plus:
                p1PlusPending = true;
                setCloneVisible(PageType.Page1, false);
                // Gives an unset value the lowest one before stepping. The first press therefore
                // starts from the bottom of the scale.
                initBound(PageType.Page1);
                // Upper clamp: the last range's maximum. Below it, minus clamps at the first
                // range's minimum.
                int maxP1 = ResultRange.getLastMax(p1Ranges);
                if (p1Value < maxP1) {
                    p1Value++;
                }
                onSeekProgress(PageType.Page1, p1Value);
                break;
            case R.id.btn_p1_minus:
                p1MinusPending = true;
                setCloneVisible(PageType.Page1, false);
                initBound(PageType.Page1);
                int minP1 = ResultRange.getFirstMin(p1Ranges);
                if (p1Value > minP1) {
                    p1Value--;
                }
                onSeekProgress(PageType.Page1, p1Value);
                break;
            case R.id.btn_p2_plus:
                // Page 2 steps follow the same order as page 1: set flag, hide overlay, default
                // the value, clamp, then redraw.
                p2PlusPending = true;
                setCloneVisible(PageType.Page2, false);
                initBound(PageType.Page2);
                int maxP2 = ResultRange.getLastMax(p2Ranges);
                if (p2Value < maxP2) {
                    p2Value+=1;
                }
                onSeekProgress(PageType.Page2, p2Value);
                break;
            case R.id.btn_p2_minus:
                p2MinusPending = true;
                setCloneVisible(PageType.Page2, false);
                initBound(PageType.Page2);
                int minP2 = ResultRange.getFirstMin(p2Ranges);
                if (p2Value > minP2) {
                    p2Value-=1;
                }
                onSeekProgress(PageType.Page2, p2Value);
                break;
            case R.id.btn_p1_diagnoza:
            {
                // Finds the range holding the current value. If none holds it, as can happen while
                // the value is still -1, no screen opens.
                ResultRange r1ResultRange = rangeForValue(p1Ranges, p1Value);
                if (r1ResultRange != null)
                {
                    String r1Content = r1ResultRange.getHtmlInfo(this);
                    Bundle bundleInfo1 = new Bundle();
                    bundleInfo1.putString("page_content", r1Content);
                    startActivityWithExtras(InfoActivity.class, bundleInfo1);
                }
            }
            break;
            case R.id.btn_p2_diagnoza:
                ResultRange r2ResultRange = rangeForValue(p2Ranges, p2Value);

                if (r2ResultRange != null)
                {
                    String r2Content = r2ResultRange.getHtmlInfo(this);
                    Bundle bundleInfo2 = new Bundle();
                    bundleInfo2.putString("page_content", r2Content);
                    startActivityWithExtras(InfoActivity.class, bundleInfo2);
                }
                break;
        }
    }

    /**
     * Converts a value to its bar fraction through the range. onSeekProgress multiplies the result
     * by 1000 to get progress.
     */
    public float scaleOf(ResultRange range, int value)
    {
        return range.mapToFloat(value);
    }

    /**
     * Progress 437 becomes fraction 0.437, and the range whose bar span holds that fraction is
     * returned.
     */
    public ResultRange rangeForFraction(List ranges, int intProgress)
    {
        float seekBarPercentage = intProgress / 1000f;
        return ResultRange.findRangeForFloat(ranges, seekBarPercentage);
    }

    /**
     * The inverse of scaleOf: progress 437 becomes fraction 0.437, which the range turns into an
     * integer value.
     */
    public int rangeValue(ResultRange r, int intProgress)
    {
        float progressPercentage = intProgress / 1000f;
        return r.mapToInt(progressPercentage);
    }

    public ResultRange rangeForValue(List ranges, int value)
    {
        return ResultRange.findRangeForInt(ranges, value);
    }

    /**
     * Toggles the page1_clona or page2_clona view. Steps and drags that find a range always hide
     * it.
     */
    public void setCloneVisible(PageType page, boolean isVisible)
    {
        switch (page)
        {
            case Page1:
                setViewVisible(R.id.page1_clona, isVisible);
                break;

            case Page2:
                setViewVisible(R.id.page2_clona, isVisible);
                break;
        }
    }

    /**
     * top is bar progress (0–1000) and value is the concentration. Both are needed because the end
     * labels and the color depend on bar position, not on the value.
     */
    public void displayIntervalValues(PageType page, int top, int value, ResultRange range)
    {
        switch (page)
        {
            case Page1:
                setTextViewText(R.id.text_p1_line1, range.title);

                setViewVisible(R.id.text_p1_line2, false);

                // A label prefix appears only when the bar sits exactly at an end and the value
                // equals that range's bound. At progress 1000 with a value below the range max,
                // only the plain number is shown.
                String msgS = "";
                if ((top == 0) && (range.matchesMin(value)))
                {
                    msgS = range.getMinLabel(this);
                }
                else if ((top == 1000) && (range.matchesMax(value)))
                {
                    msgS = range.getMaxLabel(this);
                }
                setTextViewText(R.id.text_p1_koncentrace_value, msgS + String.valueOf(value));

                // The unit suffix is chosen on every call from the current mol setting, so it
                // follows a changed setting without reload.
                setTextViewText(R.id.text_p1, value + AppUtils.getStringResource(this, AppUtils.isMeasureMol(this) ? R.string.jednotky_mol : R.string.jednotky));

                // Color follows bar position: progress 565 gives fraction 0.565, which p1ColorFor
                // maps into the orange-to-red span.
                float fraction = top / 1000f;
                int color1 = p1ColorFor(fraction);
                p1Color = color1;
                setTextViewColor(R.id.text_p1_line1, color1);

                setTextViewColor(R.id.text_p1_line2, color1);

                setTextViewColor(R.id.text_p1_koncentrace_value, color1);
                break;
            case Page2:

                setTextViewText(R.id.text_p2_line1, range.title);

                setViewVisible(R.id.text_p2_line2, false);

                // Same prefix, unit and color rules as page 1, applied to page 2's views and to
                // p2Color.
                String msg = "";
                if ((top == 0) && (range.matchesMin(value)))
                {
                    msg = range.getMinLabel(this);
                }
                else if ((top == 1000) && (range.matchesMax(value)))
                {
                    msg = range.getMaxLabel(this);
                }
                setTextViewText(R.id.text_p2_koncentrace_value, msg + String.valueOf(value));

                setTextViewText(R.id.text_p2, value + AppUtils.getStringResource(this, AppUtils.isMeasureMol(this) ? R.string.jednotky_mol : R.string.jednotky));

                float fraction2 = top / 1000f;
                int color = p2ColorFor(fraction2);
                p2Color = color;
                setTextViewColor(R.id.text_p2_line1, color);

                setTextViewColor(R.id.text_p2_line2, color);

                setTextViewColor(R.id.text_p2_koncentrace_value, color);
                break;
        }
    }

    /**
     * Only replaces the -1 sentinel. A value already set is kept even if it lies outside newly
     * loaded ranges.
     */
    public void initBound(PageType pageType)
    {
        switch (pageType)
        {
            case Page1:
            {
                if (p1Value == -1)
                {
                    p1Value = ResultRange.getFirstMin(p1Ranges);
                }
                break;
            }
            case Page2:
                if (p2Value == -1)
                {
                    p2Value = ResultRange.getFirstMin(p2Ranges);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int top, boolean b)
    {

        // Dispatches by seek bar id. Each bar's code-driven and user-driven changes are told apart
        // by its own pending flags.
        if (seekBar.getId() == R.id.vertical_p1_seekbar)
        {
            if(p1PlusPending || p1MinusPending)
            {
                // progress was set from code, only reset the flags
                p1PlusPending = false;
                p1MinusPending = false;
            }
            else
            {
                // User drag: progress decides the range and value, and the value becomes the
                // page's current value.
                ResultRange r1 = rangeForFraction(p1Ranges, top);
                if (r1 != null)
                {
                    int valueR1 = rangeValue(r1, top);
                    p1Value = valueR1;
                    setCloneVisible(PageType.Page1, false);
                    displayIntervalValues(PageType.Page1, top, valueR1, r1);
                }

                // The arrow follows raw progress even when no range matched it, so it still moves
                // across gaps in the ranges.
                moveArrow(PageType.Page1, top);
            }
        }
        else if (seekBar.getId() == R.id.vertical_p2_seekbar)
        {
            if(p2PlusPending || p2MinusPending)
            {
                // progress was set from code, only reset the flags
                p2PlusPending = false;
                p2MinusPending = false;
            }
            else
            {
                // Same flow as page 1: the range and value come from the progress, and the value
                // becomes p2Value.
                ResultRange r2 = rangeForFraction(p2Ranges, top);
                if (r2 != null)
                {
                    int valueR2 = rangeValue(r2, top);
                    p2Value = valueR2;
                    setCloneVisible(PageType.Page2, false);
                    displayIntervalValues(PageType.Page2, top, valueR2, r2);
                }

                moveArrow(PageType.Page2, top);
            }
        }
    }


    public void onSeekProgress(PageType pageType, int value)
    {

        // Runs value → range → fraction → progress. The value stays exact and only the bar
        // position is derived, so repeated steps don't drift.
        switch (pageType)
        {
            case Page1:
            {
                ResultRange r1ResultRange = rangeForValue(p1Ranges, value);
                if (r1ResultRange != null)
                    {
                        float scale = scaleOf(r1ResultRange, value);
                        // The cast truncates: a scale of 0.4376 gives progress 437, never 438.
                        int seekAchievable = (int) (scale * 1000);

                        // Text is drawn from the exact value before setProgress, so the guarded
                        // onProgressChanged cannot overwrite it with a rounded one.
                        displayIntervalValues(pageType, seekAchievable, value, r1ResultRange);
                        // Page 1 sets the plus flag for both buttons. Any set flag makes the
                        // onProgressChanged that setProgress fires a no-op; both are lowered after it.
                        p1PlusPending = true;
                        seekBarP1.setProgress(seekAchievable);
                        p1PlusPending = p1MinusPending = false;
                        // The arrow uses the same derived progress, so it lines up with the bar
                        // thumb.
                        moveArrow(pageType, seekAchievable);
                    }
                }
                break;
            case Page2:
            {
                // Mirrors page 1. When no range holds the value, the bar, text and arrow are left
                // as they were.
                ResultRange r2ResultRange = rangeForValue(p2Ranges, value);
                if (r2ResultRange != null)
                {
                    float scale = scaleOf(r2ResultRange, value);
                    int seekAchievable = (int)(scale * 1000);
                    displayIntervalValues(pageType, seekAchievable, value, r2ResultRange);
                    p2PlusPending = true;
                    seekBarP2.setProgress(seekAchievable);
                    p2PlusPending = p2MinusPending = false;
                    moveArrow(pageType, seekAchievable);
                }
                break;
            }
        }
    }

    /**
     *
     * @param pageType
     * @param value seek bar progress (0-1000)
     */
    public void moveArrow(PageType pageType, int value)
    {
        switch (pageType)
        {
            case Page1:
            {
                ImageView arrow = (ImageView) findViewById(R.id.arrow_p1_right);
                RelativeLayout relativeContainer = (RelativeLayout) findViewById(R.id.seek_p1_container);
                if(relativeContainer != null && arrow != null)
                {
                    int parentH = relativeContainer.getHeight();
                    int arrowH = arrow.getHeight();
                    // Travel height is container height minus arrow height. With a 520 px
                    // container and a 20 px arrow, marginBottom is 500; progress 250 gives offset
                    // 125 and y 375. Progress 0 puts the arrow at the bottom (y 500) and 1000 puts
                    // it at the top (y 0).
                    int marginBottom = parentH - arrowH;
                    int offsetFromBottom = (int) (marginBottom / 1000f * value);
                    int calculatedMargin = marginBottom - offsetFromBottom;
                    // The clamp changes the result only for negative progress. For 0–1000, y stays
                    // between 0 and marginBottom.
                    ViewHelper.setY(arrow, calculatedMargin <= marginBottom ? calculatedMargin : marginBottom);
                }
                break;
            }
            case Page2:
            {
                ImageView arrow = (ImageView) findViewById(R.id.arrow_p2_right);
                RelativeLayout relativeContainer = (RelativeLayout) findViewById(R.id.seek_p2_container);
                if(relativeContainer != null && arrow != null)
                {
                    int parentH = relativeContainer.getHeight();
                    int arrowH = arrow.getHeight();
                    int marginBottom = parentH - arrowH;
                    int offsetFromBottom = (int) (marginBottom / 1000f * value);
                    int calculatedMargin = marginBottom - offsetFromBottom;
                    ViewHelper.setY(arrow, calculatedMargin <= marginBottom ? calculatedMargin : marginBottom);
                }
                break;
            }
        }
    }

    public int p1ColorFor(float fraction)
    {
        // Black is returned when the radio group is missing, no button is checked, or the fraction
        // lies outside 0–1.
        int color1 = Color.parseColor("#000000");

        int sliderGreen = getResources().getColor(R.color.slider_zelena);
        int sliderOrange = getResources().getColor(R.color.slider_oranzova);
        int sliderRed = getResources().getColor(R.color.slider_cervena);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.btn_p1_radio_group);
        if (radioGroup != null)
        {
            int checkedId = radioGroup.getCheckedRadioButtonId();
            switch (checkedId)
            {
                case R.id.btn_p1_do_50:
                {
                    // Each page 1 choice splits at 0.13. Below it the text is green; above it the
                    // color runs from orange to red. Example: fraction 0.565 gives colorScale
                    // (0.565 − 0.13) / 0.87 = 0.5, halfway between orange and red. Fraction 1
                    // gives pure red.
                    if (fraction >= 0 && fraction < 0.13f)
                    {
                        color1 = sliderGreen;
                    }
                    else if (fraction >= 0.13f && fraction <= 1)
                    {
                        float r1BStart = 0.13f;
                        float colorScale = (fraction - r1BStart) / (1f - r1BStart);
                        color1 = AppUtils.interpolateColor(colorScale, sliderOrange, sliderRed);
                    }
                }
                break;
                case R.id.btn_p1_50_do_75:
                {
                    if (fraction >= 0 && fraction < 0.13f)
                    {
                        color1 = sliderGreen;
                    }
                    else if (fraction >= 0.13f && fraction <= 1)
                    {
                        float r1BStart = 0.13f;
                        float colorScale = (fraction - r1BStart) / (1f - r1BStart);
                        color1 = AppUtils.interpolateColor(colorScale, sliderOrange, sliderRed);
                    }
                }
                break;
                case R.id.btn_p1_nad_75:
                {
                    if (fraction >= 0 && fraction < 0.13f)
                    {
                        color1 = sliderGreen;
                    }
                    else if (fraction >= 0.13f && fraction <= 1)
                    {
                        float r1BStart = 0.13f;
                        float colorScale = (fraction - r1BStart) / (1f - r1BStart);
                        color1 = AppUtils.interpolateColor(colorScale, sliderOrange, sliderRed);
                    }
                }
                break;
            }
        }

        return color1;
    }

    public int p2ColorFor(float fraction)
    {
        // Same 0.13 split and orange-to-red blend as p1ColorFor, keyed on page 2's radio buttons.
        int color1 = Color.parseColor("#000000");

        int sliderGreen = getResources().getColor(R.color.slider_zelena);
        int sliderOrange = getResources().getColor(R.color.slider_oranzova);
        int sliderRed = getResources().getColor(R.color.slider_cervena);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.btn_p2_radio_group);
        if (radioGroup != null)
        {
            int checkedId = radioGroup.getCheckedRadioButtonId();
            switch (checkedId)
            {
                case R.id.btn_p2_do_75: //do 75
                {
                    if (fraction >= 0 && fraction < 0.13f)
                    {
                        color1 = sliderGreen;
                    }
                    else if (fraction >= 0.13f && fraction <= 1)
                    {
                        float r2BStart = 0.13f;
                        float colorScale = (fraction - r2BStart) / (1f - r2BStart);
                        color1 = AppUtils.interpolateColor(colorScale, sliderOrange, sliderRed);
                    }
                }
                break;
                case R.id.btn_p2_nad_75:
                {
                    if (fraction >= 0 && fraction < 0.13f)
                    {
                        color1 = sliderGreen;
                    }
                    else if (fraction >= 0.13f && fraction <= 1)
                    {
                        float r2BStart = 0.13f;
                        float colorScale = (fraction - r2BStart) / (1f - r2BStart);
                        color1 = AppUtils.interpolateColor(colorScale, sliderOrange, sliderRed);
                    }
                }
                break;
            }
        }

        return color1;
    }

    public void updateScalePanelP1()
    {
        // Does nothing while the ranges are null or empty, for example before any radio choice has
        // loaded them.
        if ((p1Ranges != null) && (p1Ranges.size() > 0))
        {
            int bMin = ResultRange.getFirstMin(p1Ranges);
            int bMax = ResultRange.getLastMax(p1Ranges);

            List<Float> thresholds                = new ArrayList();
            List<String> labels                   = new ArrayList();

            String unit = AppUtils.getStringResource(this, R.string.jednotky);
            if (AppUtils.isMeasureMol(this))
            {
                unit = AppUtils.getStringResource(this, R.string.jednotky_mol);
            }
            // Only interior boundaries get a mark; a range whose max equals the overall min or max
            // is skipped. For range maxima 50, 100 and 300, where 300 is the last max, marks
            // appear for 50 and 100.
            for (ResultRange r : (List< ResultRange>)p1Ranges)
            {
                int max = r.max;
                if ((max != bMax) && (max != bMin))
                {
                    // r.to is the bar fraction where that range ends, so each label sits at its
                    // boundary on the scale.
                    thresholds.add(r.to);
                    labels.add(String.valueOf(max) + " " + unit);
                }
            }

            scalePanelP1.setLabelsAndThresholds(labels, thresholds);

            int sliderGreen = getResources().getColor(R.color.slider_zelena);
            int sliderOrange = getResources().getColor(R.color.slider_oranzova);
            int sliderRed = getResources().getColor(R.color.slider_cervena);

            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.btn_p1_radio_group);
            if (radioGroup != null)
            {
                int checkedId = radioGroup.getCheckedRadioButtonId();
                switch (checkedId)
                {
                    // Every choice uses the red, orange, green order at stops 0 and 1. Only the
                    // middle orange stop moves: 0.67, 0.57 or 0.45.
                    case R.id.btn_p1_do_50:
                        scalePanelP1.setColors(
                                new int[]{sliderRed, sliderOrange, sliderGreen},
                                new float[]{0f, 0.66999996f, 1f});
                        break;
                    case R.id.btn_p1_50_do_75:
                        scalePanelP1.setColors(
                                new int[]{sliderRed, sliderOrange, sliderGreen},
                                new float[]{0f, 0.57f, 1f});
                        break;
                    case R.id.btn_p1_nad_75:
                        scalePanelP1.setColors(
                                new int[]{sliderRed, sliderOrange, sliderGreen},
                                new float[]{0f, 0.45f, 1f});
                        break;
                }
            }
        }
    }

    /**
     * Page 2 counterpart of updateScalePanelP1. Both of its radio choices use the same color
     * stops.
     */
    public void updateScalePanelP2()
    {
        // Same threshold and label rules as page 1. The only difference is that the colors are
        // read before the loop.
        if ((p2Ranges != null) && (p2Ranges.size() > 0))
        {
            int bMin = ResultRange.getFirstMin(p2Ranges);
            int bMax = ResultRange.getLastMax(p2Ranges);

            List<Float> thresholds                = new ArrayList();
            List<String> labels                   = new ArrayList();

            int sliderGreen = getResources().getColor(R.color.slider_zelena);
            int sliderOrange = getResources().getColor(R.color.slider_oranzova);
            int sliderRed = getResources().getColor(R.color.slider_cervena);

            String unit = AppUtils.getStringResource(this, R.string.jednotky);
            if (AppUtils.isMeasureMol(this))
            {
                unit = AppUtils.getStringResource(this, R.string.jednotky_mol);
            }
            for (ResultRange r : (List< ResultRange>)p2Ranges)
            {
                int max = r.max;
                if ((max != bMax) && (max != bMin))
                {
                    thresholds.add(r.to);
                    labels.add(String.valueOf(max) + " " + unit);
                }
            }

            scalePanelP2.setLabelsAndThresholds(labels, thresholds);

            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.btn_p2_radio_group);
            if (radioGroup != null)
            {
                int checkedId = radioGroup.getCheckedRadioButtonId();
                switch (checkedId)
                {
                    case R.id.btn_p2_do_75:
                        scalePanelP2.setColors(
                                new int[]{sliderRed, sliderOrange, sliderGreen},
                                new float[]{0f, 0.87f, 1f});
                        break;
                    case R.id.btn_p2_nad_75:
                        scalePanelP2.setColors(
                                new int[]{sliderRed, sliderOrange, sliderGreen},
                                new float[]{0f, 0.87f, 1f});
                        break;
                }
            }
        }
    }

    /**
     * Both tracking callbacks are empty; all drag handling happens in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the activityStart call in onStart.
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Each page's group reloads its own ranges from the file tied to the checked button.
        // Unknown ids change nothing.
        if(group.getId() == R.id.btn_p1_radio_group) {
            switch (checkedId)
            {
                case R.id.btn_p1_do_50:
                {
                    p1Ranges = DataLoader.loadRanges(this, DataFile.akutni_stavy_50);
                    updateScalePanelP1();
                    // The value survives the reload and is redrawn against the new ranges. While
                    // it is -1, onSeekProgress changes nothing.
                    onSeekProgress(PageType.Page1, p1Value);
                    break;
                }
                case R.id.btn_p1_50_do_75: {
                    p1Ranges = DataLoader.loadRanges(this, DataFile.akutni_stavy_50_70);
                    updateScalePanelP1();
                    onSeekProgress(PageType.Page1, p1Value);
                    break;
                }
                case R.id.btn_p1_nad_75: {
                    p1Ranges = DataLoader.loadRanges(this, DataFile.akutni_stavy_70);
                    updateScalePanelP1();
                    onSeekProgress(PageType.Page1, p1Value);
                    break;
                }
                default:
                    break;
            }
        } else if(group.getId() == R.id.btn_p2_radio_group) {
            switch (checkedId) {
                case R.id.btn_p2_do_75: {
                    // Page 2 follows the same reload, redraw and reapply order as page 1, with its
                    // own two data files.
                    p2Ranges = DataLoader.loadRanges(this, DataFile.chron_stavy_mladsi);
                    updateScalePanelP2();
                    onSeekProgress(PageType.Page2, p2Value);
                    break;
                }
                case R.id.btn_p2_nad_75: {
                    p2Ranges = DataLoader.loadRanges(this, DataFile.chron_stavy_starsi);
                    updateScalePanelP2();
                    onSeekProgress(PageType.Page2, p2Value);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Builds the value-entry dialog for one page and shows the interval the value should fall in,
     * from the first range minimum to the last range maximum.
     */
    public void showIntervalDialog(PageType page)
    {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.segment_input_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.edit);

        TextView textInterval = (TextView) promptsView.findViewById(R.id.textInterval);
        // Without the interval view, the bounds are never read.
        if (textInterval != null) {
            int realMin = 0;
            int realMax = 0;

            switch (page) {
                case Page1: {
                    realMin = ResultRange.getFirstMin(p1Ranges);
                    realMax = ResultRange.getLastMax(p1Ranges);
                    break;
                }
                case Page2: {
                    realMin = ResultRange.getFirstMin(p2Ranges);
                    realMax = ResultRange.getLastMax(p2Ranges);
                    break;
                }
            }

            if(AppUtils.isMeasureMol(this))
            {
                // The unit in this text is fixed per mol setting and not taken from string
                // resources. Both bounds come from the page's currently loaded ranges.
                textInterval.setText(String.format("Interval %d - %d pmol/L", realMin, realMax));
            }
            else
            {
                textInterval.setText(String.format("Interval %d - %d ng/L", realMin, realMax));
            }
        }

        if(AppUtils.isMeasureMol(this))
        {
            // Only the mol case updates the unit label; otherwise the layout's own text stays.
            TextView textJednotky = (TextView) promptsView.findViewById(R.id.textJednotky);
            if (textJednotky != null) {
                textJednotky.setText(R.string.jednotky_mol);
            }
        }

        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // only its buttons do. OK gets no click listener here.
        alertDialogBuilder.setCancelable(false).
                setPositiveButton("OK", null)
                .setNegativeButton("Cancel", new CancelDialogListener(this))
                .setTitle("Zadejte hodnotu koncentrace");

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The show listener receives the dialog, the input field and the page once the dialog is
        // shown.
        alertDialog.setOnShowListener(new DiagnozaDialogShowListener(this, alertDialog, userInput, page));
        alertDialog.show();
    }
}
