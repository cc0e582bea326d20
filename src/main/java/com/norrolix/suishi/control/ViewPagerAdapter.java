/*
 * Gives a ViewPager a near-endless run of pages that cycle through the drawable ids. It builds a
 * cropped ImageView for each page the pager requests and removes it when the page is destroyed.
 * The page object is the view itself, which isViewFromObject relies on.
 */
package com.norrolix.suishi.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of pictures given as drawable ids, repeated endlessly so the pager can start in the middle
 * (setCurrentItem(2000)); with no pictures it has no pages.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<Integer> imgList;

    public ViewPagerAdapter(Context context, ArrayList<Integer> imgList) {
        this.context = context;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        // The list must not be null. Any non-empty list yields the largest int as the count.
        return imgList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The position wraps into the list. With 3 pictures, page 2000 shows picture 2000 % 3 = 2,
        // the third.
        imageView.setImageResource(imgList.get(position % imgList.size()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
