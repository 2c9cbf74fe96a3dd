/*
 * A titled list of InfoItem rows built from JSON objects that carry a "title" and a "data" array
 * of items with "image", "text" and an optional "id".
 */
package cz.solvivel.roche.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoGroup {
	public String title;
	public List items = new ArrayList();

	/****** parse from json data ********/
	public static List parseGroups(JSONArray jsonArray) {
		List list = new ArrayList();
		try {
			int groupCount = jsonArray.length();
			for(int i = 0; i < groupCount; i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				InfoGroup g = InfoGroup.parseGroup(o);
				if(g != null)
					list.add(g);
			}
		}
		catch(Exception e){
			// Any failure while walking the array discards the partial list and returns null;
			// groups that fail on their own are skipped instead.
			list = null;
		}
		return list;
	}
	public static InfoGroup parseGroup(JSONObject o) {
		InfoGroup g = new InfoGroup();
		try {
			g.title = o.getString("title");
			JSONArray infoItems = o.getJSONArray("data");
			if(infoItems == null)
				return g;
			int dataCount = infoItems.length();
			for(int i = 0; i < dataCount; i++)
			{
				JSONObject oItem = infoItems.getJSONObject(i);
				if(oItem != null)
				{
					InfoItem item = new InfoItem();
					item.image = oItem.getString("image");
					item.text = oItem.getString("text");
					if (oItem.has("id"))
						item.id = oItem.getInt("id");
					g.items.add(item);
				}
			}
			return g;
		}
		catch(Exception e){
			// A missing title, data array, image or text in any item drops the whole group.
			return null;
		}
	}
	
}
