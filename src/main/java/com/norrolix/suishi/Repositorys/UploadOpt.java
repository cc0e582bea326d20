/*
 * Uploads local files to Tencent Cloud Object Storage through RemoteStorage and reports start, the
 * resulting URL or a failure message to an OnUploadCloudListener. uploadToQQCloud first compresses
 * the given images with Luban. For each compressed file handed back, it builds and initialises a
 * RemoteStorage and then uploads that file. uploadWork skips compression and uploads one file
 * directly. Both paths end in uploadFile, which appends a generated number to the object key
 * prefix and turns the storage result or exceptions into the listener's success or failure calls.
 * The listener may be null, and every step then skips it.
 */
package com.norrolix.suishi.Repositorys;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norrolix.suishi.interfaces.OnUploadCloudListener;
import com.norrolix.suishi.qq_cloud.RemoteStorage;
import com.norrolix.suishi.qq_cloud.TransferContract;
import com.norrolix.suishi.util.FileUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UploadOpt {
    public void uploadToQQCloud(Context context, String prefix, List<Uri> images, OnUploadCloudListener onUploadCloudListener) {
        compressImage(context, images, new OnCompressListener() {

            @Override
            public void onStart() {
                if (onUploadCloudListener != null) {
                    onUploadCloudListener.start();
                }
            }

            @Override
            public void onSuccess(File file) {
                String imagePath = file.getAbsolutePath();

                // A new storage client is created per file, and the region given here must match
                // the one passed to uploadFile below.
                RemoteStorage remoteStorage = new RemoteStorage(context, "YOUR_COS_APPID");
                remoteStorage.initCosService(
                        "ap-guangzhou",
                        new TransferContract.InitCosSerivceListener() {

                            @Override
                            public void OnSuccess() {
                                uploadFile(
                                        remoteStorage,
                                        prefix,
                                        "ap-guangzhou",
                                        "YOUR_COS_BUCKET",
                                        imagePath,
                                        new TransferContract.UploadFileListener() {
                                            @Override
                                            public void onSuccess(String url) {
                                                if (onUploadCloudListener != null) {
                                                    onUploadCloudListener.success(url);
                                                }
                                            }

                                            // Upload progress is received here but is not passed
                                            // on to the caller's listener.
                                            @Override
                                            public void onProgress(long complete, long target) {

                                            }

                                            @Override
                                            public void onFailed(String errMsg) {
                                                if (onUploadCloudListener != null) {
                                                    onUploadCloudListener.failed(errMsg);
                                                }
                                            }
                                        }
                                );
                            }

                            @Override
                            public void OnFailed() {
                                if (onUploadCloudListener != null) {
                                    // An initialisation failure reports a fixed message with no
                                    // exception detail.
                                    onUploadCloudListener.failed("初始化失败 initCosService");
                                }
                            }
                        }
                );
            }

            @Override
            public void onError(Throwable e) {
                if (onUploadCloudListener != null) {
                    // Any compression error is reported as one fixed message, and the throwable
                    // itself is not passed on.
                    onUploadCloudListener.failed("图片压缩失败");
                }
            }
        });
    }

    /**
     * The listener is started at once, before the storage client is initialised. path becomes the
     * object key prefix and work becomes the local file path, matching uploadFile's filename and
     * path parameters in that order.
     */
    public void uploadWork(Context context, String work, String path, OnUploadCloudListener onUploadCloudListener) {
        if (onUploadCloudListener != null) {
            onUploadCloudListener.start();
        }
        RemoteStorage remoteStorage = new RemoteStorage(context, "YOUR_COS_APPID");

        remoteStorage.initCosService(
                "ap-guangzhou",
                new TransferContract.InitCosSerivceListener() {
                    @Override
                    public void OnSuccess() {
                        uploadFile(
                                remoteStorage,
                                path,
                                "ap-guangzhou",
                                "YOUR_COS_BUCKET",
                                work,
                                new TransferContract.UploadFileListener() {
                                    @Override
                                    public void onSuccess(String url) {
                                        if (onUploadCloudListener != null) {
                                            onUploadCloudListener.success(url);
                                        }
                                    }

                                    @Override
                                    public void onProgress(long complete, long target) {

                                    }

                                    @Override
                                    public void onFailed(String errMsg) {
                                        if (onUploadCloudListener != null) {
                                            onUploadCloudListener.failed(errMsg);
                                        }
                                    }
                                }
                        );
                    }

                    @Override
                    public void OnFailed() {
                        if (onUploadCloudListener != null) {
                            onUploadCloudListener.failed("初始化失败 initCosService");
                        }
                    }
                }
        );
    }

    /**
     * 上传文件到QQ云
     *
     * @param region       地域名，必须正确填写，例如广州：ap-guangzhou
     * @param bucket       存储桶名称，格式：BucketName-APPID
     * @param filename     对象键前缀，后接随机编号
     * @param path         本地文件路径
     * @param listener     上传结果与进度的回调
     */
    private void uploadFile(RemoteStorage remoteStorage, String filename, String region, String bucket, String path,
                            TransferContract.UploadFileListener listener) {

        // The key is the prefix with a generated number appended, so repeated uploads of the same
        // file under one prefix get different keys.
        remoteStorage.uploadFile(
                region,
                bucket,
                filename + ToolUtil.generatorGraphicNumbe(),
                path,
                new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        // The accessUrl from the storage result is handed to the listener as the
                        // uploaded file's address.
                        listener.onSuccess(result.accessUrl);
                    }

                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                        // If both exceptions are present, the service message overwrites the
                        // client one. If neither is present, the listener gets a null message.
                        String errMsg = null;
                        if (clientException != null) {
                            errMsg = clientException.getMessage();
                        }
                        if (serviceException != null) {
                            errMsg = serviceException.getMessage();
                        }
                        listener.onFailed(errMsg);
                    }
                }, new CosXmlProgressListener() {
                    @Override
                    public void onProgress(final long progress, final long max) {
                        listener.onProgress(progress, max);
                    }
                });
    }

    /**
     * 图片压缩
     */
    private void compressImage(Context context, List<Uri> images, OnCompressListener listener) {
        List<String> paths = new ArrayList<>();

        // Uris that FileUtil cannot turn into a file path are dropped without any report.
        for (Uri image : images) {
            String path = FileUtil.getFilePathFromUri(context, image);

            if (path != null) {
                paths.add(path);
            }
        }

        // With no usable path the method returns before launching the compressor, so the listener
        // hears no start, success or error.
        if (paths.isEmpty()) {
            return;
        }

        // Compressed files go to the app's external cache directory, falling back to the internal
        // cache when the external one is null.
        File targetFile = context.getExternalCacheDir();
        if (targetFile == null) targetFile = context.getCacheDir(); // external storage unavailable

        // ignoreBy(100) tells Luban to leave files under about 100 KB uncompressed.
        Luban.with(context)
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(targetFile.getAbsolutePath())
                .filter(new CompressionPredicate() {
                    // 过滤掉空路径和 gif
                    @Override
                    public boolean apply(String path) {
                        // The path is lowercased first so that the extension check also matches
                        // upper-case .GIF names.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(listener)
                .launch();
    }

}
