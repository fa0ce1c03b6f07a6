// Replacement for the OSS upload client. It really uploads: the file's bytes are PUT to
// <ApiConfig host>/oss/<bucket>/<key> (the stand-in LD server's upload route; the endpoint given
// is not used), with the metadata as headers and the credential token in "x-oss-security-token".
// Uploads run on up to maxConcurrentRequest threads (idle ones end after 30 s) and are retried
// maxErrorRetry times when the server cannot be reached.
package com.ld.sdk.account.imagecompress.oss;

import android.content.Context;

import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.imagecompress.MyOSSAuthCredentialsProvider;
import com.ld.sdk.account.imagecompress.oss.callback.OSSCompletedCallback;
import com.ld.sdk.account.imagecompress.oss.internal.OSSAsyncTask;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectRequest;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient implements OSS {
    private final MyOSSAuthCredentialsProvider credentials;
    private final ClientConfiguration conf;
    private final OkHttpClient http;
    private final ExecutorService pool;

    public OSSClient(Context context, String endpoint, MyOSSAuthCredentialsProvider credentials, ClientConfiguration conf) {
        this.credentials = credentials;
        this.conf = conf;
        http = new OkHttpClient.Builder().connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS).writeTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS).build();
        ThreadPoolExecutor threads = new ThreadPoolExecutor(conf.maxConcurrentRequest, conf.maxConcurrentRequest, 30,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        threads.allowCoreThreadTimeOut(true);
        pool = threads;
    }

    @Override
    public OSSAsyncTask asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new OSSAsyncTask(pool.submit(() -> put(request, callback)));
    }

    private void put(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        IOException last = null;
        for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
            try {
                byte[] bytes = Files.readAllBytes(new File(request.uploadFilePath).toPath());
                String type = request.metadata == null ? null : request.metadata.contentType;
                Request.Builder b = new Request.Builder()
                        .url(ApiConfig.getInstance().getHostUrl() + "/oss/" + request.bucketName + "/" + request.getObjectKey())
                        .put(RequestBody.create(bytes, type == null ? null : MediaType.parse(type)))
                        .header("x-oss-security-token", String.valueOf(credentials.token));
                if (request.metadata != null) {
                    for (Map.Entry<String, String> h : request.metadata.headers.entrySet()) {
                        b.header(h.getKey(), h.getValue());
                    }
                }
                try (Response response = http.newCall(b.build()).execute()) {
                    if (!response.isSuccessful()) {
                        // The error code is the HTTP status as text; the real client's is the OSS
                        // code read from the XML error body.
                        callback.onFailure(request, null, new ServiceException(String.valueOf(response.code()), response.body().string()));
                        return;
                    }
                }
                if (request.progressCallback != null) {
                    // Progress is reported once, at full size and only after success; the real
                    // client reports it as the bytes are sent.
                    request.progressCallback.onProgress(request, bytes.length, bytes.length);
                }
                callback.onSuccess(request, new PutObjectResult());
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        callback.onFailure(request, new ClientException(last.getMessage(), last), null);
    }
}
