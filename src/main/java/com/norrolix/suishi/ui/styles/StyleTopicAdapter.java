/*
 * Binds topic entries from a shared ContentCell list into rows of R.layout.style_topic. Each
 * holder owns one picture list that its FavoritePictureAdapter was built on, so binding edits that
 * list in place and then has the grid redraw through changePictures. Tapping a row opens
 * DetailsActivity with the topic's id, account and topic type, read from the holder at tap time.
 */
package com.norrolix.suishi.ui.styles;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.FavoritePictureAdapter;
import com.norrolix.suishi.control.NestGridView;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class StyleTopicAdapter implements Adapter<List<ContentCell>> {
    Activity context;

    public StyleTopicAdapter(Activity context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_topic, parent, false);

        return new StyleTopicAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(List<ContentCell> list, @NonNull RecyclerView.ViewHolder holder, int position) {
        // The entry must be a StyleTopicContent, otherwise the cast throws; a null entry leaves
        // the holder unchanged.
        StyleTopicContent data = (StyleTopicContent)(list.get(position));
        if (data == null) return;

        StyleTopicAdapter.ViewHolder viewHolder = (StyleTopicAdapter.ViewHolder)holder;
        viewHolder.title.setText(data.title);

        viewHolder.id = data.id;
        viewHolder.account = data.account;
        // The message is built from the raw account string, with no nickname lookup.
        viewHolder.msgView.setText(data.account + "发起了一个讨论");
        viewHolder.followView.setText("关注 " + Integer.toString(data.follow));
        viewHolder.partakeView.setText("参与 " + Integer.toString(data.reply));

        // The picture list is refilled, or emptied for a topic without images, so a recycled holder
        // never shows another topic's pictures.
        if (data.imgs != null && data.imgs.length > 0) {
            // The list is cleared and refilled rather than replaced, because
            // FavoritePictureAdapter holds this exact list object.
            viewHolder.pictures.clear();
            int count = 0;

            // count stops the copy at two: with five images, entries one and two are added and the
            // third pass reaches 3 and breaks.
            for (String i: data.imgs) {
                count += 1;
                if (count > 2) break;
                i = ToolUtil.addHttpPrefix(i);
                viewHolder.pictures.add(i);
            }

            // With one image, the filler brings the list to two entries, so any topic with images
            // hands the grid exactly two.
            if (data.imgs.length < 2) {
                viewHolder.pictures.add("http://placeholder.png"); // 第二项为空，添加一个
            }

            viewHolder.changePictures();
        } else {
            // A recycled row must not keep the pictures of the topic it showed before.
            viewHolder.pictures.clear();
            viewHolder.changePictures();
        }
    }

    /**
     * Nothing to release; the next bind clears and refills the picture list.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {}

    static class ViewHolder extends RecyclerView.ViewHolder {
        String id, account;
        FavoritePictureAdapter pictureAdapter;
        /**
         * Shared with pictureAdapter from construction on; reassigning this field would leave the
         * grid showing the old list.
         */
        List<String> pictures = new ArrayList<>();
        NestGridView pictureGrid;
        TextView title, msgView, followView, partakeView;
        private View view;
        private View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DetailsData detailsData = new DetailsData();
                detailsData.setId(id);
                detailsData.setAccount(account);
                detailsData.setType(HomeDataParse.TYPE_TOPIC);

                intent.putExtra("data", detailsData);
                MyApplication.GetContext().startActivity(intent);
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this.onItemClick);
            this.view = itemView;

            pictureAdapter = new FavoritePictureAdapter(MyApplication.GetContext(), pictures);
            pictureGrid = itemView.findViewById(R.id.picture_gridview);
            pictureGrid.setAdapter(pictureAdapter);
            pictureGrid.setOnTouchInvalidPositionListener(new NestGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });

            followView = itemView.findViewById(R.id.follow);
            partakeView = itemView.findViewById(R.id.partake);
            msgView = itemView.findViewById(R.id.msg);
            title = itemView.findViewById(R.id.desc);
            title.getPaint().setFakeBoldText(true);
        }

        /**
         * notifyDataSetChanged is posted to the row view, so the grid refreshes on a later pass of
         * the view's message queue, after the bind has returned.
         */
        public void changePictures() {
            view.post(new Runnable() {
                @Override
                public void run() {
                    pictureAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
