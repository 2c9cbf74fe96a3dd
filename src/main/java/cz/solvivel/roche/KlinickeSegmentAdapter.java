/*
 * Draws the rows of the Klinicke segment list from InfoItem objects, reusing row views through a
 * RowViewHolder kept in each view's tag. Every row comes from one layout that holds both a header
 * part and a body part. A Nadpis item shows only the header with its text and background color. A
 * Row item shows the body with text, colors, icon and a selection frame. Taps on body rows go to
 * the activity, and each body view carries its list position as an Integer tag.
 */
package cz.solvivel.roche;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import cz.solvivel.roche.data.InfoItem;
import cz.solvivel.roche.data.RowType;

public class KlinickeSegmentAdapter extends ArrayAdapter {

    final KlinickeHodnoceniActivity activity;

    public KlinickeSegmentAdapter(KlinickeHodnoceniActivity a, Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.activity = a;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is either a recycled row or null, and only null leads to inflation. Every
        // visibility and value below must therefore be set on each call, or a recycled view keeps
        // another row's state.
        View view = convertView;
        RowViewHolder holder;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout params of the XML root are not resolved against the
            // list.
            view = vi.inflate(R.layout.segment_list_row, null);

            holder = new RowViewHolder();
            holder.headerLayout = (LinearLayout) view.findViewById(R.id.nadpis);
            holder.titleText = (TextView) view.findViewById(R.id.nadpis_text);
            holder.bodyLayout = (LinearLayout) view.findViewById(R.id.ram);
            holder.valueText = (TextView) view.findViewById(R.id.tv);
            holder.iconImage = (ImageView) view.findViewById(R.id.iv);
            holder.containerLayout = (RelativeLayout) view.findViewById(R.id.ram_select);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            view.setTag(holder);
        }


        InfoItem item = (InfoItem) getItem(position);
        // Read back from the tag for both new and recycled views.
        holder = (RowViewHolder) view.getTag();
        // Only Row and Nadpis items are drawn; an item of any other type leaves the view as it
        // was.
        if (item.type == RowType.Row) {
            if (holder.bodyLayout != null) {
                // The activity handles the click; the position tag set on this same view
                // identifies which row was tapped.
                holder.bodyLayout.setOnClickListener(activity);
                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.bodyLayout.setTag(Integer.valueOf(position));
                holder.bodyLayout.setBackgroundColor(item.backgroundColor);
            }
            if (holder.headerLayout != null) {
                holder.headerLayout.setVisibility(View.GONE);
            }
            if (holder.valueText != null) {
                holder.valueText.setText(item.text);
                holder.valueText.setTextColor(item.textColor);
                int imageRes = item.getIconResource();
                // A result of -1 clears the image view, which may hold a recycled row's icon.
                if (imageRes != -1) {
                    holder.iconImage.setImageResource(imageRes);
                } else {
                    holder.iconImage.setImageDrawable(null);
                }
            }
            // The frame is shown or hidden on every call, since a recycled view may still be in
            // the other state.
            if (item.selected) {
                if (holder.containerLayout != null) {
                    holder.containerLayout.setVisibility(View.VISIBLE);
                }

            } else {
                if (holder.containerLayout != null) {
                    holder.containerLayout.setVisibility(View.GONE);
                }
            }
        } else if (item.type == RowType.Nadpis) {
            if (holder.containerLayout != null) {
                holder.containerLayout.setVisibility(View.GONE);
            }
            if (holder.bodyLayout != null) {
                holder.bodyLayout.setVisibility(View.GONE);
                // The body is hidden, but its tag still moves to this position.
                holder.bodyLayout.setTag(Integer.valueOf(position));
            }
            if (holder.headerLayout != null) {
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.headerLayout.setBackgroundColor(item.backgroundColor);
                holder.titleText.setText(item.text);
            }
        }

        return view;
    }
}
