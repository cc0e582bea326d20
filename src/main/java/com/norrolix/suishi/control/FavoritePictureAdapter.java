/*
 * Binds each picture URL of the list into a grid cell through GlideHelper's rounded-image loader,
 * reusing recycled cells through a ViewHolder kept in the view's tag. A null list counts as empty
 * in getCount, so the grid then shows no cells.
 */
package com.norrolix.suishi.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

/**
 * The pictures of a post as cells of a (Nest)GridView, each loaded from its URL.
 */
public class FavoritePictureAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    private List<String> pictures;

    public FavoritePictureAdapter(Context context, List<String> pictures) {
        layoutInflater = LayoutInflater.from(context);
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A cell is inflated only when no recycled view is given; otherwise its holder comes from
        // the tag, so findViewById runs once per cell.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.favorite_picture_item, container, false);
            holder.picture = convertView.findViewById(R.id.favorite_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is set on every bind, so a reused cell loads the URL of its new position
        // instead of keeping the old picture.
        GlideHelper.setRoundImgUrlWithRefererHeader((String) getItem(position), holder.picture, 4);
        return convertView;
    }

    static class ViewHolder {
        ImageView picture;
    }
}
