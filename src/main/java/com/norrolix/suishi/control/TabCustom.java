package com.norrolix.suishi.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.OnTabSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom tab views for a TabLayout: each is the tab's title over a short underline. The caller
 * keeps the views in getCustomViewList() in tab order; onTabSelected shows the selected tab's
 * title bold and dark with its underline, the others grey without.
 */
public class TabCustom {
    private final List<View> customViewList = new ArrayList<>();

    public List<View> getCustomViewList() {
        return customViewList;
    }

    /** textSize and space are pixels: the title's text size and the gap around it. */
    public View getTabView(Context context, String title, int textSize, int space) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView titleView = new TextView(context);
        titleView.setId(R.id.tab_custom_title);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal));
        titleView.setPadding(space, 0, space, space);
        layout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView lineView = new TextView(context);
        lineView.setId(R.id.tab_custom_line);
        lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_text_selected));
        lineView.setVisibility(View.INVISIBLE);
        layout.addView(lineView, new LinearLayout.LayoutParams(textSize, Math.max(1, space)));

        layout.setTag(textSize);
        return layout;
    }

    /** Updates the look of all tabCount tabs for the selected tab; listener may be null. */
    public void onTabSelected(int tabCount, TabLayout.Tab tab, OnTabSelectedListener listener) {
        for (int i = 0; i < tabCount && i < customViewList.size(); i++) {
            View view = customViewList.get(i);
            TextView titleView = view.findViewById(R.id.tab_custom_title);
            TextView lineView = view.findViewById(R.id.tab_custom_line);
            int textSize = (Integer) view.getTag();
            Context context = view.getContext();
            if (i == tab.getPosition()) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_text_selected));
                lineView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.tabSelect(titleView, lineView);
                }
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
                titleView.setTypeface(Typeface.DEFAULT);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal));
                lineView.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.tabUnselect(titleView, lineView);
                }
            }
        }
    }
}
