/*
 * Stateless static helpers for the screens. They do unit and colour arithmetic from display
 * metrics, and look up strings and a bundled HTML asset, returning a fallback instead of throwing.
 * They also keep a boolean flag under the key "measure_mol" in the default shared preferences. The
 * save and read methods must use the same key to agree.
 */
package cz.solvivel.roche;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AppUtils {

    public static float dpToPixels(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Each 8-bit channel is blended separately as a + (b - a) * ratio, truncated toward zero. For
     * example, ratio 0.5 from 0xFF000000 to 0xFFFFFFFF gives 127 per colour channel, which is
     * 0xFF7F7F7F. Keep ratio within 0 to 1 so that each channel stays in 0..255.
     */
    public static int interpolateColor(float ratio, int colorA, int colorB) {
        int aA = (colorA >> 24) & 0xff;
        int rA = (colorA >> 16) & 0xff;
        int gA = (colorA >> 8) & 0xff;
        int bA = colorA & 0xff;

        int aB = (colorB >> 24) & 0xff;
        int rB = (colorB >> 16) & 0xff;
        int gB = (colorB >> 8) & 0xff;
        int bB = colorB & 0xff;

        return (aA + (int) ((aB - aA) * ratio)) << 24 |
                (rA + (int) ((rB - rA) * ratio)) << 16 |
                (gA + (int) ((gB - gA) * ratio)) << 8 |
                (bA + (int) ((bB - bA) * ratio));
    }

    public static int screenWidthDp(Context c) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        // Pixels are divided by density and truncated: 1080 px at density 2.625 gives 411 dp.
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * An id that cannot be resolved yields an empty string instead of an exception.
     */
    public static String getStringResource(Context context, int id) {
        String res = "";
        try {
            res = context.getResources().getString(id);
        }catch (Exception ex) {
            return res;
        }
        return res;
    }

    // vzdy jedna vkladanie hodnota
    public static String replacePlaceholder(String resultString, String value) {
      // Every occurrence of "%#" is replaced, and text without the placeholder returns null rather
      // than the input string.
      if (resultString.indexOf("%#") >= 0) {
          return resultString.replace("%#", value);
      }
      return null;
    }

    public static boolean saveMeasureMol(Context context, boolean value) {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                if (editor != null) {
                    editor.putBoolean("measure_mol", value);
                    // The result of commit is ignored, so the method returns true whenever nothing
                    // threw, including when settings or editor is null.
                    editor.commit();
                }
            }
        }catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static String readInfoHtml(Context context) {
        try {
            AssetManager assetManager = context.getAssets();
            StringBuilder htmlText = new StringBuilder();
            // The asset is decoded as UTF-8 and rebuilt line by line with "\n" endings, so
            // non-empty output always ends with a newline.
            BufferedReader bReader = new BufferedReader(new InputStreamReader(assetManager.open("www/infoContainer.html"), "UTF-8"));
            String line = null;
            while ((line = bReader.readLine()) != null) {
                htmlText.append(line + "\n");
            }
            bReader.close();
            return htmlText.toString();
        } catch (Exception ignored) {
        }

        // Any failure to open or read the asset ends here with null.
        return null;
    }

    public static boolean isMeasureMol(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        if (settings != null) {
            // The flag is false when it was never saved; true comes back only when no preferences
            // object is available.
            return settings.getBoolean("measure_mol", false);
        }
        return true;
    }
}
