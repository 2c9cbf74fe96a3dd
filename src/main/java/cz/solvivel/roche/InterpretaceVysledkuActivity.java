/*
 * Drives a three-tab screen for interpreting results. Tab 1 is a table of criteria rows whose
 * selection sets a risk level. Tabs 2 and 3 each have a vertical 0..1000 slider, plus and minus
 * buttons and a value dialog, all converting between slider progress and a concentration through
 * bands loaded for that risk level. The state shared by the handlers is the two page values (-1
 * while unset), the band lists and the flags that keep a slider update made from code from being
 * read back as user input. Tab 3 compares its value with tab 2's and picks an interpretation band
 * from the percentage and absolute change.
 */
package cz.solvivel.roche;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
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

public class InterpretaceVysledkuActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Section groups as loaded from the table data file in onResume; each becomes one heading row
	 * in rows.
	 */
	private List tableSections; // seznam sekci tabulky
	/**
	 * Flat list the adapter displays: a heading item for each group followed by that group's rows.
	 * onCreate clears it, so onResume refills it.
	 */
	private List rows;
	private InterpretaceSegmentAdapter rowAdapter; // adapter radku tabulky
	private ListView resultList;

	/**
	 * Heading colours; a section's index modulo 5 picks one, so the colours repeat from the sixth
	 * section on.
	 */
	public int[] sectionColors = new int[] {
		Color.parseColor("#a8c4b8"),
		Color.parseColor("#a9a0b0"),
		Color.parseColor("#8eb7c5"),
		Color.parseColor("#9d9d92"),
		Color.parseColor("#d18795")
	};

	/**
	 * Row background colours, indexed the same way as sectionColors so every row matches its
	 * heading.
	 */
	public int[] rowBackgroundColors = new int[] {
		Color.parseColor("#c2d3cd"),
		Color.parseColor("#c4beca"),
		Color.parseColor("#aac7d1"),
		Color.parseColor("#b8b9b0"),
		Color.parseColor("#daa4b1")
	};

	public int[] rowTextColors = new int[] {
		Color.parseColor("#333333"),
		Color.parseColor("#333333"),
		Color.parseColor("#333333"),
		Color.parseColor("#333333"),
		Color.parseColor("#333333")
	};

	/**
	 * Current page 2 and page 3 concentrations. -1 means no value yet; computePercentChange
	 * returns NaN for it and initPageMinimum replaces it.
	 */
	int valuePage2;
	int valuePage3;
	private Float percentChange;
	/**
	 * Last slider colour of each page; updatePageViews passes colorPage2 to the page 3 graph.
	 */
	private int colorPage2;
	private int colorPage3;
	/**
	 * Set from the criteria selection in onClick. It picks which band files the page 2 and page 3
	 * tabs load.
	 */
	private SeverityLevel riskLevel;

	GestureDetector gestureDetectorPage3; // gesta pro treti stranku
	GestureDetector gestureDetectorPage2; // gesta pro druhou stranku

	/**
	 * The suppress and minus flags each make the onProgressChanged that a setProgress from code
	 * fires skip recomputing the value. They are lowered once that setProgress returns.
	 */
	private boolean page2SeekSuppressed, page2MinusPressed, page3SeekSuppressed, page3MinusPressed;
	/**
	 * Ensure each seek container gets only one global layout listener, however often its tab is
	 * checked.
	 */
	private boolean page2LayoutListenerAdded;
	private boolean page3LayoutListenerAdded;
	private VerticalSeekBar seekBarPage2;
	private VerticalSeekBar seekBarPage3;

	private StupniceView scalePage2, scalePage3;

	/**
	 * Value bands of pages 2 and 3. Each band maps a fraction of the slider (its to field is the
	 * upper end) to a value range, with min and max in display units.
	 */
	List intervalsPage2;
	List intervalsPage3;
	/**
	 * Page 3 bands that are picked by the size of the change between pages, not by position on the
	 * slider.
	 */
	private List interpretationsPage3;

	private GraphView graphPage3;

	/**
	 * Returns the change from page 2 to page 3 as a percentage of page 2, with -1 marking an unset
	 * value. Example: 200 to 250 gives delta 50, so 50 * 100 / 200 = 25%. A negative value yields NaN. A
	 * page 2 value of 0, or no change, yields 0 rather than a division by zero.
	 */
	public float computePercentChange(int valuePage2, int valuePage3) {
		float percent = 0;
		if (valuePage2 > -1 && valuePage3 > -1) {
			// hundred is only used to check that valuePage2 is positive, so a page 2 value of 0
			// leaves percent at 0.
			float hundred = valuePage2 / 100.0f;
			float delta = valuePage3 - valuePage2;
			if (delta > 0 && hundred > 0) {
				percent = delta * 100.0f / valuePage2;
			} else if (delta < 0 && hundred > 0) {
				percent = delta * 100.0f / valuePage2;
			}
		} else {
			percent = Float.NaN;
		}
		return percent;
	}

	/**
	 * Vrátí barvu podle pozice slideru (0..1).
	 * <p/>
	 * <p>
	 * Pod hranicí 0.13 je barva zelená, nad ní přechod z oranžové do červené.
	 */
	public int colorForFraction(float fraction) {
		int zelena = getResources().getColor(R.color.slider_zelena);
		int oranzova = getResources().getColor(R.color.slider_oranzova);
		int cervena = getResources().getColor(R.color.slider_cervena);
		int cerna = Color.parseColor("#000000");

		if (fraction >= 0 && fraction < 0.13f) {
			return zelena; // barva zelene je fixni
		} else if (fraction >= 0.13f && fraction <= 1.0f) {
			// The part above 0.13 is rescaled to 0..1 for the blend: fraction 0.565 gives (0.565 -
			// 0.13) / 0.87 = 0.5, halfway from orange to red. Fractions outside 0..1 fall through
			// to black.
			return AppUtils.interpolateColor((fraction - 0.13f) / 0.87f, oranzova, cervena);
		}
		return cerna;
	}

	/**
	 * Převede pozici slideru (0..1000) na hodnotu v rámci intervalu.
	 */
	public int progressToValue(ResultRange interval, int progress) {
		// Progress 250 becomes fraction 0.25, which the band converts to a value in its own range.
		return interval.mapToInt((float) progress / 1000.0f);
	}

	/**
	 * Looks up the band that covers the slider fraction, e.g. progress 900 looks up fraction 0.9.
	 * This is the inverse of findBandForValue.
	 */
	public ResultRange findBand(List intervals, int progress) {
		return ResultRange.findRangeForFloat(intervals, (float) progress / 1000.0f);
	}

	/**
	 * Passes the value, the absolute percentage and absolute change and both endpoint values
	 * through to ResultRange.selectRange.
	 */
	public ResultRange findBandForChange(List bands, int value, float percentChange, float valueChange, float fromValue, float toValue) {
		return ResultRange.selectRange(bands, value, percentChange, valueChange, fromValue, toValue);
	}

	/**
	 * Seeds an unset page value with the lowest value of the page's first band, so plus and minus
	 * start from the bottom of the scale and not from -1. An already set value is left as it is.
	 */
	public void initPageMinimum(PageType pageType) {
		switch (pageType) {
			case Page2:
				if (valuePage2 == -1) {
					valuePage2 = ResultRange.getFirstMin(intervalsPage2);
				}
				break;
			case Page3:
				if (valuePage3 == -1) {
					valuePage3 = ResultRange.getFirstMin(intervalsPage3);
				}
				break;
		}
	}

	/**
	 * Moves a page's slider to match a value typed in or stepped by the buttons. The value's band
	 * gives a fraction, which is scaled and truncated to progress (fraction 0.4567 gives 456). The
	 * labels are updated from the exact value before the slider moves. If no band contains the
	 * value, no view changes.
	 */
	public void setPageValue(PageType pageType, int value) {
		ResultRange interval = null;

		switch (pageType) {
			case Page2:
				interval = findBandForValue(intervalsPage2, value);
				if (interval != null) {
					float f = fractionInBand(interval, value);
					int seek = (int) (f * 1000.0f);

					updatePageViews(pageType, seek, value, interval);

					// The flag is raised around setProgress so that the resulting
					// onProgressChanged does not compute the value again from the truncated
					// progress, which could shift it. Both flags are lowered afterwards, so the
					// next drag counts.
					page2SeekSuppressed = true;
					seekBarPage2.setProgress(seek);
					page2SeekSuppressed = page2MinusPressed = false;
					moveArrow(pageType, seek);
				}
				break;
			case Page3:
				interval = findBandForValue(intervalsPage3, value);
				if (interval != null) {
					float f = fractionInBand(interval, value);
					int seek = (int) (f * 1000.0f);

					updatePageViews(pageType, seek, value, interval);

					page3SeekSuppressed = true;
					seekBarPage3.setProgress(seek);
					page3SeekSuppressed = page3MinusPressed = false;
					moveArrow(pageType, seek);
				}
				break;
		}
	}

	/**
	 * Aktualizuje popisky a barvy stránky podle pozice slideru a hodnoty.
	 * @param pageType
	 * @param progress
	 * @param value
	 * @param interval
	 */
	public void updatePageViews(PageType pageType, int progress, int value, ResultRange interval) {
		switch (pageType) {
			case Page2:
				// Labels + Hodnota
				setTextViewText(R.id.text_p2_line1, interval.title);
				setViewVisible(R.id.text_p2_line2, false);
				setTextViewText(R.id.text_p2_zmena_value, String.valueOf(value));

				// Popisek s hodnotou + Jednotka
				String units = AppUtils.getStringResource(InterpretaceVysledkuActivity.this, AppUtils.isMeasureMol(this) ? R.string.jednotky_mol : R.string.jednotky);
				String concat = String.valueOf(value) + units;
				setTextViewText(R.id.text_p2, concat);

				// Pozadi
				float fRatio2 = ((float) progress / 1000.0f);
				colorPage2 = colorForFraction(fRatio2);
				RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.text_p2_container);
				if (rl2 != null)
					rl2.setBackgroundColor(colorPage2);

				setTextViewColor(R.id.text_p2_line1, colorPage2);
				setTextViewColor(R.id.text_p2_line2, colorPage2);
				setTextViewColor(R.id.text_p2_zmena_value, colorPage2);
				setViewBackgroundColor(R.id.text_p2_zmena_procenta, colorPage2);
				setViewBackgroundColor(R.id.text_p2_zmena_gramy, colorPage2);

				// Pomoci spolecne metody pro vypocet zmeny pro obe stranky spocitam
				Float procenta = computePercentChange(valuePage2, valuePage3);

				// NaN here means one page is still unset, so the change fields show the dots
				// string. Otherwise percent and grams are truncated to ints for display, e.g.
				// 25.9% shows as 25.
				if (!procenta.isNaN()) {
					float gramy = (float) valuePage3 - (float) valuePage2;
					percentChange = procenta;
					setViewVisibleOrInvisible(R.id.text_p2_procenta, true);
					setTextViewText(R.id.text_p2_zmena_procenta, String.valueOf((int) procenta.floatValue()));
					setTextViewText(R.id.text_p2_zmena_gramy, String.valueOf((int) gramy));
				} else {
					String dots = AppUtils.getStringResource(this, R.string.dots);
					setTextViewText(R.id.text_p2_zmena_procenta, dots);
					setTextViewText(R.id.text_p2_zmena_gramy, dots);
				}
				break;
			case Page3:
				// Labels + Hodnota
				setTextViewText(R.id.text_p3_line1, interval.title);
				setViewVisible(R.id.text_p3_line2, false);
				setTextViewText(R.id.text_p3_zmena_value, String.valueOf(value));

				// Popisek s hodnotou + Jednotka
				String units2 = AppUtils.getStringResource(InterpretaceVysledkuActivity.this, AppUtils.isMeasureMol(this) ? R.string.jednotky_mol : R.string.jednotky);
				String concat2 = String.valueOf(value) + units2;
				setTextViewText(R.id.text_p3, concat2);

				float fRatio3 = ((float) progress / 1000.0f);
				colorPage3 = colorForFraction(fRatio3);
				RelativeLayout rl3 = (RelativeLayout) findViewById(R.id.text_p3_container);
				if (rl3 != null)
					rl3.setBackgroundColor(colorPage3);

				setTextViewColor(R.id.text_p3_line1, colorPage3);
				setTextViewColor(R.id.text_p3_line2, colorPage3);
				setTextViewColor(R.id.text_p3_zmena_value, colorPage3);
				setViewBackgroundColor(R.id.text_p3_zmena_procenta, colorPage3);
				setViewBackgroundColor(R.id.text_p3_zmena_gramy, colorPage3);

				// Vypocet zmeny procentuální a gramove
				Float procenta1 = computePercentChange(valuePage2, valuePage3);

				if (!procenta1.isNaN()) {
					float gramy = (float) valuePage3 - (float) valuePage2;
					percentChange = procenta1;

					setViewVisibleOrInvisible(R.id.text_p3_procenta, true);
					setTextViewText(R.id.text_p3_zmena_procenta, String.valueOf((int) procenta1.floatValue()));
					setTextViewText(R.id.text_p3_zmena_gramy, String.valueOf((int) gramy));

					// Grafové zobrazení
					if (graphPage3 != null) {
						graphPage3.updateProgress(procenta1.floatValue(), colorPage2, colorPage3);
					}

					// Interpretation bands are matched on magnitudes, so a 20% drop and a 20% rise
					// look up the same band.
					Float absoluteP = Math.abs(procenta1.floatValue());
					Float absoluteW = Math.abs(gramy);

					// Nastavení nadpisu
					if (!absoluteP.isNaN() && !absoluteW.isNaN()) {
						// value is the page 3 value, passed both as the value and as the end of
						// the change, with the page 2 value as its start.
						ResultRange selectedInterval = findBandForChange(interpretationsPage3, value, absoluteP.floatValue(), absoluteW.floatValue(),
								valuePage2, value);
						if (selectedInterval != null)
							setTextViewText(R.id.text_p3_line1, selectedInterval.title);
					}
				} else {
					// Without both values the percentage block is hidden on page 3, while page 2
					// shows dots instead.
					setViewVisibleOrInvisible(R.id.text_p3_procenta, false);
				}
				break;
		}
	}

	/**
	 * Shows or hides a page's overlay view; every slider or button change hides it.
	 */
	public void setCloneVisible(PageType pageType, boolean visible) {
		switch (pageType) {
			case Page2:
				setViewVisible(R.id.page2_clona, visible);
				break;
			case Page3:
				setViewVisible(R.id.page3_clona, visible);
				break;
		}
	}

	public float fractionInBand(ResultRange interval, int value) {
		return interval.mapToFloat(value);
	}

	public ResultRange findBandForValue(List intervals, int value) {
		return ResultRange.findRangeForInt(intervals, value);
	}

	/**
	 * Builds a dialog for typing a page's concentration. The hint shows the whole range of the
	 * loaded bands, or 0 - 0 for Page1. The OK button is added without a listener and the dialog,
	 * its field and the page type go to the show listener. setCancelable(false) keeps back presses
	 * and outside taps from closing it.
	 */
	public void showValueDialog(PageType pt) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.segment_input_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(layout);
		final EditText editText = (EditText) layout.findViewById(R.id.edit);
		TextView textViewInterval = (TextView) layout.findViewById(R.id.textInterval);
		
		if (textViewInterval != null) {
			int min = 0;
			int max = 0;
			
			switch (pt) {
			case Page1:
				break;
			case Page2:
				min = ResultRange.getFirstMin(intervalsPage2);
				max = ResultRange.getLastMax(intervalsPage2);
				break;
			case Page3:
				min = ResultRange.getFirstMin(intervalsPage3);
				max = ResultRange.getLastMax(intervalsPage3);
				break;
			}
			
			String interval = String.format(AppUtils.isMeasureMol(this) ? "Interval %d - %d pmol/L" : "Interval %d - %d ng/L", min, max);
			textViewInterval.setText(interval);
		}
		if (AppUtils.isMeasureMol(this)) {
			((TextView) layout.findViewById(R.id.textJednotky)).setText(R.string.jednotky_mol);
		}
		
		alertDialogBuilder.setCancelable(false).setPositiveButton("OK", null)
				.setNegativeButton("Cancel", new InterpretaceCancelListener(this)).setTitle("Zadejte hodnotu koncentrace");
		final AlertDialog ad = alertDialogBuilder.create();

		ad.setOnShowListener(new InterpretaceVysledkuDialogShowListener(InterpretaceVysledkuActivity.this, ad, editText, pt));
		ad.show();

	}

	// posun sipky vedle slideru podle pozice (0..1000)
	public void moveArrow(PageType pageType, int progress) {
		switch (pageType) {
			case Page2: {
				ImageView av = (ImageView) findViewById(R.id.arrow_p2_right);
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.seek_p2_container);
				if (rl != null && av != null) {
					int containerH = rl.getHeight();
					int arrowH = av.getHeight();
					// The arrow travels the container height minus its own height, bottom to top.
					// With a 500 px container and a 20 px arrow, progress 250 gives offset 480 /
					// 1000 * 250 = 120 and y = 360; progress 1000 gives y = 0.
					int offset = (int) ((containerH - arrowH) / 1000.0f * progress);
					int y = containerH - arrowH - offset;
					// Keeps the arrow from going below the bottom edge, which a negative progress
					// would cause; there is no matching top clamp.
					if (y > containerH - arrowH)
						y = containerH - arrowH;
					ViewHelper.setY(av, y);
				}
				break;
			}
			case Page3: {
				ImageView av = (ImageView) findViewById(R.id.arrow_p3_right);
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.seek_p3_container);
				if (rl != null && av != null) {
					int containerH = rl.getHeight();
					int arrowH = av.getHeight();
					int offset = (int) ((containerH - arrowH) / 1000.0f * progress);
					int y = containerH - arrowH - offset;
					if (y > containerH - arrowH)
						y = containerH - arrowH;
					ViewHelper.setY(av, y);
				}
				break;
			}
		}
	}
	
	// popisky, hranice a barvy stupnice druhe stranky
	public void fillPage2Scale() {
		if (intervalsPage2 != null && intervalsPage2.size() > 0) {
			int pMin = ResultRange.getFirstMin(intervalsPage2);
			int pMax = ResultRange.getLastMax(intervalsPage2);
	
			List listThrs = new ArrayList<Float>();
			List listLabels = new ArrayList<String>();
			String units = AppUtils.getStringResource(this, AppUtils.isMeasureMol(this) ? R.string.jednotky_mol : R.string.jednotky);
			
			for (Iterator iterator = intervalsPage2.iterator(); iterator.hasNext();) {
				// Each threshold is the band's fractional end, labelled with its max value in
				// ng/L or pmol/L.
				ResultRange interval = (ResultRange) iterator.next();			
				int max = interval.max;
				
				// Bands whose max is the overall minimum or maximum are skipped, so the scale only
				// labels inner boundaries, at the band's fractional end.
				if (max != pMax && max != pMin) {
					float t = interval.to;
					listThrs.add(Float.valueOf(t));
					String t1 = String.valueOf(max) + units;
					listLabels.add(t1);
				}			
			}
		
			scalePage2.setLabelsAndThresholds(listLabels, listThrs);
			
			Resources r = getResources();
			int zelena = r.getColor(R.color.slider_zelena);		
			int oranzova = r.getColor(R.color.slider_oranzova);
			int cervena = r.getColor(R.color.slider_cervena);		
	
			// The stop at 0.87 is 1 - 0.13, the split point of colorForFraction, with the colour
			// order reversed.
			int colors[] = new int[] {cervena, oranzova, zelena };
			float pos[] = new float[] { 0, 0.87f, 1 };			
			scalePage2.setColors(colors, pos);
		}
	}
	
	// popisky, hranice a barvy stupnice treti stranky
	public void fillPage3Scale() {
		// Same as fillPage2Scale but for the page 3 bands; it has to run after intervalsPage3 is
		// loaded.
		if (intervalsPage3 != null && intervalsPage3.size() > 0) {
			int pMin = ResultRange.getFirstMin(intervalsPage3);
			int pMax = ResultRange.getLastMax(intervalsPage3);
		
			List listThrs = new ArrayList<Float>();
			List listLabels = new ArrayList<String>();
			String units = AppUtils.getStringResource(this, AppUtils.isMeasureMol(this) ? R.string.jednotky_mol : R.string.jednotky);
			
			for (Iterator iterator = intervalsPage3.iterator(); iterator.hasNext();) {
				ResultRange interval = (ResultRange) iterator.next();			
				int max = interval.max;
				
				if (max != pMax && max != pMin) {
					float t = interval.to;
					listThrs.add(Float.valueOf(t));
					String t1 = String.valueOf(max) + units;
					listLabels.add(t1);
				}
			}	
			
			scalePage3.setLabelsAndThresholds(listLabels, listThrs);
			
			Resources r = getResources();
			int zelena = r.getColor(R.color.slider_zelena);		
			int oranzova = r.getColor(R.color.slider_oranzova);
			int cervena = r.getColor(R.color.slider_cervena);		
	
			int colors[] = new int[] {cervena, oranzova, zelena };
			float pos[] = new float[] { 0, 0.87f, 1 };
			scalePage3.setColors(colors, pos);
		}
	}

	// CheckBoxes: oznaceni radioButtonu
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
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
					// Nesmím nechat checked, aby nesel uncheck 
					boolean btn2selected = isCheckBoxChecked(R.id.btn_page2);
					boolean btn3selected = isCheckBoxChecked(R.id.btn_page3);
					if (!btn2selected && !btn3selected) {
						setCheckBoxChecked(R.id.btn_page1, true);
					}
				}
				break;
			case R.id.btn_page2:
				if (isChecked) {
					final RelativeLayout rl = (RelativeLayout) findViewById(R.id.seek_p2_container);
					if (rl != null && !page2LayoutListenerAdded) {
						page2LayoutListenerAdded = true;
						// The layout listener receives the container, whose height moveArrow
						// needs, so the first layout can be handled.
						rl.getViewTreeObserver().addOnGlobalLayoutListener(new InterpretaceLayoutPage2Listener(this, rl));
					}

					setCheckBoxChecked(R.id.btn_page1, false);
					setCheckBoxChecked(R.id.btn_page3, false);

					setViewVisible(R.id.page1, false);
					setViewVisible(R.id.page2, true);
					setViewVisible(R.id.page3, false);

					setViewVisible(R.id.levy_roh, false);
					setViewVisible(R.id.prostredni_roh, true);				
					setViewVisible(R.id.pravy_roh, false);
					
					// The bands are reloaded on every visit, so a risk change made on tab 1 shows
					// the next time this tab opens. They must be loaded before fillPage2Scale and
					// setPageValue, which both read them.
					switch (riskLevel) {
					case Nezname:
						intervalsPage2 = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_riziko_nezname);
						break;
					case Vysoke:
					case Vysoke2:
						intervalsPage2 = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_vysoke_riziko);
						break;
					case Nizke:
						intervalsPage2 = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_nizke_riziko);
						break;
					}
					
					fillPage2Scale();
					setPageValue(PageType.Page2, valuePage2);

				} else {
					// Nesmím nechat checked, aby nesel uncheck
					boolean btn1selected = isCheckBoxChecked(R.id.btn_page1);
					boolean btn3selected = isCheckBoxChecked(R.id.btn_page3);
					if (!btn1selected && !btn3selected) {
						setCheckBoxChecked(R.id.btn_page2, true);
					}
				}
				break;
			case R.id.btn_page3:
				if (isChecked) {
					final RelativeLayout rl = (RelativeLayout) findViewById(R.id.seek_p3_container);
					if (rl != null && !page3LayoutListenerAdded) {
						page3LayoutListenerAdded = true;
						rl.getViewTreeObserver().addOnGlobalLayoutListener(new InterpretaceLayoutPage3Listener(this, rl));

					}

					setCheckBoxChecked(R.id.btn_page1, false);
					setCheckBoxChecked(R.id.btn_page2, false);

					setViewVisible(R.id.page1, false);
					setViewVisible(R.id.page2, false);
					setViewVisible(R.id.page3, true);

					setViewVisible(R.id.levy_roh, false);
					setViewVisible(R.id.prostredni_roh, false);
					setViewVisible(R.id.pravy_roh, true);
					
					// Page 3 uses the same value band files as page 2, plus the interpretation
					// bands for its risk level.
					switch (riskLevel) {
					case Nezname:
						interpretationsPage3 = DataLoader.loadRanges(this, DataFile.interpretace_nezname_riziko);
						intervalsPage3 = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_riziko_nezname);
						break;
					case Vysoke:
					case Vysoke2:
						interpretationsPage3 = DataLoader.loadRanges(this, DataFile.interpretace_vysoke_riziko);
						intervalsPage3 = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_vysoke_riziko);
						break;
					case Nizke:
						interpretationsPage3 = DataLoader.loadRanges(this, DataFile.interpretace_nizke_riziko);
						intervalsPage3 = DataLoader.loadRanges(this, DataFile.klinicke_hodnoceni_nizke_riziko);
						break;
					}
					fillPage3Scale(); // nastavim popisky, labels, thrs + ty barvy tam naskladam
					setPageValue(PageType.Page3, valuePage3);
				} else {
					// Nesmím nechat checked, aby nesel uncheck
					boolean btn1selected = isCheckBoxChecked(R.id.btn_page1);
					boolean btn2selected = isCheckBoxChecked(R.id.btn_page2);
					if (!btn1selected && !btn2selected) {
						setCheckBoxChecked(R.id.btn_page3, true);
					}
				}
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// The info page and both prognosis buttons open InfoActivity with HTML under the extra
			// key page_content.
			case R.id.btn_info: {
				String content = DataLoader.loadAppInfo(this);
				Bundle b = new Bundle();
				b.putString("page_content", content);
				startActivityWithExtras(InfoActivity.class, b);
				
				break;
			}
			case R.id.btn_p2_prognoza: {
				// Opens the info page of the band holding the current page 2 value. Nothing opens
				// if no band holds it, for example while the value is still -1.
				ResultRange selectedInterval = findBandForValue(intervalsPage2, valuePage2);
				
				if (selectedInterval != null) {
					Bundle b = new Bundle();					
					b.putString("page_content", selectedInterval.getHtmlInfo(this));
					startActivityWithExtras(InfoActivity.class, b);
				}
				break;
			}
			case R.id.btn_p2_plus:
				// The value is capped at 9999 by the plus buttons and floored at 0 by the minus
				// buttons. initPageMinimum runs first, so from unset with a first minimum of 5,
				// plus gives 6.
				page2SeekSuppressed = true;
				setCloneVisible(PageType.Page2, false);
				initPageMinimum(PageType.Page2);
				if (valuePage2 + 1 < 10000) {
					valuePage2 += 1;
				}
				setPageValue(PageType.Page2, valuePage2);
				break;
			case R.id.btn_p2_minus:
				page2MinusPressed = true;
				setCloneVisible(PageType.Page2, false);
				initPageMinimum(PageType.Page2);
				if (valuePage2 > 0) {
					valuePage2 -= 1;
				}
				setPageValue(PageType.Page2, valuePage2);
				break;
			case R.id.btn_p3_prognoza: {
				// Vypocet zmeny procentuální a gramove
				Float procenta = computePercentChange(valuePage2, valuePage3);

				// If both pages have values, the interpretation for the size of the change is
				// opened; otherwise the band that holds the page 3 value alone is opened.
				if (!procenta.isNaN()) {
					float gramy = (float) valuePage3 - (float) valuePage2;
					percentChange = procenta;

					ResultRange selectedInterval = null;
					Float absoluteP = Math.abs(procenta.floatValue()); 
					Float absoluteW = Math.abs(gramy);

					if (!absoluteP.isNaN() && !absoluteW.isNaN()) {
						selectedInterval = findBandForChange(interpretationsPage3, valuePage3, absoluteP.floatValue(), absoluteW.floatValue(), valuePage2, valuePage3);
						if (selectedInterval != null) {
							Bundle b = new Bundle();
							b.putString("page_content", selectedInterval.getHtmlInfo(this));
							startActivityWithExtras(InfoActivity.class, b);
						}
					}
				} else {
					// zmenu nelze spocitat, pouziji interval podle hodnoty treti stranky
					ResultRange selectedInterval = findBandForValue(intervalsPage3, valuePage3);
					
					if (selectedInterval != null) {
						Bundle b = new Bundle();
						b.putString("page_content", selectedInterval.getHtmlInfo(this));
						startActivityWithExtras(InfoActivity.class, b);
					}
				}
				break;
			}
			case R.id.btn_p3_plus: {
				page3SeekSuppressed = true;
				setCloneVisible(PageType.Page3, false);
				initPageMinimum(PageType.Page3);
				if (valuePage3 + 1 < 10000) {
					valuePage3 += 1;
				}
				setPageValue(PageType.Page3, valuePage3);
				break;
			}
			case R.id.btn_p3_minus: {
				page3MinusPressed = true;
				setCloneVisible(PageType.Page3, false);
				initPageMinimum(PageType.Page3);
				if (valuePage3 > 0) {
					valuePage3 -= 1;
				}
				setPageValue(PageType.Page3, valuePage3);
				break;
			}
			case R.id.ram:	{
				// The row view's tag holds its adapter index. Its selection is toggled before the
				// rules below are applied.
				int index = (int) v.getTag();
				Log.i("InterpretaceVysledkuActivity", "Click: " + index);

				InfoItem rowItem = (InfoItem) rowAdapter.getItem(index);
				rowItem.selected = !rowItem.selected;

	        	boolean anySel = false;
	        	boolean lastSel = false;	        	
	        	// The row with id 100 excludes all others: selecting it clears every other
	        	// selected row, and selecting any other row clears it.
	        	if (rowItem.getId() == 100) { // We have selected last row	        		
	        		for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
	        			InfoItem infoItem = (InfoItem) iterator.next();
	        			anySel = infoItem.selected;
	        			lastSel = infoItem.getId() == 100;
	        			if (anySel && !lastSel) {
	        				infoItem.selected = false;
	        			}
	        		}
	        	} else { // We have selected any other row
	        		for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
	        			InfoItem infoItem = (InfoItem) iterator.next();
	        			anySel = infoItem.selected;
	        			lastSel = infoItem.getId() == 100;
	        			if (anySel && lastSel) {
	        				infoItem.selected = false;
	        			}
	        		}
	        	}
	        	
				// redraw items in list
				rowAdapter.notifyDataSetChanged();
	        		        	
	        	// pocet vybranych radku, -1 kdyz je vybran posledni radek
	        	int count = 0;	        	
	        	// count becomes -1 as soon as row 100 is found selected; otherwise it is the
	        	// number of selected rows.
	        	for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
	        		InfoItem infoItem = (InfoItem) iterator.next();
	        		if ((infoItem).selected && infoItem.getId() == 100) {
	        			count = -1;
	        			break;
	        		} else if (infoItem.selected) {
	        			count++;
	        		}
	        	}
	        	
	        	// Two or more criteria give Vysoke2, one gives Vysoke, none gives Nezname and row
	        	// 100 gives Nizke. For example, two ticked rows give Vysoke2 with the red label.
	        	if (count >= 2) { // two or more selected
		        	riskLevel = SeverityLevel.Vysoke2;
	        	} else if (count >= 1) { // one selected
		        	riskLevel = SeverityLevel.Vysoke;
	        	} else if (count == 0) { // None selected
		        	riskLevel = SeverityLevel.Nezname;
	        	} else if (count == -1) { // Last row selected
		        	riskLevel = SeverityLevel.Nizke;
	        	}
	        	
	        	switch (riskLevel) {
		        	case Nezname:
		        		setTextViewText(R.id.text_p1, AppUtils.getStringResource(this, R.string.dots));
		        		setViewBackgroundColor(R.id.text_p1, Color.TRANSPARENT);
		        		// With no risk known, tabs 2 and 3 stay disabled, since their band files
		        		// depend on the risk level.
		        		setViewEnabled(R.id.btn_page2, false);
		        		setViewEnabled(R.id.btn_page3, false);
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
		        	case Nizke:
		        		setTextViewText(R.id.text_p1, AppUtils.getStringResource(this, R.string.nizke_riziko));
		        		setViewBackgroundColor(R.id.text_p1, getResources().getColor(R.color.slider_zelena));
		        		setViewEnabled(R.id.btn_page2, true);
		        		setViewEnabled(R.id.btn_page3, true);
		        		break;
	        	}
				break;
	        }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_interpretace_vysledku);
		
		page2LayoutListenerAdded = false;
		page3LayoutListenerAdded = false;
		
		// The null checks keep existing objects if onCreate runs again on the same instance; the
		// adapter is bound to the same rows list that onResume fills.
		if (rows == null)
			rows = new ArrayList<InfoItem>();
		if (rowAdapter == null) {
			rowAdapter = new InterpretaceSegmentAdapter(this, this, R.layout.segment_list_row, R.id.tv, rows);
		}
		
		resultList = (ListView) findViewById(R.id.list1);
		
		if (resultList != null)
			resultList.setAdapter(rowAdapter);
		
		// -1 marks both pages as unset and NaN marks the change as unknown until both values
		// exist.
		valuePage2 = -1;
		valuePage3 = -1;
		percentChange = Float.NaN;
		
		// Empty lists stand in until a tab loads its bands, so the scale and lookup methods get a
		// list and not null.
		if (intervalsPage2 == null)
			intervalsPage2 = new ArrayList<ResultRange>();
		
		if (intervalsPage3 == null)
			intervalsPage3 = new ArrayList<ResultRange>();
		
		if (interpretationsPage3 == null)
			interpretationsPage3 = new ArrayList<ResultRange>();
		
		if (riskLevel == null)
			riskLevel = SeverityLevel.Nezname;
		

		CheckBox p1 = (CheckBox) findViewById(R.id.btn_page1);
		if (p1 != null) {
			p1.setOnCheckedChangeListener(this);
		}

		CheckBox p2 = (CheckBox) findViewById(R.id.btn_page2);
		if (p2 != null) {
			p2.setOnCheckedChangeListener(this);
		}

		CheckBox p3 = (CheckBox) findViewById(R.id.btn_page3);
		if (p3 != null) {
			p3.setOnCheckedChangeListener(this);
		}

		// The listeners are registered first, so if this changes the box's state it goes through
		// onCheckedChanged and shows page 1. Tabs 2 and 3 stay disabled until a criterion is
		// chosen.
		setCheckBoxChecked(R.id.btn_page1, true);
		setViewEnabled(R.id.btn_page2, false);
		setViewEnabled(R.id.btn_page3, false);

		// 1000 is the slider maximum that every progress / 1000 conversion in this class assumes.
		final int MAX_SEEK = 1000;
		setupSeekBar(R.id.vertical_p2_seekbar, MAX_SEEK, 0, this);
		setupSeekBar(R.id.vertical_p3_seekbar, MAX_SEEK, 0, this);
		seekBarPage2 = (VerticalSeekBar) findViewById(R.id.vertical_p2_seekbar);
		seekBarPage3 = (VerticalSeekBar) findViewById(R.id.vertical_p3_seekbar);
		
		graphPage3 = (GraphView) findViewById(R.id.graf_p3);
		if (graphPage3 != null) {
			graphPage3.setPopisek1("H0");
			graphPage3.setPopisek2("H3");
		}
		
		bindClick(R.id.btn_info, this);

		bindClick(R.id.btn_p2_plus, this);
		bindClick(R.id.btn_p2_minus, this);
		bindClick(R.id.btn_p2_prognoza, this);

		bindClick(R.id.btn_p3_plus, this);
		bindClick(R.id.btn_p3_minus, this);
		bindClick(R.id.btn_p3_prognoza, this);
		
		scalePage2 = (StupniceView) findViewById(R.id.stupnice_p2);
		scalePage3 = (StupniceView) findViewById(R.id.stupnice_p3);
		
		// NASTAVIT SIRKU BUTTON CONTAINERU
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.button_container);
		if (rl != null) {
			// The row gets the screen width minus 32 dp and each tab a third of that. For a 360 dp
			// screen: 328 dp in total and 109 dp per tab, after integer division.
			int fillW = AppUtils.screenWidthDp(this) - 32;
			float pixW = AppUtils.dpToPixels(this, fillW);
			float pixB = AppUtils.dpToPixels(this, fillW / 3);			
			
			LinearLayout.LayoutParams lnpRl = (LinearLayout.LayoutParams) rl.getLayoutParams();
			if (lnpRl != null) {
				lnpRl.width = (int) pixW;
				rl.setLayoutParams(lnpRl);
			}
			
			CheckBox cb1 = (CheckBox) findViewById(R.id.btn_page1);
			CheckBox cb2 = (CheckBox) findViewById(R.id.btn_page2);
			CheckBox cb3 = (CheckBox) findViewById(R.id.btn_page3);
			
			if (cb1 != null && cb2 != null && cb3 != null) {
				RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) cb1.getLayoutParams();
				RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) cb2.getLayoutParams();
				RelativeLayout.LayoutParams rlp3 = (RelativeLayout.LayoutParams) cb3.getLayoutParams();
				
				rlp1.width = (int) pixB;
				rlp2.width = (int) pixB;
				// Only the middle box gets a left margin of one third; the positions of the other
				// two come from the layout.
				rlp2.leftMargin = (int) pixB;
				rlp3.width = (int) pixB;
				
				cb1.setLayoutParams(rlp1);
				cb2.setLayoutParams(rlp2);
				cb3.setLayoutParams(rlp3);
			}
		}
		
		// NASTAVIT SIRKU INFO CONTAINERU
		RelativeLayout rlInfo = (RelativeLayout) findViewById(R.id.info_container);
		if (rlInfo != null) {
			int fillW = AppUtils.screenWidthDp(this) - 32;
			float pixW = AppUtils.dpToPixels(this, fillW);
			float pixB = AppUtils.dpToPixels(this, fillW / 3);			
			// Each info box is 4 dp narrower than its tab, leaving a gap between boxes.
			float pixM = AppUtils.dpToPixels(this, 4);
			
			LinearLayout.LayoutParams lnpRl = (LinearLayout.LayoutParams) rlInfo.getLayoutParams();
			if (lnpRl != null) {
				lnpRl.width = (int) pixW;
				rlInfo.setLayoutParams(lnpRl);
			}
			
			RelativeLayout rlCont1 = (RelativeLayout) findViewById(R.id.text_p1_container);
			RelativeLayout rlCont2 = (RelativeLayout) findViewById(R.id.text_p2_container);
			RelativeLayout rlCont3 = (RelativeLayout) findViewById(R.id.text_p3_container);
			
			if (rlCont1 != null && rlCont2 != null && rlCont3 !=  null) {
				RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) rlCont1.getLayoutParams();
				RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) rlCont2.getLayoutParams();
				RelativeLayout.LayoutParams rlp3 = (RelativeLayout.LayoutParams) rlCont3.getLayoutParams();
				rlp1.width = (int) (pixB - pixM);
				rlp2.width = (int) (pixB - pixM);
				rlp2.leftMargin = (int) pixB;
				rlp3.width = (int) (pixB - pixM);
				
				rlCont1.setLayoutParams(rlp1);
				rlCont2.setLayoutParams(rlp2);
				rlCont3.setLayoutParams(rlp3);
			}
		}
		
		applyFontsToRoot();
		
		// Emptied here so the first onResume fills the table from the data file.
		rows.clear();
		
		// Each page gets a detector that pairs a gesture listener with a double-tap listener.
		// Separate touch listeners are attached to the grams labels of pages 2 and 3.
		gestureDetectorPage2 = new GestureDetector(this, new InterpretaceGestureListener(this));
		gestureDetectorPage2.setOnDoubleTapListener(new InterpretacePage2DoubleTapListener(this));

		gestureDetectorPage3 = new GestureDetector(this, new InterpretaceVysledkuGestureListener(this));
		gestureDetectorPage3.setOnDoubleTapListener(new Page3DoubleTapListener(this));
		TextView p2Gramy = (TextView) findViewById(R.id.text_p2_zmena_gramy);
		if (p2Gramy != null) {
			p2Gramy.setOnTouchListener(new InterpretacePage2TouchListener(this));
		}
		
		TextView p3Gramy = (TextView) findViewById(R.id.text_p3_zmena_gramy);
		if (p3Gramy != null) {
			p3Gramy.setOnTouchListener(new InterpretacePage3TouchListener(this));
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.vertical_p2_seekbar) {
			
			// Either flag consumes the progress callback of setProgress from code or a plus/minus
			// press. Both flags are cleared so the next user drag is handled normally.
			if (page2SeekSuppressed || page2MinusPressed) {
				page2SeekSuppressed = false;
				page2MinusPressed = false;
			} else {
				// progress je 0..1000, prevod na interval a hodnotu
				ResultRange interval = findBand(intervalsPage2, progress);
				
				if (interval != null) {
					valuePage2 = progressToValue(interval, progress);
					setCloneVisible(PageType.Page2, false);
					updatePageViews(PageType.Page2, progress, valuePage2, interval);
				}
				moveArrow(PageType.Page2, progress);
				
			}			
		} else if (seekBar.getId() == R.id.vertical_p3_seekbar) {
			
			if (page3SeekSuppressed || page3MinusPressed) {
				page3SeekSuppressed = false;
				page3MinusPressed = false;
			} else {				
				ResultRange interval = findBand(intervalsPage3, progress);
				
				if (interval != null) {
					valuePage3 = progressToValue(interval, progress);
					setCloneVisible(PageType.Page3, false);
					updatePageViews(PageType.Page3, progress, valuePage3, interval);
				}
				moveArrow(PageType.Page3, progress);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppUtils.isMeasureMol(this)) {
			String units = AppUtils.getStringResource(this, R.string.jednotky_mol);
			setTextViewText(R.id.text_p2_zmena_jednotky, units);
			setTextViewText(R.id.text_p3_zmena_jednotky, units);
			// Only mol mode replaces units and help text here; otherwise the layout's default
			// strings stay.
			String help = AppUtils.getStringResource(this, R.string.davkovaní_mol);
			setTextViewText(R.id.page2_help, help);
			setTextViewText(R.id.page3_help, help);
		}

		// sipky na spodni pozici
		// Puts the arrows at the progress 0 position. The offset is 0 if the views have not been
		// laid out yet.
		moveArrow(PageType.Page2, 0);
		moveArrow(PageType.Page3, 0);

		// naplneni tabulky pri prvnim zobrazeni
		if (rows == null || rows.size() == 0) {
			// The table is built only when rows is empty, so a resume with a filled table keeps
			// the rows the user selected.
			tableSections = DataLoader.loadGroups(this, DataFile.klinicke_hodnoceni_tabulka);
			
			int groupIndex = 0;
			for (Iterator iterator = tableSections.iterator(); iterator.hasNext();) {
				InfoGroup group = (InfoGroup)iterator.next();
				InfoItem section = new InfoItem(RowType.Nadpis, group.title);
				// Colours cycle every 5 sections. groupIndex is already incremented when the rows
				// are added, so rows use groupIndex - 1 to match their heading; for the third
				// section, both use index 2.
				section.backgroundColor = sectionColors[groupIndex++ % 5];
				rows.add(section);
				
				for (Iterator iterator1 = group.items.iterator(); iterator1.hasNext();) {
					InfoItem row = (InfoItem)iterator1.next();
					// Every data row starts unselected and marked as a plain row, which is how
					// onClick tells rows from headings.
					row.selected = false;
					row.type = RowType.Row;
					
					// Background
					row.backgroundColor = rowBackgroundColors[(groupIndex-1) % 5];
					
					// Text
					row.textColor = rowTextColors[(groupIndex-1) % 5];
					rows.add(row);
				}
			}
		}
		
		// Refreshes the list both after a fresh fill and on a plain resume.
		rowAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// The start here and the stop in onStop report the activity's visible lifetime to the
		// analytics tracker.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Releasing the page 3 slider switches the prognosis area from the graph to the text.
		if (seekBar.getId() == R.id.vertical_p3_seekbar) {
			setViewVisible(R.id.text_p3_prognoza_content, true);
			setViewVisible(R.id.text_p3_prognoza_graf, false);
		}
	}
}
