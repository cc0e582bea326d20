/*
 * Loads the hot feed page by page over HTTP and publishes each result to the fragment through
 * datas. A Room table keeps the latest first page as an offline cache. dropDownListData and
 * dropUpListData share one request path guarded by isLoading. offsetPos counts the rows received
 * so far and becomes the start of the next load-more, while actionType tells the fragment whether
 * a posted list replaces or extends the shown rows. After a non-empty refresh the page is written
 * to the cache on a pool thread; queryCache, loadCache and handlingContents read it back on the
 * next start.
 */
package com.norrolix.suishi.ui.hot;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrolix.suishi.model.ContentsBean;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.room.MyDatabase;
import com.norrolix.suishi.server_address.HttpHall;
import com.norrolix.suishi.ui.styles.ContentCell;
import com.norrolix.suishi.ui.styles.StyleActivityContent;
import com.norrolix.suishi.ui.styles.StylePostContent;
import com.norrolix.suishi.ui.styles.StyleTopicContent;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HotViewModel extends ViewModel {

    /**
     * Action of the last started request, read by the fragment when a list arrives. ACTION_NOMAL
     * means no request yet, which is also the state when the cached list is posted.
     * ACTION_DROP_DOWN refreshes from the top and ACTION_DROP_UP loads the next page.
     */
    public static final int ACTION_NOMAL = 0;
    public static final int ACTION_DROP_DOWN = 1;
    public static final int ACTION_DROP_UP = 2;

    /**
     * Page size sent with each request.
     */
    private static final int DATA_COUNT = 10;

    public int getActionType() {
        return actionType;
    }

    //查询是否存在缓存
    private MutableLiveData<Boolean> queryCacheResult = new MutableLiveData<>();

    /**
     * Posted from a pool thread by queryCache: false when the DAO's isTableEmpty returns 0, and
     * true for any other value.
     */
    public MutableLiveData<Boolean> getQueryCacheResult() {
        return queryCacheResult;
    }

    /**
     * Each posted value is one page, the converted cache, or null after a failure. The fragment
     * decides whether to replace or append.
     */
    private MutableLiveData<List<ContentCell>> datas = new MutableLiveData<>();
    /**
     * Last page received, kept for saveCache. It is written and read under this object's lock.
     */
    private List<ContentCell> updateContents;
    /**
     * Rows received since the last refresh, used as the start of the next load-more. For example,
     * a refresh that gets 10 rows sets it to 10. A load-more from 10 that gets 4 rows makes it 14,
     * so the next load-more asks from 14.
     */
    private int offsetPos = 0;
    private int actionType = ACTION_NOMAL;

    public void dropDownListData() {
        if (isLoading) {
            return; // dropped (see isLoading): the offset and action stay the running request's
        }
        // A refresh starts again from row 0, so the offset is reset before the request.
        offsetPos = 0;
        actionType = ACTION_DROP_DOWN;
        pullListData(DATA_COUNT, 0);
    }

    public void dropUpListData() {
        if (isLoading) {
            return; // dropped (see isLoading): the offset and action stay the running request's
        }
        // The offset is kept, so the page starts right after the rows already received.
        actionType = ACTION_DROP_UP;
        pullListData(DATA_COUNT, offsetPos);
    }

    // Only one request runs at a time. Calls made while one is in flight are dropped, not queued,
    // by the check at the top of dropDownListData and dropUpListData.
    private volatile boolean isLoading = false; // read and written on the main, pool and OkHttp threads
    private void pullListData(int count, int start) {
        isLoading = true;
        // The token is read on every call. Results leave through postValue, so they can be
        // published from whatever thread runs the callback.
        HttpHall.getHotListDatas(count, start, 0, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                isLoading = false;
                datas.postValue(null); // the rows stay; the fragment ends its spinners
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<ContentCell> contents;
                try {
                    String body = response.body().string();
                    contents = HomeDataParse.parseListDatas(body);
                } catch (IOException | RuntimeException e) { // a cut-off body or a malformed row
                    // Read and parse errors take the failure path, with a RuntimeException wrapped
                    // to fit onFailure's IOException parameter. The offset and the last page stay
                    // unchanged.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                    return;
                }
                // The offset and the last page change together, under the same lock that saveCache
                // holds while it reads updateContents.
                synchronized (HotViewModel.this) {
                    offsetPos += contents.size();
                    updateContents = contents;
                }
                datas.postValue(contents);
                // Cleared after posting, so a new request can start before the fragment has
                // handled this page. postValue delivers the page later on the main thread.
                isLoading = false;
                //缓存数据
                if (actionType == ACTION_DROP_DOWN && (!contents.isEmpty())) {
                    ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
                        @Override
                        public void run() {
                            saveCache();
                        }
                    }, 10L);
                }
            }
        });
    }

    private void saveCache () {
        // The table is emptied before the page is written, so it holds only the latest page. The
        // clearing happens outside the lock.
        MyDatabase.get().getContentsDao().clearAll();
        synchronized (this) {
            Iterator<ContentCell> iterator = updateContents.iterator();
            while (iterator.hasNext()) {
                ContentCell contentCell = iterator.next();
                ContentsBean bean = new ContentsBean();
                // Topic and activity rows copy the same fields. Post rows have no title and are
                // stored with an empty one.
                if (contentCell instanceof StyleTopicContent) {
                    StyleTopicContent content = (StyleTopicContent) contentCell;
                    bean.setType(HomeDataParse.TYPE_TOPIC);
                    bean.setId(content.id);
                    bean.setTitle(content.title);
                    bean.setImgs(content.imgs);
                    bean.setDesc(content.desc);
                    bean.setTags(content.tags);

                    bean.setFollow(content.follow);
                    bean.setLike(content.like);
                    bean.setReply(content.reply);
                    bean.setAccount(content.account);
                } else if (contentCell instanceof StyleActivityContent) {
                    StyleActivityContent content = (StyleActivityContent) contentCell;
                    bean.setType(HomeDataParse.TYPE_ACTIVITY);
                    bean.setId(content.id);
                    bean.setTitle(content.title);
                    bean.setImgs(content.imgs);
                    bean.setDesc(content.desc);
                    bean.setTags(content.tags);

                    bean.setFollow(content.follow);
                    bean.setLike(content.like);
                    bean.setReply(content.reply);
                    bean.setAccount(content.account);
                } else if (contentCell instanceof StylePostContent) {
                    StylePostContent content = (StylePostContent) contentCell;
                    bean.setType(HomeDataParse.TYPE_POST);
                    bean.setId(content.id);
                    bean.setTitle("");
                    bean.setImgs(content.imgs);
                    bean.setDesc(content.desc);
                    bean.setTags(content.tags);

                    bean.setFollow(content.follow);
                    bean.setLike(content.like);
                    bean.setReply(content.reply);
                    bean.setAccount(content.account);
                } else {
                    continue; // no row of the feed: it has no id to be saved under
                }
                MyDatabase.get().getContentsDao().save(bean);
            }
        }
    }

    //查询缓存
    public LiveData<List<ContentsBean>> loadCache() {
        // Returns Room's observable query. The fragment observes it on the main thread and uses
        // its first non-empty emission.
        return MyDatabase.get().getContentsDao().load();
    }

    //处理数据
    public List<ContentCell> handlingContents(List<ContentsBean> contentsBeans) {
        // Rebuilds feed rows from the stored beans by type, the reverse of saveCache. Unknown
        // types are skipped and post rows get no title.
        List<ContentCell> list = new ArrayList<>();
        for (int i = 0; i < contentsBeans.size(); ++i) {
            ContentsBean contentsBean = contentsBeans.get(i);
            switch (contentsBean.getType()) {
                case HomeDataParse.TYPE_TOPIC:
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

                    list.add(topicContent);
                    break;
                case HomeDataParse.TYPE_ACTIVITY:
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

                    list.add(activityContent);
                    break;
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

                    list.add(postContent);
                    break;
                default:
                    break;
            }
        }
        // The offset is set to one page (10) whatever the cache held; for example, 7 stored rows
        // still give 10. The refresh scheduled by delayPullData then resets it to 0.
        offsetPos = DATA_COUNT;
        // Posted while actionType is still that of the last request, which is ACTION_NOMAL on a
        // fresh view model, so the fragment appends this list.
        datas.postValue(list);
        LogUtil.d("缓存条数:", Integer.toString(list.size()));
        return list;
    }

    public void delayPullData() {
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread 500 ms after the cached list was posted, replacing it with
                // a fresh first page.
                dropDownListData();
            }
        }, 500L);
    }

    public void queryCache() {
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread after 10 ms.
                int result = MyDatabase.get().getContentsDao().isTableEmpty();
                if (result == 0) {
                    queryCacheResult.postValue(false);
                } else {
                    queryCacheResult.postValue(true);
                }
            }
        }, 10L);
    }

    public HotViewModel() {

    }

    public MutableLiveData<List<ContentCell>> getDatas() {
        return datas;
    }

    /**
     * The fragment observes the object returned by getDatas during its init, so it does not see a
     * replacement set after that.
     */
    public void setDatas(MutableLiveData<List<ContentCell>> datas) {
        this.datas = datas;
    }

    /**
     * Set when a page comes back empty, and reset by a refresh that brings rows. While it is true,
     * the fragment's bottom listener requests no more pages.
     */
    private boolean loadComplete = false;

    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }
}
