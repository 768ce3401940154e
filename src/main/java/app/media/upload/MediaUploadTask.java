/*
 * Drives the upload of one media message. A factory picks a subclass from the target's service
 * type. compressAndUpload can shrink a sight video first; uploadMedia then builds uploadInfo and
 * enqueues the subclass's request on a dispatcher. The UploadListener methods forward upload
 * events to the UploadManager callback. onSuccess first sends the server result through the
 * subclass's resolveUrl to get a download URL. callback is set only by compressAndUpload, and
 * uploadInfo must exist before createRequest or shouldContinue read it.
 */
package app.media.upload;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import com.daasuu.mp4compose.VideoFormatMimeType;
import com.daasuu.mp4compose.composer.Mp4Composer;

import app.core.channel.executor.TaskExecutors;
import app.http.upload.Dispatcher;
import app.http.upload.UploadCall;
import app.http.upload.UploadConfig;
import app.http.upload.UploadListener;
import app.http.upload.UploadRequest;
import app.http.upload.UploadTask;
import app.core.channel.http.UploadUtils;
import net.zallario.UploadManager;
import net.zallario.UploadTarget;
import app.core.channel.http.upload.UploadToken;
import app.core.channel.media.VideoSize;
import app.core.common.FileInfo;
import app.core.common.Log2;
import app.core.common.StorageUtils;
import app.core.common.UriUtils;

import io.rong.common.fwlog.FwLog;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.filetransfer.FtConst;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.SightMessage;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class MediaUploadTask implements UploadListener, UploadSession {
    public static final String TAG = "d";
    public UploadTarget target;
    public UploadConfig config;
    public NativeObject nativeObject;
    public String fileName;
    public String folder;
    public Message message;
    /**
     * Set by compressAndUpload; the listener methods check it for null and drop the event when it
     * is unset.
     */
    public UploadManager.UploadCallback callback;
    /**
     * Set by the factory after construction; copied into each request and logged with token and
     * URL lookups.
     */
    public long taskId;
    /**
     * Built by uploadMedia and read by the subclasses' createRequest, shouldContinue and
     * resolveUrl; it is null until uploadMedia runs.
     */
    public UploadRequest.BuiltRequest uploadInfo;
    public UploadTask request;

    /**
     * createConfig runs before the factory sets taskId, fileName and folder, so it cannot
     * rely on them. A null result selects the default of 30 connect and 60 read timeout.
     */
    public MediaUploadTask(UploadTarget target, NativeObject nativeObject, Message message) {
        this.target = target;
        this.nativeObject = nativeObject;
        this.message = message;

        // The constructor calls the subclass's override, so the subclass's field initializers have
        // not run yet. A non-null config is taken from a second call.
        if (createConfig() != null) {
            config = createConfig();
        } else {
            UploadConfig.Builder builder = new UploadConfig.Builder();
            builder.setConnectTimeout(30);
            builder.setReadTimeout(60);
            config = builder.build();

        }
    }

    public static class UploadTaskFactory {
        public static MediaUploadTask create(long taskId, UploadTarget target, NativeObject nativeObject, Message message, String fileName, String folder) {
            MediaUploadTask task = null;
            FtConst.ServiceType serviceType = target.getType();
            // A service type not listed here leaves task null, and the factory returns null;
            // taskId, fileName and folder are copied only into a task that was created.
            switch (serviceType) {
                case ALI_OSS:
                    task = new PrivateCloudUploadTask(target, nativeObject, message);
                    break;
                case BAI_DU:
                    task = new DirectUploadTask(target, nativeObject, message);
                    break;
                case AWS_S3:
                    task = new QiNiuUploadTask(target, nativeObject, message);
                    break;
                case PRIVATE_CLOUD:
                    task = new PrivateCloudUpload(target, nativeObject, message);
                    break;
                case QI_NIU:
                    task = new QiniuUpload(target, nativeObject, message);
                    break;
                case STC:
                    //视频压缩（5.0以上）
                    if (MediaUploadTask.shouldCompress(message) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        task = new VideoUploadTask(target, nativeObject, message);
                    } else if (isLargeFile(message)) {
                        //大文件上传
                        task = new FileUploadTask(target, nativeObject, message);
                    } else {
                        task = new DirectPutUpload(target, nativeObject, message);
                    }
                    break;
            }
            if (task != null) {
                task.taskId = taskId;
                task.fileName = fileName;
                task.folder = folder;
            }
            return task;

        }
    }

    public abstract UploadConfig createConfig();

    /**
     * 只处理媒体消息
     */
    public final void uploadMedia(final Dispatcher dispatcher, final FileInfo fileInfo) {
        // When c0().R0() holds, the message is replaced by what j0().b returns, so every later
        // step works on that returned message.
        if(NativeClient.c0().R0()){
            // 消息拦截处理
            message = NativeClient.c0().j0().b(message);
            if (message == null || message.c() == null) {
                FwLog.m(2, 1,
                        FwLog.LogTag.L_INTERCEPT_MSG_S.getTag(),
                        "method|code",
                        "onUploadMediaMessage",
                        IRongCoreEnum.CoreErrorCode.RC_MESSAGE_NULL_EXCEPTION.code);
                if (callback != null) {
                    callback.onError(IRongCoreEnum.CoreErrorCode.RC_MESSAGE_NULL_EXCEPTION.code, null);
                }
                return;
            }
        }

        // The mime type and extension come from fileInfo's name; the remote path is
        // getRemotePath(fileName, folder) with that extension appended.
        FtConst.MimeType mimeType = UploadUtils.getMimeType(fileInfo.getName());
        String fileType = UploadUtils.getRemotePath(fileName, folder) + UploadUtils.getExtension(fileInfo.getName());
        UploadRequest.BuiltRequest.RequestBuilder requestBuilder = UploadRequest.BuiltRequest.newBuilder(((MediaMessageContent) message.c())
                .r(), fileType, mimeType, message.l(),
                target.getPath());
        requestBuilder.setListener(null);
        // uploadInfo is assigned before createRequest because each subclass's createRequest reads
        // it.
        uploadInfo = requestBuilder.build();
        // Nothing is returned; outcomes come back through the listener that the subclass gave the
        // request.
        UploadCall.create(dispatcher, createRequest()).enqueue();
    }

    @Override
    public void onProgress(int progress) {
        // The int progress is passed on unchanged.
        if (callback != null)
            callback.onProgress(progress);
    }

    @Override
    public void onCancel(String tag) {
        // A cancelled call's tag reaches the callback together with the target path.
        if (callback != null)
            callback.onCancel(tag, target.getPath());

    }


    @Override
    public void onError(UploadTask task, int errorCode) {
        // The error code goes out with the target path; the task argument is not passed on.
        if (callback != null)
            callback.onError(errorCode, target.getPath());

    }

    /**
     * Fails the upload when its download URL cannot be had. It reports as onError here does,
     * past a subclass's onError that would send the request again.
     */
    void failUpload() {
        if (callback != null)
            callback.onError(IRongCoreEnum.CoreErrorCode.RC_FILE_UPLOAD_FAILED.getValue(), target.getPath());
    }

    /** Asks for the download URL; a failed lookup or a rejected token fails the upload. */
    abstract class DownloadUrlListener implements NativeObject.TokenListener {
        @Override
        public void onFail() {
            failUpload();
        }

        @Override
        public void onTokenIncorrect() {
            failUpload();
        }
    }

    public void compressAndUpload(final Dispatcher dispatcher,
                           final FileInfo fileInfo, UploadManager.UploadCallback callback) {
        // Stored first, so that the reports made later by this method, by the compressor listener
        // and by the upload can all reach it.
        this.callback = callback;
        String path = ((MediaMessageContent) message.c()).r().toString();
        if (needsCompression(message)) {
            try {
                // extractVideoSize throws when the metadata is missing or cannot be parsed; the
                // catch below reports that as RC_VIDEO_COMPRESS_FAILED with the source path.
                final VideoSize videoSize = extractVideoSize(NativeClient.J(), path);
                // The output file is named with the current time in milliseconds plus .mp4, inside
                // the storage directory named video.
                final String outputPath = StorageUtils.getDirectory(NativeClient.J(), "video") + File.separator + System.currentTimeMillis() + ".mp4";
                compressVideo(NativeClient.J(), path, outputPath, videoSize, new Mp4Composer.Listener() {
                    @Override
                    public void onProgress(double process) {
                        Log2.d(getTag(), "compress onProgress" + process);
                    }

                    @Override
                    public void onCompleted() {
                        String url = String.format("file://%s", outputPath);
                        // For a SightMessage, A and K receive the compressed file's URI and size
                        // before the upload is built.
                        if (message.c() instanceof SightMessage) {
                            Uri localPath = Uri.parse(url);
                            FileInfo fileInfo = UriUtils.getFileInfo(NativeClient.J(), localPath);
                            ((SightMessage) message.c()).A(localPath);
                            ((SightMessage) message.c()).K(fileInfo.getSize());
                        }
                        // This fileInfo is the method parameter, not the one read above, so the
                        // mime type and extension still come from the original file's name.
                        startUpload(MediaUploadTask.this, dispatcher, fileInfo);
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        Log2.e(getTag(), "compress video error", exception);
                        // The source path is reported, not the target path that onError uses.
                        callback.onError(IRongCoreEnum.CoreErrorCode.RC_VIDEO_COMPRESS_FAILED.getValue(), path);
                    }

                    @Override
                    public void onCanceled() {
                        Log2.d(getTag(), "compress onCanceled");
                    }

                    @Override
                    public void onCurrentWrittenVideoTime(long currWrittenVideoTimeUs) {
                        Log2.d(getTag(), "compress onCurrentWrittenVideoTime" + currWrittenVideoTimeUs);
                    }
                });
            } catch (Exception exception) {
                Log2.e(TAG, "compress video error", exception);
                callback.onError(IRongCoreEnum.CoreErrorCode.RC_VIDEO_COMPRESS_FAILED.getValue(), path);
            }
        } else {
            // Even without compression, the upload runs on the shared executor and not on the
            // calling thread.
            TaskExecutors.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    startUpload(MediaUploadTask.this, dispatcher, fileInfo);
                }
            });
        }
    }

    /**
     * Rounds each side down to a multiple of 16 and fits the result within the default compress
     * size, keeping the aspect ratio and rounding the scaled side down to 16. Sides are swapped
     * for a rotation of 90 or 270. Example, 1920x1080 at rotation 90 with 544x960: aligned to
     * 1920x1072, landscape, so width 544 and height (int)(1072/1920*544) = 303, rounded to 288.
     * The swap then returns 288x544.
     */
    public VideoSize extractVideoSize(Context context, String file) throws Exception {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            Uri uri = Uri.parse(file);
            if (UriUtils.isFileUri(uri)) {
                retriever.setDataSource(file.substring(7));
            } else {
                retriever.setDataSource(context, Uri.parse(file));
            }

            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            // A missing metadata key gives null, and parseInt then throws NumberFormatException to
            // the caller.
            int w = Integer.parseInt(width);
            int h = Integer.parseInt(height);
            int r = Integer.parseInt(rotation);

            int gW = alignTo16(w);
            int gH = alignTo16(h);
            VideoSize videoSize = MediaUploadTask.getDefaultCompressSize(context);
            int maxW = videoSize.getWidth();
            int maxH = videoSize.getHeight();
            // Landscape caps the width at maxW and the height at maxH. The else branch takes
            // portrait and square frames and checks the width against maxH and the height against
            // maxW.
            if (gH < gW) {
                if (gW > maxW || gH > maxH) {
                    if (gW > maxW) {
                        int w2 = maxW;
                        int h2 = (int) (((double) gH / gW) * w2) / 16 * 16;
                        gW = w2;
                        gH = h2;
                    } else {
                        int h2 = maxH;
                        int w2 = (int) (((double) gW / gH) * h2) / 16 * 16;
                        gW = w2;
                        gH = h2;
                    }
                }
            } else {
                if (gW > maxH || gH > maxW) {
                    if (gH <= maxW) {
                        int w2 = maxH;
                        int h2 = (int) (((double) gH / gW) * w2) / 16 * 16;
                        gW = w2;
                        gH = h2;
                    } else {
                        int h2 = maxW;
                        int w2 = (int) (((double) gW / gH) * h2) / 16 * 16;
                        gW = w2;
                        gH = h2;
                    }
                }
            }
            // Rotation is applied after sizing, so the caps are worked out on the stored frame's
            // dimensions.
            if (r == 90 || r == 270) {
                int temp = gW;
                gW = gH;
                gH = temp;
            }
            return new VideoSize(gW, gH);
        } finally {
            // The retriever is released on every path, including when parsing throws.
            if (retriever != null) {
                retriever.release();
            }
        }
    }

    public void compressVideo(final Context context,
                       final String fromVideoUrl, final String toVideoUrl, VideoSize size, final Mp4Composer.Listener listener) {
        // Lollipop and up convert through Mp4Composer to AVC output. Older releases use
        // CompressTask. Both run off the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final VideoSize videoSize = size;
            TaskExecutors.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(fromVideoUrl);
                    Mp4Composer videoConvertor;
                    if (UriUtils.isFileUri(uri)) {
                        videoConvertor = new Mp4Composer(fromVideoUrl.substring(7), toVideoUrl);
                    } else {
                        videoConvertor = new Mp4Composer(Uri.parse(fromVideoUrl), toVideoUrl, context);
                    }
                    videoConvertor.size(videoSize.getHeight(), videoSize.getWidth());
                    videoConvertor.videoFormat(VideoFormatMimeType.AVC);
                    videoConvertor.listener(listener);
                    videoConvertor.start();
                }
            });
        } else {
            // CompressTask reports to the same Mp4Composer listener that the Lollipop path uses.
            TaskExecutors.getInstance().getExecutor().execute(new CompressTask(this, size, fromVideoUrl, toVideoUrl, listener));
        }

    }

    public static boolean shouldCompress(Message message) {
        return needsCompression(message);
    }

    /**
     * The defaults are 544 wide and 960 high, and each resource read overrides one of them. If the
     * width is read but the height lookup throws, the read width is kept and the height stays 960.
     */
    public static VideoSize getDefaultCompressSize(Context context) {

        int w = 544, h = 960;
        try {
            Resources res = context.getResources();
            w = res.getInteger(res.getIdentifier("rc_sight_compress_width", "integer", context.getPackageName()));
            h = res.getInteger(res.getIdentifier("rc_sight_compress_height", "integer", context
                    .getPackageName()));
        } catch (Exception e) {
            Log2.e(TAG, "getDefaultCompressSize error", e);
        }
        return new VideoSize(w, h);
    }

    /**
     * Rounds down, so 1080 becomes 1072; a multiple such as 544 passes through unchanged.
     */
    public final int alignTo16(int d) {
        if (d % 16 != 0) {
            return (d / 16) * 16;
        }
        return d;
    }

    public static void startUpload(MediaUploadTask task, final Dispatcher httpDispatcher, FileInfo fileInfo) {
        task.uploadMedia(httpDispatcher, fileInfo);
    }

    /**
     * Only a FileMessage can count. E() must exceed 10 * 1024 * 1024 = 10,485,760, so a file of
     * exactly that size is not large.
     */
    public static boolean isLargeFile(Message message) {
        if (message.c() instanceof FileMessage) {
            return ((FileMessage) message.c()).E() > 10 * 1024 * 1024;
        }
        return false;
    }

    /**
     * Blocks the calling thread for up to 5 seconds waiting for the native callback. It returns
     * null on timeout, and on interrupt it returns null after setting the interrupt flag again;
     * callers treat null as "stop". A token that arrives after the timeout still fills the object
     * that was dropped.
     */
    public UploadToken fetchUploadToken(int fileType, String bucket, String objectKey, String path) {
        FwLog.m(3, 1, FwLog.LogTag.L_MEDIA_AUTH_T.getTag(), "id", taskId);
        UploadToken token = new UploadToken();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Only onSuccess counts the latch down, so a native side that never calls it ends in the
        // timeout.
        nativeObject.GetUploadToken(fileType, bucket, objectKey, path, new NativeObject.FileTokenListener() {
            @Override
            public void onSuccess(Map<String, String> fields) {
                token.fill(fields);
                countDownLatch.countDown();
            }
        });
        try {
            boolean isOnTime;
            isOnTime = countDownLatch.await(5, TimeUnit.SECONDS);
            if (isOnTime) {
                Log2.i(TAG, "getAuth success");
                return token;
            } else {
                Log2.i(TAG, "getAuth timeout ");
                return null;
            }
        } catch (InterruptedException e) {
            Log2.e(TAG, "getAuth error:", e);
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Only a SightMessage qualifies, and not when H() is true or when the r() string contains
     * "RONGCLOUD_".
     */
    public static boolean needsCompression(Message message) {
        if (!(message.c() instanceof SightMessage)) {
            return false;
        }
        if (((SightMessage) message.c()).H()) {
            return false;
        } else if (((SightMessage) message.c()).r().toString().contains("RONGCLOUD_")) {
            return false;
        }
        return true;
    }

    /**
     * Receives the final URL from resolveUrl; a failed lookup goes through failUpload and never
     * reaches here.
     */
    public interface DownloadUrlCallback {
        void onSuccess(String downloadUrl);
    }

    public String ensureScheme(String url) {
        if (!url.toLowerCase().startsWith("http")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                boolean cleartextTrafficPermitted = NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
                if (!cleartextTrafficPermitted) {
                    return "https://" + url;
                }
            }
            return "http://" + url;
        }

        return url;
    }

    @Override
    public void onSuccess(final String path) {
        // The server result goes through the subclass's resolveUrl; the callback sees only the
        // resolved URL, and only when callback is set.
        resolveUrl(path, new DownloadUrlCallback() {
            @Override
            public void onSuccess(String downloadUrl) {
                if (callback != null)
                    callback.onSuccess(downloadUrl);
            }
        });

    }

    public static String getTag() {
        return TAG;
    }
}
