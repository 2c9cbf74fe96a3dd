/*
 * Models one band of a result scale, parsed from JSON, with an integer range min..max, a float
 * range from..to, a title and info text, and optional edge labels and deviation limits.
 * parseRanges builds the list a screen works with. The static finders then pick a band for a
 * value, either by its position in the list (selectRange and the classify methods) or by scanning
 * bounds (findRangeForInt and findRangeForFloat). mapToInt and mapToFloat convert linearly between
 * the two ranges. The context captured at parse time is the one used for string and asset lookups.
 */
package cz.solvivel.roche.data;

import android.content.Context;
import android.text.TextUtils;

import cz.solvivel.roche.AppUtils;
import cz.solvivel.roche.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultRange {
	/**
	 * Integer bounds; in mol mode they come from the _mol keys when present.
	 */
	public int min;
	public int max;
	public float from;
	public float to;
	public String title;
	public String info;
	public String id;
	public String minText;
	public String maxText;
	/**
	 * Each deviation limit stays 0 when its key is absent.
	 */
	public int maxDeviationValue;
	public int maxDeviationPercent;
	public int minDeviationPercent;
	
	public Context context;
	
	public ResultRange(Context _context){ 
		context = _context;
	}

	/******** parse from json data ************/
	public static List parseRanges(Context context, JSONArray jsonArray) {
		List list = new ArrayList();
		try {
			int count = jsonArray.length();
			for(int i = 0; i < count; i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				ResultRange r = ResultRange.parseRange(context, o);
				if (r != null)
					list.add(r);
			}
		}
		catch(Exception e){
			list = null;
		}
		return list;
	}

	public int getSpan() {
		return max - min;
	}

	/**
	 * Maps linearly from the float range onto the int range and truncates toward zero. For
	 * example, with from 0, to 10, min 0 and max 100, the value 2.5 gives ratio 0.25, offset 25
	 * and result 25.
	 */
	public int mapToInt(float value) {
		float diff = to - from;
		float ratio = (value - from) / diff;
		int offset = (int)(ratio * getSpan());
		return min + offset;
	}

	/**
	 * Inverse of mapToInt: with min 0, max 100, from 0 and to 10, the value 25 gives x 0.25 and a
	 * result of 2.5. The division is done in float because value is a float.
	 */
	public float mapToFloat(float value) {
		float x = (value - min) / getSpan();
		return from + x * (to - from);
	}

	/**
	 * Uses the context captured at parse time, not the argument. "gt" and "lt" map to string
	 * resources; anything else, or an empty value, gives an empty string.
	 */
	public String getMinLabel(Context context) {
		if (!TextUtils.isEmpty(minText)) {
			if (minText.equals("gt")) return AppUtils.getStringResource(this.context, R.string.gt_equal);
			else if (minText.equals("lt")) return AppUtils.getStringResource(this.context, R.string.lt_equal);
			else return "";
		}
		else return "";
	}
	
	/**
	 * With an id, returns the contents of html/<id>.html, or null if that file is absent;
	 * otherwise returns the plain info text.
	 */
	public String getHtmlInfo(Context context) {
		if (!TextUtils.isEmpty(id))
			return DataLoader.readHtml(this.context, id);
		else 
			return info;
	}

	/**
	 * Same rule as getMinLabel, applied to maxText.
	 */
	public String getMaxLabel(Context context) {
		if (!TextUtils.isEmpty(maxText)) {
			if (maxText.equals("gt")) return AppUtils.getStringResource(this.context, R.string.gt_equal);
			else if (maxText.equals("lt")) return AppUtils.getStringResource(this.context, R.string.lt_equal);
			else return "";
		}
		else return "";
	}

	/**
	 * Returns null when min, max, title or info is missing, or when from or to is not a numeric
	 * string.
	 */
	public static ResultRange parseRange(Context context, JSONObject o) {
		ResultRange r = new ResultRange(context);
		try {
			// In mol mode, min_mol and max_mol override min and max whenever they are present.
			if(AppUtils.isMeasureMol(context)) {
				if (o.has("min_mol"))
					r.min = o.getInt("min_mol");
				else 
					r.min = o.getInt("min");
				if (o.has("max_mol"))
					r.max = o.getInt("max_mol");
				else 
					r.max = o.getInt("max");
			} else {
				r.min = o.getInt("min");
				r.max = o.getInt("max");
			}
			r.title = o.getString("title");
			r.info = o.getString("info");
			if (o.has("from")) {
				// from and to are stored as strings and parsed with Float.valueOf; absent keys
				// leave them at 0.
				r.from = Float.valueOf(o.getString("from"));
			}
			if (o.has("to")) {
				r.to = Float.valueOf(o.getString("to"));
			}
			if (o.has("min_text")) {
				r.minText = o.getString("min_text");
			}
			if (o.has("max_text")) {
				r.maxText = o.getString("max_text");
			}
			if (o.has("max_odchylka_hodnota")) {
				r.maxDeviationValue = o.getInt("max_odchylka_hodnota");
			}
			if (o.has("max_odchylka_procenta")) {
				r.maxDeviationPercent = o.getInt("max_odchylka_procenta");
			}
			if (o.has("min_odchylka_procenta")) {
				r.minDeviationPercent = o.getInt("min_odchylka_procenta");
			}
			if (o.has("id")) {
				r.id = o.getString("id");
			}
			return r;
		}
		catch(Exception e){
			return null;
		}
	}


	/**
	 * Compares against the value truncated toward zero, so 14.9 matches min 14 and -0.5 matches 0.
	 */
	public boolean matchesMin(float value) {
		return this.min == (int)value;
	}

	public boolean matchesMax(float value) {
		return this.max == (int)value;
	}

	/**
	 * Picks one of exactly five bands by rule order, and the first match wins; any other list size
	 * returns null.
	 */
	public static ResultRange selectRange(List ranges, int value, float percentChange, float valueChange, float fromValue, float toValue) {
		if (ranges.size() != 5) return null;
		
		// either of the last two values above 14 raises the risk
		boolean overLimit = fromValue > 14.0F || toValue > 14.0F;
		
		// Trace with value 60, percentChange 40, valueChange 12, fromValue 10 and toValue 20: the
		// value is neither below 14 nor below 30%, it is not under 50, and 40 < 100 skips index 4.
		// Since 40 >= 30 and overLimit is true, index 3 is returned. With percentChange 50,
		// valueChange exactly 10 and neither value above 14, no rule matches and the result is
		// null.
		if (value < 14 || percentChange < 30.0F)
			return (ResultRange)ranges.get(0);
		else if (value >= 14 && value < 50 && (percentChange < 30.0F || valueChange < 10.0F))
			return (ResultRange)ranges.get(1);
		else if (value >= 50 && (percentChange < 30.0F || valueChange < 10.0F))
			return (ResultRange)ranges.get(2);
		else if (percentChange >= 100.0F && overLimit)
			return (ResultRange)ranges.get(4);
		else if ((percentChange >= 30.0F && overLimit) || valueChange > 10.0F)
			return (ResultRange)ranges.get(3);
		
		return null;
	}
	
	/**
	 * Exactly three bands: a value below -30 gives the first, above 30 gives the second, and -30
	 * to 30 inclusive gives the third. Other sizes return null.
	 */
	public static ResultRange classifyThreeRanges(List ranges, float value) {
		if (ranges.size() != 3) return null;
		if (value < -30.0F)
			return (ResultRange)ranges.get(0);
		else if (value > 30.0F)
			return (ResultRange)ranges.get(1);
		else
			return (ResultRange)ranges.get(2);
	}
	
	/**
	 * Exactly two bands split at -30, which belongs to the first. NaN fails both comparisons and
	 * gives null, as does any other list size.
	 */
	public static ResultRange classifyTwoRanges(List ranges, float value) {
		ResultRange result = null;
		if (ranges.size() == 2) {
			if (value <= -30.0F) 
				result = (ResultRange)ranges.get(0);
			else if (value > -30.0F) 
				result = (ResultRange)ranges.get(1);
		}
		return result;
	}
	
	/**
	 * Gives the max of the last band, or -1 for a null or empty list or a null last element;
	 * getFirstMin mirrors this with the first band's min.
	 */
	public static int getLastMax(List ranges) {
		int result = -1;
		if (ranges != null && ranges.size() > 0) {
			ResultRange range = (ResultRange) ranges.get(ranges.size()-1);
			if (range != null)
				result = range.max;
		}
		return result;
	}
	
	public static int getFirstMin(List ranges) {
		int result = -1;
		if (ranges != null && ranges.size() > 0) {
			ResultRange range = (ResultRange) ranges.get(0);
			if (range != null)
				result = range.min;
		}
		return result;
	}

	/**
	 * Bands are half-open [min, max), except the last, which also includes its max. With bands
	 * 0-10 and 10-20, the value 10 goes to the second band, 20 also goes to the second, and 21
	 * matches none. Overlapping bands resolve to the earliest one.
	 */
	public static ResultRange findRangeForInt(List ranges, int value) {
		for(int i = 0; i < ranges.size(); i++) {
			ResultRange k = (ResultRange)ranges.get(i);
			boolean isLastRange = (i == ranges.size() - 1);
			boolean isInRange = isLastRange ? 
					(value >= k.min && value <= k.max) :
					(value >= k.min && value < k.max);
			if(isInRange)
				return k;
		}
		return null;
	}

	/**
	 * Runs the same scan over from..to using Float.compare, so a NaN value never matches unless to
	 * is NaN, and -0.0 falls below a from of 0.0.
	 */
	public static ResultRange findRangeForFloat(List ranges, float value) {
		for(int i = 0; i < ranges.size(); i++) {
			ResultRange k = (ResultRange)ranges.get(i);
			boolean isLastRange = (i == ranges.size() - 1);
			boolean isInRange = isLastRange ? 
					(Float.compare(value, k.from) >= 0 && Float.compare(value, k.to) <= 0) :
					(Float.compare(value, k.from) >= 0 && Float.compare(value, k.to) < 0);
			if(isInRange)
				return k;
		}
		return null;
	}
}
