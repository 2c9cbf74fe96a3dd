/*
 * An Android screen that lets the user set two lab values, one on each of two tabbed pages, using
 * vertical sliders and plus/minus buttons; it also builds a value-entry dialog. For each value it
 * shows the matching ResultRange title, a colour and the percent change from the first value to
 * the second. Slider progress in 0..1000 is mapped through the visible page's ranges to a value,
 * and values set by buttons are mapped back to progress by applyProgress. Flags stop the resulting
 * onProgressChanged from recomputing the value. Selecting a page reloads its range lists and
 * rebuilds its scale, so the lists stay empty until a page has been checked.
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

/**
 * The activity is its own listener for button clicks, page checkboxes and both sliders; the
 * RadioGroup callback is implemented empty.
 */
public class AmbulatniSledovaniActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Slider for page 1; within this class its progress is moved from code only through
     * applyProgress.
     */
    private VerticalSeekBar p1SeekBar;
    private VerticalSeekBar p2SeekBar;
	/**
	 * Scales beside the sliders, given thresholds, labels and colours by updateScaleP1 and
	 * updateScaleP2.
	 */
	private StupniceView scaleP1;
	private StupniceView scaleP2;
	/**
	 * Page 2 graph that updatePageUi feeds with the percent change; it is null-checked before use.
	 */
	private GraphView graphP2;

    /**
     * Ranges for page 1 values; replaced with the list loaded from ambulantni_sledovani_predchozi
     * each time page 1 is checked, and empty before that.
     */
    List p1Predictions;
    List p2Predictions;

	// aktualni hodnoty hodnot v <0, 10000>
    int p1Value;
    /**
     * Page 2 value; like page 1 it is -1 until set, and -1 makes computeChangePercent return NaN.
     */
    int p2Value;

    /**
     * Last known percent change from p1Value to p2Value; NaN until both values are set, and
     * updatePageUi only overwrites it with non-NaN results, so it keeps the last valid change.
     */
    private Float percentChange;
    
	/**
	 * Ranges used to classify percentChange; reloaded from ambulantni_sledovani_procenta whenever
	 * either page is checked.
	 */
	private List percentList;
	
    /**
     * Last colour computed by colorForFraction for each page's progress, applied to that page's
     * text container and labels.
     */
    private int p1Color;
    private int p2Color;

	/**
	 * Set just before the slider is moved from code and lowered once setProgress returns. The
	 * onProgressChanged it fires only clears the flag, so a programmatic move does not recompute
	 * the value from the slider position and overwrite the exact value that was set.
	 */
	private boolean p1Programmatic;
	/**
	 * Page 2 counterpart of p1Programmatic.
	 */
	private boolean p2Programmatic;
	/**
	 * Set by the minus buttons and suppressing recomputation in onProgressChanged just like the
	 * programmatic flags. Both flags of a page are cleared together by applyProgress after
	 * setProgress when a range is found, otherwise by the next onProgressChanged, which then skips
	 * that event.
	 */
	private boolean p1Decrementing;
	private boolean p2Decrementing;

    /**
     * Guards so each page's seek container gets only one global layout listener, though its
     * checkbox may be checked many times.
     */
    private boolean p1LayoutListenerAdded;
    private boolean p2LayoutListenerAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambulatni_sledovani);

        // Values start at -1 (unset) and the percent change at NaN, so the percent labels show the
        // dots text and updateLimits snaps the first button step to the first range minimum.
        this.p1Color = 0;
        this.p2Color = 0;
        this.p1Value = -1;
        this.p2Value = -1;
        this.percentChange = Float.NaN;

        this.p1Programmatic = false;
        this.p2Programmatic = false;

        this.p1LayoutListenerAdded = false;
        this.p2LayoutListenerAdded = false;

        // init data
        this.p1Predictions = new ArrayList<ResultRange>();
        // Lists start empty; the page checkbox handlers fill them from the data files.
        this.p2Predictions = new ArrayList<ResultRange>();
        this.percentList = new ArrayList<ResultRange>();

        // Both sliders are set up with 1000, the scale that the /1000f divisions in
        // findPointAtFraction, levelAtFraction, colorForFraction and moveArrow assume.
        setupSeekBar(R.id.vertical_p1_seekbar, 1000, 0, this);
        setupSeekBar(R.id.vertical_p2_seekbar, 1000, 0, this);

        bindClick(R.id.btn_info, this);
        bindClick(R.id.btn_p1_prognoza, this);
        bindClick(R.id.btn_p2_prognoza, this);

        bindClick(R.id.btn_p1_plus, this);
        bindClick(R.id.btn_p1_minus, this);
        bindClick(R.id.btn_p2_plus, this);
        bindClick(R.id.btn_p2_minus, this);

        p1SeekBar = (VerticalSeekBar) findViewById(R.id.vertical_p1_seekbar);
        p2SeekBar = (VerticalSeekBar) findViewById(R.id.vertical_p2_seekbar);

        scaleP1 = (StupniceView) findViewById(R.id.stupnice_p1);
        scaleP2 = (StupniceView) findViewById(R.id.stupnice_p2);

	    this.graphP2 = (GraphView) findViewById(R.id.graf_p2);

        // These lookups and the listener registration come before the default page is checked
        // below. That check can fire onCheckedChanged, which uses scaleP1 and p1SeekBar through
        // updateScaleP1 and applyProgress.
        CheckBox pageP1 = (CheckBox) findViewById(R.id.btn_page1);
        if (pageP1 != null) {
            pageP1.setOnCheckedChangeListener(this);
        }
        CheckBox pageP2 = (CheckBox) findViewById(R.id.btn_page2);
        if (pageP2 != null) {
            pageP2.setOnCheckedChangeListener(this);
        }
        // page default
        setCheckBoxChecked(R.id.btn_page1, true);

        RelativeLayout navHeader = (RelativeLayout) findViewById(R.id.button_container);
        if (navHeader != null) {
            // Header width is the screen width less 32 dp, and each page checkbox gets half; a 360
            // dp screen gives 328 dp and 164 dp, converted to pixels, and the integer halving
            // turns an odd 327 into 163.
            int sw = AppUtils.screenWidthDp(this) - 32;
            float hw =  AppUtils.dpToPixels(this, sw);
            float w = AppUtils.dpToPixels(this, sw / 2);
            LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) navHeader.getLayoutParams();
            if (rlp != null) {
                rlp.width = (int) hw;
                navHeader.setLayoutParams(rlp);
            }
            CheckBox p1 = (CheckBox) findViewById(R.id.btn_page1);
            CheckBox p2 = (CheckBox) findViewById(R.id.btn_page2);
            if (p1 != null && p2 != null) {
                RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) p1.getLayoutParams();
                RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) p2.getLayoutParams();
                rlp1.width = (int) w;
                rlp2.width = (int) w;
                p1.setLayoutParams(rlp1);
                p2.setLayoutParams(rlp2);
            }
        }
        // Same sizing for the info row, except each text container is half the width less 6 dp,
        // e.g. 164 - 6 = 158 dp on a 360 dp screen.
        RelativeLayout info = (RelativeLayout) findViewById(R.id.info_container);
        if (info != null) {
            int sw = AppUtils.screenWidthDp(this) - 32;
            float hw =  AppUtils.dpToPixels(this, sw);
            float w = AppUtils.dpToPixels(this, sw / 2);
            float c =  AppUtils.dpToPixels(this, 6);
            LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) info.getLayoutParams();
            if (rlp != null) {
                rlp.width = (int) hw;
                info.setLayoutParams(rlp);
            }
            RelativeLayout p1 = (RelativeLayout) findViewById(R.id.text_p1_container);
            RelativeLayout p2 = (RelativeLayout) findViewById(R.id.text_p2_container);
            if (p1 != null && p2 != null) {
                RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) p1.getLayoutParams();
                RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) p2.getLayoutParams();
                rlp1.width = (int) (w - c);
                rlp2.width = (int) (w - c);
                p1.setLayoutParams(rlp1);
                p2.setLayoutParams(rlp2);
            }
        }

        applyFontsToRoot();

        // Page 1 and page 2 each get their own gesture detector and double-tap listener, all
        // constructed with this activity.
        this.p1GestureDetector = new GestureDetector(this, new AmbulatniSledovaniGestureListener(this));
        this.p1GestureDetector.setOnDoubleTapListener(new Page1DoubleTapListener(this));
        this.p2GestureDetector = new GestureDetector(this, new AmbulatniGestureListener(this));
        this.p2GestureDetector.setOnDoubleTapListener(new Page2DoubleTapListener(this));

        // The percent-change labels get touch listeners that receive this activity.
        TextView p1v = (TextView) findViewById(R.id.text_p1_zmena_value);
        if (p1v != null) {
            p1v.setOnTouchListener(new AmbulatniFirstTouchListener(this));
        }
        TextView p2v = (TextView) findViewById(R.id.text_p2_zmena_value);
        if (p2v != null) {
            p2v.setOnTouchListener(new AmbulatniSecondTouchListener(this));
        }
    }

    /**
     * Created in onCreate, one per page; package-visible rather than private.
     */
    GestureDetector p1GestureDetector;
    GestureDetector p2GestureDetector;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_info:
                Bundle extras = new Bundle();
                // The info page gets its HTML through the "page_content" extra, as do the
                // prognosis pages below.
                extras.putString("page_content", DataLoader.loadAppInfo(this));
                startActivityWithExtras(InfoActivity.class, extras);
                break;
            case R.id.btn_p1_prognoza:
                // Opens the info for the page 1 range that holds p1Value; nothing happens when
                // findRangeForInt returns null.
                ResultRange range1 = findPointAtIndex(this.p1Predictions, this.p1Value);
                if (range1 != null) {
                    Bundle extras1 = new Bundle();
                    extras1.putString("page_content", range1.getHtmlInfo(this));
                    startActivityWithExtras(InfoActivity.class, extras1);
                }
                break;
            case R.id.btn_p2_prognoza:
                // Once a percent change is known, page 2's prognosis comes from classifying it
                // into the percent ranges; before that it falls back to the range holding p2Value.
                if (!this.percentChange.isNaN()) {
                    ResultRange range = ResultRange.classifyThreeRanges(this.percentList, this.percentChange);
                    if (range != null) {
                        Bundle extras2 = new Bundle();
                        extras2.putString("page_content", range.getHtmlInfo(this));
                        startActivityWithExtras(InfoActivity.class, extras2);
                    }
                }
                else {
                    ResultRange range2 = findPointAtIndex(this.p2Predictions, this.p2Value);
                    if (range2 != null) {
                        Bundle extras3 = new Bundle();
                        extras3.putString("page_content", range2.getHtmlInfo(this));
                        startActivityWithExtras(InfoActivity.class, extras3);
                    }
                }
                break;
            case R.id.btn_p1_plus:
                // Raises the flag so the setProgress in applyProgress does not feed back.
                // updateLimits first replaces an unset -1 with the first minimum, and the value
                // then steps by 1 up to the last maximum.
                this.p1Programmatic = true;
                setCloneEnabled(PageType.Page1, false);
                updateLimits(PageType.Page1);
                int maxPr = ResultRange.getLastMax(this.p1Predictions);
                // Example: with a last maximum of 500, 499 becomes 500, and the next click, seeing
                // 500 not below 500, jumps to 10000.
                if (this.p1Value < maxPr) {
                    this.p1Value++;
                }
                else {
                    this.p1Value = 10000;
                }
                applyProgress(PageType.Page1, this.p1Value);
                break;
            case R.id.btn_p1_minus:
                // Steps down by 1 while above the first minimum; with a first minimum of 10, 11
                // becomes 10 and the next click drops to 0.
                this.p1Decrementing = true;
                setCloneEnabled(PageType.Page1, false);
                updateLimits(PageType.Page1);
                int minPr = ResultRange.getFirstMin(this.p1Predictions);
                if (this.p1Value > minPr) {
                    this.p1Value--;
                }
                else {
                    this.p1Value = 0;
                }
                applyProgress(PageType.Page1, this.p1Value);
                break;
            case R.id.btn_p2_plus:
                // Same stepping as page 1, using page 2's ranges and flags.
                this.p2Programmatic = true;
                setCloneEnabled(PageType.Page2, false);
                updateLimits(PageType.Page2);
                int maxNa = ResultRange.getLastMax(this.p2Predictions);
                // As on page 1, the value jumps to 10000 once it reaches the last maximum.
                if (this.p2Value < maxNa) {
                    this.p2Value++;
                }
                else {
                    this.p2Value = 10000;
                }
                applyProgress(PageType.Page2, this.p2Value);
                break;
            case R.id.btn_p2_minus:
                // Mirrors the page 1 minus step: decrement while above page 2's first minimum,
                // otherwise 0.
                this.p2Decrementing = true;
                setCloneEnabled(PageType.Page2, false);
                updateLimits(PageType.Page2);
                int minNa = ResultRange.getFirstMin(this.p2Predictions);
                if (this.p2Value > minNa) {
                    this.p2Value--;
                }
                else {
                    this.p2Value = 0;
                }
                applyProgress(PageType.Page2, this.p2Value);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports activity start and stop to Google Analytics through EasyTracker, paired across
        // onStart and onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
    
    /**
     * Required by the RadioGroup listener interface; does nothing.
     */
    public void onCheckedChanged(RadioGroup group, int id)
    {
    }

    /**
     * The two page checkboxes behave as tabs: checking one unchecks the other, and unchecking the
     * active one while the other is unchecked re-checks it, so one page stays selected.
     */
    public void onCheckedChanged(CompoundButton c, boolean checked)
    {
        switch (c.getId())
        {
            case R.id.btn_page1:
                if (checked) {
                    RelativeLayout r = (RelativeLayout) findViewById(R.id.seek_p1_container);
                    // The layout listener is added on first selection only; it receives the seek
                    // container, whose height moveArrow reads.
                    if (r != null && !this.p1LayoutListenerAdded) {
                        this.p1LayoutListenerAdded = true;
                        r.getViewTreeObserver().addOnGlobalLayoutListener(new AmbulatniPage1LayoutListener(this, r));
                    }
                    // Unchecking page 2 fires its handler, which sees page 1 already checked and
                    // so does not re-check page 2.
                    setCheckBoxChecked(R.id.btn_page2, false);
                    setViewVisible(R.id.page1, true);
                    setViewVisible(R.id.page2, false);
                    setViewVisible(R.id.levy_roh, true);
                    setViewVisible(R.id.pravy_roh, false);
                    // Both lists are reloaded on every selection, then the scale is rebuilt and
                    // the stored value is redisplayed against the fresh ranges.
                    this.percentList = DataLoader.loadRanges(this, DataFile.ambulantni_sledovani_procenta);
                    this.p1Predictions = DataLoader.loadRanges(this, DataFile.ambulantni_sledovani_predchozi);
                    updateScaleP1();
                    applyProgress(PageType.Page1, this.p1Value);
                }
                else {
                    // Reached when page 1 is unchecked; if page 2 is not checked either, as when
                    // the user taps the active tab, page 1 is checked again.
                    if (!isCheckBoxChecked(R.id.btn_page2)) {
                        setCheckBoxChecked(R.id.btn_page1, true);
                    }
                }
                break;
            case R.id.btn_page2:
                if (checked) {
                    RelativeLayout r = (RelativeLayout) findViewById(R.id.seek_p2_container);
                    if (r != null && !this.p2LayoutListenerAdded) {
                        this.p2LayoutListenerAdded = true;
                        r.getViewTreeObserver().addOnGlobalLayoutListener(new AmbulatniPage2LayoutListener(this, r));
                    }
                    setCheckBoxChecked(R.id.btn_page1, false);
                    setViewVisible(R.id.page1, false);
                    setViewVisible(R.id.page2, true);
                    setViewVisible(R.id.levy_roh, false);
                    setViewVisible(R.id.pravy_roh, true);
                    // Page 2 loads its ranges from ambulantni_sledovani_nasledne alongside the
                    // same percent list.
                    this.percentList = DataLoader.loadRanges(this, DataFile.ambulantni_sledovani_procenta);
                    this.p2Predictions = DataLoader.loadRanges(this, DataFile.ambulantni_sledovani_nasledne);
                    updateScaleP2();
                    applyProgress(PageType.Page2, this.p2Value);
                }
                else {
                    // Same guard as page 1, keeping page 2 selected when it is the only checked
                    // tab.
                    if (!isCheckBoxChecked(R.id.btn_page1)) {
                        setCheckBoxChecked(R.id.btn_page2, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        ResultRange range;
        if (seekBar.getId() == R.id.vertical_p1_seekbar) {
            // A user drag maps progress to a range and a value; a programmatic move only clears
            // both flags and leaves the value as set.
            if (!this.p1Programmatic && !this.p1Decrementing) {
                range = findPointAtFraction(this.p1Predictions, progress);
                if (range != null) {
                    // Example: progress 250 gives fraction 0.25, findRangeForFloat picks the range
                    // and levelAtFraction passes 0.25 to its mapToInt.
                    this.p1Value = levelAtFraction(range, progress);
                    setCloneEnabled(PageType.Page1, false);
                    updatePageUi(PageType.Page1, progress, this.p1Value, range, null);
                }
                // The arrow follows the progress even when no range is found.
                moveArrow(PageType.Page1, progress);
            }
            else {
                this.p1Programmatic = false;
                this.p1Decrementing = false;
            }
        }
        else if (seekBar.getId() == R.id.vertical_p2_seekbar) {
            // Page 2 works the same way, but also classifies the percent change for its label.
            if (!this.p2Programmatic && !this.p2Decrementing) {
                range = findPointAtFraction(this.p2Predictions, progress);
                if (range != null) {
                    this.p2Value = levelAtFraction(range, progress);
                    setCloneEnabled(PageType.Page2, false);
                    // uprava popisku, kdyz je zvoleny
                    ResultRange percentRange = null;
                    // classifyThreeRanges here reads the stored percentChange; updatePageUi below
                    // recomputes it from the new p2Value and sets the page 2 title itself.
                    if (!Float.isNaN(computeChangePercent(this.p1Value, this.p2Value))) {
                        percentRange = ResultRange.classifyThreeRanges(this.percentList, this.percentChange);
                    }
                    updatePageUi(PageType.Page2, progress, this.p2Value, range, percentRange);
                }
                moveArrow(PageType.Page2, progress);
            }
            else {
                this.p2Programmatic = false;
                this.p2Decrementing = false;
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // When the user releases the page 2 slider, the prognosis text is shown and the graph
        // hidden, since the value and change shown there may have moved.
        if (seekBar.getId() == R.id.vertical_p2_seekbar) {
            // nastavit zobrazení na prognozu, protože S2 se změnil, graf a čísla se změnila
            setViewVisible(R.id.text_p2_prognoza_content, true);
            setViewVisible(R.id.text_p2_prognoza_graf, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With molar units selected, the concentration labels and dosage help on both pages are
        // swapped for their mol texts; otherwise the layout's texts stay.
        if (AppUtils.isMeasureMol(this)) {
            String koncentrace = AppUtils.getStringResource(this, R.string.koncentrace_mol);
            setTextViewText(R.id.text_p1_koncentrace, koncentrace);
            setTextViewText(R.id.text_p2_koncentrace, koncentrace);
            String davkovani = AppUtils.getStringResource(this, R.string.davkovaní_mol);
            setTextViewText(R.id.page1_help, davkovani);
            setTextViewText(R.id.page2_help, davkovani);
        }
    }


    // pomocne metody logiky
    public float computeChangePercent(int from, int to) {
        // Returns NaN when either value is unset (-1), 0 when from is 0 or the values are equal,
        // and otherwise (to - from) * 100 / from. Example: from 200 and to 150 give -50 * 100 /
        // 200 = -25; a from of 0 never reaches the division.
        float p = 0f;
        if (from > -1 && to > -1) {
            float fromPercent = from / 100f;
            float m = to - from;
            if (m > 0 && fromPercent > 0.0f) {
                p = m * 100f / from;
            }
            else if (m < 0 && fromPercent > 0.0f) {
                p = m * 100f / from;
            }
        }
        else {
            p = Float.NaN;
        }
        return p;
    }


    /**
     * Maps a fraction of slider travel to a colour: below 0.16 green, from 0.16 to 1 a blend
     * between the orange and red resources, above 1 black; negative fractions stay green.
     */
    public int colorForFraction(float f) {
        int black = Color.parseColor("#000000");
        int slider_zelena = getResources().getColor(R.color.slider_zelena);
        int slider_oranzova = getResources().getColor(R.color.slider_oranzova);
        int slider_cervena = getResources().getColor(R.color.slider_cervena);
        int color = slider_zelena;
        if (f < 0.16f) {
            // stays green
        } else if (f >= 0.16f && f <= 1f) {
            // Rescales 0.16..1 to 0..1 for the blend; f = 0.58 gives r = 0.42 / 0.84 = 0.5.
            float r = (f - 0.16f) / 0.84f;
            color = AppUtils.interpolateColor(r, slider_oranzova, slider_cervena);
        } else {
            color = black;
        }
        return color;
    }

    /**
     * Turns slider progress into a value: progress 250 becomes factor 0.25, handed to the range's
     * mapToInt.
     */
    public int levelAtFraction(ResultRange r, int lvl) {
        float factor = ((float) lvl / 1000f);
        return r.mapToInt(factor);
    }

    /**
     * The reverse direction: passes a value to mapToFloat, whose result applyProgress multiplies
     * by 1000 to get slider progress.
     */
    public float rangeAt(ResultRange r, int lvl) {
        return r.mapToFloat(lvl);
    }

    /**
     * Picks the range for a slider position by its fraction, progress / 1000; may return null,
     * which callers check.
     */
    public ResultRange findPointAtFraction(List list, int lvl) {
        float factor = ((float) lvl / 1000f);
        return ResultRange.findRangeForFloat(list, factor);
    }

    /**
     * Picks the range that holds a value itself rather than a slider fraction; may return null.
     */
    public ResultRange findPointAtIndex(List list, int lvl) {
        return ResultRange.findRangeForInt(list, lvl);
    }

    /**
     * Called before a button step so an unset (-1) value starts at the first minimum of the page's
     * ranges; a set value is left alone.
     */
    public void updateLimits(PageType page) {

        switch (page) {
            case Page1:
                if (this.p1Value == -1) {
                    this.p1Value = ResultRange.getFirstMin(this.p1Predictions);
                }
                break;
            case Page2:
                if (this.p2Value == -1) {
                    this.p2Value = ResultRange.getFirstMin(this.p2Predictions);
                }
                break;
        }

    }

    /**
     * Shows a value set from code: finds its range, derives progress as 1000 times rangeAt,
     * updates the labels, moves the slider under the programmatic flag so onProgressChanged does
     * not remap it, and moves the arrow. If no range holds the value, nothing is shown and no flag
     * is touched.
     */
    public void applyProgress(PageType page, int lvl) {

        ResultRange range;
        int fraction;

        switch (page) {
            case Page1: {
                range = findPointAtIndex(this.p1Predictions, lvl);
                if (range != null) {
                    // vzdy naprogramové nastavení
                    fraction = (int) (1000 * rangeAt(range, lvl));
                    updatePageUi(PageType.Page1, fraction, lvl, range, null);
                    this.p1Programmatic = true;
                    this.p1SeekBar.setProgress(fraction);
                    // Clears both flags once setProgress returns; if setProgress fired no change
                    // event because the progress was unchanged, raised flags would otherwise skip
                    // the next user drag.
                    this.p1Programmatic = this.p1Decrementing = false;
                    moveArrow(PageType.Page1, fraction);
                }
                break;
            }
            case Page2: {
                range = findPointAtIndex(this.p2Predictions, lvl);
                if (range != null) {
                    // vzdy naprogramové nastavení
                    fraction = (int) (1000 * rangeAt(range, lvl));
                    updatePageUi(PageType.Page2, fraction, lvl, range, null);
                    this.p2Programmatic = true;
                    this.p2SeekBar.setProgress(fraction);
                    this.p2Programmatic = this.p2Decrementing = false;
                    moveArrow(PageType.Page2, fraction);
                }
                break;
            }
        }

    }

    /**
     * Refreshes one page's labels from a range and value: title, value with unit text, colour from
     * progress / 1000, and the percent change from both pages' current values, truncated toward
     * zero when shown, so -25.7 appears as -25.
     */
    public void updatePageUi(PageType pageType, int lvl, int value, ResultRange range, ResultRange lastPercentRange) {
        switch (pageType) {
            case Page1: {
                setTextViewText(R.id.text_p1_line1, range.title);
                setViewVisible(R.id.text_p1_line2, false);
                if (lvl == 0) {
                    if (range.matchesMin(value)) {
                        range.getMinLabel(this);
                    }
                }
                else if (lvl == 1000) {
                    if (range.matchesMax(value)) {
                        range.getMaxLabel(this);
                    }
                }
                if (AppUtils.isMeasureMol(this)) {
                    setTextViewText(R.id.text_p1, String.valueOf(value) +
                            AppUtils.getStringResource(this, R.string.jednotky_mol));
                }
                else {
                    setTextViewText(R.id.text_p1, String.valueOf(value) +
                            AppUtils.getStringResource(this, R.string.jednotky));
                }
                // Colour follows slider progress, not the value, so equal positions on either page
                // give equal colours.
                this.p1Color = colorForFraction((float) lvl / 1000f);
                RelativeLayout leftContent = (RelativeLayout) findViewById(R.id.text_p1_container);
                if (leftContent != null) {
                    leftContent.setBackgroundColor(this.p1Color);
                }
                setTextViewColor(R.id.text_p1_line1, this.p1Color);
                setTextViewColor(R.id.text_p1_line2, this.p1Color);
                setTextViewColor(R.id.text_p1_zmena_value, this.p1Color);
                // Recomputing here keeps percentChange current whichever page moved; NaN leaves it
                // unchanged and shows the dots text.
                Float lastPercentage = computeChangePercent(this.p1Value, this.p2Value);
                if (!lastPercentage.isNaN()) {
                    this.percentChange = lastPercentage;
                    int percentage = (int) this.percentChange.floatValue();
                    setTextViewText(R.id.text_p1_zmena_value, String.valueOf(percentage) + " %");
                }
                else {
                    setTextViewText(R.id.text_p1_zmena_value, AppUtils.getStringResource(this, R.string.dots));
                }
                break;
            }
            case Page2: {
                // Page 2 differs from page 1 in its title: a percent classification, when one
                // exists, replaces the range title, and the graph receives the percent change.
                setViewVisible(R.id.text_p2_line2, false);
                boolean selected = false;
                if (lvl == 0) {
                    if (range.matchesMin(value)) {
                        range.getMinLabel(this);
                    }
                }
                else if (lvl == 1000) {
                    if (range.matchesMax(value)) {
                        range.getMaxLabel(this);
                    }
                }
                if (AppUtils.isMeasureMol(this)) {
                    setTextViewText(R.id.text_p2, String.valueOf(value) +
                            AppUtils.getStringResource(this, R.string.jednotky_mol));
                }
                else {
                    setTextViewText(R.id.text_p2, String.valueOf(value) +
                            AppUtils.getStringResource(this, R.string.jednotky));
                }
                this.p2Color = colorForFraction((float) lvl / 1000f);
                RelativeLayout rightContent = (RelativeLayout) findViewById(R.id.text_p2_container);
                if (rightContent != null) {
                    rightContent.setBackgroundColor(this.p2Color);
                }
                setTextViewColor(R.id.text_p2_line1, this.p2Color);
                setTextViewColor(R.id.text_p2_line2, this.p2Color);
                setTextViewColor(R.id.text_p2_zmena_value, this.p2Color);
                setViewBackgroundColor(R.id.text_p2_zmena_procenta, this.p2Color);
                Float lastPercentage = computeChangePercent(this.p1Value, this.p2Value);
                if (!lastPercentage.isNaN()) {
                    this.percentChange = lastPercentage;
                    int percentage = (int) this.percentChange.floatValue();
                    setTextViewText(R.id.text_p2_zmena_value, String.valueOf(percentage) + " %");
                    if (this.graphP2 != null) {
                        this.graphP2.setProcenta(this.percentChange);
                    }
                    // predpoved
                    ResultRange classified = ResultRange.classifyThreeRanges(this.percentList, this.percentChange);
                    // selected records that the percent classification set the title, so the range
                    // title below is only a fallback.
                    if (classified != null) {
                        setTextViewText(R.id.text_p2_line1, classified.title);
                        selected = true;
                    }
                }
                else {
                    setTextViewText(R.id.text_p2_zmena_value, AppUtils.getStringResource(this, R.string.dots));
                }
                if (!selected) {
                    setTextViewText(R.id.text_p2_line1, range.title);
                }
                break;
            }
        }
    }

    /**
     * Shows or hides the page's clona view; every value change passes false, so it is hidden once
     * a value is set.
     */
    public void setCloneEnabled(PageType page, boolean enabled) {
        switch (page) {
            case Page1:
                setViewVisible(R.id.page1_clona, enabled);
                break;
            case Page2:
                setViewVisible(R.id.page2_clona, enabled);
                break;
        }
    }

    /**
     * Builds the value-entry dialog for one page, labelling the allowed interval from the first
     * minimum to the last maximum of that page's ranges in pmol/L or ng/L.
     */
    public void showValueDialog(final PageType page) {
        LayoutInflater li = LayoutInflater.from(this);
        View dialogView = li.inflate(R.layout.segment_input_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);

        final EditText editText = (EditText) dialogView.findViewById(R.id.edit);
        TextView labelItv = (TextView) dialogView.findViewById(R.id.textInterval);
        if (labelItv != null) {
            int min = 0, max = 0;
            switch (page) {
                case Page1:
                    min = ResultRange.getFirstMin(this.p1Predictions);
                    max = ResultRange.getLastMax(this.p1Predictions);
                    break;
                case Page2:
                    min = ResultRange.getFirstMin(this.p2Predictions);
                    max = ResultRange.getLastMax(this.p2Predictions);
                    break;
            }
            if (AppUtils.isMeasureMol(this)) {
                labelItv.setText(String.format("Interval %d - %d pmol/L", min, max));
            }
            else {
                labelItv.setText(String.format("Interval %d - %d ng/L", min, max));
            }
        }
        if (AppUtils.isMeasureMol(this)) {
            TextView jednotky = (TextView) dialogView.findViewById(R.id.textJednotky);
            if (jednotky != null) {
                jednotky.setText(R.string.jednotky_mol);
            }
        }

        // The dialog cannot be cancelled by back or outside touch; OK has no listener here, the
        // show listener receives the dialog, edit field and page, and Cancel goes to
        // AmbulatniCancelListener.
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", null).setNegativeButton("Cancel", new AmbulatniCancelListener(this))
                .setTitle("Zadejte hodnotu");

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new AmbulatniDialogShowListener(this, dialog, editText, page));
        dialog.show();
    }

    /**
     * Positions the page's arrow alongside the slider: pixY is the travel, container height minus
     * arrow height, so progress 0 puts it at the bottom and 1000 at the top.
     */
    public void moveArrow(PageType page, int lvl) {
        switch (page) {
            case Page1:
                ImageView arrowP1 = (ImageView) findViewById(R.id.arrow_p1_right);
                RelativeLayout seekP1 = (RelativeLayout) findViewById(R.id.seek_p1_container);
                if (seekP1 != null && arrowP1 != null) {
                    final int height = seekP1.getHeight();
                    final int h = arrowP1.getHeight();
                    // Example: a 1000 px container and a 40 px arrow give pixY 960 and 0.96 px per
                    // step, so progress 500 gives offset 480 and y 480; before layout both heights
                    // are 0 and y is 0.
                    final int pixY = height - h;
                    final float stepPx = (float) pixY / 1000f;
                    final int offset = (int) (lvl * stepPx);
                    int y = pixY - offset;
                    // The clamp keeps the arrow from going below the bottom when lvl is negative.
                    ViewHelper.setY(arrowP1, y > pixY ? pixY : y);
                }
                break;
            case Page2:
                ImageView arrowP2 = (ImageView) findViewById(R.id.arrow_p2_right);
                RelativeLayout seekP2 = (RelativeLayout) findViewById(R.id.seek_p2_container);
                if (seekP2 != null && arrowP2 != null) {
                    final int height = seekP2.getHeight();
                    final int h = arrowP2.getHeight();
                    final int pixY = height - h;
                    final float stepPx = (float) pixY / 1000f;
                    final int offset = (int) (lvl * stepPx);
                    int y = pixY - offset;
                    ViewHelper.setY(arrowP2, y > pixY ? pixY : y);
                }
                break;
        }
    }

    /**
     * Builds page 2's scale: each range whose maximum is neither the overall first minimum nor
     * last maximum contributes its to value as a threshold and its maximum with unit text as a
     * label.
     */
    public void updateScaleP2() {
        if (this.p2Predictions != null && this.p2Predictions.size() > 0) {
            int min = ResultRange.getFirstMin(this.p2Predictions);
            int max = ResultRange.getLastMax(this.p2Predictions);
            List breaks = new ArrayList<Float>();
            List labels = new ArrayList<String>();
            String labelTxt1 = AppUtils.getStringResource(this, R.string.jednotky);
            if (AppUtils.isMeasureMol(this)) {
                labelTxt1 = AppUtils.getStringResource(this, R.string.jednotky_mol);
            }
            for (ResultRange r : (List<ResultRange>) this.p2Predictions) {
                if (r.max != max && r.max != min) {
                    breaks.add(r.to);
                    labels.add(String.valueOf(r.max) + " " + labelTxt1);
                }
            }
            this.scaleP2.setLabelsAndThresholds(labels, breaks);
            int slider_zelena = getResources().getColor(R.color.slider_zelena);
            int slider_oranzova = getResources().getColor(R.color.slider_oranzova);
            int slider_cervena = getResources().getColor(R.color.slider_cervena);
            // Colour stops run red, orange, green at 0, 0.84 and 1; 0.84 is 1 - 0.16, the
            // threshold colorForFraction uses, with the colour order reversed.
            this.scaleP2.setColors(new int[]{slider_cervena, slider_oranzova, slider_zelena},
                    new float[]{0f, 0.84000003f, 1f});
        }
    }

    public void updateScaleP1()
    {
        // Builds the page 1 scale labels and colours. It does nothing when the page 1 list is
        // null or empty.
        if (this.p1Predictions != null && this.p1Predictions.size() > 0) {
            // Same construction as updateScaleP2, from the page 1 ranges.
            int min = ResultRange.getFirstMin(this.p1Predictions);
            int max = ResultRange.getLastMax(this.p1Predictions);
            List breaks = new ArrayList<Float>();
            List labels = new ArrayList<String>();
            String labelTxt1 = AppUtils.getStringResource(this, R.string.jednotky);
            if (AppUtils.isMeasureMol(this)) {
                labelTxt1 = AppUtils.getStringResource(this, R.string.jednotky_mol);
            }
            for (ResultRange r : (List<ResultRange>) this.p1Predictions) {
                if (r.max != max && r.max != min) {
                    breaks.add(r.to);
                    labels.add(String.valueOf(r.max) + " " + labelTxt1);
                }
            }
            this.scaleP1.setLabelsAndThresholds(labels, breaks);
            int slider_zelena = getResources().getColor(R.color.slider_zelena);
            int slider_oranzova = getResources().getColor(R.color.slider_oranzova);
            int slider_cervena = getResources().getColor(R.color.slider_cervena);
            this.scaleP1.setColors(new int[]{slider_cervena, slider_oranzova, slider_zelena},
                    new float[]{0f, 0.84000003f, 1f});
        }
    }

}
