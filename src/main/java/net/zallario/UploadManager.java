/*
 * Uploads a message's media by building one MediaUploadTask per upload target and running them one
 * at a time. When a task fails with a code other than the three treated as final, the next task
 * starts, and only the last failure reaches the caller. progressByMessageId keeps the highest
 * progress reported for each message, so values never go backwards, even across retries. The entry
 * is cleared on success, error and cancel. Every final outcome is logged with the time elapsed
 * since its task started.
 */
package net.zallario;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import app.core.common.FileInfo;
import app.core.common.UriUtils;
import app.sdk.common.log.Logger;
import app.sdk.lib.config.IpResolver;
import app.sdk.lib.config.UploadServerConfig;
import app.sdk.lib.http.CoreUtils;
import app.media.upload.MediaUploadTask;

import io.rong.common.fwlog.FwLog;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.filetransfer.FtConst;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class UploadManager extends HttpClient {
    private final static String TAG = "d";
    /**
     * A Hashtable, so each read and write from the upload callbacks is synchronized. It is keyed
     * by message.l() and holds the highest progress forwarded so far.
     */
    private Hashtable<Integer, Integer> progressByMessageId = new Hashtable<>();

    /**
     * The holder creates INSTANCE on the first getInstance call, and JVM class initialization
     * prevents a second instance from being created.
     */
    private static class Holder {
        private final static UploadManager INSTANCE = new UploadManager();

        public static UploadManager getInstance(){
            return  INSTANCE;
        }
    }

    private  UploadManager() {
        super();
    }
    public static UploadManager getInstance(){
        return Holder.getInstance();
    }

    public interface UploadCallback {
        void onSuccess(String url);

        void onError(int code, String url);

        void onProgress(int progress);

        void onCancel(String id, String from);
    }

    private List<MediaUploadTask> buildUploadTasks(NativeObject nativeObject, String token, Message msg, String bucket, String suffix) {
        // In private cloud mode with a non-empty token, two targets are built, both using the
        // token as their path: private cloud with priority "0" first, then QI_NIU with "1".
        // Otherwise the configured targets are used in the order returned.
        List<UploadTarget> sources = IpResolver.isPrivateCloud(NativeClient.J()) && !TextUtils.isEmpty(token) ? Arrays.asList(
                new UploadTarget(token, "0", FtConst.ServiceType.PRIVATE_CLOUD),
                new UploadTarget(token, "1", FtConst.ServiceType.QI_NIU)
        ) : UploadServerConfig.getInstance().getUploadTargets(NativeClient.J()); //常规通道
        if (sources == null || sources.size() == 0) {
            return null;
        }
        final long taskId = System.currentTimeMillis();

        final List<MediaUploadTask> tasks = new ArrayList<>();
        for (UploadTarget item : sources) {
            // The factory can return null for a target. Such targets are skipped, so the list may
            // end up shorter than the targets, or even empty.
            final MediaUploadTask task = MediaUploadTask.UploadTaskFactory.create(taskId, item, nativeObject, msg, bucket, suffix);
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    private void uploadWithRetry(final List<MediaUploadTask> tasks, final FileInfo mediaInfo, final Message message, final NativeClient.b2<String> callback) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        // Removing the head shrinks the shared list, so each recursive retry starts the next
        // target and each task is tried at most once.
        final MediaUploadTask task = tasks.remove(0);

        final long  startTime = SystemClock.elapsedRealtime();
        task.compressAndUpload(UploadManager.this.getEngine(), mediaInfo, new UploadCallback() {
            @Override
            public void onCancel(String id, final String from) {
                long  duration= SystemClock.elapsedRealtime() - startTime;
                // Size is logged in units of 1024 with integer division; for example, 2500 becomes
                // 2.
                FwLog.m(4, 1, FwLog.LogTag.L_MEDIA_S.getTag(), "type|media_type|user_stop|size|fileUri|duration|code", "upload", CoreUtils.getMediaType(mediaInfo.getName()), true , mediaInfo.getSize()/1024 ,from , (duration),0  );
                callback.a(message.l());
                progressByMessageId.remove(message.l());
            }

            @Override
            public void onSuccess(String url) {
                callback.onSuccess(url);
                progressByMessageId.remove(message.l());
                long  duration=  SystemClock.elapsedRealtime() - startTime ;
                FwLog.m(4, 1, FwLog.LogTag.L_MEDIA_S.getTag(), "type|media_type|user_stop|size|fileUri|duration|code", "upload", CoreUtils.getMediaType(mediaInfo.getName()), false, mediaInfo.getSize()/1024 ,url ,(duration ),0  );
            }

            @Override
            public void onError(int code, final String url) {
                // For example, with two tasks, a generic failure on the first starts the second
                // and returns before logging or calling back. A compress failure stops at once,
                // and any failure on the last task falls through.
                if (code != IRongCoreEnum.CoreErrorCode.RC_VIDEO_COMPRESS_FAILED.code
                        && code != IRongCoreEnum.CoreErrorCode.RC_MESSAGE_NULL_EXCEPTION.code
                        && code != IRongCoreEnum.CoreErrorCode.RC_MEDIA_FILE_FORMAT_NOT_SUPPORTED.code) {
                    //重试，压缩失败、消息为空、格式不支持时不重试
                    if (tasks != null && !tasks.isEmpty()) {
                        uploadWithRetry(tasks, mediaInfo, message, callback);
                        return;
                    }
                }
                long  duration= SystemClock.elapsedRealtime() - startTime;
                FwLog.m(1, 1, FwLog.LogTag.L_MEDIA_S.getTag(), "type|media_type|user_stop|size|fileUri|duration|code", "upload", CoreUtils.getMediaType(mediaInfo.getName()), false, mediaInfo.getSize()/1024, url ,(duration ),code  );
                Logger.error(TAG, "uploadMedia onError code =" + code);
                // The three final codes are passed through unchanged; any other code is replaced
                // by RC_FILE_UPLOAD_FAILED.
                callback.v((code == IRongCoreEnum.CoreErrorCode.RC_VIDEO_COMPRESS_FAILED.code
                        || code == IRongCoreEnum.CoreErrorCode.RC_MESSAGE_NULL_EXCEPTION.code
                        || code == IRongCoreEnum.CoreErrorCode.RC_MEDIA_FILE_FORMAT_NOT_SUPPORTED.code) ? code : IRongCoreEnum.CoreErrorCode.RC_FILE_UPLOAD_FAILED.getValue());
                progressByMessageId.remove(message.l());
            }

            @Override
            public synchronized void onProgress(int progress) {
                // Progress is forwarded only when it is higher than the stored value: with 40
                // stored, 35 is dropped, while 60 is forwarded and stored. The entry survives a
                // retry, so a new task's progress stays hidden until it passes the earlier peak.
                Integer old = progressByMessageId.get(message.l());
                if (old == null || old < progress) {
                    callback.u(progress);
                    progressByMessageId.put(message.l(), progress);
                }
            }
        });
    }

    /**
     * 上传文件
     *
     * @param nativeObject  NativeObject
     * @param message      Message
     * @param uri          Uri
     * @param token        String
     * @param bucket       String
     * @param suffix       String
     * @param fileCallback {@link NativeClient.b2 } 回调
     */
    public void uploadMedia(NativeObject nativeObject, final Message message, Uri uri, String token, String bucket, String suffix, final NativeClient.b2<String> fileCallback) {
        // Targets are resolved before the uri, so an empty target list reports
        // RC_FILE_UPLOAD_FAILED even when the uri cannot be read.
        final List<MediaUploadTask> tasks = buildUploadTasks(nativeObject, token, message, bucket, suffix);
        if (tasks == null || tasks.size() == 0) {
            fileCallback.v(IRongCoreEnum.CoreErrorCode.RC_FILE_UPLOAD_FAILED.getValue());
            return;
        }
        FileInfo mediaInfo = UriUtils.getFileInfo(NativeClient.J(), uri);
        if (mediaInfo == null) {
            Logger.warn(TAG, "Uri error path is " + uri.toString());
            fileCallback.v(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR.getValue());
            return;
        }
        uploadWithRetry(tasks, mediaInfo, message, fileCallback);
    }
}
