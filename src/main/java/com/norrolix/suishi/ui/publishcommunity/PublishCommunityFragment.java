/*
 * Lets the user write a community post with text and picked images, upload those images first,
 * then publish the post and open it. The fragment copies input from its ButterKnife-bound views
 * into PublishCommunityViewModel, which keeps the image URL list, the text and the community name
 * and reports every publish outcome through LiveData. Uploads run through the view model's
 * UploadOpt, and each success appends a URL to the same list the grid adapter renders, so the list
 * and the grid stay in step. Publishing calls back startPublish to lock the button and show a
 * loading dialog, and the LiveData observer undoes both on any result.
 */
package com.norrolix.suishi.ui.publishcommunity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.SelectCommunityRepertoryActivity;
import com.norrolix.suishi.control.CustomGridView;
import com.norrolix.suishi.control.LoadProgressDialog;
import com.norrolix.suishi.interfaces.OnUploadCloudListener;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.ui.previewImages.ImageLoader;
import com.norrolix.suishi.ui.previewImages.ImageLookActivity;
import com.norrolix.suishi.ui.publish.AddPictureAdapter;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.MyGlideEngine;
import com.norrolix.suishi.util.ToolUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;

public class PublishCommunityFragment extends Fragment implements PublishCommunityViewModel.PublishProcedure
{

    private PublishCommunityViewModel mViewModel;

    /**
     * The two request codes must differ: onActivityResult tells the gallery result from the
     * community-selection result only by comparing against them.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    private static final int COMMUNITY_CODE = 22;
    /**
     * Remote folder prefix handed to the uploader for every picked image.
     */
    private static final String COS_POST_IMAGE_PATH = "publish/community/";

    @BindView(R.id.picture_gridview)
    CustomGridView pictureView;
    /**
     * 文章内容
     */
    @BindView(R.id.content_edit)
    EditText contentView;
    /**
     * 插入的图片
     */
    private AddPictureAdapter adapterPicture;
    /**
     * 插入图片的进度对话框
     */
    private ProgressDialog insertDialog;
    @BindView(R.id.community_name)
    TextView communityNameView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sel_title)
    TextView selTitleView;
    @BindView(R.id.publish)
    Button publishView;
    private View rootView;

    /**
     * onActivityCreated reads "category" from getArguments() without a null check, so instances
     * must carry these arguments.
     */
    public static PublishCommunityFragment newInstance(String category) {
        PublishCommunityFragment fragment = new PublishCommunityFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is kept because ButterKnife.bind in onActivityCreated binds against it;
        // every @BindView field stays null until then.
        rootView = inflater.inflate(R.layout.publish_community, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // The view model is scoped to this fragment, so the image list and text survive
        // recreation. Registering the fragment as PublishProcedure lets publishArticle call
        // startPublish once validation passes.
        mViewModel = ViewModelProviders.of(this).get(PublishCommunityViewModel.class);
        mViewModel.setPublishProcedure(this);

        // 初始化View
        ButterKnife.bind(this, rootView);
        // The binding above must come before any use of the bound fields below, or they would
        // still be null.
        ToolUtil.forceOpenSoftKeyboard(getContext());

        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        BaseActivity appCompatActivity = (BaseActivity) getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        Bundle args = getArguments();
        String category = args.getString("category");

        // The initial community comes from the category argument, and a later selection overwrites
        // it. publish() reads the community back from this TextView, not from the arguments.
        communityNameView.setText(category);
        publishView.getPaint().setFakeBoldText(true);
        selTitleView.getPaint().setFakeBoldText(true);
        communityNameView.getPaint().setFakeBoldText(true);

        // 初始化Adapter 插入图片
        adapterPicture = new AddPictureAdapter(mViewModel.getListImages());
        pictureView.setAdapter(adapterPicture);

        // This dialog is shown when an upload starts and dismissed on success or failure. Outside
        // touches don't cancel it, so the user can't dismiss it mid-upload.
        insertDialog = new ProgressDialog(getContext());
        insertDialog.setMessage("正在插入图片");
        // 点击对话框外部不取消
        insertDialog.setCanceledOnTouchOutside(false);

        // 图片加载工具
        ZoomMediaLoader.getInstance().init(new ImageLoader());

        // The observer is tied to this fragment's lifecycle. It re-enables the publish button on
        // every result, because startPublish disabled it. On success it sets RESULT_OK, broadcasts
        // a list refresh with page=true, opens DetailsActivity for the new post id with type 1,
        // and finishes the host activity.
        mViewModel.getPublishResult().observe(this, new Observer<PublishResponseResult>() {
            @Override
            public void onChanged(PublishResponseResult publishResponseResult) {
                publishView.setEnabled(true);
                if (publishResponseResult.isSuccess()) {
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    // 发送消息刷新上层列表
                    Intent bintent = new Intent();
                    bintent.setAction(CommonUtil.communityBroadcastCode);
                    bintent.putExtra("page", true);
                    getActivity().sendBroadcast(bintent);
                    Context context = MyApplication.GetContext();
                    Intent intent2 = new Intent(context, DetailsActivity.class);
                    // DetailsActivity is started from the application context rather than an
                    // activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DetailsData data = new DetailsData();
                    data.setId(publishResponseResult.getData());
                    data.setType(HomeDataParse.TYPE_POST);
                    intent2.putExtra("data", data);
                    context.startActivity(intent2);
                    LoadProgressDialog.dismiss();
                    getActivity().finish();
                } else {
                    // The failure message may be a validation text, the server's message or an
                    // IOException message, depending on where publishArticle stopped.
                    LoadProgressDialog.dismiss();
                    Toast.makeText(getContext(), publishResponseResult.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read, because one permission is requested at a time. A
        // denial shows a toast, and a grant opens the gallery.
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                    callGallery();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(getContext(), "不许访问相册", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selected images are uploaded immediately after picking. A community selection replaces
        // the displayed name with the returned "name" extra.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            uploadQQCloud(data);

        } else if (requestCode == COMMUNITY_CODE && resultCode == Activity.RESULT_OK) {
            String community = data.getStringExtra("name");
            communityNameView.setText(community);
        }
    }

    public void uploadQQCloud(Intent data) {
        // Every listener callback is wrapped in runOnUiThread so that dialog, adapter and toast
        // work happens on the main thread, whatever thread the uploader calls back on. If the
        // screen was left meanwhile, a callback does nothing.
        mViewModel.getUploadOpt().uploadToQQCloud(getActivity(), COS_POST_IMAGE_PATH, Matisse.obtainResult(data), new OnUploadCloudListener() {
            @Override
            public void start() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        insertDialog.show();
                    }
                });
            }

            @Override
            public void success(String fileName) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The uploaded file name becomes a URL through addHttpPrefix before it
                        // joins the list that publishArticle later joins and sends.
                        String url = ToolUtil.addHttpPrefix(fileName);
                        mViewModel.getListImages().add(url);
                        adapterPicture.notifyDataSetChanged();
                        // The isShowing check keeps a repeated success or failure callback from
                        // dismissing a dialog that is already closed.
                        if (insertDialog != null && insertDialog.isShowing()) {
                            insertDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void failed(String msg) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (insertDialog != null && insertDialog.isShowing()) {
                            insertDialog.dismiss();
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation leaves without publishing, so the images already uploaded in this session
        // are removed through the adapter before the activity finishes.
        if (item.getItemId() == android.R.id.home) {
            ToolUtil.toggleInput(getContext());
            //删除已上传的cos图片
            adapterPicture.deleteAllCosPicture();
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 如果点击的图片为空，启动插入图片，否则预览
     */
    @OnItemClick(R.id.picture_gridview)
    public void pictureItemClick(int position) {
        // Positions below the list size are existing images and open the preview; any later
        // position opens the picker. With three images, positions 0–2 preview and position 3
        // picks.
        if (position < mViewModel.getListImages().size()) {
            previewPictures(position);
        } else {
            // The gallery opens only when the storage permission is already held. Otherwise the
            // permission is requested and the gallery opens once it is granted.
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_CHOOSE);
            } else {
                callGallery();
            }
        }
    }

    @OnClick(R.id.publish)
    public void publish() {
        // The view state is copied into the view model right before publishArticle, which
        // validates exactly these values.
        mViewModel.setContent(contentView.getText().toString());
        mViewModel.setCommunity(communityNameView.getText().toString());
        mViewModel.publishArticle();
    }

    @OnClick(R.id.sel_layout)
    public void selectCommunity() {
        Intent intent = new Intent(getActivity(), SelectCommunityRepertoryActivity.class);
        // The chosen community comes back in onActivityResult under COMMUNITY_CODE.
        startActivityForResult(intent, COMMUNITY_CODE);
    }


    public void previewPictures(int position) {
        //展示大图
        ArrayList<ThumbViewInfo> photoLists = new ArrayList<>();
        photoLists.clear();
        for (int i = 0; i < mViewModel.getListImages().size(); i++) {
            Rect bounds = new Rect();
            ThumbViewInfo photoInfo = new ThumbViewInfo(mViewModel.getListImages().get(i));
            photoInfo.setBounds(bounds);
            photoLists.add(photoInfo);
        }
        GPreviewBuilder.from(getActivity())
                .to(ImageLookActivity.class)
                .setData(photoLists)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();

    }


    /**
     * 跳转到Matisse相册
     */
    private void callGallery() {
        // The picker is started from the fragment, so its result arrives in this fragment's
        // onActivityResult under REQUEST_CODE_CHOOSE. The limit of nine applies to a single pick.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))//只显示JPEG和PNG图片
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(9)//最大选择数量为9
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图片显示表格的方向
                .thumbnailScale(0.85f)//缩放比例
                .theme(R.style.Matisse_Zhihu)//主题
                .imageEngine(new MyGlideEngine())// 使用Glide加载
                .capture(true)//是否可以打开相机
                .captureStrategy(new CaptureStrategy(true, "com.suishi.matisse.fileprovider"))
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Called from publishArticle only after validation passes. Disabling the button stops a second
     * publish until the observer re-enables it.
     */
    @Override
    public void startPublish() {
        publishView.setEnabled(false);
        LoadProgressDialog.showProgressDialog(getContext());
    }
}
