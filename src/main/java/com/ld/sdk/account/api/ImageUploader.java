/*
 * Uploads images and videos to object storage through a lazily created singleton. init must run
 * first: it builds the storage client with a token-based credential provider and a Handler bound
 * to the calling thread, and progress and result callbacks from the storage client are later
 * posted to that Handler. Image uploads go compress, then check size and extension and build a
 * unique object key, then put the object asynchronously; videos skip compression and size checks.
 * On success the listener gets the public URL as its message, except for avatars, whose URL first
 * goes to AccountMgr.uploadPortrait and whose result is forwarded instead.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ld.sdk.account.imagecompress.CompressionPredicate;
import com.ld.sdk.account.imagecompress.Luban;
import com.ld.sdk.account.imagecompress.MyOSSAuthCredentialsProvider;
import com.ld.sdk.account.imagecompress.OnCompressListener;
import com.ld.sdk.account.imagecompress.oss.ClientConfiguration;
import com.ld.sdk.account.imagecompress.oss.ClientException;
import com.ld.sdk.account.imagecompress.oss.OSS;
import com.ld.sdk.account.imagecompress.oss.OSSClient;
import com.ld.sdk.account.imagecompress.oss.ServiceException;
import com.ld.sdk.account.imagecompress.oss.callback.OSSCompletedCallback;
import com.ld.sdk.account.imagecompress.oss.callback.OSSProgressCallback;
import com.ld.sdk.account.imagecompress.oss.internal.OSSAsyncTask;
import com.ld.sdk.account.imagecompress.oss.model.ObjectMetadata;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectRequest;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectResult;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageUploader {

    private static ImageUploader instance;
    /**
     * Set by init; putObject reports failure while it is null.
     */
    private OSS ossClient;
    /**
     * Created in init on the caller's thread and used to deliver storage callbacks on that thread.
     */
    private Handler handler;
    private String token;
    private Context context;
    private String userAgent;
    /**
     * Holds only the most recent asynchronous put.
     */
    private OSSAsyncTask uploadTask;
    /**
     * Index of the next item in uploadImageList; reset at the start of each list upload and shared
     * by the whole instance.
     */
    private int uploadCount;

    public static synchronized ImageUploader getInstance() {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    private String getUserAgent() {
        if (userAgent == null || userAgent.equals("")) {
            StringBuilder sb = new StringBuilder();
            String agent = System.getProperty("http.agent");
            if (agent == null) {
                userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; oppo r9tm Build/LYZ28N) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/39.0.0.0 Safari/537.36";
                return userAgent;
            }
            int l = agent.length();
            for (int i = 0; i < l; ++i) {
                char c = agent.charAt(i);
                if (c > 0x001F && c < 0x007F) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            userAgent = sb.toString();
            if (Utils.isChinese(userAgent)) {
                userAgent = "Dalvik/2.1.0 (Linux; U; Android 5.1.1; xiaomi 6 Build/LMY48Z)";
            }
        }
        return userAgent;
    }

    public void init(Context context, String token) {
        // new Handler() binds to the current thread's Looper, so init has to be called on a thread
        // that has one.
        handler = new Handler();
        this.token = token;
        this.context = context;
        MyOSSAuthCredentialsProvider myCredentialProvider = new MyOSSAuthCredentialsProvider("https://api.vendor.example/aliyun/oss/" + "policy", token);
        String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
        // 配置类
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(5 * 1000); // 连接超时
        conf.setSocketTimeout(5 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        conf.setHttpDnsEnable(false);
        // Each call to init replaces the client and its token.
        ossClient = new OSSClient(context, endpoint, myCredentialProvider, conf);
    }

    public void uploadAvatar(String imagePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        compressAndUpload(imagePath, "avatar_image", "appimg/avatar/", callback, listener);
    }

    public void uploadFeedbackImage(String imagePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        compressAndUpload(imagePath, "feedback_image", "appimg/feedback/", callback, listener);
    }

    public void uploadVideo(String videoPath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        // Key is "appimg/video/<time>_<uuid><ext>"; there is no compression or size limit, and
        // putObject rejects extensions other than .3gp, .avi, .mp4 and .wmv.
        String ext = Utils.splitVideoName(videoPath);
        String videoName = Utils.getDateTimeFromMillisecond();
        videoName = "appimg/video/" + videoName + "_" + UUID.randomUUID() + ext;
        putObject(videoPath, videoName, "feedback_video_image", callback, listener);
    }

    private void compressAndUpload(String imagePath, String type, String dir, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        // Starts with the image's parent folder as the output directory.
        String targetDir = new File(imagePath).getParent();
        try {
            // Compressed output goes to the external cache directory when one exists. Otherwise
            // the target falls back to the image's own folder.
            if (context != null && context.getExternalCacheDir() != null) {
                targetDir = context.getExternalCacheDir().getAbsolutePath();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        // Passes 100 as the ignore threshold; the filter leaves empty paths and GIF files out of
        // compression. On success the resulting file, not the original path, goes on to
        // uploadImage; on error the listener gets code 0.
        Luban.with(context).load(imagePath).ignoreBy(100)
                .setTargetDir(targetDir).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new OnCompressListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                uploadImage(file.getPath(), type, dir, callback, listener);
            }

            @Override
            public void onError(Throwable e) {
                listener.callBack(0, "\u538b\u7f29\u56fe\u7247\u5931\u8d25");
            }
        }).launch();

    }

    public void uploadArticleImage(String imagePath, String type, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        compressAndUpload(imagePath, type, "appimg/article/", callback, listener);
    }

    public void uploadImageList(List<String> paths, String type, String dir, OSSProgressCallback<PutObjectRequest> callback, UploadImageListListener listener) {
        // A null or empty list is reported at once with code 0 and a null URL list.
        if (paths == null || paths.size() == 0) {
            listener.callBack(0, "\u5217\u8868\u4e3a\u7a7a", null);
            return;
        }
        // Uploads run one after another, not in parallel: each item's callback bumps the count and
        // starts the next path. With three paths, callbacks one and two start paths 1 and 2, and
        // callback three finds the count equal to 3 and reports success with all three URLs.
        uploadCount = 0;
        List<String> urls = new ArrayList<>();
        UploadImageListener itemListener = new UploadImageListener() {

            @Override
            public void callBack(int code, String msg) {
                uploadCount++;
                if (code == 1) {
                    urls.add(msg);
                } else {
                    // When a list listener is set, the first failure ends the chain: it gets that
                    // code and message with a null list, and no further items start.
                    if (listener != null) {
                        listener.callBack(code, msg, null);
                        return;
                    }
                }
                if (uploadCount == paths.size()) {
                    if (listener != null) {
                        listener.callBack(1, "\u4e0a\u4f20\u6210\u529f", urls);
                        return;
                    }
                }
                // this is the same item listener, so the next upload reports back into this
                // method.
                compressAndUpload(paths.get(uploadCount), type, dir, callback, this);
            }
        };
        compressAndUpload(paths.get(uploadCount), type, dir, callback, itemListener);
    }

    private void uploadImage(String imagePath, String type, String dir, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        // A size of 0 is treated as a failure to read the file.
        long fileSize = Utils.getFileSizeByPath(imagePath);
        if (fileSize == 0) {
            listener.callBack(0, "\u83b7\u53d6\u6587\u4ef6\u5927\u5c0f\u5931\u8d25");
            return;
        }
        // Limits depend on the directory: over 512 KiB (524288 bytes) is rejected for avatars and
        // over 1 MiB for article and feedback images; other directories have no limit here. A 600
        // KiB avatar therefore fails, while the same file would pass as an article image.
        if (fileSize > 512 * 1024 && dir.equals("appimg/avatar/")) {
            listener.callBack(0, "\u56fe\u7247\u5927\u5c0f\u4e0d\u80fd\u8d85\u8fc7500K");
            return;
        }
        if (fileSize > 1024 * 1024 && (dir.equals("appimg/article/") || dir.equals("appimg/feedback/"))) {
            listener.callBack(0, "\u56fe\u7247\u5927\u5c0f\u4e0d\u80fd\u8d85\u8fc71MB");
            return;
        }
        String ext = Utils.splitVideoName(imagePath);
        // The extension ends the object key, so an empty one stops the upload.
        if (ext.equals("")) {
            listener.callBack(0, "\u83b7\u53d6\u56fe\u7247\u540e\u7f00\u5931\u8d25");
            return;
        }
        String objImagePath;
        // Avatar and feedback keys are dir + time + "_" + a random UUID + ext. Other types insert the
        // type first, for example "appimg/article/<type>_<time>_<uuid>.jpg".
        if (type.equals("avatar_image") || type.equals("feedback_image")) {
            objImagePath = dir;
            String imageName = Utils.getDateTimeFromMillisecond();
            objImagePath = objImagePath + imageName + "_" + UUID.randomUUID() + ext;
        } else {
            objImagePath = dir;
            String imageName = Utils.getDateTimeFromMillisecond();
            objImagePath = objImagePath + type + "_" + imageName + "_" + UUID.randomUUID() + ext;
        }
        putObject(imagePath, objImagePath, type, callback, listener);
    }

    private void putObject(final String imagePath, final String objectKey, final String type, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListener listener) {
        if (ossClient == null) {
            listener.callBack(0, "\u56fe\u7247\u5e93\u672a\u521d\u59cb\u5316");
            return;
        }
        // Content type defaults to application/octet-stream; only the video type maps its
        // extension to a video MIME type, and an unmatched extension fails before anything is
        // sent.
        PutObjectRequest put = new PutObjectRequest("ldstore", objectKey, imagePath);
        ObjectMetadata metadata = new ObjectMetadata();
        String contentType = "application/octet-stream";
        if (type == "feedback_video_image") {
            String ext = Utils.splitVideoName(imagePath);
            switch (ext) {
                case ".3gp":
                    contentType = "video/3gpp";
                    break;
                case ".avi":
                    contentType = "video/x-msvideo";
                    break;
                case ".mp4":
                    contentType = "video/mp4";
                    break;
                case ".wmv":
                    contentType = "video/x-ms-wmv";
                    break;
                default:
                    listener.callBack(0, "\u4e0d\u652f\u6301\u8be5\u89c6\u9891\u683c\u5f0f");
                    return;
            }
        }
        metadata.setContentType(contentType);
        // The User-Agent header comes from getUserAgent, which builds it once.
        metadata.setHeader("User-Agent", getUserAgent());
        put.setMetadata(metadata);
        // Progress is reposted to the Handler's thread; a null callback simply drops it.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(request, currentSize, totalSize);
                        }
                    }
                });
            }
        });
        uploadTask = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onFailure(final PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failure can carry a client exception, a service exception or both; with both,
                // the listener is called twice.
                if (clientException != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("FileUpload", "onFailure " + clientException.getMessage());
                            listener.callBack(0, "\u4e0a\u4f20\u5931\u8d25\uff0c\u7f51\u7edc\u5f02\u5e38 " + clientException.getMessage());
                        }
                    });
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.callBack(0, "\u4e0a\u4f20\u5931\u8d25\uff0c" + serviceException.getRawMessage() + "\uff0c\u9519\u8bef\u7801 " + serviceException.getErrorCode());
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Public URL is a fixed base followed by the object key.
                        String url = "https://store.vendor.example/" + request.getObjectKey();
                        // Avatars are also sent to the account via uploadPortrait; the listener
                        // then gets that request's code and message instead of the URL.
                        if (type.equals("avatar_image")) {
                            AccountMgr.getInstance().uploadPortrait(url, new RequestListener() {
                                @Override
                                public void callback(final int code, final String msg) {
                                    listener.callBack(code, msg);
                                }
                            });
                        } else {
                            listener.callBack(1, url);
                        }
                    }
                });
            }
        });
    }
}
