/*
 * Keeps the recommend feed's state and does its data work. It fetches the list over HTTP with an
 * OkHttp callback, reverses it, prepends a gallery header on refresh and posts it to datas for the
 * fragment. Refreshed rows are written to the local contents table on a worker thread and can be
 * read back and turned into cells again. The expected order is queryCache first. Then either
 * loadCache, handlingContents and delayPullData run, or dropDownListData runs directly. actionType
 * tells the observer whether to replace or append, isLoading allows one request at a time, and
 * updateContents passes the parsed list from the callback to saveCache under the lock on this.
 */
package com.norrolix.suishi.ui.recommend;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrolix.suishi.model.ContentsBean;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.room.MyDatabase;
import com.norrolix.suishi.server_address.HttpHall;
import com.norrolix.suishi.ui.styles.ContentCell;
import com.norrolix.suishi.ui.styles.StyleActivityContent;
import com.norrolix.suishi.ui.styles.StyleGalleryContent;
import com.norrolix.suishi.ui.styles.StylePostContent;
import com.norrolix.suishi.ui.styles.StyleTopicContent;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RecommendViewModel extends ViewModel {
    /**
     * Values of actionType, which the fragment compares against when deciding between replacing
     * and appending.
     */
    public static final int ACTION_DROP_DOWN = 1;
    public static final int ACTION_DROP_UP = 2;
    /**
     * The fragment treats null as a failed request, an empty list as nothing more to load, and
     * anything else as rows to show.
     */
    private MutableLiveData<List<ContentCell>> datas = new MutableLiveData<>();
    /**
     * Written by dropDownListData and dropUpListData. It is read on the OkHttp callback thread and
     * on the main thread.
     */
    private int actionType;
    private boolean loadComplete = false;
    /**
     * Posted once per queryCache call: true when the cache is to be shown, false when the network
     * must be asked.
     */
    private MutableLiveData<Boolean> queryCacheResult = new MutableLiveData<>();
    /**
     * Gates httpRecommendListData. It is set before the request and cleared in both callbacks; a
     * reply that can't be read goes the failure's way.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false); // true:加载中 false:未加载

    public MutableLiveData<List<ContentCell>> getDatas() {
        return datas;
    }

    /**
     * The list parsed by the latest successful reply. It is the same list object that onResponse
     * then reverses and gives the gallery header.
     */
    private List<ContentCell> updateContents;

    /**
     * The fragment observes the object returned by getDatas() once, in init, so a replacement set
     * after that point never reaches it.
     */
    public void setDatas(MutableLiveData<List<ContentCell>> datas) {
        this.datas = datas;
    }

    public int getActionType() {
        return actionType;
    }

    public MutableLiveData<Boolean> getQueryCacheResult() {
        return queryCacheResult;
    }

    //下拉刷新
    public void dropDownListData() {
        this.actionType = ACTION_DROP_DOWN;
        httpRecommendListData();
    }

    //上拉加载
    public void dropUpListData() {
        int action = actionType; // a refresh still in flight keeps its action for its reply
        this.actionType = ACTION_DROP_UP;
        // /api/p/v1/focus has no pages: a refresh brings the whole list, so nothing more to load
        datas.setValue(new ArrayList<ContentCell>()); // shown at once (called on the main thread)
        this.actionType = action;
    }

    private void httpRecommendListData() {
        // A drop-down while a request is in flight is ignored; the pending result is handled as
        // the refresh it is, since a pull-up sets actionType only while its own list is shown.
        if (isLoading.get()) {
            return;
        }
        isLoading.compareAndSet(false, true);
        // The callbacks run on OkHttp's thread, which is why every update to datas here uses
        // postValue.
        HttpHall.getRecommendListDatas(ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                isLoading.compareAndSet(true, false);
                datas.postValue(null); // the rows stay; the fragment ends its spinners
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<ContentCell> cells;
                try {
                    // string() reads the whole body into memory and closes it.
                    cells = HomeDataParse.parseListDatas(response.body().string());
                } catch (IOException | RuntimeException e) { // a cut-off body or a malformed row
                    // Runtime errors from parsing are wrapped so that this single failure path
                    // clears isLoading and posts null.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                    return;
                }
                synchronized (RecommendViewModel.this) {
                    updateContents = cells;
                }

                if (actionType == ACTION_DROP_DOWN) {
                    // Example: a reply of [A, B, C] is shown as [gallery, C, B, A].
                    Collections.reverse(cells);   //刷新时逆转顺序
                    cells.add(0, new StyleGalleryContent());
                    datas.postValue(cells);
                    if (!cells.isEmpty()) {
                        // The database writes run separately after 10 ms, so this callback can
                        // post and clear isLoading without waiting for them.
                        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
                            @Override
                            public void run() {
                                saveCache();
                            }
                        }, 10);
                    }

                } else {
                    // A reply under any other action gets the same reversal but no header.
                    Collections.reverse(cells);
                    datas.postValue(cells);
                }
                // Cleared only after the post, so a refresh asked for before this point is ignored
                // rather than queued.
                isLoading.compareAndSet(true, false);
            }
        });
    }

    /**
     * 保存缓存
     */
    private void saveCache() {
        // The table is emptied first, so after saving it holds only the latest refreshed list.
        MyDatabase.get().getContentsDao().clearAll();
        synchronized (this) { //由于updateContents会变化，须加锁
            // Walks the list in display order, gallery header first, which is how handlingContents
            // later gets the rows back in the same order.
            for (ContentCell cell : updateContents) {
                ContentsBean contentsBean = new ContentsBean();
                if (cell instanceof StyleTopicContent) {
                    StyleTopicContent topicContent = (StyleTopicContent) cell;
                    // Type codes are 0 for topic, 1 for post and 2 for activity. handlingContents
                    // reads them back by these numbers, so both places must change together. Cells
                    // of other classes, such as the gallery header, are not saved.
                    contentsBean.setType(HomeDataParse.TYPE_TOPIC);
                    contentsBean.setId(topicContent.id);
                    contentsBean.setTitle(topicContent.title);
                    contentsBean.setImgs(topicContent.imgs);
                    contentsBean.setDesc(topicContent.desc);
                    contentsBean.setTags(topicContent.tags);
                    contentsBean.setFollow(topicContent.follow);
                    contentsBean.setLike(topicContent.like);
                    contentsBean.setReply(topicContent.reply);
                    contentsBean.setAccount(topicContent.account);
                } else if (cell instanceof StyleActivityContent) {
                    StyleActivityContent activityContent = (StyleActivityContent) cell;
                    contentsBean.setType(HomeDataParse.TYPE_ACTIVITY);
                    contentsBean.setId(activityContent.id);
                    contentsBean.setTitle(activityContent.title);
                    contentsBean.setImgs(activityContent.imgs);
                    contentsBean.setDesc(activityContent.desc);
                    contentsBean.setTags(activityContent.tags);
                    contentsBean.setFollow(activityContent.follow);
                    contentsBean.setLike(activityContent.like);
                    contentsBean.setReply(activityContent.reply);
                    contentsBean.setAccount(activityContent.account);
                } else if (cell instanceof StylePostContent) {
                    StylePostContent postContent = (StylePostContent) cell;
                    contentsBean.setType(HomeDataParse.TYPE_POST);
                    contentsBean.setId(postContent.id);
                    // Posts carry no title, so an empty one is stored; handlingContents does not
                    // read it back for posts.
                    contentsBean.setTitle("");
                    contentsBean.setImgs(postContent.imgs);
                    contentsBean.setDesc(postContent.desc);
                    contentsBean.setTags(postContent.tags);
                    contentsBean.setFollow(postContent.follow);
                    contentsBean.setLike(postContent.like);
                    contentsBean.setReply(postContent.reply);
                    contentsBean.setAccount(postContent.account);
                } else {
                    continue; // the gallery header is no row of the feed
                }
                MyDatabase.get().getContentsDao().save(contentsBean);
            }
        }
    }

    /**
     * 读取缓存
     */
    public LiveData<List<ContentsBean>> loadCache() {
        // Returns the DAO's LiveData; loadCache in the fragment observes it on the main thread.
        return MyDatabase.get().getContentsDao().load();
    }

    /**
     * 处理读取的缓存内容
     *
     * @param contentsBeans 缓存内容
     * @return 主页Item类型
     */
    public List<ContentCell> handlingContents(List<ContentsBean> contentsBeans) {
        List<ContentCell> cells = new ArrayList<>();
        for (int i = 0; i < contentsBeans.size(); i++) {
            ContentsBean contentsBean = contentsBeans.get(i);
            // Rows whose stored type is none of the three codes are skipped and produce no cell.
            switch (contentsBean.getType()) {
                case HomeDataParse.TYPE_TOPIC: {
                    StyleTopicContent topicContent = new StyleTopicContent();
                    topicContent.desc = contentsBean.getDesc();
                    topicContent.title = contentsBean.getTitle();
                    topicContent.imgs = contentsBean.getImgs();
                    topicContent.tags = contentsBean.getTags();
                    topicContent.follow = contentsBean.getFollow();
                    topicContent.like = contentsBean.getLike();
                    topicContent.reply = contentsBean.getReply();
                    topicContent.id = contentsBean.getId();
                    topicContent.account = contentsBean.getAccount();
                    cells.add(topicContent);
                    break;
                }
                case HomeDataParse.TYPE_POST:
                    StylePostContent postContent = new StylePostContent();
                    postContent.desc = contentsBean.getDesc();
                    postContent.imgs = contentsBean.getImgs();
                    postContent.tags = contentsBean.getTags();
                    postContent.follow = contentsBean.getFollow();
                    postContent.like = contentsBean.getLike();
                    postContent.reply = contentsBean.getReply();
                    postContent.id = contentsBean.getId();
                    postContent.account = contentsBean.getAccount();
                    cells.add(postContent);
                    break;
                case HomeDataParse.TYPE_ACTIVITY: {
                    StyleActivityContent activityContent = new StyleActivityContent();
                    activityContent.desc = contentsBean.getDesc();
                    activityContent.title = contentsBean.getTitle();
                    activityContent.imgs = contentsBean.getImgs();
                    activityContent.tags = contentsBean.getTags();
                    activityContent.follow = contentsBean.getFollow();
                    activityContent.like = contentsBean.getLike();
                    activityContent.reply = contentsBean.getReply();
                    activityContent.id = contentsBean.getId();
                    activityContent.account = contentsBean.getAccount();
                    cells.add(activityContent);
                    break;
                }
            }
        }
        // saveCache wrote the rows in the order shown, so they are shown as read. The gallery header
        // is not re-added, since it is not restored from the cache.
        datas.postValue(cells);
        LogUtil.d("缓存条数:", Integer.toString(cells.size()));
        return cells;
    }

    /**
     * 延迟拉取数据
     */
    public void delayPullData() {
        // Runs 500 ms after the cached rows are posted. Because it is a drop-down, its reply
        // replaces the cached rows instead of being appended.
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                dropDownListData();
            }
        }, 500);
    }

    /**
     * 查询是否有缓存数据
     */
    public void queryCache() {
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                // A result of 0 posts false, which makes the fragment fetch from the network. Any
                // other value posts true, which makes it show the cache.
                int result = MyDatabase.get().getContentsDao().isTableEmpty();
                if (result == 0) {
                    queryCacheResult.postValue(false);
                } else {
                    queryCacheResult.postValue(true);
                }
            }
        }, 10);
    }

    /**
     * Set by the fragment: true when an empty list arrives, false after a refresh reply has been
     * shown.
     */
    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }
}
