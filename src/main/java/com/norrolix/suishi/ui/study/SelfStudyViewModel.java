/*
 * Loads the two course lists of the self-study screen over HTTP and reshapes them for display.
 * Major courses are paged with majorCoursePage and published into one shared LiveData: page 0
 * replaces the list and later pages append to the value held so far. Open courses are paged with
 * openCoursePage, but each request returns its own new LiveData. Both paths parse the body with
 * Gson and post null on network failure, an unparseable body or a non-success code. packageCourses
 * and packageCoursesToList sort an open-course map by order on another thread.
 */
package com.norrolix.suishi.ui.study;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrolix.suishi.model.CourseBean;
import com.norrolix.suishi.model.CourseRepBean;
import com.norrolix.suishi.model.OpenCourseItemBean;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ThreadPoolUtil;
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

public class SelfStudyViewModel extends ViewModel {

    //判断是不是开放课程当做参数
    private static final int OPEN_COURSE_TYPE = 0;

    //获取专业课程的请求结果
    private MutableLiveData<List<CourseBean>> majorCoursesResult = new MutableLiveData<>();
    //保存原始开放课程列表
    private Map<String,CourseRepBean> originalCourseList;

    //当前页面
    private AtomicInteger majorCoursePage = new AtomicInteger(0);
    /**
     * Both counters are AtomicInteger because the HTTP callbacks change them off the main thread
     * while the UI thread increments them.
     */
    private AtomicInteger openCoursePage = new AtomicInteger(0);

    public void loadMoreMajorCourses(){
        // The counter is raised before the request, so from a fresh state the first load-more asks
        // for page 1.
        MajorCourses(majorCoursePage.addAndGet(1));


    }
    //按页码获取专业课程
    public void MajorCourses(final int page){
        // A call with page 0 resets the counter, so the next load-more asks for page 1;
        // StudyFragment's broadcast refresh uses this path.
        if (page == 0) majorCoursePage.set(0);
        String token = ToolUtil.GetLocalToken();
        LogUtil.i("selfStudyViewModel","MajorCourses : page" + page);
        // OkHttp runs these callbacks on a worker thread, which is why results go out with
        // postValue rather than setValue.
        HttpStudy.majorCourses(page,token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error",e.getMessage());
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 0) majorCoursePage.compareAndSet(page, page - 1);
                majorCoursesResult.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can only be read once. An empty or non-JSON body (an error page) posts
                // null, as a failure does.
                final String data = response.body().string();
                LogUtil.i("selfStudyViewModel","Major Courses data:" +data);
                Gson gson = new Gson();
                ResponseMajorCourses responseMajorCourses = null;
                try {
                    responseMajorCourses = gson.fromJson(data,ResponseMajorCourses.class);
                } catch (JsonSyntaxException e) {
                    LogUtil.e("error", e.getMessage());
                }
                if (responseMajorCourses == null) {
                    majorCoursesResult.postValue(null);
                    return;
                }
                // Success is decided by the code field alone; on any other code only the message
                // is logged.
                if (responseMajorCourses.getCode() == HttpCodes.SUCCESS.getValue()){
                    List<CourseBean> courses = new ArrayList<>();
                    // A later page is appended to the courses shown so far.
                    if (page > 0 && majorCoursesResult.getValue() != null) {
                        courses.addAll(majorCoursesResult.getValue());
                    }
                    // Courses are taken from a map's values, so their order within a page follows
                    // that map's iteration order.
                    courses.addAll(responseMajorCourses.getCourseBeanMap().values());
                    majorCoursesResult.postValue(courses);
                }else {
                    LogUtil.e("error",responseMajorCourses.getMessage());
                    majorCoursesResult.postValue(null);
                }
            }
        });
    }



    //下滑开放课程
    public MutableLiveData<Map<String,CourseRepBean>> dropDownOpenCourses(){

        // Setting the counter to 0 makes loadMoreOrientation return false until the next
        // dropUpOpenCourses.
        openCoursePage.set(0);
        return openCourses(0);

    }

    //上滑加载下一页开放课程
    public MutableLiveData<Map<String,CourseRepBean>> dropUpOpenCourses(){
        // Pages after a refresh are 1, 2, 3 and so on. A failed request gives its page back.
        int page = openCoursePage.addAndGet(1);
        LogUtil.i("@@","page : "+page);
        return openCourses(page);
    }

    //页码大于0表示处于上拉加载状态
    public boolean loadMoreOrientation(){
        // For example, one dropUpOpenCourses moves the counter to 1 and this returns true; a
        // refresh, or a failed page 1 that is given back, returns it to false.
        return openCoursePage.get() > 0;
    }

    //根据页码获取开放课程
    public MutableLiveData<Map<String,CourseRepBean>> openCourses(final int page){
        // A fresh LiveData is made per call, so the caller must observe the returned object for
        // each request; nothing else keeps it.
        final MutableLiveData<Map<String,CourseRepBean>> coursesLiveData = new MutableLiveData<>();
        HttpStudy.allCourse(page, OPEN_COURSE_TYPE, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                // compareAndSet leaves the counter alone if another request has already moved it
                // past this page.
                if (page > 0) openCoursePage.compareAndSet(page, page - 1);
                coursesLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();

                Gson gson = new Gson();
                ResponseCourseRepository responseCourseRepository = null;
                try {
                    responseCourseRepository = gson.fromJson(data,ResponseCourseRepository.class);
                } catch (JsonSyntaxException e) {
                    LogUtil.e("error", e.getMessage());
                }
                // An empty or non-JSON body (an error page) posts null, as a failure does.
                if (responseCourseRepository == null) {
                    coursesLiveData.postValue(null);
                    return;
                }
                if (responseCourseRepository.getCode() == HttpCodes.SUCCESS.getValue()){
                    // The map is posted unsorted; ordering happens in packageCourses or
                    // packageCoursesToList.
                    Map<String,CourseRepBean> courseRepBeanMap =  responseCourseRepository.getCourseRepBeanMap();
                    coursesLiveData.postValue(courseRepBeanMap);
                }else {
                    LogUtil.e("error",responseCourseRepository.getMessage());
                    coursesLiveData.postValue(null);
                }
            }
        });
        return coursesLiveData;
    }


    //将网络获取的所有的CourseRepBean按order排序后，每两个合并成一个OpenCourseItemBean对象的list
    public MutableLiveData<List<OpenCourseItemBean>> packageCourses(final Map<String,CourseRepBean>courseMap){
        final MutableLiveData<List<OpenCourseItemBean>> packageLiveData
                = new MutableLiveData<>();
        // A null map gives back a LiveData that never receives a value.
        if(courseMap == null) return packageLiveData;
        // Sorting and grouping run through ThreadPoolUtil on another thread after a delay of 10,
        // and the result arrives with postValue.
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                List<Map.Entry<String,CourseRepBean>> courseRepBeanList = sortOpenCourses(courseMap);
                List<OpenCourseItemBean> openCourseItemBeans = new ArrayList<>();
                OpenCourseItemBean openCourseItemBean = null;
                for (int i = 0; i < courseRepBeanList.size(); i++) {
                    Map.Entry<String,CourseRepBean> entry= courseRepBeanList.get(i);
                    CourseRepBean rep = entry.getValue();
                    // Even indices start a new item, so sorted courses are paired: five courses
                    // give items holding [0,1], [2,3] and [4].
                    if (i % 2 == 0) {
                        openCourseItemBean = new OpenCourseItemBean();
                        openCourseItemBeans.add(openCourseItemBean);
                    }
                    // At index 0 an item has just been made, so openCourseItemBean is never null
                    // here; this relies on OpenCourseItemBean supplying its own list.
                    openCourseItemBean.getCourseRepBeanList().add(rep);
                }
                packageLiveData.postValue(openCourseItemBeans);
            }
        },10L);

        return packageLiveData;
    }

    //直接获取排序后的CourseRepBean的list
    public MutableLiveData<List<CourseRepBean>> packageCoursesToList(final Map<String,CourseRepBean> courseMap){
        final MutableLiveData<List<CourseRepBean>> packageLiveData = new MutableLiveData<>();
        if (courseMap == null) return packageLiveData;

        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                // Same ordering as packageCourses, but the courses are returned flat instead of in
                // pairs.
                List<Map.Entry<String,CourseRepBean>> sortList = sortOpenCourses(courseMap);
                List<CourseRepBean>returnList = new ArrayList<>();
                for (Map.Entry<String,CourseRepBean> entry : sortList){
                    returnList.add(entry.getValue());
                }
                packageLiveData.postValue(returnList);
            }
        },10L);

        return packageLiveData;
    }

    //根据order排序Map中的CourseRepBean
    private List<Map.Entry<String,CourseRepBean>> sortOpenCourses(Map<String,CourseRepBean> courseRepBeanMap){
        // The entries are copied into a list because a map's entry set cannot be sorted in place.
        List<Map.Entry<String,CourseRepBean>> courseRepBeanList = new ArrayList<>(courseRepBeanMap.entrySet());
        // Sorts ascending by order, for example orders 3, 1, 2 become 1, 2, 3; Collections.sort is
        // stable, so equal orders keep the map's iteration order.
        Collections.sort(courseRepBeanList, new Comparator<Map.Entry<String, CourseRepBean>>() {
            @Override
            public int compare(Map.Entry<String, CourseRepBean> first, Map.Entry<String, CourseRepBean> second) {
                if (first.getValue().getOrder() > second.getValue().getOrder()){
                    return 1;
                }else if (first.getValue().getOrder() < second.getValue().getOrder()){
                    return -1;
                }else {
                    return 0;
                }
            }
        });

         return courseRepBeanList;
    }

    /**
     * One shared instance, so an observer attached once sees every page and every refresh.
     */
    public MutableLiveData<List<CourseBean>> getMajorCoursesResult() {
        return majorCoursesResult;
    }


    /**
     * originalCourseList is only stored and returned; no method of this class reads it.
     */
    public Map<String, CourseRepBean> getOriginalCourseList() {
        return originalCourseList;
    }

    public void setOriginalCourseList(Map<String, CourseRepBean> originalCourseList) {
        this.originalCourseList = originalCourseList;
    }
}
