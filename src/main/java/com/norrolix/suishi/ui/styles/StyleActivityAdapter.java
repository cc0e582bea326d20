/*
 * Renders an activity row from a StyleActivityContent: the title, an account label, reply and
 * participant counts, and a rounded first image loaded through GlideHelper. Tapping the row opens
 * DetailsActivity with the row's id and account. A view tag set when an image load starts tells
 * onViewRecycled whether to clear that load with Glide.
 */
package com.norrolix.suishi.ui.styles;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.ToolUtil;

import java.util.List;

class StyleActivityAdapter implements Adapter<List<ContentCell>> {

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on every bind and read by onItemClick when the row is tapped, so a click uses the
         * item currently bound to this holder.
         */
        String id;
        String account;
        TextView contentView;
        TextView msgView;
        ImageView pictureView;
        TextView postNumberView;
        TextView partakeView;

        private View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting an activity from the application context rather than from an Activity
                // needs FLAG_ACTIVITY_NEW_TASK, which is why the flag is set.
                Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DetailsData data = new DetailsData();
                data.setId(id);
                data.setAccount(account);
                data.setType(HomeDataParse.TYPE_ACTIVITY);
                intent.putExtra("data", data);
                MyApplication.GetContext().startActivity(intent);
            }
        };

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(onItemClick);
            contentView = view.findViewById(R.id.context);
            // Set once here, because the paint belongs to the view and stays with the holder
            // across binds.
            contentView.getPaint().setFakeBoldText(true);
            msgView = view.findViewById(R.id.msg);
            pictureView = view.findViewById(R.id.picture);
            postNumberView = view.findViewById(R.id.post_number);
            partakeView = view.findViewById(R.id.partake);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.style_activity,
                parent,
                false
        );
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(List<ContentCell> data, RecyclerView.ViewHolder holder, int position) {
        // The cast holds because ContentAdapter only sends this adapter positions whose cell is a
        // StyleActivityContent.
        StyleActivityContent styleActivityContent = (StyleActivityContent) data.get(position);
        ViewHolder itemHolder = (ViewHolder) holder;
        itemHolder.id = styleActivityContent.id;
        itemHolder.account = styleActivityContent.account;
        itemHolder.contentView.setText(styleActivityContent.title);
        itemHolder.msgView.setText(
                styleActivityContent.account + "发起了一个活动"
        );
        itemHolder.postNumberView.setText(
                "回帖 " + Integer.toString(styleActivityContent.reply));
        itemHolder.partakeView.setText(
                "参与 " + Integer.toString(styleActivityContent.participant)
        );
        // The placeholder is set before any load, so a reused holder does not keep the previous
        // item's picture when this item has no images.
        itemHolder.pictureView.setImageDrawable(
                MyApplication.GetContext().getResources().getDrawable(
                        R.mipmap.img_load_fail
                )
        );
        // Only the first image is shown; a null or empty array leaves the placeholder in place.
        if (styleActivityContent.imgs != null && styleActivityContent.imgs.length > 0) {
            String url = ToolUtil.addHttpPrefix(styleActivityContent.imgs[0]);
            loadImage(url, itemHolder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ViewHolder itemViewHolder = (ViewHolder)holder;
        Object tag = itemViewHolder.pictureView.getTag(R.id.image);
        // A holder whose view never started a load has no tag and skips the clear.
        if (tag == itemViewHolder.pictureView) {
            GlideApp.with(MyApplication.GetContext())
                    .clear(itemViewHolder.pictureView);
        }
    }

    public void loadImage(String url, ViewHolder viewHolder) {
        // tag marks the view as having a Glide load to clear on recycle
        viewHolder.pictureView.setTag(R.id.image, viewHolder.pictureView);
        GlideHelper.setRoundImgUrlWithRefererHeader(url, viewHolder.pictureView, 10);
    }
}
