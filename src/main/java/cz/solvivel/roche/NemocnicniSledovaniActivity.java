/*
 * An Android screen with two tabs, each holding a vertical seek bar whose 0..1000 progress is
 * mapped onto a list of value ranges loaded from data files. A value can be chosen by dragging, by
 * plus and minus buttons, or through an input dialog, and selectSegment turns it back into a
 * slider position. showSegment then refreshes the labels, colours and arrow. The page 1 and page 2
 * values are shared state, and the percent change from the first to the second is shown on both
 * tabs. On page 2 that percent is also classified against a third range list. The ignore flags
 * keep a programmatic setProgress from being mapped back into the value.
 */
package cz.solvivel.roche;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NemocnicniSledovaniActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Ranges for the percent change, loaded each time tab 2 is checked. showSegment and the page 2
     * prognosis button classify changePercent against them.
     */
    private List percentItems;
    /**
     * Ranges for page 1, reloaded each time tab 1 is checked. Seek bar progress is looked up in
     * them, and the first minimum and last maximum bound the plus and minus steps.
     */
    List page1Items;
    List page2Items;

    /**
     * -1 means no value chosen yet. initValue replaces it with the first range minimum before plus
     * or minus steps.
     */
    int page1Value;
    /**
     * Same -1 convention as page1Value, for page 2.
     */
    int page2Value;

    private VerticalSeekBar seekBarP1;
    private VerticalSeekBar seekBarP2;
    /**
     * Scale views beside the seek bars. updateScaleP1 and updateScaleP2 give them captions at the
     * interior range boundaries.
     */
    private StupniceView scaleP1;
    private StupniceView scaleP2;
    /**
     * Receives changePercent whenever a percent can be computed. May be null, so every use checks
     * it.
     */
    private GraphView graphP2;

    /**
     * Last percent change that was not NaN. onCreate starts it as NaN and only non-NaN results
     * replace it, so once computed it keeps its last value. The page 2 prognosis button uses it to
     * choose between percent classification and the plain segment info.
     */
    private Float changePercent;

    /**
     * Colour picked by colorForFraction for the last page 1 segment shown, applied to the bar and
     * labels.
     */
    private int colorP1;
    private int colorP2;

    /**
     * Set just before a programmatic setProgress on seek bar 1, so the onProgressChanged it fires
     * is skipped; cleared again once setProgress returns.
     */
    private boolean ignoreProgressP1;
    /**
     * Same role as ignoreProgressP1, for seek bar 2.
     */
    private boolean ignoreProgressP2;

    /**
     * Raised by the page 1 minus button. onProgressChanged treats it like ignoreProgressP1, and
     * selectSegment lowers both.
     */
    private boolean ignoreProgressP1Minus;
    private boolean ignoreProgressP2Minus;

    /**
     * Keeps the global layout listener on each seek container from being added more than once,
     * even though the tab handler runs on every selection.
     */
    private boolean listenerP1Attached = false;
    private boolean listenerP2Attached = false;

    /**
     * Percentage change calculation
     * @param from base value (e.g., 100)
     * @param to target value (e.g., 200)
     * @return percentage change (e.g., 100 for +100%, -50 for -50%), or NaN if either value is negative
     */
    public float percentChange(int from, int to) {
        // The result is (to - from) * 100 / from. 100 -> 150 gives 50, and 200 -> 100 gives -50.
        // from == 0 or to == from leave 0, and a -1 value (nothing chosen) gives NaN.
        float result = 0;
        if (from > -1 && to > -1) {
            // Only its sign is used, as a check that from is above zero before dividing.
            float percentPart = (float) from / 100f;
            float valueDiff = (float) to - (float) from;
            if (valueDiff > 0 && percentPart > 0) {
                result = valueDiff * 100f / from;
            } else if (valueDiff < 0 && percentPart > 0) {
                result = valueDiff * 100f / from;
            }
        } else {
            result = Float.NaN;
        }
        return result;
    }

    /**
     * Maps a slider fraction to a colour. Below 0.16 it is green, and from 0.16 to 1 it blends
     * orange toward red through AppUtils.interpolateColor. Anything outside 0..1, including NaN,
     * gives black because every comparison fails.
     */
    public int colorForFraction(float fraction) {
        final int black, green, orange, red;
        // Returned only when the fraction is outside 0..1.
        black = Color.parseColor("#000000");
        green = getResources().getColor(R.color.slider_zelena);
        orange = getResources().getColor(R.color.slider_oranzova);
        red = getResources().getColor(R.color.slider_cervena);

        float InternalStartThreshold = 0.16f;
        float InternalEndThreshold = 0.84f;
        if (fraction >= 0 && fraction < InternalStartThreshold) {
            // lower band keeps the plain green
            return green;
        } else if (fraction >= InternalStartThreshold && fraction <= 1) {
            // orange -> red
            fraction = (fraction - InternalStartThreshold) / InternalEndThreshold;
            // The divisor 0.84 equals 1 - 0.16, so the blend input runs from 0 at the threshold to
            // 1 at the top. For example, fraction 0.5 gives (0.5 - 0.16) / 0.84 ≈ 0.405.
            return AppUtils.interpolateColor(fraction, orange, red);
        }
        return black;
    }

    /**
     * Delegates to the range. Callers treat the result as a position 0..1 along the whole slider,
     * since selectSegment multiplies it by 1000 into progress.
     */
    public float segmentFraction(ResultRange segment, int value) {
        return segment.mapToFloat(value);
    }

    /**
     * Scales progress to 0..1 and lets the range map it to a value. For example, progress 250 is
     * passed as 0.25.
     */
    public int progressToValue(ResultRange item, int progress) {
        return item.mapToInt((float) progress / 1000f);
    }

    /**
     * Finds the range covering slider position progress / 1000. Callers handle a null result.
     */
    public ResultRange findSegment(List segments, int progress) {
        return ResultRange.findRangeForFloat(segments, (float) progress / 1000f);
    }

    /**
     * Finds the range that holds the given value rather than a slider position.
     */
    public ResultRange findSegmentByValue(List segments, int value) {
        return ResultRange.findRangeForInt(segments, value);
    }

    /**
     * Only a -1 value is replaced, so a value already chosen is kept.
     */
    public void initValue(PageType type) {
        switch (type) {
            case Page1:
                if (page1Value == -1)
                    page1Value = ResultRange.getFirstMin(page1Items);
                break;
            case Page2:
                if (page2Value == -1)
                    page2Value = ResultRange.getFirstMin(page2Items);
                break;
        }
    }

    /**
     * Turns a value into its range and a slider position, refreshes the labels, and moves the seek
     * bar and arrow. If no range holds the value, the page is left as it is.
     */
    public void selectSegment(PageType type, int value) {
        switch (type) {
            case Page1:
                ResultRange segP1 = findSegmentByValue(page1Items, value);
                if (segP1 != null) {
                    float fraction = segmentFraction(segP1, value);
                    // Truncates toward zero. A fraction of 0.4567 gives progress 456.
                    int i = (int) (fraction * 1000f);
                    showSegment(type, i, value, segP1);
                    // Set before setProgress so the onProgressChanged it fires skips remapping.
                    // Without it the truncated progress would be mapped back and could overwrite
                    // page1Value with a slightly different value.
                    ignoreProgressP1 = true;
                    seekBarP1.setProgress(i);
                    // Lowered here too in case setProgress fires no callback, such as when the
                    // progress is unchanged. The minus flag raised by the minus button is cleared
                    // along with it.
                    ignoreProgressP1 = ignoreProgressP1Minus = false;
                    // Needed here because onProgressChanged skips its own moveArrow while the flag
                    // is up.
                    moveArrow(type, i);
                }
                break;
            case Page2:
                ResultRange segP2 = findSegmentByValue(page2Items, value);
                if (segP2 != null) {
                    float fraction2 = segmentFraction(segP2, value);
                    int j = (int) (fraction2 * 1000f);
                    showSegment(type, j, value, segP2);
                    // Same guard as on page 1, for the page 2 seek bar.
                    ignoreProgressP2 = true;
                    seekBarP2.setProgress(j);
                    ignoreProgressP2 = ignoreProgressP2Minus = false;
                    moveArrow(type, j);
                }
                break;
        }
    }

    /**
     * Writes the title, value, units and colours for one page, then overwrites the change label
     * with the percent between the two page values.
     */
    public void showSegment(PageType type, int progress, int value, ResultRange item) {
        switch (type) {
            case Page1:
                setTextViewText(R.id.text_p1_line1, item.title);
                setViewVisible(R.id.text_p1_line2, false);
                String modifikator = "";
                // Labels are prefixed with a modifier only at the very ends of the slider, and
                // only when the value sits exactly on the range boundary.
                if (progress == 0 && item.matchesMin(value)) {
                    modifikator = item.getMinLabel(this);
                }
                if (progress == 1000 && item.matchesMax(value)) {
                    modifikator = item.getMaxLabel(this);
                }
                // modifier (if any) followed by the value
                String newLabel = modifikator + value;
                setTextViewText(R.id.text_p1_zmena_value, newLabel);
                if(AppUtils.isMeasureMol(this))
                    setTextViewText(R.id.text_p1, value + AppUtils.getStringResource(this, R.string.jednotky_mol));
                else
                    setTextViewText(R.id.text_p1, value + AppUtils.getStringResource(this, R.string.jednotky));

                // Progress 500 gives fraction 0.5, which colorForFraction places in the
                // orange-to-red blend.
                float fraction = progress / 1000f;
                colorP1 = colorForFraction(fraction);
                RelativeLayout bar1 = (RelativeLayout) findViewById(R.id.text_p1_container);
                if (bar1 != null) bar1.setBackgroundColor(colorP1);
                setTextViewColor(R.id.text_p1_line1, colorP1);
                setTextViewColor(R.id.text_p1_line2, colorP1);
                setTextViewColor(R.id.text_p1_zmena_value, colorP1);
                // Always compares the page 1 value with the page 2 value, whichever page is
                // showing. The result replaces the label just set. While either value is still -1
                // it shows the dots string.
                Float result = percentChange(page1Value, page2Value);

                if (!result.isNaN()) {
                    changePercent = result;
                    String procenta = " %";
                    // The cast truncates toward zero, so 42.9 shows as "42 %" and -12.7 as "-12
                    // %".
                    int procent = (int) ((float) changePercent);
                    String vysledek = procent + procenta;
                    setTextViewText(R.id.text_p1_zmena_value, vysledek);
                } else {
                    setTextViewText(R.id.text_p1_zmena_value, AppUtils.getStringResource(this, R.string.dots));
                }
                break;
            case Page2:
                setViewVisible(R.id.text_p2_line2, false);
                String modifikatorP2 = "";
                if (progress == 0 && item.matchesMin(value)) {
                    modifikatorP2 = item.getMinLabel(this);
                }
                if (progress == 1000 && item.matchesMax(value)) {
                    modifikatorP2 = item.getMaxLabel(this);
                }
                String newLabelP2 = modifikatorP2 + value;
                setTextViewText(R.id.text_p2_zmena_value, newLabelP2);

                if(AppUtils.isMeasureMol(this))
                    setTextViewText(R.id.text_p2, value + AppUtils.getStringResource(this, R.string.jednotky_mol));
                else
                    setTextViewText(R.id.text_p2, value + AppUtils.getStringResource(this, R.string.jednotky));

                float fractionP2 = progress / 1000f;
                colorP2 = colorForFraction(fractionP2);
                RelativeLayout bar2 = (RelativeLayout) findViewById(R.id.text_p2_container);
                if (bar2 != null) bar2.setBackgroundColor(colorP2);
                setTextViewColor(R.id.text_p2_line1, colorP2);
                setTextViewColor(R.id.text_p2_line2, colorP2);
                setTextViewColor(R.id.text_p2_zmena_value, colorP2);
                // Page 2 also colours the background of the percent view.
                setViewBackgroundColor(R.id.text_p2_zmena_procenta, colorP2);
                Float resultP2 = percentChange(page1Value, page2Value);
                boolean percentClassified = false;

                if (!resultP2.isNaN()) {
                    changePercent = resultP2;
                    String procenta = " %";
                    int procent = (int) ((float) changePercent);
                    String vysledek = procent + procenta;
                    setTextViewText(R.id.text_p2_zmena_value, vysledek);
                    if (graphP2 != null) {
                        // The graph gets the same percent that the label shows.
                        graphP2.setProcenta(changePercent);
                    }

                    // Looks up the percent in the percent ranges. When it returns null, the
                    // segment title is used instead.
                    ResultRange binInfo = ResultRange.classifyTwoRanges(percentItems, changePercent);
                    if (binInfo != null) {
                        setTextViewText(R.id.text_p2_line1, binInfo.title);
                        percentClassified = true;
                    }
                }
                if (!percentClassified) {
                    setTextViewText(R.id.text_p2_line1, item.title);
                }
                break;
        }
    }

    /**
     * Builds the page 1 scale. Each range whose maximum is neither the overall first minimum nor
     * the last maximum adds its slider position (segment.to) and a caption made of that maximum
     * plus units. For example, maxima 50, 100 and 200, with 200 as the last, give captions for 50
     * and 100 only.
     */
    public void updateScaleP1() {
        // With no ranges the scale is left unchanged.
        if (page1Items == null || page1Items.size() <= 0) {
            return;
        }
        int first = ResultRange.getFirstMin(page1Items);
        int last = ResultRange.getLastMax(page1Items);
        List<Float> thresholds = new ArrayList<>();
        List<String> captions = new ArrayList<>();

        String jednotky = AppUtils.getStringResource(this, R.string.jednotky);
        if(AppUtils.isMeasureMol(this))
            jednotky = AppUtils.getStringResource(this, R.string.jednotky_mol);

        for (ResultRange segment : (List<ResultRange>) page1Items) {
            int max = segment.max;
            if (max != last && max != first) {
                thresholds.add(segment.to);
                captions.add(String.valueOf(max) + " " + jednotky);
            }
        }

        scaleP1.setLabelsAndThresholds(captions, thresholds);
        int green = getResources().getColor(R.color.slider_zelena);
        int orange = getResources().getColor(R.color.slider_oranzova);
        int red = getResources().getColor(R.color.slider_cervena);
        // The gradient runs red, orange, green at stops 0, 0.84 and 1.
        scaleP1.setColors(
                new int[]{red, orange, green},
                new float[]{0.0f, 0.84000003f, 1.0f}
        );
    }

    /**
     * Same construction as updateScaleP1, from the page 2 ranges and scale.
     */
    public void updateScaleP2() {
        if (page2Items == null || page2Items.size() <= 0)
            return;
        int first = ResultRange.getFirstMin(page2Items);
        int last = ResultRange.getLastMax(page2Items);
        List<Float> thresholds = new ArrayList<>();
        List<String> captions = new ArrayList<>();

        String jednotky = AppUtils.getStringResource(this, R.string.jednotky);
        if(AppUtils.isMeasureMol(this))
            jednotky = AppUtils.getStringResource(this, R.string.jednotky_mol);

        for (ResultRange segment : (List<ResultRange>) page2Items) {
            int max = segment.max;
            if (max != last && max != first) {
                thresholds.add(segment.to);
                captions.add(String.valueOf(max) + " " + jednotky);
            }
        }

        scaleP2.setLabelsAndThresholds(captions, thresholds);
        int green = getResources().getColor(R.color.slider_zelena);
        int orange = getResources().getColor(R.color.slider_oranzova);
        int red = getResources().getColor(R.color.slider_cervena);
        scaleP2.setColors(
                new int[]{red, orange, green},
                new float[]{0.0f, 0.84000003f, 1.0f}
        );
    }

    /**
     * Shows or hides the cover view laid over a page.
     */
    public void setCloneVisible(PageType type, boolean visible) {
        switch (type) {
            case Page1:
                setViewVisible(R.id.page1_clona, visible);
                break;
            case Page2:
                setViewVisible(R.id.page2_clona, visible);
                break;
        }
    }

    /**
     * Places the arrow so progress 0 sits at the bottom of the container and 1000 at the top. For
     * a 500 px container and a 40 px arrow, bottomY is 460, and progress 250 gives y = 460 - 115 =
     * 345.
     */
    public void moveArrow(PageType pt, int progress) {
        switch (pt) {
            case Page1:
                ImageView rightArrow = (ImageView) findViewById(R.id.arrow_p1_right);
                RelativeLayout pageContainer = (RelativeLayout) findViewById(R.id.seek_p1_container);
                if (pageContainer != null && rightArrow != null) {
                    int viewHeight = pageContainer.getHeight();
                    int imgHeight = rightArrow.getHeight();
                    int bottomY = viewHeight - imgHeight;
                    int y = bottomY - (int) (bottomY / 1000f * progress);
                    // Only matters for negative progress, which would push y below the bottom.
                    if (y > bottomY)
                        y = bottomY;
                    ViewHelper.setY(rightArrow, y);
                }

                break;
            case Page2:
                ImageView rightArrow2 = (ImageView) findViewById(R.id.arrow_p2_right);
                RelativeLayout pageContainer2 = (RelativeLayout) findViewById(R.id.seek_p2_container);
                if (pageContainer2 != null && rightArrow2 != null) {
                    int viewHeight2 = pageContainer2.getHeight();
                    int imgHeight2 = rightArrow2.getHeight();
                    int bottomY = viewHeight2 - imgHeight2;
                    int y = bottomY - (int) (bottomY / 1000f * progress);
                    if (y > bottomY)
                        y = bottomY;
                    ViewHelper.setY(rightArrow2, y);
                }
                break;
        }
    }

    /**
     * Builds the value dialog. The label shows the allowed interval (the first minimum to the last
     * maximum of the page's ranges) in the active unit. OK gets no listener here. The show
     * listener is given the dialog, the edit field and the page.
     */
    public void showInputDialog(PageType pt) {
        final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.segment_input_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        EditText edit = (EditText) dialogLayout.findViewById(R.id.edit);
        TextView label = (TextView) dialogLayout.findViewById(R.id.textInterval);
        if (label != null) {
            int start;
            int end;
            switch (pt) {
                case Page1:
                    start = ResultRange.getFirstMin(page1Items);
                    end = ResultRange.getLastMax(page1Items);
                    break;
                case Page2:
                    start = ResultRange.getFirstMin(page2Items);
                    end = ResultRange.getLastMax(page2Items);
                    break;
                // Any other page type shows the interval 0 - 0.
                default:
                    end = 0;
                    start = 0;
                    break;
            }
            // The unit text follows the same mol setting as the rest of the screen.
            if(AppUtils.isMeasureMol(this))
                label.setText(String.format("Interval %d - %d pmol/L", start, end));
            else
                label.setText(String.format("Interval %d - %d ng/L", start, end));
        }
        if(AppUtils.isMeasureMol(this)) {
            TextView jednotkyTextView = (TextView) dialogLayout.findViewById(R.id.textJednotky);
            if(jednotkyTextView != null)
                jednotkyTextView.setText(R.string.jednotky_mol);
        }

        builder.setCancelable(false)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", new NemocnicniCancelListener(this))
                .setTitle("Zadejte hodnotu");
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new NemocnicniDialogShowListener(this, dialog, edit, pt));
        dialog.show();
    }

    /**
     * The two checkboxes act as tabs. Checking one unchecks the other, swaps the visible page and
     * corner, reloads its ranges, rebuilds the scale and reselects the stored value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_page1:
                if (isChecked) {
                    RelativeLayout pParentP1 = (RelativeLayout) findViewById(R.id.seek_p1_container);
                    // The layout listener needs the container, so it is added only when the view
                    // exists and only once.
                    if (pParentP1 != null && !listenerP1Attached) {
                        listenerP1Attached = true;
                        pParentP1.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new NemocnicniPage1LayoutListener(this, pParentP1));
                    }

                    setCheckBoxChecked(R.id.btn_page2, false);
                    setViewVisible(R.id.page1, true);
                    setViewVisible(R.id.page2, false);
                    setViewVisible(R.id.levy_roh, true);
                    setViewVisible(R.id.pravy_roh, false);
                    // Ranges reload each time the tab is selected. page1Value survives, so the
                    // previous value is reselected.
                    page1Items = DataLoader.loadRanges(this, DataFile.nemoc_sledovani_prijem);
                    updateScaleP1();
                    selectSegment(PageType.Page1, page1Value);
                } else {
                    // Unchecking the only selected tab re-checks it. When tab 2 is checked, its
                    // handler unchecks tab 1 after tab 2 is already checked, so this branch does
                    // nothing then.
                    if (!isCheckBoxChecked(R.id.btn_page2)) {
                        setCheckBoxChecked(R.id.btn_page1, true);
                    }
                }
                break;
            case R.id.btn_page2:
                if (isChecked) {
                    RelativeLayout pParentP2 = (RelativeLayout) findViewById(R.id.seek_p2_container);
                    if (pParentP2 != null && !listenerP2Attached) {
                        listenerP2Attached = true;
                        pParentP2.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new NemocnicniPage2LayoutListener(this, pParentP2));
                    }
                    setCheckBoxChecked(R.id.btn_page1, false);
                    setViewVisible(R.id.page1, false);
                    setViewVisible(R.id.page2, true);
                    setViewVisible(R.id.levy_roh, false);
                    setViewVisible(R.id.pravy_roh, true);
                    // Page 2 needs both its own ranges and the percent ranges used by showSegment.
                    page2Items = DataLoader.loadRanges(this, DataFile.nemoc_sledovani_propusteni);
                    percentItems = DataLoader.loadRanges(this, DataFile.nemoc_sledovani_procenta);
                    updateScaleP2();
                    selectSegment(PageType.Page2, page2Value);
                } else {
                    if (!isCheckBoxChecked(R.id.btn_page1)) {
                        setCheckBoxChecked(R.id.btn_page2, true);
                    }
                }
                break;
        }
    }

    /**
     * Handles the info button, the two prognosis buttons and the plus and minus steps for each
     * page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_info:
                // Each info page is passed to InfoActivity as HTML-like content under the
                // "page_content" key.
                String content = DataLoader.loadAppInfo(this);
                Bundle b = new Bundle();
                b.putString("page_content", content);
                startActivityWithExtras(InfoActivity.class, b);
                break;
            case R.id.btn_p1_prognoza:
                // Does nothing while no range holds the page 1 value, for example while it is
                // still -1.
                ResultRange segP1 = findSegmentByValue(page1Items, page1Value);
                if (segP1 != null) {
                    Bundle b2 = new Bundle();
                    b2.putString("page_content", segP1.getHtmlInfo(this));
                    startActivityWithExtras(InfoActivity.class, b2);
                }
                break;
            case R.id.btn_p1_plus:
                // If selectSegment finds no range, this flag stays raised, the next
                // onProgressChanged is skipped, and that call lowers it.
                ignoreProgressP1 = true;
                setCloneVisible(PageType.Page1, false);
                initValue(PageType.Page1);
                int lastP1 = ResultRange.getLastMax(page1Items);
                // Steps one unit at a time within first minimum..last maximum. initValue has
                // already turned -1 into the first minimum.
                if (page1Value < lastP1)
                    page1Value++;
                selectSegment(PageType.Page1, page1Value);
                break;
            case R.id.btn_p1_minus:
                ignoreProgressP1Minus = true;
                setCloneVisible(PageType.Page1, false);
                initValue(PageType.Page1);
                int firstP1 = ResultRange.getFirstMin(page1Items);
                if (page1Value > firstP1)
                    page1Value--;
                selectSegment(PageType.Page1, page1Value);
                break;
            case R.id.btn_p2_prognoza:
                // Once a percent has been computed, the page 2 prognosis describes its
                // classification. Until then it falls back to the page 2 segment.
                if (!changePercent.isNaN()) {
                    ResultRange binInfo = ResultRange.classifyTwoRanges(percentItems, changePercent);
                    if (binInfo != null) {
                        Bundle b3 = new Bundle();
                        b3.putString("page_content", binInfo.getHtmlInfo(this));
                        startActivityWithExtras(InfoActivity.class, b3);
                    }
                } else {
                    ResultRange segP2 = findSegmentByValue(page2Items, page2Value);
                    if (segP2 != null) {
                        Bundle b4 = new Bundle();
                        b4.putString("page_content", segP2.getHtmlInfo(this));
                        startActivityWithExtras(InfoActivity.class, b4);
                    }
                }
                break;
            case R.id.btn_p2_plus:
                ignoreProgressP2 = true;
                setCloneVisible(PageType.Page2, false);
                initValue(PageType.Page2);
                int lastP2 = ResultRange.getLastMax(page2Items);
                // As on page 1, the step stops at the last maximum.
                if (page2Value < lastP2)
                    page2Value++;
                selectSegment(PageType.Page2, page2Value);
                break;
            case R.id.btn_p2_minus:
                // Same pattern as the page 1 minus button, bounded by the first minimum of the
                // page 2 ranges.
                ignoreProgressP2Minus = true;
                setCloneVisible(PageType.Page2, false);
                initValue(PageType.Page2);
                int firstP2 = ResultRange.getFirstMin(page2Items);
                if (page2Value > firstP2)
                    page2Value--;
                selectSegment(PageType.Page2, page2Value);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are set before the tab is checked, because that check immediately runs
        // onCheckedChanged, selectSegment and showSegment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nemocnicni_sledovani);

        colorP1 = 0;
        colorP2 = 0;

        // -1 marks each page as having no value, which makes percentChange return NaN until both
        // are chosen.
        page1Value = -1;
        page2Value = -1;

        // NaN makes the page 2 prognosis button fall back to segment info.
        changePercent = Float.NaN;

        ignoreProgressP1 = false;
        ignoreProgressP2 = false;

        listenerP1Attached = false;
        listenerP2Attached = false;

        // Empty lists until the tabs load real ranges, so the early lookups get a list rather than
        // null.
        page1Items = new ArrayList();
        page2Items = new ArrayList();

        // The 1000 matches the progress scale that findSegment, progressToValue and moveArrow
        // divide by.
        setupSeekBar(R.id.vertical_p1_seekbar, 1000, 0, this);
        setupSeekBar(R.id.vertical_p2_seekbar, 1000, 0, this);

        bindClick(R.id.btn_info, this);
        bindClick(R.id.btn_p1_prognoza, this);
        bindClick(R.id.btn_p2_prognoza, this);
        bindClick(R.id.btn_p1_plus, this);
        bindClick(R.id.btn_p1_minus, this);
        bindClick(R.id.btn_p2_plus, this);
        bindClick(R.id.btn_p2_minus, this);

        seekBarP1 = (VerticalSeekBar) findViewById(R.id.vertical_p1_seekbar);
        seekBarP2 = (VerticalSeekBar) findViewById(R.id.vertical_p2_seekbar);
        scaleP1 = (StupniceView) findViewById(R.id.stupnice_p1);
        scaleP2 = (StupniceView) findViewById(R.id.stupnice_p2);
        // Page 2 starts covered. Plus, minus, slider moves and the value dialog hide the cover.
        setCloneVisible(PageType.Page2, true);
        graphP2 = (GraphView) findViewById(R.id.graf_p2);

        CheckBox cb = (CheckBox) findViewById(R.id.btn_page1);
        if(cb != null)
            cb.setOnCheckedChangeListener(this);
        cb = (CheckBox) findViewById(R.id.btn_page2);
        if(cb != null)
            cb.setOnCheckedChangeListener(this);
        // Checking in code fires onCheckedChanged, which loads the page 1 ranges, builds the scale
        // and selects the stored value. The listeners and the seek bar and scale fields above must
        // already be set by then.
        setCheckBoxChecked(R.id.btn_page1, true);

        RelativeLayout button_container = (RelativeLayout) findViewById(R.id.button_container);
        if(button_container != null) {
            // The container spans the screen width minus 32 dp, and each tab gets half of that. A
            // 360 dp screen gives 328 dp for the container and 164 dp per tab, with the half taken
            // by integer division.
            int pixW = AppUtils.screenWidthDp(this) - 32;
            float buttonSize = AppUtils.dpToPixels(this, (float)pixW);
            float buttonWidth = AppUtils.dpToPixels(this, (float)(pixW / 2));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)button_container.getLayoutParams();
            if(lp != null) {
                lp.width = (int) buttonSize;
                button_container.setLayoutParams(lp);
            }
            CheckBox cb1 = (CheckBox) findViewById(R.id.btn_page1);
            CheckBox cb2 = (CheckBox) findViewById(R.id.btn_page2);
            if(cb1 != null && cb2 != null) {
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)cb1.getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)cb2.getLayoutParams();
                lp1.width = (int) buttonWidth;
                lp2.width = (int) buttonWidth;
                cb1.setLayoutParams(lp1);
                cb2.setLayoutParams(lp2);
            }
        }
        RelativeLayout info_container = (RelativeLayout) findViewById(R.id.info_container);
        if(info_container != null){
            int pixW = AppUtils.screenWidthDp(this) - 32;
            float buttonSize = AppUtils.dpToPixels(this, (float)pixW);
            float buttonWidth = AppUtils.dpToPixels(this, (float)(pixW / 2));
            // Each text container is 6 dp narrower than half the width.
            float buttonOffset = AppUtils.dpToPixels(this, (float)6);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)info_container.getLayoutParams();
            if(lp != null) {
                lp.width = (int) buttonSize;
                info_container.setLayoutParams(lp);
            }
            RelativeLayout rr1 = (RelativeLayout) findViewById(R.id.text_p1_container);
            RelativeLayout rr2 = (RelativeLayout) findViewById(R.id.text_p2_container);
            if(rr1 != null && rr2 != null) {
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)rr1.getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)rr2.getLayoutParams();
                lp1.width = (int) (buttonWidth-buttonOffset);
                lp2.width = (int) (buttonWidth-buttonOffset);
                rr1.setLayoutParams(lp1);
                rr2.setLayoutParams(lp2);
            }
        }

        applyFontsToRoot();

        // Double tap detection for Page 1
        gestureP1 = new GestureDetector(this, new NemocnicniGestureListener(this));
        gestureP1.setOnDoubleTapListener(new NemocnicniPage1DoubleTapListener(this));

        // Double tap detection for Page 2
        gestureP2 = new GestureDetector(this, new NemocnicniSecondGestureListener(this));
        gestureP2.setOnDoubleTapListener(new NemocnicniPage2DoubleTapListener(this));

        // Attach touch listener for percentage label (text_p1_zmena_value)
        TextView zmenaProcentLabel1 = (TextView) findViewById(R.id.text_p1_zmena_value);
        // The change labels get touch listeners of their own, one per page.
        if (zmenaProcentLabel1 != null) {
            zmenaProcentLabel1.setOnTouchListener(new NemocnicniFirstTouchListener(this));
        }

        // Attach touch listener for percentage label (text_p2_zmena_value)
        TextView zmenaProcentLabel = (TextView) findViewById(R.id.text_p2_zmena_value);
        if (zmenaProcentLabel != null) {
            zmenaProcentLabel.setOnTouchListener(new NemocnicniSecondTouchListener(this));
        }
    }

    /**
     * Created in onCreate, one per page.
     */
    GestureDetector gestureP1, gestureP2;

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop for the analytics session.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.vertical_p1_seekbar) {
            // Either flag means this call came from setProgress in selectSegment. It is skipped;
            // selectSegment lowers both flags once setProgress returns.
            if (!ignoreProgressP1 && !ignoreProgressP1Minus) {
                ResultRange segP1 = findSegment(page1Items, progress);
                if (segP1 != null) {
                    int mappedValue = progressToValue(segP1, progress);
                    // A slider move sets the value directly. The mapped value becomes the page
                    // value used by percentChange and by the plus/minus steps.
                    page1Value = mappedValue;
                    setCloneVisible(PageType.Page1, false);
                    showSegment(PageType.Page1, progress, mappedValue, segP1);
                }
                // The arrow follows the slider even when no range covers the progress.
                moveArrow(PageType.Page1, progress);

            } else {
                ignoreProgressP1 = false;
                ignoreProgressP1Minus = false;
            }
        } else if (seekBar.getId() == R.id.vertical_p2_seekbar) {
            // Same handling as seek bar 1, for page 2.
            if (!ignoreProgressP2 && !ignoreProgressP2Minus) {
                ResultRange segP2 = findSegment(page2Items, progress);
                if (segP2 != null) {
                    int mappedValue2 = progressToValue(segP2, progress);
                    page2Value = mappedValue2;
                    setCloneVisible(PageType.Page2, false);
                    showSegment(PageType.Page2, progress, mappedValue2, segP2);
                }
                moveArrow(PageType.Page2, progress);
            } else {
                ignoreProgressP2 = false;
                ignoreProgressP2Minus = false;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the page 2 slider shows the prognosis text and hides the graph view.
        if (seekBar.getId() == R.id.vertical_p2_seekbar) {
            setViewVisible(R.id.text_p2_prognoza_content, true);
            setViewVisible(R.id.text_p2_prognoza_graf, false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With the mol unit active, the concentration and help texts on both pages switch to the
        // mol strings. Otherwise the layout text is left untouched.
        if(AppUtils.isMeasureMol(this)){
            String str = AppUtils.getStringResource(this, R.string.koncentrace_mol);
            setTextViewText(R.id.text_p1_koncentrace, str);
            setTextViewText(R.id.text_p2_koncentrace, str);

            str = AppUtils.getStringResource(this, R.string.davkovaní_mol);
            setTextViewText(R.id.page1_help, str);
            setTextViewText(R.id.page2_help, str);
        }
    }
}
