/*
 * Builds the screen for writing a post: text plus pictures picked from the gallery or camera,
 * which are compressed, uploaded to Tencent COS and shown in a grid. A grid tap either previews
 * the pictures or, after a storage-permission check, opens the Matisse picker, whose result comes
 * back through onActivityResult into compressImage. Each compressed file is uploaded through
 * uploadFile, and its URL is appended to both listImages (the adapter's list) and the
 * activity-scoped PublicationViewModel. The next button checks the text and pictures, then hands
 * over to SelectCategoryFragment with the same view model; the back button deletes the uploaded
 * pictures and clears the list.
 */
package com.norrolix.suishi.ui.publish;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.norrolix.suishi.R;
import com.norrolix.suishi.qq_cloud.RemoteStorage;
import com.norrolix.suishi.qq_cloud.TransferContract;
import com.norrolix.suishi.ui.previewImages.ImageLoader;
import com.norrolix.suishi.ui.previewImages.ImageLookActivity;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.FileUtil;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.MyGlideEngine;
import com.norrolix.suishi.util.ToolUtil;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PublishPostFragment extends Fragment {
    /**
     * Object-key prefix for uploaded post pictures; uploadFile appends a generated number to it to
     * form the full key.
     */
    private static final String COS_POST_IMAGE_PATH = "publish/post/";
    /**
     * One code serves both the storage-permission request and the Matisse picker result, so both
     * callbacks check for it.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    private EditText contentView;
    private GridView pictureView;

    /**
     * The same list instance is handed to AddPictureAdapter, so adding a URL here and notifying
     * the adapter is what updates the grid.
     */
    private List<String> listImages = new ArrayList<>();
    private AddPictureAdapter adapterPicture;

    private PublicationViewModel mViewModel;
    private View view;
    private ProgressDialog insertDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant opens the picker straight away, so the user's tap is not lost. A denial only
        // shows a toast. Other request codes go to the superclass.
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                callGallery();
            }
            else if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                Toast.makeText(getContext(), "不许访问相册", Toast.LENGTH_SHORT).show();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static PublishPostFragment newInstance() {
        return new PublishPostFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused, so init runs only once per fragment
        // instance even when the view is asked for again after a back-stack return.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_publish_post, container, false);
            // 打开输入窗口
            ToolUtil.forceOpenSoftKeyboard(view.getContext());

            init();
        }
        // A cached view may still be attached to its old container; it has to be detached first,
        // or returning it for a new container would fail because a view can have only one parent.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (null != vg) {
            vg.removeView(view);
        }
        return view;
    }

    private void init() {
        // Scoping the view model to the activity lets SelectCategoryFragment, and the other
        // fragments in the same activity, read the text and pictures collected here.
        mViewModel = ViewModelProviders.of(getActivity()).get(PublicationViewModel.class);
        // 允许Fragment选择性添加OptionsMenu
        setHasOptionsMenu(true);
        // The cast requires the host to be a BaseActivity; setSupportActionBar is then used to
        // make this layout's toolbar the action bar, so the menu and home button below appear on
        // it.
        BaseActivity activity = (BaseActivity) getActivity();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            // 启用默认返回
            actionBar.setDisplayHomeAsUpEnabled(true);
            // 不显示原有的标题
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TextView ac_title = view.findViewById(R.id.toolbar_title);
        ac_title.setText("发表帖子");

        contentView = view.findViewById(R.id.content_edit);
        pictureView = view.findViewById(R.id.picture_gridview);

        adapterPicture = new AddPictureAdapter(listImages);
        // A picture closed in the grid leaves the published pictures too.
        adapterPicture.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // retainAll keeps in the view model only URLs still present in listImages; e.g.
                // with [a, b, c] in both, removing b from the grid leaves the view model with [a,
                // c].
                mViewModel.getPostImages().retainAll(listImages);
            }
        });
        pictureView.setAdapter(adapterPicture);
        pictureView.setOnItemClickListener(itemClickListener);

        insertDialog = new ProgressDialog(getContext());
        insertDialog.setMessage("正在插入图片");
        insertDialog.setCanceledOnTouchOutside(false);

        // The preview library needs its loader set before previewPictures starts GPreviewBuilder.
        ZoomMediaLoader.getInstance().init(new ImageLoader());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 加载完成步骤按钮
        inflater.inflate(R.menu.next_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the up arrow enabled in init; leaving here discards the draft's
        // pictures both on COS and in the view model.
        if (menuItem.getItemId() == android.R.id.home) {
            ToolUtil.toggleInput(getContext());

            // 删除所有已从腾讯云上传的图片
            adapterPicture.deleteAllCosPicture();
            mViewModel.getPostImages().clear();

            // 点击了返回按钮
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }

        // Checks run in order: the text is stored in the view model before the empty check, so it
        // is kept even when the step is refused; then at least one uploaded picture is required.
        if (menuItem.getItemId() == R.id.next_item) {
            // 更新viewmodel中的数据
            mViewModel.setPostContent(contentView.getText().toString());
            if (mViewModel.getPostContent().isEmpty()) {
                Toast.makeText(getContext(), "编辑内容不能为空", Toast.LENGTH_SHORT).show();
                return true;
            }

            if (mViewModel.getPostImages().isEmpty()) {
                Toast.makeText(getContext(), "需要传图片", Toast.LENGTH_SHORT).show();
                return true;
            }

            mViewModel.setType(PublicationViewModel.PUBLISH_POST_TYPE);

            // Naming the transaction and adding it to the back stack lets back from the category
            // screen return to this fragment, whose cached view then keeps the text and grid.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .addToBackStack("select_category")
                    .replace(R.id.publish, SelectCategoryFragment.newInstance()).commit();

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed selection is processed; a cancelled picker returns another result code
        // and changes nothing.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            compressImage(Matisse.obtainResult(data));
        }
    }

    /**
     * Positions below the picture count preview the pictures; any higher position is treated as
     * the add action. With 3 pictures, positions 0 to 2 open the preview and position 3 opens the
     * picker.
     */
    private AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < listImages.size()) {
                // 预览图片
                previewPictures();
            }
            else {
                // Without storage permission the picker is not opened here; it opens later from
                // onRequestPermissionsResult once the user grants access.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_CHOOSE);
                }
                else {
                    callGallery();
                }
            }
        }
    };

    /**
     * Every picture in listImages becomes a ThumbViewInfo with an empty Rect as bounds, and the
     * preview always starts at the first picture, whichever cell was tapped.
     */
    public void previewPictures() {
        // 传入信息
        ArrayList<ThumbViewInfo> infos = new ArrayList<>();
        // 清除之前的
        infos.clear();
        for (int i = 0; i < listImages.size(); i++) {
            // Rect中的内容可以更改
            Rect bounds = new Rect();

            ThumbViewInfo info = new ThumbViewInfo(listImages.get(i));
            info.setBounds(bounds);
            infos.add(info);
        }

        GPreviewBuilder.from(getActivity())
                .to(ImageLookActivity.class)
                .setData(infos)
                // 从第一张开始预览
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }

    /**
     * Allows up to 9 JPEG, PNG or GIF items per pick, with camera capture through the named file
     * provider; the chosen URIs return to onActivityResult under REQUEST_CODE_CHOOSE.
     */
    private void callGallery() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(9)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new MyGlideEngine())
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.suishi.matisse.fileprovider"))
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Each returned URI is turned into a file path, in the same order, because Luban loads paths.
     */
    private void compressImage(List<Uri> uriList) {
        // uri to path
        List<String> listPath = new ArrayList<>();
        for (Uri uri : uriList) {
            String path = FileUtil.getFilePathFromUri(getContext(), uri);
            listPath.add(path);
        }

        // Compressed copies go to the app's external cache directory, so the user's original files
        // are never overwritten; the internal cache serves while external storage is unavailable.
        File targetDir = getActivity().getExternalCacheDir();
        if (targetDir == null) targetDir = getActivity().getCacheDir();
        // ignoreBy(100) leaves files below 100 KB uncompressed. The predicate returns false for
        // empty paths and GIFs, keeping them out of compression, so an animated GIF is not turned
        // into a still image.
        Luban.with(getContext()).load(listPath)
                .ignoreBy(100)
                .setTargetDir(targetDir.getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // The progress dialog blocks the screen while pictures are compressed and
                        // uploaded; each callback path below dismisses it.
                        insertDialog.show();
                    }

                    // Called per compressed file, so each picture gets its own RemoteStorage,
                    // service setup and upload, and its URL is added when its own upload
                    // completes.
                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后上传文件至腾讯云,并在上传成功后显示在文档中
                        // 上传到腾讯云
                        final String imagePath = file.getAbsolutePath();

                        final RemoteStorage remoteStorage
                                = new RemoteStorage(getContext(), "YOUR_COS_APP_ID");

                        // The upload may start only after the COS service for the region is set
                        // up; if setup fails, the dialog is dismissed and no message is shown.
                        remoteStorage.initCosService("ap-guangzhou", new TransferContract.InitCosSerivceListener() {
                            @Override
                            public void OnSuccess() {
                                uploadFile(remoteStorage, "ap-guangzhou", "suishi-YOUR_COS_APP_ID", imagePath,
                                        new TransferContract.UploadFileListener() {
                                            @Override
                                            public void onSuccess(String fileName) {
                                                // Upload callbacks are not guaranteed to arrive on
                                                // the main thread, so list, adapter and dialog
                                                // changes are posted to the UI thread. The URL is
                                                // added to both the view model and listImages,
                                                // keeping the grid and the post data the same
                                                // length. If the screen was left meanwhile, nothing is
                                                // added.
                                                Activity activity = getActivity();
                                                if (activity == null)
                                                    return;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 补上http前缀
                                                        String url = ToolUtil.addHttpPrefix(fileName);

                                                        // 添加到文档
                                                        mViewModel.getPostImages().add(url);
                                                        // 添加到列表
                                                        listImages.add(url);
                                                        // 更改UI
                                                        adapterPicture.notifyDataSetChanged();
                                                        // The first upload result to arrive dismisses the
                                                        // dialog, so with several pictures it may close
                                                        // before the remaining uploads finish.
                                                        if (insertDialog != null && insertDialog.isShowing())
                                                            insertDialog.dismiss();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                // Failures are handled like successes: skipped if
                                                // the fragment has left its activity, otherwise the
                                                // dialog is dismissed and the error text is shown on
                                                // the UI thread.
                                                Activity activity = getActivity();
                                                if (activity == null)
                                                    return;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (insertDialog != null && insertDialog.isShowing())
                                                            insertDialog.dismiss();
                                                        // 提示上传失败
                                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            // Upload progress is received but not displayed.
                                            @Override
                                            public void onProgress(long complete, long target) {
                                            }
                                        });
                            }

                            @Override
                            public void OnFailed() {
                                Activity activity = getActivity();
                                if (activity == null)
                                    return;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (insertDialog != null && insertDialog.isShowing())
                                            insertDialog.dismiss();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error is only logged and the dialog is closed; no picture
                        // is added and the user gets no message.
                        LogUtil.d("error","压缩图片出错");
                        if (insertDialog != null && insertDialog.isShowing())
                            insertDialog.dismiss();
                    }
                }).launch();
    }

    /**
     * 上传文件（压缩完成后）
     * @param filePath 本地图片路径
     */
    public void uploadFile(RemoteStorage remoteStorage, String region, String bucket, String filePath,
                           final TransferContract.UploadFileListener uploadFileListener) {
        // The key is the post prefix plus ToolUtil.generatorGraphicNumbe(), and the upload reads
        // its content from filePath. The COS callbacks are mapped onto the listener: accessUrl on
        // success, a message on failure, progress passed through unchanged.
        remoteStorage.uploadFile(region, bucket, COS_POST_IMAGE_PATH +
                ToolUtil.generatorGraphicNumbe(), filePath,
                new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                        uploadFileListener.onSuccess(cosXmlResult.accessUrl);
                    }

                    @Override
                    public void onFail(CosXmlRequest cosXmlRequest,
                                        CosXmlClientException e, CosXmlServiceException e1) {
                        // When both exceptions are present, the service message overwrites the
                        // client message. When neither is present, null is passed to onFailed.
                        String errorMsg = null;

                        if (e != null)
                            errorMsg = e.getMessage();

                        if(e1 != null)
                            errorMsg = e1.getMessage();

                        uploadFileListener.onFailed(errorMsg);
                    }
                },
                new CosXmlProgressListener() {
                    @Override
                    public void onProgress(final long progress, final long max) {
                        // Forwards COS byte counts unchanged; e.g. 512 of 2048 means a quarter is
                        // uploaded.
                        uploadFileListener.onProgress(progress, max);
                    }
                });
    }
}
