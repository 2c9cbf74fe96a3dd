/*
 * Mutable holder of one row's icon, text and layout views, with no logic; every field starts out
 * null.
 */
package cz.solvivel.roche;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RowViewHolder {

    public ImageView iconImage;
    public TextView valueText;
    public TextView titleText;
    public LinearLayout headerLayout;
    public LinearLayout bodyLayout;
    public RelativeLayout containerLayout;
}
