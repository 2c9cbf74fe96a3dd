/*
 * Drives a three-page clinical assessment screen whose pages are chosen by three checkboxes that
 * behave like tabs. Page 1 lists grouped selectable rows, and each tap recounts the selection into
 * a ClinicalRiskLevel that colours the page 1 result and enables pages 2 and 3. Checking page 2 or
 * 3 loads that level's ResultRange list, rebuilds the page's scale and re-applies the stored
 * position. Each of those pages keeps an integer concentration (p2Position, p3Position, -1 until
 * set); plus and minus buttons step it by one, and a vertical seek bar on a 0..1000 scale sets it
 * through the matching range. Programmatic setProgress calls raise one-shot flags so
 * onProgressChanged skips its own recomputation, and both positions together feed the percentage
 * change shown on each page and drawn on the page 3 graph.
 */
package cz.solvivel.roche;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.nineoldandroids.view.ViewHelper;

import cz.solvivel.roche.data.DataFile;
import cz.solvivel.roche.data.DataLoader;
import cz.solvivel.roche.data.InfoGroup;
import cz.solvivel.roche.data.InfoItem;
import cz.solvivel.roche.data.ResultRange;
import cz.solvivel.roche.data.RowType;
import cz.tordaren.uitoolkit.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KlinickeHodnoceniActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Each array has five entries and is indexed by group position modulo 5 in onResume, so a
	 * group's header and its rows take the same index in each array.
	 */
	public int[] headerColors = new int[] { Color.parseColor("#a8c4b8"), Color.parseColor("#a9a0b0"), Color.parseColor("#8eb7c5"), Color.parseColor("#9d9d92"), Color.parseColor("#d18795"), };
	public int[] rowColors = new int[] { Color.parseColor("#c2d3cd"), Color.parseColor("#c4beca"), Color.parseColor("#aac7d1"), Color.parseColor("#b8b9b0"), Color.parseColor("#daa4b1"), };
	public int[] rowTextColors = new int[] { Color.parseColor("#333333"), Color.parseColor("#333333"), Color.parseColor("#333333"), Color.parseColor("#333333"), Color.parseColor("#333333"), };

	// gesto variables
	GestureDetector gestureDetectorP2;
	/**
	 * Built in onCreate along with gestureDetectorP2; each page gets its own gesture listener and
	 * double-tap listener.
	 */
	GestureDetector gestureDetectorP3;

	/**
	 * Filled by updateScaleP2 and updateScaleP3 with labels at the inner range boundaries and a
	 * red-orange-green gradient.
	 */
	private StupniceView scaleP2;
	private StupniceView scaleP3;

	/**
	 * Moved in code by applySeekValue; user drags arrive in onProgressChanged.
	 */
	private VerticalSeekBar seekBarP2, seekBarP3;
	private GraphView graphP3;

	/**
	 * Current concentration on each page; -1 means no value chosen yet, which makes percentChange
	 * return NaN and makes updateRange jump to the first range minimum.
	 */
	int p2Position, p3Position;
	private Float changePercent;
	/**
	 * Derived from the page 1 selection count, and it picks the data file loaded for pages 2 and
	 * 3.
	 */
	private ClinicalRiskLevel riskLevel;
	/**
	 * One-shot flags: when either is set, the next onProgressChanged for that seek bar clears both
	 * and skips recomputing the position, so a value set from the buttons is not re-derived from
	 * the truncated progress.
	 */
	private boolean p2IncrementFlag, p2DecrementFlag;
	private boolean p3IncrementFlag, p3DecrementFlag;
	/**
	 * Lists of ResultRange, replaced each time the page is checked and left as the empty lists
	 * from onCreate until then.
	 */
	List p2Concentrations, p3Concentrations;
	/**
	 * Guards that add each page's global layout listener only once, however often the page is
	 * checked.
	 */
	private boolean p2ListenerAttached;
	private boolean p3ListenerAttached;
	/**
	 * Last colour computed by updatePageTexts for each page; p2Color is also passed to the page 3
	 * graph, so there it reflects the most recent page 2 update, or 0 if page 2 was never updated.
	 */
	private int p2Color, p3Color;

	/**
	 * tableSections holds the groups as loaded; tableRows is the flattened list of one header
	 * InfoItem per group followed by its rows, backs rowAdapter and is indexed by adapter
	 * position.
	 */
	private List tableSections;
	private List tableRows;
	private KlinickeSegmentAdapter rowAdapter;
	private ListView listView;

	/**
	 * Returns the change from referenceValue to compareValue as a percentage of referenceValue.
	 * For example, reference 200 and compare 150 give divisor -50 and -50 * 100 / 200 = -25.
	 * Equal values or a zero reference fall through both branches and return 0. A negative
	 * argument gives NaN, so the -1 "no value yet" position makes callers show placeholders.
	 */
	public float percentChange(int referenceValue, int compareValue) {
		float rangeSpread = 0;
		float percent = referenceValue / 100.0f;
		float referenceValueFloat = referenceValue * 1.0f;
		float compareValueFloat = compareValue * 1.0f;
		// For int inputs, > -1 means non-negative, so only negative positions such as the -1
		// sentinel take the NaN branch.
		if (referenceValueFloat > -1 && compareValueFloat > -1) {
			float divisor = compareValueFloat - referenceValueFloat;
			// percent > 0 holds exactly when referenceValue > 0, which keeps the division away
			// from a zero divisor.
			if (divisor > 0 && percent > 0.00f) {
				rangeSpread = divisor * 100.0f / referenceValueFloat;
			} else if (divisor < 0 && percent > 0) {
				rangeSpread = divisor * 100.0f / referenceValueFloat;
			}
		} else {
			rangeSpread = Float.NaN;
		}
		return rangeSpread;
	}

	/**
	 * Maps a 0..1 slider fraction to the page colour. Example: 0.565 gives (0.565 - 0.13) / 0.87 =
	 * 0.5, which is passed to AppUtils.interpolateColor between orange and red. A fraction below 0
	 * or above 1 matches neither branch and stays black.
	 */
	public int colorForFraction(float fraction) {
		int blackColor = Color.parseColor("#000000");
		int greenColor = getResources().getColor(R.color.slider_zelena);
		int orangeColor = getResources().getColor(R.color.slider_oranzova);
		int redColor = getResources().getColor(R.color.slider_cervena);

		int calculatedColor = blackColor;
		// below 13 % green, above it interpolated from orange to red
		if (fraction >= 0.0f && fraction < 0.13f) {
			calculatedColor = greenColor;
		} else if (fraction >= 0.13f && fraction <= 1) {
			float colorFraction = (fraction - 0.13f) / (1.0f - 0.13f);
			calculatedColor = AppUtils.interpolateColor(colorFraction, orangeColor, redColor);
		}

		return calculatedColor;
	}

	/**
	 * Maps progress 0..1000 to 0..1 and returns the range's value at that point. Callers store the
	 * result as the page concentration.
	 */
	public int progressToValue(ResultRange range, int progress) {
		float scaled = progress / 1000.0f;
		return range.mapToInt(scaled);
	}

	/**
	 * This uses the same 0..1000 to 0..1 scaling as progressToValue, so both look at the
	 * same point on the slider.
	 */
	public ResultRange findIntervalScaled(List data, int progress) {
		float scaled = progress / 1000.0f;
		return ResultRange.findRangeForFloat(data, scaled);
	}

	/**
	 * Called before each plus or minus step so that a page with no value yet starts from the
	 * lowest minimum of its ranges instead of stepping from -1. Example: with a first minimum of
	 * 0, the first plus press sets 0 and then steps to 1, while the first minus press stays at 0.
	 */
	public void updateRange(PageType pageType) {
		switch (pageType) {
		case Page2:
			if (p2Position == -1) {
				// jdeme uplne na zacatek
				p2Position = ResultRange.getFirstMin(p2Concentrations);
			}
			break;
		case Page3:
			if (p3Position == -1) {
				// jdeme uplne na zacatek
				p3Position = ResultRange.getFirstMin(p3Concentrations);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Places the slider to match a concentration: findInterval picks the range holding
	 * seekBarValue, valueOfInterval maps it to 0..1, and multiplying by 1000 gives progress,
	 * truncated to int. The texts, the seek bar and the arrow are all driven from that one
	 * progress. When findInterval returns null, nothing on the page changes.
	 */
	public void applySeekValue(PageType pageType, int seekBarValue) {
		int scaledValue = 0;
		switch (pageType) {
		case Page2:
			ResultRange intervalRange = findInterval(p2Concentrations, seekBarValue);
			if (intervalRange != null) {
				float valueOf = valueOfInterval(intervalRange, seekBarValue);
				scaledValue = (int) (valueOf * 1000.0f);
				updatePageTexts(pageType, scaledValue, seekBarValue, intervalRange);
				// With the flag raised before setProgress, onProgressChanged consumes it instead
				// of re-deriving p2Position from the truncated progress; clearing both flags
				// afterwards leaves neither set if that callback did not run.
				p2IncrementFlag = true;
				seekBarP2.setProgress(scaledValue);
				p2IncrementFlag = p2DecrementFlag = false;
				moveArrow(pageType, scaledValue);
			}
			break;
		case Page3:
			intervalRange = findInterval(p3Concentrations, seekBarValue);
			if (intervalRange != null) {
				float valueOf = valueOfInterval(intervalRange, seekBarValue);
				scaledValue = (int) (valueOf * 1000.0f);
				updatePageTexts(pageType, scaledValue, seekBarValue, intervalRange);
				p3IncrementFlag = true;
				seekBarP3.setProgress(scaledValue);
				p3IncrementFlag = p3DecrementFlag = false;
				moveArrow(pageType, scaledValue);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes one page's labels and colours for a slider position. scaledSeekBarValue (0..1000)
	 * picks the colour and decides whether an end label is shown, and realValue is the
	 * concentration printed. The change figures are recomputed from both stored positions, not
	 * from the arguments, so callers must store the new position first, as applySeekValue's
	 * callers and onProgressChanged do.
	 */
	public void updatePageTexts(PageType pageType, int scaledSeekBarValue, int realValue, ResultRange currentInterval) {

		switch (pageType) {
		case Page2:
			setTextViewText(R.id.text_p2_line1, currentInterval.title);
			setViewVisible(R.id.text_p2_line2, false);
			// The min or max label is prefixed only at the exact slider ends 0 and 1000, and only
			// when the range reports the value sitting on that bound; anywhere else the value is
			// shown bare.
			String boundaryValue = "";
			if (scaledSeekBarValue == 0) {
				if (currentInterval.matchesMin(realValue)) {
					boundaryValue = currentInterval.getMinLabel(this);
				}
			} else if (scaledSeekBarValue == 1000) {
				if (currentInterval.matchesMax(realValue)) {
					boundaryValue = currentInterval.getMaxLabel(this);
				}
			}
			String text2 = boundaryValue + String.valueOf(realValue);
			setTextViewText(R.id.text_p2_zmena_value, text2);
			if (AppUtils.isMeasureMol(this)) {
				text2 = String.valueOf(realValue) + AppUtils.getStringResource(this, R.string.jednotky_mol);
				setTextViewText(R.id.text_p2, text2);
			} else {
				text2 = String.valueOf(realValue) + AppUtils.getStringResource(this, R.string.jednotky);
				setTextViewText(R.id.text_p2, text2);
			}

			// Example: progress 100 gives fraction 0.1, below 0.13, so green; progress 1000 gives
			// 1.0, the far end of the orange-to-red blend.
			float percentagePosition = scaledSeekBarValue / 1000.0f;
			p2Color = colorForFraction(percentagePosition);
			RelativeLayout ly = (RelativeLayout) findViewById(R.id.text_p2_container);
			if (ly != null) {
				ly.setBackgroundColor(p2Color);
			}
			setTextViewColor(R.id.text_p2_line1, p2Color);
			setTextViewColor(R.id.text_p2_line2, p2Color);
			setTextViewColor(R.id.text_p2_zmena_value, p2Color);
			setViewBackgroundColor(R.id.text_p2_zmena_procenta, p2Color);
			setViewBackgroundColor(R.id.text_p2_zmena_gramy, p2Color);

			// The change runs from page 2's value to page 3's. Example: p2Position 300 and
			// p3Position 400 give 100 * 100 / 300 = 33.3, shown as 33 because the int cast
			// truncates toward zero, and a difference of 100. While either position is still -1
			// the result is NaN and dots are shown.
			Float div = percentChange(p2Position, p3Position);
			if (!div.isNaN()) {
				float grammes = p3Position - p2Position;
				changePercent = div;
				setViewVisibleOrInvisible(R.id.text_p2_procenta, true);
				setTextViewText(R.id.text_p2_zmena_procenta, String.valueOf((int) div.floatValue()));
				setTextViewText(R.id.text_p2_zmena_gramy, String.valueOf((int) grammes));
			} else {
				String dots = AppUtils.getStringResource(this, R.string.dots);
				setTextViewText(R.id.text_p2_zmena_procenta, dots);
				setTextViewText(R.id.text_p2_zmena_gramy, dots);
			}

			break;
		case Page3:
			setTextViewText(R.id.text_p3_line1, currentInterval.title);
			setViewVisible(R.id.text_p3_line2, false);
			boundaryValue = "";
			if (scaledSeekBarValue == 0) {
				if (currentInterval.matchesMin(realValue)) {
					boundaryValue = currentInterval.getMinLabel(this);
				}
			} else if (scaledSeekBarValue == 1000) {
				if (currentInterval.matchesMax(realValue)) {
					boundaryValue = currentInterval.getMaxLabel(this);
				}
			}
			text2 = boundaryValue + String.valueOf(realValue);
			setTextViewText(R.id.text_p3_zmena_value, text2);
			if (AppUtils.isMeasureMol(this)) {
				text2 = String.valueOf(realValue) + AppUtils.getStringResource(this, R.string.jednotky_mol);
				setTextViewText(R.id.text_p3, text2);
			} else {
				text2 = String.valueOf(realValue) + AppUtils.getStringResource(this, R.string.jednotky);
				setTextViewText(R.id.text_p3, text2);
			}

			percentagePosition = scaledSeekBarValue / 1000.0f;
			p3Color = colorForFraction(percentagePosition);
			RelativeLayout ly31 = (RelativeLayout) findViewById(R.id.text_p3_container);
			if (ly31 != null) {
				ly31.setBackgroundColor(p3Color);
			}
			setTextViewColor(R.id.text_p3_line1, p3Color);
			setTextViewColor(R.id.text_p3_line2, p3Color);
			setTextViewColor(R.id.text_p3_zmena_value, p3Color);
			setViewBackgroundColor(R.id.text_p3_zmena_procenta, p3Color);
			setViewBackgroundColor(R.id.text_p3_zmena_gramy, p3Color);

			// nastavit grafy
			div = percentChange(p2Position, p3Position);
			if (!div.isNaN()) {
				float grammes = p3Position - p2Position;
				changePercent = div;
				setViewVisibleOrInvisible(R.id.text_p3_procenta, true);
				setTextViewText(R.id.text_p3_zmena_procenta, String.valueOf((int) div.floatValue()));
				setTextViewText(R.id.text_p3_zmena_gramy, String.valueOf((int) grammes));
				// The graph receives the same percentage plus both page colours; page 2's colour
				// is whatever its last update stored.
				if (graphP3 != null) {
					graphP3.updateProgress(div.floatValue(), p2Color, p3Color);
				}
			} else {
				setViewVisibleOrInvisible(R.id.text_p3_procenta, false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Called with false by the plus and minus clicks, and by user drags once a range matches.
	 */
	public void setPageClonaVisible(PageType pageType, boolean isVisible) {
		switch (pageType) {
		case Page2:
			setViewVisible(R.id.page2_clona, isVisible);
			break;
		case Page3:
			setViewVisible(R.id.page3_clona, isVisible);
			break;
		default:
			break;
		}
	}

	public float valueOfInterval(ResultRange range, int value) {
		return range.mapToFloat(value);
	}

	/**
	 * Looks up by concentration value, unlike findIntervalScaled, which looks up by slider
	 * fraction; applySeekValue and the prognosis buttons use this form with the stored positions.
	 */
	public ResultRange findInterval(List data, int value) {
		return ResultRange.findRangeForInt(data, value);
	}

	/**
	 * Builds a non-cancelable input dialog whose hint line shows the page's whole span, first
	 * minimum to last maximum, in ng/L or pmol/L depending on the mol setting. The positive button
	 * gets no listener here; KlinickeDialogShowListener receives the dialog, the edit field and
	 * the page type when the dialog is shown, and Cancel goes to KlinickeCancelListener.
	 */
	public void showValueDialog(PageType pageType) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.segment_input_dialog, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(view);
		final EditText edit = (EditText) view.findViewById(R.id.edit);
		TextView interval = (TextView) view.findViewById(R.id.textInterval);
		if (interval != null) {
			int intervalStart = 0;
			int intervalEnd = 0;
			switch (pageType) {
			case Page2:
				intervalStart = ResultRange.getFirstMin(p2Concentrations);
				intervalEnd = ResultRange.getLastMax(p2Concentrations);
				break;
			case Page3:
				intervalStart = ResultRange.getFirstMin(p3Concentrations);
				intervalEnd = ResultRange.getLastMax(p3Concentrations);
				break;

			default:
				break;
			}
			if (AppUtils.isMeasureMol(this)) {
				interval.setText(String.format("Interval %d - %d pmol/L", intervalStart, intervalEnd));
			} else {
				interval.setText(String.format("Interval %d - %d ng/L", intervalStart, intervalEnd));
			}
		}
		if (AppUtils.isMeasureMol(this)) {
			TextView units = (TextView) view.findViewById(R.id.textJednotky);
			if (units != null) {
				units.setText(R.string.jednotky_mol);
			}
		}
		alert.setCancelable(false).setPositiveButton("OK", null)

		.setNegativeButton("Cancel", new KlinickeCancelListener(this)).setTitle("Zadejte hodnotu koncentrace");

		final AlertDialog dialog = alert.create();
		dialog.setOnShowListener(new KlinickeDialogShowListener(this, dialog, edit, pageType));
		dialog.show();
	}

	/**
	 * Positions the arrow for a 0..1000 value, with 0 at the bottom of the container and 1000 at
	 * the top. Example: a 500 px container and a 40 px arrow give bottomY 460; value 500 gives
	 * offset 230 and y 230, and value 1000 gives y 0. The clamp only acts on negative values.
	 * Before layout both heights are 0, so the arrow lands at 0.
	 */
	public void moveArrow(PageType pageType, int value) {
		switch (pageType) {
		case Page2:
			ImageView arrow = (ImageView) this.findViewById(R.id.arrow_p2_right);
			RelativeLayout seek_container = (RelativeLayout) this.findViewById(R.id.seek_p2_container);
			if (seek_container != null && arrow != null) {
				int contH = seek_container.getHeight();
				int arrowH = arrow.getHeight();
				int bottomY = contH - arrowH;
				float f = bottomY / 1000.0f;
				int yOffset = (int) (f * value);
				int y = bottomY - yOffset;
				if (y > bottomY) {
					y = bottomY;
				}
				ViewHelper.setY(arrow, y);
			}
			break;
		case Page3:
			arrow = (ImageView) this.findViewById(R.id.arrow_p3_right);
			seek_container = (RelativeLayout) this.findViewById(R.id.seek_p3_container);
			if (seek_container != null && arrow != null) {
				int contH = seek_container.getHeight();
				int arrowH = arrow.getHeight();
				int bottomY = contH - arrowH;
				float f = bottomY / 1000.0f;
				int yOffset = (int) (f * value);
				int y = bottomY - yOffset;
				if (y > bottomY) {
					y = bottomY;
				}
				ViewHelper.setY(arrow, y);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds page 2's scale from its ranges: each range whose max is neither the overall first
	 * minimum nor the last maximum adds a threshold at its to value and a label of that max plus
	 * units. Example: ranges 0-100, 100-300 and 300-1000 give labels for 100 and 300, and the last
	 * range is skipped because its max equals the last maximum. A null or empty list leaves the
	 * scale untouched.
	 */
	public void updateScaleP2() {

		if (p2Concentrations != null && p2Concentrations.size() > 0) {
			int first = ResultRange.getFirstMin(p2Concentrations);
			int last = ResultRange.getLastMax(p2Concentrations);

			List marks = new ArrayList();
			List marksText = new ArrayList();

			String units = AppUtils.getStringResource(this, R.string.jednotky);
			if (AppUtils.isMeasureMol(this)) {
				units = AppUtils.getStringResource(this, R.string.jednotky_mol);
			}

			for (Iterator iterator = p2Concentrations.iterator(); iterator.hasNext();) {
				ResultRange interval = (ResultRange) iterator.next();
				int valueFirst = interval.max;
				if (valueFirst != last && valueFirst != first) {
					marks.add(interval.to);
					marksText.add(String.valueOf(valueFirst) + " " + units);
				}
			}
			scaleP2.setLabelsAndThresholds(marksText, marks);

			int greenColor = getResources().getColor(R.color.slider_zelena);
			int orangeColor = getResources().getColor(R.color.slider_oranzova);
			int redColor = getResources().getColor(R.color.slider_cervena);
			// The orange stop sits at 0.87, which is 1 - 0.13, the green threshold of
			// colorForFraction measured from the other end.
			scaleP2.setColors(new int[] { redColor, orangeColor, greenColor }, new float[] { 0.0f, 0.87f, 1.0f });

		}
	}

	/**
	 * Same construction as updateScaleP2, applied to page 3's ranges and scale.
	 */
	public void updateScaleP3() {
		if (p3Concentrations != null && p3Concentrations.size() > 0) {
			int first = ResultRange.getFirstMin(p3Concentrations);
			int last = ResultRange.getLastMax(p3Concentrations);

			List marks = new ArrayList();
			List marksText = new ArrayList();

			String units = AppUtils.getStringResource(this, R.string.jednotky);
			if (AppUtils.isMeasureMol(this)) {
				units = AppUtils.getStringResource(this, R.string.jednotky_mol);
			}

			for (Iterator iterator = p3Concentrations.iterator(); iterator.hasNext();) {
				ResultRange interval = (ResultRange) iterator.next();
				int valueFirst = interval.max;
				if (valueFirst != last && valueFirst != first) {
					marks.add(interval.to);
					marksText.add(String.valueOf(valueFirst) + " " + units);
				}
			}
			scaleP3.setLabelsAndThresholds(marksText, marks);

			int greenColor = getResources().getColor(R.color.slider_zelena);
			int orangeColor = getResources().getColor(R.color.slider_oranzova);
			int redColor = getResources().getColor(R.color.slider_cervena);
			scaleP3.setColors(new int[] { redColor, orangeColor, greenColor }, new float[] { 0.0f, 0.87f, 1.0f });
		}
	}

	/**
	 * Required by RadioGroup.OnCheckedChangeListener; nothing happens here.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * Treats the three page checkboxes as tabs: checking one unchecks the other two and swaps the
	 * visible page and corner marker. Clearing one re-checks it when neither of the others is
	 * checked, so one page stays selected.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		switch (view.getId()) {
		case R.id.btn_page1:
			if (isChecked) {
				setCheckBoxChecked(R.id.btn_page2, false);
				setCheckBoxChecked(R.id.btn_page3, false);
				setViewVisible(R.id.page1, true);
				setViewVisible(R.id.page2, false);
				setViewVisible(R.id.page3, false);
				setViewVisible(R.id.levy_roh, true);
				setViewVisible(R.id.prostredni_roh, false);
				setViewVisible(R.id.pravy_roh, false);
			} else {
				boolean isChecked1 = isCheckBoxChecked(R.id.btn_page2);
				boolean isChecked2 = isCheckBoxChecked(R.id.btn_page3);
				if (!isChecked1 && !isChecked2) {
					setCheckBoxChecked(R.id.btn_page1, true);
				}
			}
			break;
		case R.id.btn_page2:
			if (isChecked) {

				RelativeLayout ly = (RelativeLayout) this.findViewById(R.id.seek_p2_container);
				if (ly != null) {
					// The flag keeps repeated tab switches from stacking layout listeners on the
					// same observer.
					if (!p2ListenerAttached) {
						p2ListenerAttached = true;
						ViewTreeObserver vto = ly.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new KlinickeLayoutPage2Listener(this, ly));
					}
				}

				setCheckBoxChecked(R.id.btn_page1, false);
				setCheckBoxChecked(R.id.btn_page3, false);
				setViewVisible(R.id.page1, false);
				setViewVisible(R.id.page2, true);
				setViewVisible(R.id.page3, false);
				setViewVisible(R.id.levy_roh, false);
				setViewVisible(R.id.prostredni_roh, true);
				setViewVisible(R.id.pravy_roh, false);
				// Ranges are reloaded for the current riskLevel every time the page is checked, so
				// a changed selection on page 1 takes effect here. Vysoke and Vysoke2 share one
				// file, and any other level keeps the previous list.
				switch (riskLevel) {
				case Nezname:
					p2Concentrations = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_riziko_nezname);
					break;
				case Nizke:
					p2Concentrations = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_nizke_riziko);
					break;
				case Vysoke:
				case Vysoke2:
					p2Concentrations = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_vysoke_riziko);
					break;
				default:
					break;
				}

				// Runs after the load so the stored p2Position is placed against the freshly
				// loaded ranges.
				updateScaleP2();
				applySeekValue(PageType.Page2, p2Position);

			} else {
				boolean isChecked1 = isCheckBoxChecked(R.id.btn_page1);
				boolean isChecked2 = isCheckBoxChecked(R.id.btn_page3);
				if (!isChecked1 && !isChecked2) {
					setCheckBoxChecked(R.id.btn_page2, true);
				}
			}
			break;
		case R.id.btn_page3:
			if (isChecked) {

				RelativeLayout ly = (RelativeLayout) this.findViewById(R.id.seek_p3_container);
				if (ly != null) {
					if (!p3ListenerAttached) {
						p3ListenerAttached = true;
						ViewTreeObserver vto = ly.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new KlinickeLayoutPage3Listener(this, ly));
					}
				}

				setCheckBoxChecked(R.id.btn_page1, false);
				setCheckBoxChecked(R.id.btn_page2, false);
				setViewVisible(R.id.page1, false);
				setViewVisible(R.id.page2, false);
				setViewVisible(R.id.page3, true);
				setViewVisible(R.id.levy_roh, false);
				setViewVisible(R.id.prostredni_roh, false);
				setViewVisible(R.id.pravy_roh, true);
				switch (riskLevel) {
				case Nezname:
					p3Concentrations = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_riziko_nezname);
					break;
				case Nizke:
					p3Concentrations = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_nizke_riziko);
					break;
				case Vysoke:
				case Vysoke2:
					p3Concentrations = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_vysoke_riziko);
					break;
				default:
					break;
				}

				updateScaleP3();
				applySeekValue(PageType.Page3, p3Position);
			} else {
				boolean isChecked1 = isCheckBoxChecked(R.id.btn_page1);
				boolean isChecked2 = isCheckBoxChecked(R.id.btn_page2);
				if (!isChecked1 && !isChecked2) {
					setCheckBoxChecked(R.id.btn_page3, true);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_info:
			Bundle bundle = new Bundle();
			String text = DataLoader.loadAppInfo(this);
			bundle.putString("page_content", text);
			startActivityWithExtras(InfoActivity.class, bundle);
			break;
		case R.id.btn_p2_prognoza:
			// P2
			ResultRange p2Interval = findInterval(p2Concentrations, p2Position);
			if (p2Interval != null) {
				Bundle extras = new Bundle();
				extras.putString("page_content", p2Interval.getHtmlInfo(this));
				startActivityWithExtras(InfoActivity.class, extras);
			}

			break;
		case R.id.btn_p2_plus:
			// updateRange must run before the bound check so a -1 position starts from the first
			// minimum. The step keeps the position within first minimum..last maximum, and at the
			// maximum a press re-applies the same value.
			p2IncrementFlag = true;
			setPageClonaVisible(PageType.Page2, false);
			updateRange(PageType.Page2);
			int max = ResultRange.getLastMax(p2Concentrations);
			if (p2Position < max) {
				p2Position += 1;
			}
			applySeekValue(PageType.Page2, p2Position);
			break;
		case R.id.btn_p2_minus:
			p2DecrementFlag = true;
			setPageClonaVisible(PageType.Page2, false);
			updateRange(PageType.Page2);
			int min = ResultRange.getFirstMin(p2Concentrations);
			if (p2Position > min) {
				p2Position -= 1;
			}
			applySeekValue(PageType.Page2, p2Position);
			break;
		case R.id.btn_p3_prognoza:
			// P3
			ResultRange p3Interval = findInterval(p3Concentrations, p3Position);
			if (p3Interval != null) {
				Bundle extras = new Bundle();
				extras.putString("page_content", p3Interval.getHtmlInfo(this));
				startActivityWithExtras(InfoActivity.class, extras);
			}

			break;
		case R.id.btn_p3_plus:
			p3IncrementFlag = true;
			setPageClonaVisible(PageType.Page3, false);
			updateRange(PageType.Page3);
			max = ResultRange.getLastMax(p3Concentrations);
			if (p3Position < max) {
				p3Position += 1;
			}
			applySeekValue(PageType.Page3, p3Position);
			break;
		case R.id.btn_p3_minus:
			p3DecrementFlag = true;
			setPageClonaVisible(PageType.Page3, false);
			updateRange(PageType.Page3);
			min = ResultRange.getFirstMin(p3Concentrations);
			if (p3Position > min) {
				p3Position -= 1;
			}
			applySeekValue(PageType.Page3, p3Position);
			break;
		case R.id.ram:
			// Each row view carries its adapter position as its tag.
			int position = (Integer) v.getTag();
			Log.i("KlinickeHodnoceniActivity", "Click: " + position);
			InfoItem rowItem = (InfoItem) rowAdapter.getItem(position);
			rowItem.selected = !rowItem.selected;
			// item 100 excludes all the other items
			if (rowItem.getId() == 100) {
				for (Iterator iterator = tableRows.iterator(); iterator.hasNext();) {
					InfoItem infoItem = (InfoItem) iterator.next();
					if (infoItem.selected && infoItem.getId() != 100) {
						infoItem.selected = false;
					}
				}
			} else {
				// Selecting any ordinary row clears item 100, and selecting item 100 clears the
				// others, so the two kinds are never selected together.
				for (Iterator iterator = tableRows.iterator(); iterator.hasNext();) {
					InfoItem infoItem = (InfoItem) iterator.next();
					if (infoItem.selected && infoItem.getId() == 100) {
						infoItem.selected = false;
					}
				}
			}
			// update all others
			rowAdapter.notifyDataSetChanged();
			int count = 0; // -1 when item 100 is selected, otherwise the number of selected items
			for (Iterator iterator = tableRows.iterator(); iterator.hasNext();) {
				InfoItem infoItem = (InfoItem) iterator.next();
				if (infoItem.selected && infoItem.getId() == 100) {
					count = -1;
					break;
				}
				if (infoItem.selected && infoItem.getId() != 100) {
					count++;
				}
			}
			// update RL
			if (count >= 2) {
				riskLevel = ClinicalRiskLevel.Vysoke2;
			} else if (count >= 1) {
				riskLevel = ClinicalRiskLevel.Vysoke;
			} else if (count == 0) {
				riskLevel = ClinicalRiskLevel.Nezname;
			} else if (count == -1) {
				riskLevel = ClinicalRiskLevel.Nizke;
			}
			// Nezname disables pages 2 and 3 again, and the other three levels enable them. The
			// new level reaches pages 2 and 3 only when their checkbox is next checked, which
			// reloads the ranges.
			switch (riskLevel) {
			case Nezname:
				setTextViewText(R.id.text_p1, AppUtils.getStringResource(this, R.string.dots));
				setViewBackgroundColor(R.id.text_p1, Color.TRANSPARENT);
				setViewEnabled(R.id.btn_page2, false);
				setViewEnabled(R.id.btn_page3, false);
				break;
			case Nizke:
				setTextViewText(R.id.text_p1, AppUtils.getStringResource(this, R.string.nizke_riziko));
				setViewBackgroundColor(R.id.text_p1, getResources().getColor(R.color.slider_zelena));
				setViewEnabled(R.id.btn_page2, true);
				setViewEnabled(R.id.btn_page3, true);
				break;
			case Vysoke:
				setTextViewText(R.id.text_p1, AppUtils.getStringResource(this, R.string.vysoke_riziko));
				setViewBackgroundColor(R.id.text_p1, getResources().getColor(R.color.slider_oranzova));
				setViewEnabled(R.id.btn_page2, true);
				setViewEnabled(R.id.btn_page3, true);
				break;
			case Vysoke2:
				setTextViewText(R.id.text_p1, AppUtils.getStringResource(this, R.string.vysoke_riziko));
				setViewBackgroundColor(R.id.text_p1, getResources().getColor(R.color.slider_cervena));
				setViewEnabled(R.id.btn_page2, true);
				setViewEnabled(R.id.btn_page3, true);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets up the list adapter, page state, listeners and widths; the list contents are filled
	 * later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_klinicke_hodnoceni);

		// list
		if (tableRows == null) {
			tableRows = new ArrayList();
		}
		if (rowAdapter == null) {
			rowAdapter = new KlinickeSegmentAdapter(this, this, R.layout.segment_list_row, R.id.tv, tableRows);
		}
		listView = (ListView) this.findViewById(R.id.list1);
		if (listView != null) {
			listView.setAdapter(rowAdapter);
		}
		// pages

		p2Position = -1;
		p3Position = -1;
		changePercent = Float.NaN;
		p2ListenerAttached = false;
		p3ListenerAttached = false;

		if (p2Concentrations == null) {
			p2Concentrations = new ArrayList();
		}
		if (p3Concentrations == null) {
			p3Concentrations = new ArrayList();
		}
		if (riskLevel == null) {
			riskLevel = ClinicalRiskLevel.Nezname;
		}

		CheckBox checkPage1 = (CheckBox) this.findViewById(R.id.btn_page1);
		if (checkPage1 != null) {
			checkPage1.setOnCheckedChangeListener(this);
		}

		CheckBox checkPage2 = (CheckBox) this.findViewById(R.id.btn_page2);
		if (checkPage2 != null) {
			checkPage2.setOnCheckedChangeListener(this);
		}

		CheckBox checkPage3 = (CheckBox) this.findViewById(R.id.btn_page3);
		if (checkPage3 != null) {
			checkPage3.setOnCheckedChangeListener(this);
		}

		// Page 1 starts selected, and pages 2 and 3 stay disabled until page 1 yields a known risk
		// level.
		setCheckBoxChecked(R.id.btn_page1, true);
		setViewEnabled(R.id.btn_page2, false);
		setViewEnabled(R.id.btn_page3, false);

		setupSeekBar(R.id.vertical_p2_seekbar, 1000, 0, this);
		setupSeekBar(R.id.vertical_p3_seekbar, 1000, 0, this);
		seekBarP2 = (VerticalSeekBar) findViewById(R.id.vertical_p2_seekbar);
		seekBarP3 = (VerticalSeekBar) findViewById(R.id.vertical_p3_seekbar);

		graphP3 = (GraphView) findViewById(R.id.graf_p3);
		if (graphP3 != null) {
			graphP3.setPopisek1("H0");
			graphP3.setPopisek2("H3");
		}
		bindClick(R.id.btn_info, this);
		bindClick(R.id.btn_p2_plus, this);
		bindClick(R.id.btn_p2_minus, this);
		bindClick(R.id.btn_p2_prognoza, this);
		bindClick(R.id.btn_p3_plus, this);
		bindClick(R.id.btn_p3_minus, this);
		bindClick(R.id.btn_p3_prognoza, this);

		scaleP2 = (StupniceView) this.findViewById(R.id.stupnice_p2);
		scaleP3 = (StupniceView) this.findViewById(R.id.stupnice_p3);

		// sirky spodnich prvku
		int containerWidth = AppUtils.screenWidthDp(this) - 2 * 16;
		float containerPixels = AppUtils.dpToPixels(this, containerWidth);
		float pageWidth = AppUtils.dpToPixels(this, containerWidth / 3);
		RelativeLayout ly = (RelativeLayout) findViewById(R.id.button_container);
		if (ly != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ly.getLayoutParams();
			if (lp != null) {
				lp.width = (int) containerPixels;
				ly.setLayoutParams(lp);
			}
			CheckBox page1 = (CheckBox) this.findViewById(R.id.btn_page1);
			CheckBox page2 = (CheckBox) this.findViewById(R.id.btn_page2);
			CheckBox page3 = (CheckBox) this.findViewById(R.id.btn_page3);
			if (page1 != null && page2 != null && page3 != null) {
				RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) page1.getLayoutParams();
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) page2.getLayoutParams();
				RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) page3.getLayoutParams();
				lp1.width = (int) pageWidth;
				lp2.width = (int) pageWidth;
				lp2.leftMargin = (int) pageWidth;
				lp3.width = (int) pageWidth;
				page1.setLayoutParams(lp1);
				page2.setLayoutParams(lp2);
				page3.setLayoutParams(lp3);
			}
		}
		ly = (RelativeLayout) findViewById(R.id.info_container);
		if (ly != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ly.getLayoutParams();
			if (lp != null) {
				lp.width = (int) containerPixels;
				ly.setLayoutParams(lp);
			}
			RelativeLayout l1 = (RelativeLayout) findViewById(R.id.text_p1_container);
			RelativeLayout l2 = (RelativeLayout) findViewById(R.id.text_p2_container);
			RelativeLayout l3 = (RelativeLayout) findViewById(R.id.text_p3_container);
			if (l1 != null && l2 != null && l3 != null) {
				RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) l1.getLayoutParams();
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) l2.getLayoutParams();
				RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) l3.getLayoutParams();
				// The text boxes are 4 dp narrower than their buttons, and page 2's box keeps the
				// same one-page-width left offset as its button.
				float padding4dp = AppUtils.dpToPixels(this, 4.0f);
				lp1.width = (int) (pageWidth - padding4dp);
				lp2.width = (int) (pageWidth - padding4dp);
				lp2.leftMargin = (int) pageWidth;
				lp3.width = (int) (pageWidth - padding4dp);
				l1.setLayoutParams(lp1);
				l2.setLayoutParams(lp2);
				l3.setLayoutParams(lp3);
			}
		}
		applyFontsToRoot();

		// Emptied here because onResume fills the list only when it is empty.
		tableRows.clear();

		gestureDetectorP2 = new GestureDetector(this, new KlinickeGestureListener(this));
		gestureDetectorP2.setOnDoubleTapListener(new P2DoubleTapListener(this));

		gestureDetectorP3 = new GestureDetector(this, new KlinickePage3GestureListener(this));
		gestureDetectorP3.setOnDoubleTapListener(new P3DoubleTapListener(this));

		TextView tv1 = (TextView) findViewById(R.id.text_p2_zmena_gramy);
		if (tv1 != null) {
			tv1.setOnTouchListener(new KlinickePage2TouchListener(this));
		}

		TextView tv2 = (TextView) findViewById(R.id.text_p3_zmena_gramy);
		if (tv2 != null) {
			tv2.setOnTouchListener(new KlinickePage3TouchListener(this));
		}

	}

	/**
	 * Handles both seek bars. A set increment or decrement flag means the progress came from
	 * applySeekValue, so both flags are cleared and nothing else happens. Otherwise the progress
	 * becomes a concentration through the range at that slider fraction, and it is stored before
	 * updatePageTexts, which reads the stored positions. The arrow moves even when no range
	 * matches.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.vertical_p2_seekbar) {
			if (p2IncrementFlag || p2DecrementFlag) {
				p2IncrementFlag = false;
				p2DecrementFlag = false;
			} else {
				ResultRange p2Interval = findIntervalScaled(p2Concentrations, progress);
				if (p2Interval != null) {
					p2Position = progressToValue(p2Interval, progress);
					setPageClonaVisible(PageType.Page2, false);
					updatePageTexts(PageType.Page2, progress, p2Position, p2Interval);
				}

				moveArrow(PageType.Page2, progress);

			}
		} else if (seekBar.getId() == R.id.vertical_p3_seekbar) {
			if (p3IncrementFlag || p3DecrementFlag) {
				p3IncrementFlag = false;
				p3DecrementFlag = false;
			} else {
				ResultRange p3Interval = findIntervalScaled(p3Concentrations, progress);
				if (p3Interval != null) {
					p3Position = progressToValue(p3Interval, progress);
					setPageClonaVisible(PageType.Page3, false);
					updatePageTexts(PageType.Page3, progress, p3Position, p3Interval);
				}

				moveArrow(PageType.Page3, progress);

			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Only page 3 reacts: when a drag ends, its prognosis text is shown in place of the graph.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.vertical_p3_seekbar) {

			setViewVisible(R.id.text_p3_prognoza_content, true);
			setViewVisible(R.id.text_p3_prognoza_graf, false);
		}

	}

	/**
	 * Swaps the unit and help texts to their mol variants when that setting is on; otherwise the
	 * layout's texts stay.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppUtils.isMeasureMol(this)) {
			String units = AppUtils.getStringResource(this, R.string.jednotky_mol);
			setTextViewText(R.id.text_p2_zmena_jednotky, units);
			setTextViewText(R.id.text_p3_zmena_jednotky, units);
			String help = AppUtils.getStringResource(this, R.string.davkovaní_mol);
			setTextViewText(R.id.page2_help, help);
			setTextViewText(R.id.page3_help, help);
		}
		// init list
		if (tableRows == null || tableRows.size() == 0) {
			tableSections = DataLoader.loadGroups(this, DataFile.klinicke_hodnoceni_tabulka);
			int index = 0;
			for (Iterator iterator = tableSections.iterator(); iterator.hasNext();) {
				InfoGroup group = (InfoGroup) iterator.next();

				InfoItem section = new InfoItem(RowType.Nadpis, group.title);
				// Colors cycle through the five-entry arrays by group index.
				section.backgroundColor = headerColors[(index % 5)];
				tableRows.add(section);
				for (Iterator it2 = group.items.iterator(); it2.hasNext();) {
					InfoItem row = (InfoItem) it2.next();
					row.selected = false;
					row.type = RowType.Row;
					// Example: the sixth group, at index 5, reuses entry 0 of each colour array.
					row.backgroundColor = rowColors[(index % 5)];
					row.textColor = rowTextColors[(index % 5)];
					tableRows.add(row);
				}
				index++;
			}
		}
		// The adapter is notified on every resume, including when the list was already built.
		rowAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics activityStart here and activityStop in onStop bracket the activity's started
		// period.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
