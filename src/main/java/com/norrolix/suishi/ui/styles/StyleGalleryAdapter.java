/*
 * Builds gallery rows, each holder holding a ViewPager that is configured once when the holder is
 * created. Binding does nothing, so every gallery row shows the same pager state.
 */
package com.norrolix.suishi.ui.styles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norrolix.suishi.R;
import com.norrolix.suishi.control.ViewPagerAdapter;
import com.norrolix.suishi.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class StyleGalleryAdapter implements Adapter<List<ContentCell>>{


    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewPager viewPager;

        public ViewHolder(View view, Context context) {
            super(view);
            viewPager = view.findViewById(R.id.viewpager);
            // Each holder gets its own ViewPagerAdapter over a new empty list.
            ArrayList<Integer> imgList = new ArrayList<>();

            // Keeps two pages alive in memory on each side of the current one.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(new ViewPagerAdapter(context, imgList));
            // ViewPager measures this margin between pages in pixels.
            viewPager.setPageMargin(20);
            // The pager's existing layout params are changed and set back, so the new width takes
            // effect: the screen width minus ToolUtil.dip2px of 45.
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - ToolUtil.dip2px(context, 45);
            viewPager.setLayoutParams(layoutParams);
            viewPager.setCurrentItem(2000);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.style_gallery,
                parent,
                false
        );
        return new ViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(List<ContentCell> data, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {

    }
}
