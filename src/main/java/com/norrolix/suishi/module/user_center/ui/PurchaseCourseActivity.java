/*
 * Screen listing the courses bought under the local token, split into earlier and recent lists.
 * onCreate inflates the layout, binds the toolbar, builds the list in initView and then requests
 * the purchase record in initData. The request's callback runs off the main thread, parses the
 * JSON, and hands both lists to the adapter through runOnUiThread; error responses and a failed
 * request show a toast, likewise posted to the UI thread. The toolbar's up arrow closes the screen.
 */
package com.norrolix.suishi.module.user_center.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.norrolix.suishi.R;
import com.norrolix.suishi.Responses.ResponsePurchaseCourse;
import com.norrolix.suishi.module.user_center.ui.adapter.PurchaseCourseAdapter;
import com.norrolix.suishi.server_address.HttpPay;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PurchaseCourseActivity extends BaseActivity {


    private static String TAG = "purchaseCourseActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private LinearLayoutManager mLayoutManager;
    //定义课程列表加载器和加载数据
    private RecyclerView mPurchaseCourseListRv;
    private PurchaseCourseAdapter mPurchaseCourseAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_course);
        // Must follow setContentView so ButterKnife can find R.id.toolbar in the inflated layout.
        ButterKnife.bind(this);
        // initView runs first because the callback started by initData writes into
        // mPurchaseCourseAdapter, which initView creates.
        initView();
        initData();
    }

    // 初始化界面 与页面UI
    private void initView() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Title text is hidden; only the up arrow shows, and onOptionsItemSelected handles it.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mLayoutManager = new LinearLayoutManager(this);
        mPurchaseCourseListRv = findViewById(R.id.purchase_course_recycleview);
        mPurchaseCourseAdapter = new PurchaseCourseAdapter(this);
        mPurchaseCourseListRv.setAdapter(mPurchaseCourseAdapter);
        mPurchaseCourseListRv.setLayoutManager(mLayoutManager);

        mPurchaseCourseAdapter.setItemClickListener(new PurchaseCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View sourceView, Object itemData) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow, enabled in initView, finishes the activity rather than
            // navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //获取已购课程列表
    private void initData() {

        HttpPay.buyRecord(ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("获取已购课程列表失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole body once, on OkHttp's background thread.
                String rspJsonStr = response.body().string();
                LogUtil.i(TAG, "rspData: " + rspJsonStr);
                LogUtil.i(TAG, rspJsonStr);
                try {
                    JSONObject respJObj = new JSONObject(rspJsonStr);
                    int code = respJObj.getInt("code");

                    if (code == HttpCodes.SUCCESS.getValue()) {
                        //相应返回的数据信息
                        String data = respJObj.getString("data");


                        //课程信息绑定
                        Gson gson=new Gson();
                        // The data field is pulled out as a string and parsed again by Gson into
                        // the earlier and recent course lists.
                        ResponsePurchaseCourse responsePurchaseCourse = gson.fromJson(data, ResponsePurchaseCourse.class);



                        // Adapter updates must happen on the main thread, so both lists are set
                        // inside a Runnable posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPurchaseCourseAdapter.setBeforeCourseList(responsePurchaseCourse.getBeforeCourseBeanList());
                                mPurchaseCourseAdapter.setRecentCourseList(responsePurchaseCourse.getRecentCourseBeanList());
                            }
                        });

                    } else {
                        // A non-success code only shows a toast; the adapter's lists stay as they
                        // were.
                        showToast("获取已购课程列表失败");
                    }
                } catch (Exception e) {
                    // Any parse or binding error ends up here; it is logged and shows the same
                    // toast as an error response.
                    showToast("获取已购课程列表失败");
                    try {
                        LogUtil.e(TAG, "purchase course exception: " + e.getMessage());
                    } catch (Exception e1) {

                    }
                }
            }
        });
    }

    /**
     * Called from the network callback thread, so the Toast is posted to the UI thread before
     * being shown.
     */
    private void showToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PurchaseCourseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
