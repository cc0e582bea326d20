/*
 * Loads a lesson's comments page by page and posts new comments, returning a fresh LiveData for
 * each request. offsetPos counts the comments received since the last reset. dropDown resets it to
 * 0 and loads from the start, dropUp loads from the current count, and each successful load adds
 * the size of the returned list if the count is still where that load started. lesssonId must be
 * set before dropUp or dropDown, since both read it. A failure or non-success code posts null for
 * a load and false for addComment.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.Responses.ResponseComment;
import com.norrolix.suishi.Responses.ResponsePComment;
import com.norrolix.suishi.control.Comment;
import com.norrolix.suishi.model.CommentBean;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ChatViewModel extends ViewModel {

    /**
     * Next start index for paging. Example: after a reset, pages of 10 and then 10 leave it at 20,
     * so the next dropUp asks for start 20. Atomic because response callbacks update it.
     */
    private AtomicInteger offsetPos = new AtomicInteger();
    /**
     * Comment dialog helper; the fragment registers itself on it as the publish listener.
     */
    private Comment commentOpt = new Comment();
    private String lesssonId;

    public ChatViewModel(){

    }

    public Comment getCommentOpt(){
        return commentOpt;
    }

    /**
     * Next page: starts after the comments already counted since the last reset.
     */
    public MutableLiveData<List<CommentBean>> dropUp(){
        int currentPos = offsetPos.get();
        return loadComments(lesssonId, currentPos);
    }

    /**
     * Refresh: resets the count to 0 first, so the first page is requested and the count restarts
     * from that page's size.
     */
    public MutableLiveData<List<CommentBean>> dropDown(){
        offsetPos.set(0);
        return loadComments(lesssonId, offsetPos.get());
    }

    public MutableLiveData<Boolean> addComment(String lesson, String nickname, String content, String responseId){
        // New LiveData per call, so each caller observes only this request's outcome.
        MutableLiveData<Boolean> addLiveData = new MutableLiveData<>();
        HttpStudy.newComment(lesson, nickname, content, responseId, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());

                addLiveData.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new Gson();
                ResponsePComment responsePComment = gson.fromJson(body, ResponsePComment.class);
                if(responsePComment.getCode() == HttpCodes.SUCCESS.getValue()){
                    // Counts as posted only with a success code and a data value of exactly 1; any
                    // other value posts false.
                    boolean result = (responsePComment.getData() == 1);
                    addLiveData.postValue(result);
                } else {
                    LogUtil.e("ChatViewModel", responsePComment.getMessage());

                    addLiveData.postValue(false);
                }
            }
        });

        return addLiveData;
    }

    public MutableLiveData<List<CommentBean>> loadComments(String lesson, int start){
        // New LiveData per request; a list means the page loaded, and null means failure or an
        // error code.
        MutableLiveData<List<CommentBean>> commentLiveData = new MutableLiveData<>();
        HttpStudy.queryComment(lesson, start, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());

                commentLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new Gson();
                ResponseComment responseComment = gson.fromJson(body, ResponseComment.class);
                if(responseComment.getCode() == HttpCodes.SUCCESS.getValue()){
                    commentLiveData.postValue(responseComment.getCommentBeanList());
                    // A null list, or a count moved since this load started (a refresh), leaves
                    // the offset unchanged.
                    if(null != responseComment.getCommentBeanList()){
                        int size = responseComment.getCommentBeanList().size();
                        offsetPos.compareAndSet(start, start + size);
                    }
                } else {
                    LogUtil.e("ChatViewModel", responseComment.getMessage());
                    commentLiveData.postValue(null);
                }
            }
        });

        return commentLiveData;
    }

    public String getLesssonId() {
        return lesssonId;
    }

    public void setLesssonId(String lesssonId) {
        this.lesssonId = lesssonId;
    }
}
