/*
 * Binds post entries from a shared ContentCell list into rows of R.layout.style_post and sends the
 * row's collect and like taps to the server. onBindViewHolder copies the post's text, counts, id
 * and account into the holder, resets the collect icon, loads the first image and asks getUserInfo
 * for the author's avatar. The collect and like handlers call HttpHall with an OkHttp Callback and
 * route every view change back through the holder's Handler after 200 ms. Counts and icon tints
 * therefore change only after the server answers with the success code. Tags on the image and head
 * views record which of them received a Glide request, and onViewRecycled reads those tags to
 * clear it.
 */
package com.norrolix.suishi.ui.styles;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.Json.ResponseResult;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.Responses.ResponseUserInfo;
import com.norrolix.suishi.control.PopupDialogs;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.server_address.HttpHall;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Row adapter for posts; the activity and its ApplicationViewModel are fetched once here and
 * handed to every holder it creates.
 */
public class StylePostAdapter implements Adapter<List<ContentCell>> {
    FragmentActivity context;
    ApplicationViewModel appModel;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_post, parent, false);
        ViewHolder mViewHolder = new ViewHolder(view);
        // Each holder gets the same activity-scoped ViewModel instance rather than looking it up
        // itself.
        mViewHolder.appModel = this.appModel;
        return mViewHolder;
    }

    public StylePostAdapter(FragmentActivity context) {
        this.context = context;
        // ViewModelProviders.of(activity) scopes the instance to the activity, so every adapter
        // built on the same activity receives one shared ApplicationViewModel.
        this.appModel = ViewModelProviders.of(context).get(ApplicationViewModel.class);
    }

    @Override
    public void onBindViewHolder(List<ContentCell> list, @NonNull RecyclerView.ViewHolder holder, int position) {
        // The entry at position must be a StylePostContent, otherwise the cast throws
        // ClassCastException; a null entry returns before the holder is touched.
        StylePostContent data = (StylePostContent)(list.get(position));
        if (data == null) return;

        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.data = data;
        viewHolder.content.setText(data.desc);
        // collectNumber seeds the arithmetic in collectClick: a post with follow 12 shows "12",
        // and a tap computes 13 (or 11 if collected), shown only once the server accepts.
        viewHolder.collectButton.setText(Integer.toString(data.follow));
        viewHolder.collectNumber = data.follow;
        // A recycled row must not keep the collected state of the post it showed before.
        viewHolder.changeCollectBackground(false);

        viewHolder.thumbsUpButton.setText(Integer.toString(data.like));
        viewHolder.personsButton.setText(Integer.toString(data.reply));
        viewHolder.nickname.setText(data.nickname == null ? "无名氏" : data.nickname);

        // id and account are kept on the holder because the click handlers and the avatar callback
        // read them at the moment they run, not at bind time.
        viewHolder.id = data.id;
        viewHolder.account = data.account;

        // The avatar arrives asynchronously; a reply that lands after the holder was rebound to
        // another account is dropped.
        getUserInfo(viewHolder.account, viewHolder);

        // The fail image goes in first, so a post without images, or one still loading, never
        // shows the previous row's picture.
        Resources resource = MyApplication.GetContext().getResources();
        Drawable mDrawable = resource.getDrawable(R.mipmap.img_load_fail);
        viewHolder.imageView.setImageDrawable(mDrawable);

        // Only the first image path is shown, after ToolUtil.addHttpPrefix has been applied to it.
        if (data.imgs != null && data.imgs.length > 0) {
            loadImage(ToolUtil.addHttpPrefix(data.imgs[0]), viewHolder);

        }
    }

    /**
     * Requests the author's profile and, on the success code, loads its avatar URL into the
     * holder's head view. An empty account skips the request, and account is dereferenced, so it
     * must be non-null. A failed call or any other code is only logged, and the head keeps its
     * previous content.
     */
    public void getUserInfo(final String account, final ViewHolder holder) {
        if (account.isEmpty()) return;

        HttpHall.getUserInfo(account, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the whole body, so the body can be consumed only once
                // in this callback.
                String jsonData = response.body().string();
                Gson gson = new GsonBuilder().serializeNulls().create();
                final ResponseUserInfo responseUserInfo = gson.fromJson(jsonData, ResponseUserInfo.class);

                if (responseUserInfo.code == HttpCodes.SUCCESS.getValue()) {
                    holder.mHandler.postDelayed(new Runnable() { // UI
                        @Override
                        public void run() {
                            if (!account.equals(holder.account)) return;
                            // The head view tags itself under R.id.head so onViewRecycled can tell
                            // that a Glide request may be attached to it.
                            holder.head.setTag(R.id.head, holder.head);
                            String avatarUrl = responseUserInfo.data.getAvatar();
                            GlideHelper.setImgSrcUrlWithRefererHeader(avatarUrl, holder.head);

                        }
                    }, 200);
                }
                else {
                    LogUtil.d("user info: ", responseUserInfo.message);
                }
            }
        });
    }

    /**
     * The tags are compared by reference against the view itself, set by loadImage and
     * getUserInfo; the head is cleared only when the image view carries no such tag.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Object imageTag = viewHolder.imageView.getTag(R.id.image);
        Object headTag = viewHolder.head.getTag(R.id.head);

        if (imageTag == viewHolder.imageView) { GlideApp.with(MyApplication.GetContext()).clear(viewHolder.imageView); }
        else if (headTag == viewHolder.head) { GlideApp.with(MyApplication.GetContext()).clear(viewHolder.head); }
    }

    /**
     * Tags the image view before starting the request so onViewRecycled knows to clear it; the
     * rounding value 5F is passed to GlideHelper unchanged.
     */
    public void loadImage(String imageUrl, @NonNull ViewHolder holder) {
        holder.imageView.setTag(R.id.image, holder.imageView);
        GlideHelper.setRoundImgUrlWithRefererHeader(imageUrl, holder.imageView, 5F);
    }

    /**
     * One row's views plus the state the taps act on. Listeners are created once per holder and
     * read id, account, data, collectNumber and isCollect when clicked, so rebinding redirects
     * them without registering new ones.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView content, nickname;
        ImageView imageView;
        CircleImageView head;
        Button collectButton, sharedButton, personsButton, thumbsUpButton;
        /**
         * Count currently displayed on the collect button; replaced only inside a success
         * callback.
         */
        int collectNumber;
        StylePostContent data;
        String id, account;
        ApplicationViewModel appModel;
        /**
         * Built when the holder is constructed in onCreateViewHolder, so its posts run on the
         * thread that created the row.
         */
        private Handler mHandler = new Handler(); // UI thread

        /**
         * isCollect picks the direction: collected with count 12 sends cancelCollect(11),
         * otherwise collect(13). The new count is computed before the request but applied only on
         * success.
         */
        private View.OnClickListener collectClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCollect) {
                    int count = collectNumber - 1;
                    cancelCollect(count);
                }
                else {
                    int count = collectNumber + 1;
                    collect(count);
                }
            }
        };

        /**
         * Every tap sends like(); the like count text is not changed by this path.
         */
        private View.OnClickListener thumbsClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        };

        private View.OnClickListener sharedClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyApplication.GetContext(), "shared", Toast.LENGTH_SHORT).show();
            }
        };

        /**
         * Opens DetailsActivity for this post as TYPE_POST. FLAG_ACTIVITY_NEW_TASK is required
         * because the start goes through the application context, not an Activity.
         */
        private View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DetailsData detailsData = new DetailsData();
                detailsData.setId(data.id);
                detailsData.setType(HomeDataParse.TYPE_POST);
                detailsData.setAccount(account);

                intent.putExtra("data", detailsData);
                MyApplication.GetContext().startActivity(intent);
            }
        };

        /**
         * Looks up all views once, attaches the click listeners and sizes the left icons of the
         * four buttons.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(onItemClick);

            content = itemView.findViewById(R.id.desc);
            // Fake bold changes the paint only, so the description renders bold without another
            // typeface.
            content.getPaint().setFakeBoldText(true);

            imageView = itemView.findViewById(R.id.image);
            head = itemView.findViewById(R.id.head);
            // Opens the author's home page with the account bound at the time of the tap.
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyApplication.GetContext(), HomePageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("account", account);

                    MyApplication.GetContext().startActivity(intent);
                }
            });

            nickname = itemView.findViewById(R.id.nickname);
            collectButton = itemView.findViewById(R.id.collect_button);
            // Icon sizes are in dp and are converted to pixels in drawLeftButtonSize.
            drawLeftButtonSize(collectButton, R.mipmap.collect, 19, 19);
            collectButton.setOnClickListener(this.collectClick);

            thumbsUpButton = itemView.findViewById(R.id.thumbs_up_button);
            drawLeftButtonSize(thumbsUpButton, R.mipmap.thumbs, 19, 19);
            thumbsUpButton.setOnClickListener(this.thumbsClick);

            personsButton = itemView.findViewById(R.id.persons_button);
            drawLeftButtonSize(personsButton, R.mipmap.people, 19, 17);

            sharedButton = itemView.findViewById(R.id.shared_button);
            drawLeftButtonSize(sharedButton, R.mipmap.share, 18, 17);
            sharedButton.setOnClickListener(this.sharedClick);
        }

        /**
         * Whether the current user has collected the bound post; reset to false on each bind and
         * flipped only by a successful collect or cancel.
         */
        boolean isCollect;

        /**
         * Sends a follow for data.id with the local token. On success it updates the text and
         * count, flips isCollect, tints the icon and shows a popup; a network failure or another
         * code shows a toast with the message.
         */
        private void collect(final int num) {
            String token = ToolUtil.GetLocalToken();

            HttpHall.follow(data.id, token, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mHandler.postDelayed(new Runnable() { // UI
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.GetContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, 200);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonData = response.body().string();
                    final ResponseResult responseResult = new Gson().fromJson(jsonData, ResponseResult.class);

                    if (responseResult.code == HttpCodes.SUCCESS.getValue()) {
                        mHandler.postDelayed(new Runnable() { // UI
                            @Override
                            public void run() {
                                collectButton.setText(Integer.toString(num));
                                collectNumber = num;
                                // The state is toggled rather than set to true, so it stays
                                // consistent only while collect runs from the not-collected state
                                // that collectClick checks.
                                isCollect = !isCollect;
                                // Sets this row's own drawable filter; the same drawable object
                                // is also used by cancelCollect and changeCollectBackground.
                                collectButton.getCompoundDrawables()[0].setColorFilter(0xFFE88565, PorterDuff.Mode.SRC_ATOP);
                                collectButton.invalidate();

                                PopupDialogs.toastCollectBox(MyApplication.GetContext(), "收藏成功");
                            }
                        }, 200);
                    }
                    else {mHandler.postDelayed(new Runnable() { // UI
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.GetContext(), responseResult.message, Toast.LENGTH_SHORT).show();
                        }
                    }, 200);
                    }
                }
            });
        }

        /**
         * Sends an unfollow for data.id; on success it applies the decremented count and clears
         * the icon tint before flipping isCollect.
         */
        private void cancelCollect(final int num) {
            String token = ToolUtil.GetLocalToken();

            HttpHall.unfollow(data.id, token, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mHandler.postDelayed(new Runnable() { // UI
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.GetContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, 200);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonData = response.body().string();
                    final ResponseResult responseResult = new Gson().fromJson(jsonData, ResponseResult.class);

                    if (responseResult.code == HttpCodes.SUCCESS.getValue()) {
                        mHandler.postDelayed(new Runnable() { // UI
                            @Override
                            public void run() {
                                collectButton.setText(Integer.toString(num));
                                collectNumber = num;
                                // A fully transparent colour under SRC_ATOP leaves the icon as
                                // drawn, which undoes the tint set by collect.
                                collectButton.getCompoundDrawables()[0].setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
                                collectButton.invalidate();
                                isCollect = !isCollect;
                                PopupDialogs.toastCollectBox(MyApplication.GetContext(), "取消收藏");
                            }
                        }, 200);
                    }
                    else {mHandler.postDelayed(new Runnable() { // UI
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.GetContext(), responseResult.message, Toast.LENGTH_SHORT).show();
                        }
                    }, 200);
                    }
                }
            });
        }

        /**
         * Sends a like for data.id; success only tints the thumbs icon, and the count text stays
         * as bound.
         */
        private void like() {
            String token = ToolUtil.GetLocalToken();

            HttpHall.like(data.id, token, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mHandler.postDelayed(new Runnable() { // UI
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.GetContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, 200);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonData = response.body().string();
                    final ResponseResult responseResult = new Gson().fromJson(jsonData, ResponseResult.class);

                    if (responseResult.code == HttpCodes.SUCCESS.getValue()) {
                        mHandler.postDelayed(new Runnable() { // UI
                            @Override
                            public void run() {
                                thumbsUpButton.getCompoundDrawables()[0].setColorFilter(0xFFE88565, PorterDuff.Mode.SRC_ATOP);

                            }
                        }, 200);
                    }
                    else {
                        mHandler.postDelayed(new Runnable() { // UI
                            @Override
                            public void run() {
                                Toast.makeText(MyApplication.GetContext(), responseResult.message, Toast.LENGTH_SHORT).show();
                            }
                        }, 200);
                    }
                }
            });
        }

        /**
         * Sends an unlike for data.id; success draws the thumbs icon with a transparent filter,
         * which removes the tint.
         */
        private void unlike() {
            String token = ToolUtil.GetLocalToken();

            HttpHall.unlike(data.id, token, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mHandler.postDelayed(new Runnable() { // UI
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.GetContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, 200);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonData = response.body().string();
                    final ResponseResult responseResult = new Gson().fromJson(jsonData, ResponseResult.class);

                    if (responseResult.code == HttpCodes.SUCCESS.getValue()) {
                        mHandler.postDelayed(new Runnable() { // UI
                            @Override
                            public void run() {
                                thumbsUpButton.getCompoundDrawables()[0].setColorFilter(0, PorterDuff.Mode.SRC_ATOP);

                            }
                        }, 200);
                    }
                    else {
                        mHandler.postDelayed(new Runnable() { // UI
                            @Override
                            public void run() {
                                Toast.makeText(MyApplication.GetContext(), responseResult.message, Toast.LENGTH_SHORT).show();
                            }
                        }, 200);
                    }
                }
            });
        }

        /**
         * Sets isCollect and the icon tint together, so the direction collectClick chooses always
         * matches what the icon shows.
         */
        public void changeCollectBackground(boolean condition) {
            if (condition == true) {
                this.isCollect = true;
                this.collectButton.getCompoundDrawables()[0].setColorFilter(0xFFE88565, PorterDuff.Mode.SRC_ATOP);
                this.collectButton.invalidate();
            }
            else {
                this.collectButton.getCompoundDrawables()[0].setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
                this.collectButton.invalidate();
                this.isCollect = false;
            }
        }

        /**
         * setCompoundDrawables draws with the drawable's existing bounds, so they are set here
         * from dp sizes converted by DensityUtils.dp2px.
         */
        private void drawLeftButtonSize(Button button, int imgId, int dpWidth, int dpHeight) {
            Resources res = MyApplication.GetContext().getResources();
            // mutate() gives the row its own drawable state, so a tint set later stays on this row.
            Drawable drawable = res.getDrawable(imgId).mutate();

            drawable.setBounds(0, 0,
                    DensityUtils.dp2px(MyApplication.GetContext(), dpWidth),
                    DensityUtils.dp2px(MyApplication.GetContext(), dpHeight));

            // Only the left slot is filled, which is the slot index 0 that the tint code reads
            // through getCompoundDrawables.
            button.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
