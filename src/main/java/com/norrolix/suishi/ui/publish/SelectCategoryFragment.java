/*
 * Lets the user pick up to four categories for a post, topic or activity, then publishes it.
 * Typing in the search field sends the text to the server. The returned entries fill a list held
 * by the activity-scoped PublicationViewModel and shown by SearchAdapter, which reports picks back
 * through the SearchItemListener methods; these fill the four category buttons in order. Tapping a
 * filled button removes that category and shifts the rest left. The publish menu item picks one of
 * three publish methods by the view model's type; each joins images and categories with commas,
 * sends them, and on success opens DetailsActivity with the new id and closes the current
 * activity.
 */
package com.norrolix.suishi.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolix.suishi.AiSearchDataItem;
import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.Json.ResponsePublish;
import com.norrolix.suishi.Json.ResponseSearch;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.SpacesItemDecoration;
import com.norrolix.suishi.server_address.HttpCategory;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SelectCategoryFragment extends Fragment implements SearchItemListener {

    /**
     * Number of category buttons, and so the most categories that can be picked;
     * IsMaxCategoryLimitNumber compares the count against it.
     */
    private static final int MAX_CATEGORY_COUNT = 4;
    private Button category1Button;
    private Button category2Button;
    private Button category3Button;
    private Button category4Button;
    /**
     * Count of picked categories, raised by AddCategory and lowered by adjustCategoryButtons;
     * AddCategory uses count + 1 as the button slot to fill next.
     */
    private int selCategoryCount = 0;
    private PublicationViewModel mViewModel;
    /**
     * Picked categories in pick order; entry i is the one shown on categoryButtons entry i, and
     * each keeps the list row view it was added from so removing it can re-enable that row.
     */
    private List<CategoryItem> categorys = new ArrayList<>();
    /**
     * The four buttons in slot order, filled in onActivityCreated; the redraw in
     * adjustCategoryButtons walks it by index.
     */
    private List<Button> categoryButtons = new ArrayList<>();
    private SearchAdapter searchAdapter;
    /**
     * Search field; its text is read again on the UI thread when a reply arrives, to drop results
     * for an older key.
     */
    private AutoCompleteTextView searchView;


    /**
     * Takes no arguments; the fragment gets everything it needs from the activity's
     * PublicationViewModel.
     */
    public static SelectCategoryFragment newInstance() {
        return new SelectCategoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up later in onActivityCreated, once they are
        // attached to the activity, through getActivity().findViewById.
        return inflater.inflate(R.layout.select_category_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // Scoped to the activity rather than the fragment, so this is the same instance any other
        // fragment of that activity gets; the publish type, texts and images read below come from
        // it.
        mViewModel = ViewModelProviders.of(this.getActivity()).get(PublicationViewModel.class);


        // The cast requires the host to be a BaseActivity; the activity's toolbar becomes the
        // action bar with an up arrow and no default title, the custom title view below being used
        // instead.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.setSupportActionBar(getActivity().findViewById(R.id.toolbar));
        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TextView toolbarTitle = getActivity().findViewById(R.id.toolbar_title);
        toolbarTitle.setText("选择分类");
        // 文字加粗
        toolbarTitle.getPaint().setFakeBoldText(true);
        // Each of the four buttons removes the category whose name it shows; a button showing
        // empty text does nothing because adjustCategoryButtons returns early on an empty name.
        category1Button = getActivity().findViewById(R.id.c1_button);
        categoryButtons.add(category1Button);
        category1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button b = (Button) v;
                String category = b.getText().toString();
                adjustCategoryButtons(category);
            }
        });
        category2Button = getActivity().findViewById(R.id.c2_button);
        categoryButtons.add(category2Button);
        category2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button b = (Button) v;
                String category = b.getText().toString();
                adjustCategoryButtons(category);
            }
        });
        category3Button = getActivity().findViewById(R.id.c3_button);
        categoryButtons.add(category3Button);
        category3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button b = (Button) v;
                String category = b.getText().toString();
                adjustCategoryButtons(category);
            }
        });
        category4Button = getActivity().findViewById(R.id.c4_button);
        categoryButtons.add(category4Button);
        category4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button b = (Button) v;
                String category = b.getText().toString();
                adjustCategoryButtons(category);
            }
        });


        RecyclerView category_recyclerview = getActivity().findViewById(R.id.category_recyclerview);
        category_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built over the view model's list itself, so clearing or filling that list
        // and then calling notifyDataSetChanged is how results reach the screen; this fragment is
        // its listener for picks.
        searchAdapter = new SearchAdapter(mViewModel.getDataItems());
        searchAdapter.setItemListener(this);
        category_recyclerview.setAdapter(searchAdapter);
        category_recyclerview.addItemDecoration(new SpacesItemDecoration(1 ));


        // 设置搜索栏输入监听
        searchView = getActivity().findViewById(R.id.search_category);
        // Every change of the text sends a new request, with no delay or limit; replies for older
        // text are dropped in categorySearch.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();
                if (!TextUtils.isEmpty(key)) {
                    // 向服务器发送搜索请求
                    categorySearch(key);

                } else {
                    // An emptied field clears the results at once without asking the server.
                    mViewModel.getDataItems().clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Up pops this fragment off the back stack; the publish item runs the method matching the view
     * model's type and reports the item handled even when the type matches none of the three.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                getActivity().getSupportFragmentManager().popBackStack();
                return true;

            case R.id.publish_item: {

                switch (mViewModel.getType()) {
                    case PublicationViewModel.PUBLISH_TOPIC_TYPE:
                        this.publishTopic();
                        break;
                    case PublicationViewModel.PUBLISH_POST_TYPE:
                        this.publishPost();
                        break;
                    case PublicationViewModel.PUBLISH_ACTIVITY_TYPE:
                        this.pushActivity();
                        break;
                }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Removes the picked category named on a tapped button and redraws all four buttons from the
     * list. For example, with A, B and C picked, tapping B leaves A and C: buttons 1 and 2 show A
     * and C in the filled style, buttons 3 and 4 are cleared with the dashed style, and the count
     * drops from 3 to 2 so the next AddCategory fills button 3.
     */
    private void adjustCategoryButtons(String category) {

        if (category.isEmpty()) {
            return;
        }

        for (CategoryItem item : categorys) {
            if (item.category.equals(category)) {
                // The row view the category was added from gets its add text back and is enabled,
                // so it can be picked again.
                Button b = (Button) item.view;
                if (b != null) {
                    b.setText(SearchAdapter.ADD_TEXT);
                    b.setEnabled(true);
                }
                // Removing inside the for-each works only because the loop breaks right after;
                // another iteration would throw ConcurrentModificationException.
                categorys.remove(item);
                break;
            }

        }

        // 重新绘制页面
        searchAdapter.notifyDataSetChanged();

        // 重新绘制分类按钮
        int i = 0;
        // First pass: the remaining categories fill the buttons from the left; i carries over so
        // the second pass touches only the buttons after them.
        for (; i < categorys.size(); i++) {
            CategoryItem item = categorys.get(i);
            categoryButtons.get(i).setText(item.category);
            categoryButtons.get(i).setBackgroundResource(R.xml.category_button_style);
        }

        // Second pass: buttons past the last category get empty text, which also makes their
        // clicks do nothing.
        for (; i < categoryButtons.size(); i++) {
            categoryButtons.get(i).setText("");
            categoryButtons.get(i).setBackgroundResource(R.xml.dash_button_style);
        }

        selCategoryCount--;
    }

    // 分类搜索
    private void categorySearch(String key) {
        // Sends the key with the stored login token; the callback may run off the UI thread, so
        // all list and view changes are posted with runOnUiThread.
        HttpCategory.CategorySearch(key, 10, ToolUtil.GetLocalToken(), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read whole as one string before parsing; an OkHttp body can be read
                // only once.
                String data = response.body().string();
                Gson gson = new GsonBuilder().serializeNulls().create();
                final ResponseSearch responseSearch = gson.fromJson(data, ResponseSearch.class);
                // A reply that comes after the screen is gone is dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Only a code equal to HttpCodes.SUCCESS fills the list; any other code shows the
                // server's message in a toast and keeps the current results.
                if (responseSearch.code == HttpCodes.SUCCESS.getValue()) {

                    // The list the adapter shows changes only on the UI thread, and only with the
                    // results of the key still in the search field, so an earlier key's late reply
                    // is dropped.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, typing "ca" then "cat" sends two requests; if the "ca"
                            // reply arrives last, the field reads "cat", so that reply is ignored.
                            if (!key.equals(searchView.getText().toString())) {
                                return;
                            }
                            // The old results are cleared first so the list holds only this
                            // reply's entries, each copied into an AiSearchDataItem with img
                            // mapped to image.
                            mViewModel.getDataItems().clear();
                            for (ResponseSearch.Data item : responseSearch.data) {
                                AiSearchDataItem dataItem = new AiSearchDataItem();
                                dataItem.id = item.id;
                                dataItem.name = item.name;
                                dataItem.desc = item.desc;
                                dataItem.image = item.img;
                                mViewModel.getDataItems().add(dataItem);

                            }

                            // 重新绘制页面
                            searchAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, responseSearch.message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.publish_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Publishes a post from the view model's post images and post content plus the picked
     * categories. Images become one comma-joined string, so a.jpg and b.jpg give "a.jpg,b.jpg" and
     * no images give an empty string; categories are joined the same way in list order.
     */
    public void publishPost() {
        // 拼接图片地址
        StringBuilder images = new StringBuilder();
        int index = 0;
        for (String item : mViewModel.getPostImages()) {
            if (index > 0) {
                images.append(",");
            }
            images.append(item);
            index++;
        }


        String content = mViewModel.getPostContent();


        StringBuilder categorysString = new StringBuilder();
        index = 0;
        for (CategoryItem item : categorys) {
            if (index > 0) {
                categorysString.append(",");
            }
            categorysString.append(item.category);
            index++;
        }

        String localToken = ToolUtil.GetLocalToken();
        // The reply is handled on this activity even if this screen has been left by then.
        final Activity activity = getActivity();
        // A network failure is only logged, and the screen stays as it is with no message to the
        // user.
        HttpPublication.publishPost(categorysString.toString(), "", content,images.toString(), localToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 解析返回数据
                String data = response.body().string();
                Gson gson = new GsonBuilder().serializeNulls().create();
                final ResponsePublish responsePublish = gson.fromJson(data, ResponsePublish.class);
                // On success, data holds the new item's id, which DetailsData carries to
                // DetailsActivity together with the post type.
                if (responsePublish.code == HttpCodes.SUCCESS.getValue()) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The intent is started from the application context, which is not an
                            // activity, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity;
                            // finishing the publishing activity afterwards keeps Back from
                            // returning to it.
                            Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            DetailsData sendData = new DetailsData();
                            sendData.setId(responsePublish.data);
                            sendData.setType(HomeDataParse.TYPE_POST);
                            intent.putExtra("data", sendData);
                            MyApplication.GetContext().startActivity(intent);
                            // 关闭当前活动
                            activity.finish();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, responsePublish.message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Publishes an event from the form data saved in the view model. Title, content, purpose,
     * start and end time and the people limits are copied as strings into
     * PromotionalActivitiesParams, with minPeople and maxPeople going to minCnt and maxCnt, and
     * tags left empty.
     */
    public void pushActivity() {


        // 获取记录的数据
        String title = mViewModel.getData().title;
        String content = mViewModel.getData().content;
        String purpose = mViewModel.getData().purpose;
        String startTime = mViewModel.getData().startTime;
        String endTime =  mViewModel.getData().endTime;
        String minPeople = mViewModel.getData().minPeople;
        String maxPeople = mViewModel.getData().maxPeople;


        StringBuilder images = new StringBuilder();
        int index = 0;
        // Images come from the values of richImageCaches and are joined in the map's iteration
        // order.
        for (String item : mViewModel.getData().richImageCaches.values()) {
            if (index > 0) {
                images.append(",");
            }
            images.append(item);
            index++;
        }


        StringBuilder categorysString = new StringBuilder();
        index = 0;
        for (CategoryItem item : categorys) {
            if (index > 0) {
                categorysString.append(",");
            }
            categorysString.append(item.category);
            index++;
        }

        String localToken = ToolUtil.GetLocalToken();
        PromotionalActivitiesParams params = new PromotionalActivitiesParams();
        params.title = title;
        params.category = categorysString.toString();
        params.tags = "";
        params.content = content;
        params.imgs = images.toString();
        params.purpose = purpose;
        params.maxCnt = maxPeople;
        params.minCnt = minPeople;
        params.endTime = endTime;
        params.startTime = startTime;

        // The reply is handled on this activity even if this screen has been left by then.
        final Activity activity = getActivity();
        // Reply handling matches publishPost, except that DetailsActivity is told the new id is an
        // activity.
        HttpPublication.publishActivity(params, localToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 解析返回数据
                String data = response.body().string();
                Gson gson = new GsonBuilder().serializeNulls().create();
                final ResponsePublish responsePublish = gson.fromJson(data, ResponsePublish.class);
                if (responsePublish.code == HttpCodes.SUCCESS.getValue()) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            DetailsData sendData = new DetailsData();
                            sendData.setId(responsePublish.data);
                            sendData.setType(HomeDataParse.TYPE_ACTIVITY);
                            intent.putExtra("data", sendData);
                            MyApplication.GetContext().startActivity(intent);
                            // 关闭当前活动
                            activity.finish();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, responsePublish.message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * Publishes a topic from the view model's title, content and cached images plus the picked
     * categories; of the three publish methods, only this one checks its input before sending.
     */
    private void publishTopic() {

        // 获取标题
        String title = mViewModel.getData().title;
        // An empty title stops here with a toast, before any string is built or any request is
        // sent.
        if (title.isEmpty()) {
            Toast.makeText(getContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 拼接图片地址
        StringBuilder images = new StringBuilder();
        int index = 0;
        for (String item : mViewModel.getData().richImageCaches.values()) {
            if (index > 0) {
                images.append(",");
            }
            images.append(item);
            index++;
        }


        String content = mViewModel.getData().content;

        StringBuilder categorysString = new StringBuilder();
        index = 0;
        for (CategoryItem item : categorys) {
            if (index > 0) {
                categorysString.append(",");
            }
            categorysString.append(item.category);
            index++;
        }

        String localToken = ToolUtil.GetLocalToken();
        // The reply is handled on this activity even if this screen has been left by then.
        final Activity activity = getActivity();
        // Reply handling matches publishPost, with the topic type passed to DetailsActivity.
        HttpPublication.publishTopic(title, "", categorysString.toString(), content, images.toString(), localToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 解析返回数据
                String data = response.body().string();
                Gson gson = new GsonBuilder().serializeNulls().create();
                final ResponsePublish responsePublish = gson.fromJson(data, ResponsePublish.class);
                if (responsePublish.code == HttpCodes.SUCCESS.getValue()) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            DetailsData sendData = new DetailsData();
                            sendData.setId(responsePublish.data);
                            sendData.setType(HomeDataParse.TYPE_TOPIC);
                            intent.putExtra("data", sendData);
                            MyApplication.GetContext().startActivity(intent);
                            // 关闭当前活动
                            activity.finish();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, responsePublish.message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Puts a picked name on the next empty button, slot selCategoryCount + 1, records it with its
     * row view and raises the count. With two picked, the name goes on button 3. With four picked,
     * the slot would be 5, no case matches, and nothing changes.
     */
    @Override
    public void AddCategory(String name, View view) {
        switch (selCategoryCount + 1) {
            case 1:
                category1Button.setText(name);
                CategoryItem item = new CategoryItem();
                item.category = name;
                item.view = view;
                categorys.add(item);
                category1Button.setBackgroundResource(R.drawable.category_button_style);
                selCategoryCount++;
                break;
            case 2:
                category2Button.setText(name);
                CategoryItem item2 = new CategoryItem();
                item2.category = name;
                item2.view = view;
                categorys.add(item2);
                category2Button.setBackgroundResource(R.drawable.category_button_style);
                selCategoryCount++;
                break;
            case 3:
                category3Button.setText(name);
                CategoryItem item3 = new CategoryItem();
                item3.category = name;
                item3.view = view;
                categorys.add(item3);
                category3Button.setBackgroundResource(R.drawable.category_button_style);
                selCategoryCount++;
                break;
            case 4:
                category4Button.setText(name);
                CategoryItem item4 = new CategoryItem();
                item4.category = name;
                item4.view = view;
                categorys.add(item4);
                category4Button.setBackgroundResource(R.drawable.category_button_style);
                selCategoryCount++;
                break;
        }
    }

    /**
     * True when the category is among the selected ones.
     */
    @Override
    public boolean IsCategoryAdded(String name) {
        // Compares by exact name, so the same name is found whichever row it came from.
        for (CategoryItem item : categorys) {
            if (item.category.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean IsMaxCategoryLimitNumber() {

        // True only at exactly MAX_CATEGORY_COUNT; AddCategory never raises the count beyond it.
        if (this.selCategoryCount == MAX_CATEGORY_COUNT) {
            return true;
        }
        return false;
    }
}
