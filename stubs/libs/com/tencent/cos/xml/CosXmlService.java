// Stand-in for com.tencent.cos.xml.CosXmlService (Tencent COS XML SDK): uploads files to and deletes
// them from the replacement server over HTTP:
//   POST   <endpoint>/cos/<bucket>/<key>  multipart, the file in part "file"
//   DELETE <endpoint>/cos/<bucket>/<key>
// The server replies {code, message, data:{accessUrl}}; code 200 means success. Listeners are
// called on OkHttp's background thread.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Unlike the real COS SDK, which signs requests with its credentials, PUTs the raw file to the
 * bucket's own COS host and reads XML replies, this stub sends unsigned multipart POSTs and plain
 * DELETEs to the one configured endpoint and reads a JSON reply; the Context argument is ignored.
 */
public class CosXmlService {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final CosXmlServiceConfig config;

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        this.config = config;
    }

    public void putObjectAsync(PutObjectRequest request, CosXmlResultListener listener) {
        File file = new File(request.getSrcPath());
        if (!file.isFile()) {
            // Nothing is sent: a body that fails half-written would stay on the pooled connection
            // ahead of the next upload's request.
            listener.onFail(request, new CosXmlClientException("文件不存在", null), null);
            return;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody(file, request.getProgressListener()))
                .build();
        send(request, new Request.Builder().url(url(request)).post(body).build(), listener);
    }

    public void deleteObjectAsync(DeleteObjectRequest request, CosXmlResultListener listener) {
        send(request, new Request.Builder().url(url(request)).delete().build(), listener);
    }

    /**
     * The real SDK puts the bucket in the host name, but here bucket and key are path segments
     * under the endpoint, and addPathSegments splits the key at each slash.
     */
    private HttpUrl url(CosXmlRequest request) {
        return HttpUrl.get(config.getEndpoint()).newBuilder()
                .addPathSegment("cos")
                .addPathSegment(request.getBucket())
                .addPathSegments(request.getCosPath())
                .build();
    }

    private static RequestBody fileBody(final File file, final CosXmlProgressListener progress) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length(), done = 0, read;
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    while ((read = source.read(buffer, 8192)) != -1) {
                        sink.write(buffer, read);
                        done += read;
                        if (progress != null) progress.onProgress(done, total);
                    }
                }
            }
        };
    }

    private static void send(final CosXmlRequest request, Request http, final CosXmlResultListener listener) {
        CLIENT.newCall(http).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(request, new CosXmlClientException(e.toString(), e), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    listener.onFail(request, null, new CosXmlServiceException("HTTP " + response.code() + ": " + text));
                    return;
                }
                int code = json.optInt("code", response.code());
                String message = json.optString("message");
                if (code != 200) {
                    listener.onFail(request, null, new CosXmlServiceException(message));
                    return;
                }
                CosXmlResult result = new CosXmlResult();
                result.httpCode = response.code();
                result.httpMessage = message;
                JSONObject data = json.optJSONObject("data");
                result.accessUrl = data != null ? data.optString("accessUrl", null) : null;
                listener.onSuccess(request, result);
            }
        });
    }
}
