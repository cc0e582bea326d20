/*
 * Holds the state behind a detail screen: the loaded entry, its reply ids, the comments pulled so
 * far, and LiveData for the rendered HTML body and for the collect, uncollect, follow and unfollow
 * outcomes. setDetails must run first, because it supplies the entry id and the reply id list that
 * pullComments pages through ten at a time. Each remote call goes through HttpHall with the local
 * token and parses the JSON body with Gson. Only HttpCodes.SUCCESS counts as success. Results
 * leave the HTTP callbacks in three ways: postValue on LiveData, the caller's callback, or
 * mHandler, which runs list updates and toasts on the thread that built the view model.
 */
package com.norrolix.suishi.ui.details;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import callback.DetailsResult;
import callback.PullResult;
import callback.ReplyResult;

import com.google.gson.Gson;
import com.norrolix.suishi.Json.ResponseDetails;
import com.norrolix.suishi.Json.ResponseResult;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.control.MyImageSpan;
import com.norrolix.suishi.htmlspanner.HtmlSpanner;
import com.norrolix.suishi.htmlspanner.SpanStack;
import com.norrolix.suishi.htmlspanner.handlers.ImageHandler;
import com.norrolix.suishi.model.DetailBaseInfoBean;
import com.norrolix.suishi.model.DetailDataBean;
import com.norrolix.suishi.server_address.HttpHall;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.htmlcleaner.TagNode;

public class DetailsViewModel extends ViewModel {
    /**
     * Entry id read from the loaded details; collect, cancelCollect and getId use it, so it stays
     * null until setDetails runs.
     */
    private String id;
    /**
     * Account that followUser and unfollowUser act on, set through setAccounnt.
     */
    private String accounnt;
    private ResponseDetails details;
    /**
     * Bound to the looper of the thread that built the view model; list updates and toasts are
     * posted here from the HTTP callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts finished requests, successful or failed, in the page most recently started by
     * pullComments.
     */
    private AtomicInteger counter = new AtomicInteger();
    /**
     * Index in commentIdList of the next reply id to fetch; it equals the list size once every
     * page has been requested.
     */
    private int commentOffsetPos; // 评论偏移数量
    /**
     * Mutable copy of the entry's reply ids made by setDetails; null until then.
     */
    private List<String> commentIdList;
    /**
     * Absolute URLs, in document order, of the images that showHtml managed to load and display.
     */
    private List<String> listImages = new ArrayList<>();
    /**
     * These two receive true only when the server accepts collect or cancelCollect; refusals and
     * network errors become toasts instead.
     */
    private MutableLiveData<Boolean> collectResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> uncollectResult = new MutableLiveData<>();
    // 评论列表
    private List<CommentDetailBean> commentList = new ArrayList<>();
    // 是否关注成功
    private MutableLiveData<Boolean> followResult = new MutableLiveData<>();
    // 取消关注结果
    private MutableLiveData<Boolean> unfollowResult = new MutableLiveData<>();
    // html 加载
    private MutableLiveData<Spannable> htmlSpan = new MutableLiveData<>();

    public DetailsViewModel() {
    }

    public String getId() {
        return id;
    }

    public List<String> getListImages() {
        return listImages;
    }

    public MutableLiveData<Spannable> getHtmlSpan() {
        return htmlSpan;
    }

    public MutableLiveData<Boolean> getCollectResult() {
        return collectResult;
    }

    public MutableLiveData<Boolean> getUncollectResult() {
        return uncollectResult;
    }

    public MutableLiveData<Boolean> getFollowResult() {
        return followResult;
    }

    public void setFollowResult(MutableLiveData<Boolean> followResult) {
        this.followResult = followResult;
    }

    public MutableLiveData<Boolean> getUnfollowResult() {
        return unfollowResult;
    }

    /**
     * getComment appends comments here on mHandler's thread in the order responses arrive, not in
     * reply id order.
     */
    public synchronized List<CommentDetailBean> getCommentList() {
        return commentList;
    }

    public void setUnfollowResult(MutableLiveData<Boolean> unfollowResult) {
        this.unfollowResult = unfollowResult;
    }

    /**
     * Must run before pullComments, collect and cancelCollect. It copies the reply ids into a list
     * of its own and reads the entry id, so details, its data, reply and raw must be non-null.
     */
    public void setDetails(ResponseDetails details) {
        this.details = details;
        this.commentIdList = new ArrayList<>(Arrays.asList(this.details.data.reply));
        this.id = this.details.data.raw.getId();
    }

    public ResponseDetails getDetails() {
        return details;
    }

    public void setAccounnt(String accounnt) {
        this.accounnt = accounnt;
    }

    public String getAccount() {
        return this.accounnt;
    }

    /**
     * Starts fetching the next page of up to ten comments and returns 0. It returns -1 when
     * setDetails has not run or there are no replies, and returns the offset, equal to the reply
     * count, once every page was requested. result fires once per page, when the last request
     * finishes: success if that one succeeded, failed if it failed.
     */
    public int pullComments(PullResult result) {
        if (this.commentIdList == null) {
            return -1;
        }
        if (this.commentIdList.isEmpty()) {
            return -1;
        }
        int size = commentIdList.size();
        if (this.commentOffsetPos == size) {
            return this.commentOffsetPos;
        }

        // The counter covers one page, so it restarts at zero for each new page.
        counter.set(0);

        // Example: 23 reply ids at offset 20 give endPos 23 and commentNumber 3; offset 0 gives
        // endPos 10 and commentNumber 10.
        int endPos;
        if ((this.commentOffsetPos + 10) < size) {
            endPos = this.commentOffsetPos + 10;
        } else {
            endPos = size;
        }
        int startPos = this.commentOffsetPos;
        final int commentNumber = endPos - startPos;
        while (startPos < endPos) {
            String id = commentIdList.get(startPos);
            getComment(id, new PullResult() {
                @Override
                public void success() {
                    // Failures count toward commentNumber too, so the page still completes when
                    // some requests fail.
                    int value = counter.addAndGet(1);
                    if (value == commentNumber) {
                        LogUtil.d("comment num : ", Integer.toString(value));
                        if (result != null)
                            result.success();
                    }
                }
                @Override
                public void failed() {
                    int value = counter.addAndGet(1);
                    if (value == commentNumber) {
                        LogUtil.d("comment num2 : ", Integer.toString(value));
                        if (result != null)
                            result.failed();
                    }
                }
            });
            ++startPos;
        }

        // The offset advances as soon as the requests are sent, before any answer, so the next
        // call asks for the following page; ids whose request failed are not fetched again.
        this.commentOffsetPos = endPos;
        return 0;
    }

    // 拉取单条评论
    public void getComment(String id, PullResult result) {
        // Turns one reply's raw data and author info into a CommentDetailBean. An answer without
        // raw data is reported as failure straight from the HTTP callback. A good one is appended
        // on mHandler's thread, and result.success runs after the append, so the list already
        // holds the comment.
        DetailsContent(id, new DetailsResult() {
            @Override
            public void success(ResponseDetails details) {
                if (details.data.raw != null) {
                    DetailDataBean raw = details.data.raw;
                    DetailBaseInfoBean baseInfoBean = details.data.baseInfo;
                    String nickName = details.data.baseInfo.getNick();
                    String content = raw.getContent();
                    String createDate = raw.getCreatedAt();
                    CommentDetailBean comment = new CommentDetailBean(nickName, content, createDate);
                    comment.setId(raw.getId());
                    comment.setUserLogo(baseInfoBean.getAvatar());
                    comment.setNickName(baseInfoBean.getNick());
                    comment.setContent(raw.getContent());
                    comment.setCreateDate(raw.getCreatedAt());
                    comment.setLikeTotal(raw.getLike());
                    comment.setReplyTotal(raw.getReply());

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (this) {
                                commentList.add(comment);
                            }
                            if (result != null)
                                result.success();
                        }
                    });
                } else if (result != null) {
                    result.failed();
                }
            }

            @Override
            public void failed() {
                if (result != null)
                    result.failed();
            }
        });
    }

    /**
     * Loads the entry with this id, then fetches each of its reply ids separately and calls result
     * once per reply in arrival order. There is no signal when all replies are in. Callbacks run
     * on whatever thread delivers the HTTP response, so callers post UI work themselves, as
     * FullScreenReplyDialog does.
     */
    public void getReplyListData(String id, ReplyResult result) {
        // 拿到评论列表
        DetailsContent(id, new DetailsResult() {
            @Override
            public void success(ResponseDetails details) {
                for (String r : details.data.reply) {
                    DetailsContent(r, new DetailsResult() {
                        @Override
                        public void success(ResponseDetails details) {
                            DetailDataBean data = details.data.raw;
                            DetailBaseInfoBean baseInfoBean = details.data.baseInfo;
                            String nickName = details.data.baseInfo.getNick();
                            String content = data.getContent();
                            String createDate = data.getCreatedAt();
                            CommentDetailBean comment = new CommentDetailBean(nickName, content, createDate);
                            comment.setId(data.getId());
                            comment.setUserLogo(baseInfoBean.getAvatar());
                            comment.setNickName(baseInfoBean.getNick());
                            comment.setContent(data.getContent());
                            comment.setCreateDate(data.getCreatedAt());
                            comment.setLikeTotal(data.getLike());
                            comment.setReplyTotal(data.getReply());

                            if (result != null) {
                                result.success(comment);
                            }
                        }

                        @Override
                        public void failed() {
                            if (result != null) {
                                result.failed();
                            }
                        }
                    });
                }
            }

            @Override
            public void failed() {
                if (result != null) {
                    result.failed();
                }
            }
        });
    }

    /**
     * Fetches one entry by id with the local token and parses the body into ResponseDetails.
     * result.success gets it only when its code equals HttpCodes.SUCCESS; an IOException or any
     * other code calls result.failed.
     */
    public void DetailsContent(String id, DetailsResult result) {
        HttpHall.getDetailsContent(id, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                if (result != null)
                    result.failed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Gson gson = new Gson();
                ResponseDetails details = gson.fromJson(data, ResponseDetails.class);
                if (details.code == HttpCodes.SUCCESS.getValue()) {
                    if (result != null)
                        result.success(details);
                } else {
                    if (result != null)
                        result.failed();
                }
            }
        });
    }

    /**
     * Renders content into a Spannable on another thread after a 10 ms delay and posts it to
     * htmlSpan. Images are downloaded synchronously during the parse, so the post comes only after
     * every image has been tried; listImages is cleared first and refilled as images load.
     */
    public void showHtml(FragmentActivity activity, String content) {
        listImages.clear();
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                HtmlSpanner htmlSpanner = new HtmlSpanner();
                // With this handler an image appears only if its bitmap loads; otherwise the
                // placeholder character stays without a span.
                htmlSpanner.registerHandler("img", new ImageHandler() {
                    @Override
                    public void handleTagNode(TagNode node, SpannableStringBuilder builder,
                                              int start, int end, SpanStack spanStack) {
                        String src = node.getAttributeByName("src");
                        // U+FFFC, the object replacement character, gives the image span a
                        // character to cover, from start to the new end of builder.
                        builder.append("\uFFFC");
                        Bitmap bitmap = loadBitmap(src);
                        Bitmap adjusted = adjustBitmap(activity, bitmap);

                        if (null != adjusted) {
                            Drawable drawable = new BitmapDrawable(adjusted);
                            drawable.setBounds(0, 0, adjusted.getWidth() - 1,
                                    adjusted.getHeight() - 1);
                            MyImageSpan span = new MyImageSpan(drawable);
                            span.setUrl(src);
                            // Only displayed images are listed, with the prefix ToolUtil adds, so
                            // list order matches the images that appear.
                            listImages.add(ToolUtil.addHttpPrefix(src));
                            spanStack.pushSpan(span, start, builder.length());
                        }
                    }

                    @Override
                    protected Bitmap loadBitmap(String src) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeStream(new URL(src).openStream());
                        } catch (IOException e) {
                        }
                        return bitmap;
                    }
                });
                Spannable html = htmlSpanner.fromHtml(content);
                htmlSpan.postValue(html);
            }
        }, 10);
    }

    // 发送评论
    public void sendComment(String id, String content) {
        // Sends content as a reply to entry id, with the remaining arguments empty. Network errors
        // are shown as toasts through mHandler, because Toast needs a looper thread; a success
        // shows nothing.
        HttpHall.getReplyContent(id, "",
                content, "", "",
                ToolUtil.GetLocalToken(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        LogUtil.e("error: ", e.getMessage());
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyApplication.GetContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, 200);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        Gson gson = new Gson();
                        ResponseResult result = gson.fromJson(res, ResponseResult.class);
                        // The comment is already shown; a refused one is reported like a refused
                        // collect.
                        if (result.code != HttpCodes.SUCCESS.getValue()) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyApplication.GetContext(), result.message, Toast.LENGTH_SHORT).show();
                                }
                            }, 200);
                        }
                    }
                });
    }

    // 关注用户
    public void followUser() {
        // Follows the account given to setAccounnt and posts true or false to followResult from
        // the server code; a network error is only logged, so observers hear nothing then.
        String token = ToolUtil.GetLocalToken();
        HttpHall.followUser(getAccount(), token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(data, ResponseResult.class);
                if (result.code == HttpCodes.SUCCESS.getValue()) {
                    followResult.postValue(true);
                } else {
                    LogUtil.d("follow user: ", result.message);
                    followResult.postValue(false);
                }
            }
        });
    }

    // 取关用户
    public void unfollowUser() {
        // Same flow as followUser: false on a refused request, nothing on a network error.
        String token = ToolUtil.GetLocalToken();
        HttpHall.unfollowUser(getAccount(), token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(data, ResponseResult.class);
                if (result.code == HttpCodes.SUCCESS.getValue()) {
                    unfollowResult.postValue(true);
                } else {
                    LogUtil.d("follow user: ", result.message);
                    unfollowResult.postValue(false);
                }
            }
        });
    }

    // 收藏 article
    public void collect() {
        // Collects the entry whose id setDetails stored. Only acceptance reaches collectResult; a
        // refusal toasts the server message and a network error toasts the exception message, each
        // 200 ms later on mHandler's thread.
        String token = ToolUtil.GetLocalToken();
        HttpHall.follow(id, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyApplication.GetContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, 200);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(res, ResponseResult.class);
                if (result.code == HttpCodes.SUCCESS.getValue()) {
                    collectResult.postValue(true);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.GetContext(), result.message, Toast.LENGTH_SHORT).show();
                        }
                    }, 200);
                }
            }
        });
    }
    public void cancelCollect() {
        // Mirror of collect: true goes to uncollectResult, everything else becomes a toast.
        String token = ToolUtil.GetLocalToken();
        HttpHall.unfollow(id, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyApplication.GetContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, 200);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Gson gson = new Gson();
                ResponseResult result = gson.fromJson(res, ResponseResult.class);
                if (result.code == HttpCodes.SUCCESS.getValue()) {
                    uncollectResult.postValue(true);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.GetContext(), result.message, Toast.LENGTH_SHORT).show();
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Scales the bitmap to the screen width with its aspect ratio kept, then keeps only the middle
     * 550 rows if it is taller. Example: a 540 x 800 image on a 1080 px wide screen gives fitIn
     * 2.0 and 1080 x 1600; the crop starts at row (1600 - 550) / 2 = 525 and yields 1080 x 550.
     */
    private Bitmap adjustBitmap(FragmentActivity activity, Bitmap bitmap) {
        // 图片加载失败时不做处理
        if (bitmap == null) {
            return null;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float fitIn = width * 1.0f / bitmap.getWidth();
        int dH = Math.round(bitmap.getHeight() * fitIn);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, dH, false);
        if (bitmap.getHeight() > 550) {
            bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - 550) / 2,
                    bitmap.getWidth(), 550, null, true);
        }

        return bitmap;
    }
}
