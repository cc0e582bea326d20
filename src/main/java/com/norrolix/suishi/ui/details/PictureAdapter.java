/*
 * Adapts a list of image URLs to an AdapterView. getView inflates each row once and keeps its
 * ImageView in a ViewHolder stored as the view's tag. Recycled rows reuse that holder, and
 * loadImage fills the image through Glide, adding a referer header to the request. setPictures
 * only swaps the list, so callers must notify the AdapterView themselves.
 */
package com.norrolix.suishi.ui.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

public class PictureAdapter extends BaseAdapter {
  private LayoutInflater layoutInflater;

  private List<String> pictures;

  public PictureAdapter(Context context, List<String> pictures) {
    layoutInflater = LayoutInflater.from(context);
    this.pictures = pictures;
  }

  public List<String> getPictures() {
    return pictures;
  }

  public void setPictures(List<String> pictures) {
    this.pictures = pictures;
  }

  @Override
  public int getCount() {
    // A null list counts as zero rows, so the adapter can be built before any URLs exist.
    if (pictures == null) {
      return 0;
    }
    return pictures.size();
  }

  @Override
  public Object getItem(int position) {
    return pictures.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions, so they change whenever the list is replaced or reordered.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup container) {
    PictureAdapter.ViewHolder holder;
    if (convertView == null) {
      holder = new PictureAdapter.ViewHolder();
      // With a null parent, the layout_* attributes on the row root are not applied.
      convertView = layoutInflater.inflate(R.layout.picture_item2, null);
      holder.newImage = convertView.findViewById(R.id.new_image);
      // Storing the holder in the tag lets recycled rows skip findViewById.
      convertView.setTag(holder);
    } else {
      holder = (PictureAdapter.ViewHolder) convertView.getTag();
    }
    String url = (String) getItem(position);
    loadImage(url, holder);
    return convertView;
  }

  public void loadImage(String url, PictureAdapter.ViewHolder viewHolder) {
    // A null or empty URL returns without starting any Glide request.
    if (url == null || url.isEmpty()) {
      return;
    }
    // Loading into the row's view cancels the row's earlier request when it is recycled, and
    // shows the placeholder while loading and the error image when the load fails.
    GlideApp.with(MyApplication.GetContext())
        .load(GlideHelper.getGlideUrlWithRefererHeader(url))
        .centerCrop()
        .error(R.mipmap.ic_s10_launcher)
        .placeholder(R.mipmap.ic_s10_launcher)
        .into(viewHolder.newImage);
  }

  public static class ViewHolder {
    ImageView newImage;
  }
}
