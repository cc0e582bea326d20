/*
 * Loads the not-yet-learned major courses page by page over HTTP and publishes each page as a
 * sorted list through courseResult. dropDown and dropUp set the shared page counter and start a
 * request. The OkHttp callback runs off the main thread, so results go out with postValue, and the
 * observer reads getPage to decide whether to replace or extend its list. Every failure path posts
 * null instead of a list.
 */
package com.norrolix.suishi.ui.study;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.model.CourseRepBean;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CourseRepositoryViewModel extends ViewModel {
    /**
     * Fixed course type, sent as the type argument of every notLearnedCourse call.
     */
    private static final int MAJOR_COURSE_TYPE = 1;
    /**
     * Holds the number of the page most recently requested; it is 0 after dropDown.
     */
    private AtomicInteger page = new AtomicInteger(0);
    private MutableLiveData<List<CourseRepBean>> courseResult = new MutableLiveData<>();

    public void dropDown() {
        page.set(0);
        getCourseRepository(0);
    }

    public void dropUp() {
        // The counter is increased before the request, so the observer already sees the new page
        // number when results are posted; a failed request gives it back.
        int currentPage = page.addAndGet(1);
        getCourseRepository(currentPage);
    }

    /**
     * Asks for one page and answers only through courseResult. It does not change page itself, so
     * callers set the counter first.
     */
    public void getCourseRepository(int currentPage) {
        HttpStudy.notLearnedCourse(currentPage,
                MAJOR_COURSE_TYPE, ToolUtil.GetLocalToken(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Posting null lets the observer stop its spinner without changing the
                        // list. After that, a failed load-more gives its page back, so the next
                        // one asks for it again.
                        courseResult.postValue(null);
                        if (currentPage > 0) {
                            // The rollback runs on the main thread and only if the counter still
                            // equals this page. After a dropUp to page 2 fails, the counter
                            // becomes 1; if a pull-down has meanwhile reset it to 0, it stays 0.
                            new Handler(Looper.getMainLooper()).post(() -> page.compareAndSet(currentPage, currentPage - 1));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Any exception here, such as a missing body, malformed JSON or a
                            // missing course map, ends in the catch below and posts null.
                            String responseStr = response.body().string();
                            LogUtil.e("Get Course Repository : ", responseStr);

                            ResponseCourseRepository responseCourseRepository = new Gson().
                                    fromJson(responseStr, ResponseCourseRepository.class);

                            if (responseCourseRepository.getCode() == HttpCodes.SUCCESS.getValue()) {
                                List<CourseRepBean> sortedRepList = new ArrayList<>();
                                Map<String, CourseRepBean> courseRepBeanMap = responseCourseRepository.getCourseRepBeanMap();
                                List<Map.Entry<String, CourseRepBean>> sortedMapList = sortMajorCourses(courseRepBeanMap);

                                // The map key is the course name, so it is copied onto each bean
                                // before the bean is listed.
                                for (Map.Entry<String, CourseRepBean> mapEntry : sortedMapList) {
                                    CourseRepBean courseRepBean = mapEntry.getValue();
                                    courseRepBean.setName(mapEntry.getKey());
                                    sortedRepList.add(courseRepBean);
                                }
                                courseResult.postValue(sortedRepList);
                            } else {
                                LogUtil.e("error", responseCourseRepository.getMessage());
                                courseResult.postValue(null);
                            }
                        } catch (Exception e) {
                            LogUtil.e("Get Course Repository Failed : ", e.getMessage());
                            e.printStackTrace();
                            courseResult.postValue(null);
                        }
                    }
                }
        );
    }

    /**
     * Copies the entries into a list so they can be sorted by getOrder in ascending order; for
     * example, orders 3, 1, 2 come out as 1, 2, 3.
     */
    private List<Map.Entry<String, CourseRepBean>> sortMajorCourses(final Map<String, CourseRepBean> courseRepBeanMap) {
        List<Map.Entry<String, CourseRepBean>> sortedMapList = new ArrayList<>(courseRepBeanMap.entrySet());
        Collections.sort(sortedMapList, new Comparator<Map.Entry<String, CourseRepBean>>() {
            @Override
            public int compare(Map.Entry<String, CourseRepBean> o1, Map.Entry<String, CourseRepBean> o2) {
                // Ascending by order; equal orders keep their relative order.
                if (o1.getValue().getOrder() > o2.getValue().getOrder()) {
                    return 1;
                } else if (o1.getValue().getOrder() < o2.getValue().getOrder()) {
                    return -1;
                }
                return 0;
            }
        });
        return sortedMapList;
    }

    public MutableLiveData<List<CourseRepBean>> getCourseResult() {
        return courseResult;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Read by the fragment's observer when a result arrives, to tell page 0 from later pages.
     */
    public int getPage(){
        return  page.get();
    }

}
