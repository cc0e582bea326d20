/*
 * Serves one details page. showCommentDialog() hands entered text to the PublishInterface,
 * loadComment() and loadMoreComment() page comments through the shared offset, and the publish,
 * follow, unfollow, collect and cancelCollect calls report to fixed LiveData fields read through
 * the getters. Each comment page comes back in a fresh LiveData per call, while the five action
 * results share long-lived LiveData. All network work goes through OkHttp callbacks, and values
 * are delivered with postValue, so observers receive them on the main thread.
 */
package com.norrolix.suishi.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.norrolix.suishi.R;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.model.CommentBean;
import com.norrolix.suishi.server_address.HttpComment;
import com.norrolix.suishi.server_address.HttpHall;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The comment part of a details page: the input sheet, the pages of comments, publishing one, and
 * following the author and collecting the post. Each result is posted to its LiveData (true only
 * on a SUCCESS reply).
 */
public class Comment {

    /**
     * Receives the trimmed, non-empty text from the comment sheet.
     */
    public interface PublishInterface {
        void publish(String content);
    }

    private PublishInterface publishInterface;
    /** Number of comments loaded so far: the offset of the next page. */
    private int offset;

    /**
     * Each action has one LiveData for the object's whole life, so an observer also sees every
     * later result, not only the first.
     */
    private final MutableLiveData<Boolean> followResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> unfollowResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> collectResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> uncollectResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> publishResult = new MutableLiveData<>();

    public void setPublishInterface(PublishInterface publishInterface) {
        this.publishInterface = publishInterface;
    }

    /** A bottom sheet with an input; "发布" hands the non-blank text to the PublishInterface. */
    public void showCommentDialog(Context context) {
        View view = View.inflate(context, R.layout.comment_dialog, null);
        EditText commentEdit = view.findViewById(R.id.comment_edit);
        // Turning off horizontal scrolling and lifting the line limit lets long comments wrap onto
        // new lines instead of scrolling sideways.
        commentEdit.setHorizontallyScrolling(false);
        commentEdit.setMaxLines(Integer.MAX_VALUE);
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetEdit);
        dialog.setContentView(view);
        view.findViewById(R.id.publish).setOnClickListener(v -> {
            String text = commentEdit.getText().toString().trim();
            // Blank or all-space input does nothing and leaves the sheet open; otherwise the sheet
            // closes even when no PublishInterface is set, and the text is dropped.
            if (!TextUtils.isEmpty(text)) {
                if (publishInterface != null) {
                    publishInterface.publish(text);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** The first page of comments of the article id. */
    public MutableLiveData<List<CommentBean>> loadComment(String id) {
        // Resetting offset first makes a reload start over; loadMoreComment then continues from
        // what this first page returned.
        offset = 0;
        return loadComments(id, 0);
    }

    /** The page after those loaded so far. */
    public MutableLiveData<List<CommentBean>> loadMoreComment(String id) {
        return loadComments(id, offset);
    }

    private MutableLiveData<List<CommentBean>> loadComments(String id, int start) {
        // A new LiveData for each request: it gets a value only on a SUCCESS reply and nothing on
        // a network failure or an error code.
        MutableLiveData<List<CommentBean>> liveData = new MutableLiveData<>();
        HttpComment.queryComments(id, start, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseComments res = new Gson().fromJson(response.body().string(), ResponseComments.class);
                if (res.code == HttpCodes.SUCCESS.getValue()) {
                    if (res.data != null) {
                        // The next offset is this page's start plus its size; for example, start
                        // 20 with 10 comments gives 30. A null page leaves offset unchanged.
                        offset = start + res.data.size();
                    }
                    // Null data is still posted on success, so observers can receive a null list.
                    liveData.postValue(res.data);
                } else {
                    LogUtil.e("error", res.message);
                }
            }
        });
        return liveData;
    }

    public void publishComment(String nick, String id, String content, String imgs) {
        // The outcome goes to publishResult; the sheet's PublishInterface hand-off does not call
        // this itself.
        HttpComment.publishComment(nick, id, content, imgs, ToolUtil.GetLocalToken(), new ResultCallback(publishResult));
    }

    public void followUser(String account) {
        HttpHall.followUser(account, ToolUtil.GetLocalToken(), new ResultCallback(followResult));
    }

    public void unfollowUser(String account) {
        HttpHall.unfollowUser(account, ToolUtil.GetLocalToken(), new ResultCallback(unfollowResult));
    }

    public void collect(String id) {
        // Collecting uses HttpHall.follow and unfollow on the post id, separate from followUser,
        // which takes an account.
        HttpHall.follow(id, ToolUtil.GetLocalToken(), new ResultCallback(collectResult));
    }

    public void cancelCollect(String id) {
        HttpHall.unfollow(id, ToolUtil.GetLocalToken(), new ResultCallback(uncollectResult));
    }

    public MutableLiveData<Boolean> getFollowResult() {
        return followResult;
    }

    public MutableLiveData<Boolean> getUnfollowResult() {
        return unfollowResult;
    }

    public MutableLiveData<Boolean> getCollectResult() {
        return collectResult;
    }

    public MutableLiveData<Boolean> getUncollectResult() {
        return uncollectResult;
    }

    public MutableLiveData<Boolean> getPublishResult() {
        return publishResult;
    }

    /** Posts true to the LiveData on a SUCCESS reply, false on any other reply or a failure. */
    private static class ResultCallback implements Callback {
        private final MutableLiveData<Boolean> result;

        ResultCallback(MutableLiveData<Boolean> result) {
            this.result = result;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtil.e("error", e.getMessage());
            result.postValue(false);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Only code and message are read, so any "data" in these replies is ignored.
            ResponseBase res = new Gson().fromJson(response.body().string(), ResponseBase.class);
            if (res.code != HttpCodes.SUCCESS.getValue()) {
                LogUtil.e("error", res.message);
            }
            result.postValue(res.code == HttpCodes.SUCCESS.getValue());
        }
    }

    /**
     * Adds the comment list, read from "data", to the base code and message, for loadComments to
     * parse into.
     */
    private static class ResponseComments extends ResponseBase {
        List<CommentBean> data;
    }
}
