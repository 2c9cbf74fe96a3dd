/*
 * Holds one display row: a heading or a normal row, its text, an optional icon file name resolved
 * to a drawable, and an id. Rows parsed by InfoGroup keep the default type Row.
 */
package cz.solvivel.roche.data;

import android.text.TextUtils;

import cz.solvivel.roche.R;

public class InfoItem { 
	public RowType type = RowType.Row;
	public String text;
	public boolean selected = false;
	public String image;//icon file name
	/**
	 * Stays 0 when the JSON item has no "id".
	 */
	public int id;

	public int textColor;
	public int backgroundColor;

	public InfoItem() {}

	public InfoItem(RowType _type, String _text) {
		text = _text;
		type = _type;
	}
	
	

	public int getId() {
		return id;
	}



	public int getIconResource() {
		// Maps known icon file names to drawable resources. It returns -1 for a null or empty name
		// and for any name not listed, so callers must check the result before using it.
		int result = -1;
		if (!TextUtils.isEmpty(image)) {
			if (image.equals("icoHearth.png"))
				result = R.drawable.ico_hearth;
			else if (image.equals("listIcoStorm.png"))
				result = R.drawable.list_ico_storm;
			else if (image.equals("listIcoRealHearth.png"))
				result = R.drawable.list_ico_real_hearth;
			else if (image.equals("listIcoPressure.png"))
				result = R.drawable.list_ico_pressure;
			else if (image.equals("listIcoStairs.png"))
				result = R.drawable.list_ico_stairs;
			else if (image.equals("listIcoGraph1.png"))
				result = R.drawable.list_ico_graph1;
			else if (image.equals("listIcoGraph2.png"))
				result = R.drawable.list_ico_graph2;
			else if (image.equals("listIcoSteto.png"))
				result = R.drawable.list_ico_steto;
			return result;
		} else return result;
	}
}
