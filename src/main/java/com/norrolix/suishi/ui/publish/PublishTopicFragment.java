/*
 * Lets the user write a topic with a title and a rich-text body, uploads each picked image to COS,
 * and then hands the draft to the category screen. Gallery picks from Matisse return through
 * onActivityResult to insertImage. They are compressed by Luban and uploaded by uploadFile, and
 * only then inserted into the editor. Meanwhile richImageCaches in the activity-scoped
 * PublicationViewModel maps each local compressed path to its http URL. getData later turns the
 * editor blocks into HTML using that map. Deleting an image or leaving with the up arrow asks
 * storage to delete the uploaded copies, and storage permission must be granted before the gallery
 * opens.
 */
package com.norrolix.suishi.ui.publish;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.norrolix.suishi.R;
import com.norrolix.suishi.qq_cloud.RemoteStorage;
import com.norrolix.suishi.qq_cloud.TransferContract;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.FileUtil;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.MyGlideEngine;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.xrichtext.RichTextEditor;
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

public class PublishTopicFragment extends Fragment {

    /**
     * Key prefix for uploaded topic images; uploadFile appends a generated name to it, so every
     * upload from this screen lands under this folder.
     */
    private static final String COS_TOPIC_IMAGE_PATH = "publish/topic/";
    /**
     * Inflated once and kept for the life of the fragment instance, so the title and editor
     * contents survive when the screen comes back from the back stack.
     */
    private View view;
    /**
     * One code serves both the storage permission request and the Matisse pick, so
     * onRequestPermissionsResult and onActivityResult both match on it.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * Taken from the activity scope, so other fragments of the same activity get this same
     * instance with the title, content and image map set here.
     */
    private PublicationViewModel mViewModel;
    private EditText titleEdit;
    private RichTextEditor editContent;
    /**
     * Shown when compression starts; each success and failure path dismisses it, and only if it is
     * still showing.
     */
    private ProgressDialog insertDialog;

    public static PublishTopicFragment newInstance() {
        return new PublishTopicFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick is handled; a cancelled gallery returns a different result code
        // and is ignored.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            insertImage(data);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs only on first inflation, so the toolbar, dialog and listeners are set up once
        // even though onCreateView is called again after a back navigation.
        if(view == null) {
            view = inflater.inflate(R.layout.publish_topic_fragment, container, false);
            init();
        }

        // A reused view can still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void init() {
        setHasOptionsMenu(true);

        mViewModel = ViewModelProviders.of(getActivity()).get(PublicationViewModel.class);

        // Assumes the host is a BaseActivity; the fragment's own toolbar becomes the action bar,
        // so the up arrow and the options menu appear in it.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setSupportActionBar(view.findViewById(R.id.toolbar));
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The built-in title is hidden because toolbar_title shows the screen title instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        TextView title = view.findViewById(R.id.toolbar_title);
        title.setText("发表话题");

        titleEdit = view.findViewById(R.id.title_edit);

        insertDialog = new ProgressDialog(getContext());
        insertDialog.setMessage("正在插入图片");
        insertDialog.setCanceledOnTouchOutside(false);

        editContent = view.findViewById(R.id.edit_content);
        // When the editor removes an image, its uploaded copy is deleted and its map entry
        // dropped, so getData and the empty-image check before moving on no longer count it.
        editContent.setOnRtImageDeleteListener(new RichTextEditor.OnRtImageDeleteListener() {

            @Override
            public void onRtImageDelete(String imagePath) {
                String cosPath = mViewModel.getData().richImageCaches.get(imagePath);
                deleteCosPicture(cosPath);
                mViewModel.getData().richImageCaches.remove(imagePath);
            }
        });

        Button addPicBtn = view.findViewById(R.id.photo);
        addPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery needs write storage permission; without it a request goes out and
                // the gallery opens from onRequestPermissionsResult once granted.
                if(ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },REQUEST_CODE_CHOOSE);
                }
                else {
                    callGallery();
                }
            }
        });

        Button addLinkBtn = view.findViewById(R.id.hyperlink);
        addLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code checked here is REQUEST_CODE_CHOOSE (23), the code requestPermissions
        // above passes, so the gallery opens after a grant.
        if(requestCode == REQUEST_CODE_CHOOSE) {
            // Only one permission was requested, so only the first result is read.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                callGallery();
            }
            else if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                Toast.makeText(getContext(), "不许访问相册", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the next_menu items to this fragment's toolbar; setHasOptionsMenu in init makes the
        // framework call this.
        inflater.inflate(R.menu.next_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up arrow: hides the keyboard, asks storage to delete every image still in the editor,
        // clears the map before the pop, and leaves the screen, so a discarded draft does not keep
        // its uploads.
        if (item.getItemId() == android.R.id.home) {
            ToolUtil.HideSoftKey(getActivity());
            deleteAllCosPicture();
            mViewModel.getData().richImageCaches.clear();
            // 返回键
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        } else if (item.getItemId() == R.id.next_item) {

            // Title and HTML are written to the view model before validation, so they are stored
            // even when a check below keeps the user on this screen.
            String title = titleEdit.getText().toString();
            mViewModel.getData().title = title;

            String htmlDoc = getData(title);
            mViewModel.getData().content = htmlDoc;
            mViewModel.setType(PublicationViewModel.PUBLISH_TOPIC_TYPE);

            // Length is counted in Java chars, so a 49-char title stops here with a toast; at
            // least one uploaded image is also required before moving on.
            if(mViewModel.getData().title.length() > 48) {
                Toast.makeText(getContext(), "标题限制在48个字以内", Toast.LENGTH_SHORT).show();
                return true;
            } else if(mViewModel.getData().richImageCaches.isEmpty()){
                Toast.makeText(getContext(), "需要传图片", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // Replaces this screen with category selection and records it on the back stack,
                // so back returns here and reuses the kept view.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack("select_category")
                        .replace(R.id.publish, SelectCategoryFragment.newInstance())
                        .commit();
            }
        }
        // Reached after the transaction is committed and for any other item, letting the default
        // handling decide the return value.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds an HTML page from the editor blocks in order: text blocks become escaped paragraphs
     * and image blocks become img tags. For example, the text a<b becomes <p>a&lt;b</p>, and the
     * title is escaped the same way.
     */
    private String getData(String title) {
        List<RichTextEditor.EditData> editList = editContent.buildEditData();
        StringBuffer htmlBuffer = new StringBuffer();
        htmlBuffer.append("<!DOCTYPE HTML>");
        htmlBuffer.append("<html lang=\"zh-CN\" xml:lang=\"zh-CN\">");
        htmlBuffer.append("<head>");
        htmlBuffer.append("<title>");
        htmlBuffer.append(TextUtils.htmlEncode(title));
        htmlBuffer.append("</title>");
        htmlBuffer.append("</head>");
        htmlBuffer.append("<body>");

        // Each block carries either text or an image path; text is checked first, and a block with
        // neither adds nothing.
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                // 添加text数据
                htmlBuffer.append("<p>");
                htmlBuffer.append(TextUtils.htmlEncode(itemData.inputStr));
                htmlBuffer.append("</p>");
            } else if (itemData.imagePath != null) {
                // 添加image数据，使用已上传的服务器地址
                String serverPath = mViewModel.getData().richImageCaches.get(itemData.imagePath);
                // The src is the uploaded URL looked up by the local path, so local file paths do
                // not appear in the stored content.
                htmlBuffer.append("<img src=\"");
                htmlBuffer.append(serverPath);
                htmlBuffer.append("\"/>");
            }
        }

        htmlBuffer.append("</body>");
        htmlBuffer.append("</html>");
        return htmlBuffer.toString();
    }

    /**
     * Opens Matisse for up to nine JPEG, PNG or GIF images, plus a camera option whose photos are
     * shared through the given FileProvider authority. The result comes back to onActivityResult
     * under REQUEST_CODE_CHOOSE.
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
                .captureStrategy(new CaptureStrategy(true, "com.suishi.matisse.fileprovider"))
                .forResult(PublishTopicFragment.REQUEST_CODE_CHOOSE);
    }

    private void insertImage(Intent data) {
        // Reads the chosen content URIs from the result and passes all of them to compression
        // together.
        List<Uri> selected = Matisse.obtainResult(data);
        compressImage(selected);
    }

    /**
     * Resolves each URI to a file path, then Luban writes compressed copies to the cache
     * directory. Files under 100 KB are left as they are. Each finished file then goes through
     * service init and uploadFile, and it reaches the editor and the map only after its upload
     * succeeds.
     */
    private void compressImage(final List<Uri> selected) {
        List<String> filePaths = new ArrayList<>();
        for (Uri p : selected) {
            filePaths.add(FileUtil.getFilePathFromUri(getContext(), p));
        }

        File targetDir = getActivity().getExternalCacheDir();
        if (targetDir == null) targetDir = getActivity().getCacheDir(); // external storage unavailable

        Luban.with(getContext()).load(filePaths)
                .ignoreBy(100)
                .setTargetDir(targetDir.getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returning false keeps a file uncompressed: empty paths and GIFs, matched
                        // after lowercasing so a.GIF counts, which keeps animations intact.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，显示插入进度
                        insertDialog.show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        final String imagePath = file.getAbsolutePath();
                        // A new storage client is created and initialized for each compressed file
                        // before its upload starts.
                        final RemoteStorage remoteStorage = new RemoteStorage(getContext(), "YOUR_COS_APP_ID");
                        remoteStorage.initCosService("ap-guangzhou", new TransferContract.InitCosSerivceListener() {
                            @Override
                            public void OnSuccess() {
                                uploadFile(remoteStorage, "ap-guangzhou", "YOUR_COS_BUCKET", imagePath, new TransferContract.UploadFileListener() {
                                    @Override
                                    public void onSuccess(String url) {
                                        // Upload callbacks may arrive off the main thread, so
                                        // editor and dialog changes are posted to the UI thread.
                                        // If the screen was left meanwhile, nothing is inserted.
                                        Activity activity = getActivity();
                                        if(activity == null) {
                                            return;
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The compressed local path is both the editor image
                                                // and the key stored next, so deletion and getData
                                                // can find the uploaded URL later; the URL gets its
                                                // http prefix before it is stored.
                                                editContent.insertImage(imagePath, editContent.getMeasuredWidth());

                                                String httpUrl = ToolUtil.addHttpPrefix(url);
                                                mViewModel.getData().richImageCaches.put(imagePath, httpUrl);
                                                if(insertDialog != null && insertDialog.isShowing()) {
                                                    insertDialog.dismiss();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(String error) {
                                        Activity activity = getActivity();
                                        if(activity == null) {
                                            return;
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(insertDialog != null && insertDialog.isShowing()) {
                                                    insertDialog.dismiss();
                                                }
                                                // Shows the message from uploadFile, taken from the
                                                // service exception when present and otherwise from
                                                // the client exception.
                                                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onProgress(long progress, long max) {

                                    }
                                });
                            }

                            @Override
                            public void OnFailed() {
                                // A failed service init only closes the dialog; no message is
                                // shown and the image is not inserted.
                                Activity activity = getActivity();
                                if(activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(insertDialog != null && insertDialog.isShowing()) {
                                            insertDialog.dismiss();
                                        }
                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        LogUtil.d("error", "压缩图片出错");
                        // Compression failure only logs and closes the dialog; the image is not
                        // uploaded or inserted.
                        if(insertDialog != null && insertDialog.isShowing()) {
                            insertDialog.dismiss();
                        }
                    }
                }).launch();

    }

    /**
     * Uploads under a fresh key below COS_TOPIC_IMAGE_PATH and maps the COS callbacks onto
     * UploadFileListener. Success passes the result's access URL, progress is forwarded unchanged,
     * and failure passes one message.
     */
    public void uploadFile(RemoteStorage remoteStorage, String end_point, String bucket, String filePath, final TransferContract.UploadFileListener uploadFileListener) {
        String cosPath = COS_TOPIC_IMAGE_PATH + ToolUtil.generatorGraphicNumbe();
        remoteStorage.uploadFile(end_point, bucket, cosPath, filePath, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                String url = result.accessUrl;
                uploadFileListener.onSuccess(url);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // If both exceptions are set, the service exception's message wins because it is
                // assigned last; with neither set, null is passed on.
                String failed = null;
                if(exception != null) {
                    failed = exception.getMessage();
                }
                if(serviceException != null) {
                    failed = serviceException.getMessage();
                }
                uploadFileListener.onFailed(failed);
            }
        }, new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                uploadFileListener.onProgress(complete, target);
            }
        });

    }

    /**
     * Creates and initializes a fresh client, then deletes the object asynchronously; the outcome
     * is only logged, so callers continue without waiting or learning the result.
     */
    public void deleteCosPicture(final String cosPath) {
        final RemoteStorage remoteStorage = new RemoteStorage(getContext(), "YOUR_COS_APP_ID");
        remoteStorage.initCosService("ap-guangzhou", new TransferContract.InitCosSerivceListener() {
            @Override
            public void OnSuccess() {
                remoteStorage.deleteFileAsync(cosPath, new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        LogUtil.d("delete success: ", result.printResult());
                    }

                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                        String failed = null;
                        if(exception != null) {
                            failed = exception.getMessage();
                        }
                        if(serviceException != null) {
                            failed = serviceException.getMessage();
                        }
                        LogUtil.d("delete failed: ", String.valueOf(failed));
                    }
                });
            }

            @Override
            public void OnFailed() {
                LogUtil.d("delete: ", "init cos service failed");
            }
        });

    }

    /**
     * Walks the editor's current image blocks and deletes the uploaded copy recorded for each
     * local path; the caller clears the map afterwards.
     */
    public void deleteAllCosPicture() {
        List<RichTextEditor.EditData> editData = editContent.buildEditData();
        for(RichTextEditor.EditData data : editData) {
            if(data.imagePath != null) {
                String cosPath = mViewModel.getData().richImageCaches.get(data.imagePath);
                deleteCosPicture(cosPath);
            }
        }
    }

}
