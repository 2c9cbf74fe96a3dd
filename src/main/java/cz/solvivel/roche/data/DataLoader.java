/*
 * Reads bundled assets and turns them into app data. loadJsonArray maps a DataFile to a path under
 * data/, reads it through readAsset and parses it as a JSON array. loadRanges and loadGroups hand
 * that array to the ResultRange and InfoGroup parsers, and loadAppInfo takes the info string from
 * its first element. readHtml reads html/<key>.html for detail text. Every method catches its
 * exceptions and returns null on a missing asset or bad JSON, so callers must check for null.
 */
package cz.solvivel.roche.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataLoader {
	
	/**
	 * Returns the "info" string of the first object in the app_info array, or null when the array
	 * is missing, empty or unparsable, or when the object lacks the key.
	 */
	public static String loadAppInfo(Context context) {
		String result = null;
		try {
			JSONArray jsonArray = loadJsonArray(context, DataFile.app_info);
			if(jsonArray != null && jsonArray.length() > 0) {
				JSONObject o = jsonArray.getJSONObject(0);
				if(o.has("info"))
					result = o.getString("info");
			}
		}
		catch(Exception e){}
		return result;
	}
	
	/**
	 * Reads a UTF-8 text asset line by line and appends a newline after each line, so non-empty
	 * text always ends with one; returns null if the asset cannot be opened or read.
	 */
	public static String readAsset(Context context, String path) {
		String text = null;
		try {
			StringBuilder buf=new StringBuilder();
			InputStream is = context.getAssets().open(path);
			BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			String str="";
			while ( (str=in.readLine()) != null ) {
			    buf.append(str + "\n");
			}
			in.close();
			text = buf.toString();
		}
		catch(Exception e){}
		return text;
	}
	
	/**
	 * Null both when the data file cannot be loaded and when parseRanges fails on the array.
	 */
	public static List loadRanges(Context context, DataFile dataFile) {
		JSONArray jsonArray = loadJsonArray(context, dataFile);
		return jsonArray != null ? ResultRange.parseRanges(context, jsonArray) : null;
	}
	
	/**
	 * Loads html/<key>.html as one string, or null if it is absent; ResultRange passes its id as
	 * the key.
	 */
	public static String readHtml(Context context, String key) {
		String html = null;
		try {
			String path = "html/"+key+".html";
			StringBuilder buf=new StringBuilder();
			InputStream is = context.getAssets().open(path);
			BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			String str="";
			while ( (str=in.readLine()) != null ) {
			    // Unlike readAsset, line breaks are dropped, so lines are joined with no
			    // separator: "a" and "b" become "ab".
			    buf.append(str);
			}
			in.close();
			html = buf.toString();
		}
		catch(Exception e){}
		return html;
	}
	
	/**
	 * Same null rule as loadRanges: null for a missing or unparsable file, or when
	 * InfoGroup.parseGroups fails.
	 */
	public static List loadGroups(Context context, DataFile dataFile) {
		JSONArray jsonArray = loadJsonArray(context, dataFile);
		return jsonArray != null ? InfoGroup.parseGroups(jsonArray) : null;
	}
	
	/**
	 * A constant without a case here leaves the path as just "data/", which fails to open and
	 * yields null.
	 */
	public static JSONArray loadJsonArray(Context context, DataFile dataFile) {
		String filename = "data/";
		switch(dataFile) {
			case akutni_stavy_50_70:
				filename+="akutniStavy_padesat_sedumdesat.json";
				break;
			case akutni_stavy_50: 
				filename+="akutniStavy_padesat.json";
				break;
			case akutni_stavy_70: 
				filename+="akutniStavy_sedumdesat.json";
				break;
			case ambulantni_sledovani_nasledne:
				filename+="ambul_sledovani_nasledne.json";
				break;
			case ambulantni_sledovani_predchozi:
				filename+="ambul_sledovani_predchozi.json";
				break;
			case ambulantni_sledovani_procenta:
				filename+="ambul_sledovani_procenta.json";
				break;
			case chron_stavy_mladsi: 
				filename+="chron_stavy_mladsi.json";
				break;
			case chron_stavy_starsi: 
				filename+="chron_stavy_starsi.json";
				break;
			case interpretace_nezname_riziko: 
				filename+="interpretace_nezname_riziko.json";
				break;
			case interpretace_nizke_riziko: 
				filename+="interpretace_nizke_riziko.json";
				break;
			case interpretace_vysoke_riziko: 
				filename+="interpretace_vysoke_riziko.json";
				break;
			case interpretace_vysledku_tabulka: 
				filename+="interpretaceVysledku-tabulka.json";
				break;
			case klinicke_hodnoceni_nizke_riziko: 
				filename+="klinicke_hodnoceni_nizke_riziko.json";
				break;
			case klinicke_hodnoceni_riziko_nezname: 
				filename+="klinicke_hodnoceni_riziko_nezname.json";
				break;
			case klinicke_hodnoceni_vysoke_riziko: 
				filename+="klinicke_hodnoceni_vysoke_riziko.json";
				break;
			case klinicke_hodnoceni_tabulka: 
				filename+="klinickeHodnoceni-tabulka.json";
				break;
			case nemoc_sledovani_prijem:
				filename+="nemoc_sledovani_prijem.json";
				break;
			case nemoc_sledovani_propusteni:
				filename+="nemoc_sledovani_propusteni.json";
				break;
			case nemoc_sledovani_procenta:
				filename+="nemoc_sledovani_procenta.json";
				break;
			case app_info:
				filename+="info.json";
				break;
		}
		JSONArray array = null;
		try {				
			String jsonArrayData = readAsset(context, filename);
			if(jsonArrayData!=null) 
				array = new JSONArray(jsonArrayData);
		}
		catch(Exception e){}
		// Null text from readAsset and a JSONException from malformed text both leave the result
		// null.
		return array;
	}
	
	

}
