/*
 * Compresses a video into a local mp4 and uploads it as a signed multipart upload, starting parts
 * while compression still runs. compressAndUpload enqueues the init request; onUploadIdReady
 * starts compression and a ChunkPlanner over the output file. Early parts start from compression
 * progress and the remaining ones from onSuccess. Compression is given 40 progress points and the
 * planner's part weights total 55, with 98 and 99 set by the complete and URL stages. While
 * compressionIdle is false, part errors wait in errorCode and finished pieces are collected
 * without completing the upload.
 */
package app.media.upload;

import android.net.Uri;

import app.http.upload.CompleteUploadTask;
import app.http.upload.Dispatcher;
import app.http.upload.InitUploadTask;
import app.http.upload.UploadCall;
import app.http.upload.UploadCallback;
import app.http.upload.UploadConfig;
import app.core.channel.http.UploadUtils;
import app.http.upload.UploadPartTask;
import app.http.upload.UploadRequest;
import app.http.upload.UploadTask;

import app.core.channel.media.VideoSize;
import app.core.common.FileInfo;
import app.core.common.Log2;
import app.core.common.StorageUtils;
import app.core.common.UriUtils;
import app.sdk.common.log.Logger;

import io.rong.common.fwlog.FwLog;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.filetransfer.FtConst;
import io.rong.imlib.model.Message;
import io.rong.message.MediaMessageContent;
import io.rong.message.SightMessage;

import media.compress.CompressListener;

import net.zallario.UploadManager;
import net.zallario.UploadParams;
import app.core.channel.http.upload.UploadToken;
import net.zallario.UploadTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoUploadTask extends MediaUploadTask implements UploadCallback {

    /**
     * Log tag returned by getTag.
     */
    public static final String TAG = "j";
    /**
     * Counted in startPart before each enqueue; onPieceUploaded compares it with pieces.size().
     */
    public int startedParts = 0;//已开始分片数
    /**
     * compressionIdle is false only while compression runs, from onUploadIdReady until a
     * compression callback or the catch block sets it back. Part errors raised during that window
     * are parked in errorCode.
     */
    public boolean compressionIdle = true;
    /**
     * Part error parked while compression runs, 0 meaning none. onCanceled or onSuccess reports
     * it, and a nonzero value stops onProgress from starting more parts.
     */
    public int errorCode = 0;
    /**
     * Collected in completion order, including pieces that finish during compression.
     */
    public List<UploadParams> pieces = new ArrayList<>();
    public int progress = 0;//进度
    /**
     * Progress already reported by a part that is being resent; later reports pay it off before
     * progress grows again.
     */
    public int reusedProgress = 0;//已使用的进度
    public FtConst.MimeType mimeType;
    public String remotePath;
    public Dispatcher dispatcher;

    public VideoUploadTask(UploadTarget type,
                           NativeObject nativeObject,
                           Message msg) {
        super(type, nativeObject, msg);
    }

    @Override
    public UploadConfig createConfig() {
        return null;
    }

    @Override
    public UploadTask createRequest() {
        return null;
    }

    public final UploadTask createCompleteRequest(String uploadId) {
        // Pieces from early parts and from the final parts come in mixed order; they are sorted
        // ascending by getMode() first.
        Collections.sort(pieces, new Comparator<UploadParams>() {
            @Override
            public int compare(UploadParams o1, UploadParams o2) {
                return o1.getMode() - o2.getMode();
            }
        });

        CompleteUploadTask task = new CompleteUploadTask(super.config, this, pieces);
        task.setContext(NativeClient.J());
        task.mimeType = uploadInfo.getMimeType();
        task.httpMethod = "POST";
        task.localUri = uploadInfo.getLocalUri();
        task.tag = String.valueOf(uploadInfo.getTag());
        task.bucket = uploadInfo.getFileName();
        return task;
    }

    public final UploadTask createInitRequest() {
        InitUploadTask task = new InitUploadTask(super.config, this);
        task.setContext(NativeClient.J());
        task.mimeType = uploadInfo.getMimeType();
        task.httpMethod = "POST";
        task.localUri = uploadInfo.getLocalUri();
        task.tag = String.valueOf(uploadInfo.getTag());
        task.bucket = uploadInfo.getFileName();
        task.taskId = taskId;
        return task;
    }

    public final UploadTask createPutRequest(UploadPart part) {
        UploadPartTask task = new UploadPartTask(super.config, this, part);
        task.setContext(NativeClient.J());
        task.mimeType = uploadInfo.getMimeType();
        task.httpMethod = "PUT";
        task.localUri = uploadInfo.getLocalUri();
        task.tag = String.valueOf(uploadInfo.getTag());
        task.bucket = uploadInfo.getFileName();
        task.taskId = taskId;
        return task;
    }

    public final void startPart(UploadPart part) {
        synchronized (this) {
            // Counted before the enqueue, so a fast part cannot finish before it is counted.
            startedParts++;
        }
        // uploadInfo is rebuilt from the current message content before every part, so each part
        // request reads the content as it is then, also after onSuccess has called A and K on a
        // SightMessage.
        uploadInfo = UploadRequest.BuiltRequest.newBuilder(
                ((MediaMessageContent) message.c()).r(),
                remotePath,
                mimeType,
                message.l(),
                target.getPath()).build();
        UploadTask task = createPutRequest(part);
        UploadCall.create(dispatcher, task).enqueue();
    }

    @Override
    public void onError(UploadTask request, int code) {
        // Second failure of the same request: every request tagged with this message id is
        // cancelled.
        if (request.retryCount > 0) {
            dispatcher.cancelByTag(String.valueOf(message.l()), null);
            // With compression idle the error goes straight to the callback; otherwise it is
            // parked for the compression callbacks to report.
            if (compressionIdle) {
                UploadManager.UploadCallback cb = callback;
                if (cb != null) {
                    cb.onError(code, target.getPath());
                }
                errorCode = 0;
            } else {
                errorCode = code;// 压缩完成后在回调错误
            }
        } else {
            // First failure: the part's reported progress is parked in reusedProgress and the
            // request is resent once with retryCount raised.
            if (request instanceof UploadPartTask) {
                synchronized (this) {
                    reusedProgress = reusedProgress + ((UploadPartTask) request).getUploadedProgress();
                }
            }
            request.retryCount++;
            UploadCall.create(this.dispatcher, request).enqueue();
        }
    }

    @Override
    public void onUploadIdReady(String uploadId) {
        // Set before compression starts, so part errors and finished pieces from here on wait for
        // the compression callbacks.
        compressionIdle = false;
        String path = ((MediaMessageContent) message.c()).r().toString();
        try {
            VideoSize size = extractVideoSize(NativeClient.J(), path);
            // The output name is built from the upload id, so each upload id gets its own output
            // file in the video directory.
            String outputPathStr = StorageUtils.getDirectory(NativeClient.J(), "video") + File.separator + "RONGCLOUD_" + uploadId + ".mp4";
            // The planner gets a Uri parsed from a plain path, so its new File(uri.toString())
            // calls open this same output path.
            ChunkPlanner planner = new ChunkPlanner(Uri.parse(outputPathStr), uploadId);
            Logger.log("upload", "compress start");
            compressVideo(NativeClient.J(), path, outputPathStr, size, new CompressListener() {

                // Compression progress already reported, on a scale from 0 to 40.
                public int percent = 0;

                @Override
                public void onCanceled() {
                    // A cancel reports only a parked part error; with none, no callback is made.
                    setCompressionIdle(VideoUploadTask.this, true);
                    if (getErrorCode(VideoUploadTask.this) != 0) {
                        callback.onError(getErrorCode(VideoUploadTask.this), target.getPath());
                    }
                }

                @Override
                public void onProgress(double currentPercent) {// 压缩进度
                    // Once a part has failed, progress updates and early parts stop.
                    if (getErrorCode(VideoUploadTask.this) != 0) {
                        return;
                    }
                    // currentPercent is read as a fraction from 0 to 1. Example: 0.5 gives
                    // currentSize 50 and p 20; if percent was 12, onPartProgress gets 8.
                    int currentSize = (int) (currentPercent * 100);// 计算当前进度百分比
                    // 压缩占总进度的40%
                    int p = currentSize * 4 / 10;
                    if (percent < p) {
                        onPartProgress(p - percent);
                        percent = p;
                    }
                    // Called on every tick, but the planner returns a part at most twice, past 33%
                    // and past 66%, and only when the output is large enough.
                    UploadPart part = planner.nextChunk(currentSize);
                    if (part != null) {
                        uploadPart(VideoUploadTask.this, part);
                    }
                }

                @Override
                public void onSizeEstimated(long est) {}

                @Override
                public void onFailure(Exception exception) {// 压缩失败
                    // Reports code 34012 with the source path, without looking at errorCode.
                    setCompressionIdle(VideoUploadTask.this, true);
                    Log2.e(getTag(), "compress video error", exception);
                    callback.onError(34012, path);// 使用原始path
                }

                @Override
                public void onSuccess() {// 压缩完成
                    // Held until every remaining part is counted, so no finished part completes
                    // the upload early.
                    synchronized (VideoUploadTask.this) {
                    Logger.log("upload", "compress completed");
                    setCompressionIdle(VideoUploadTask.this, true);
                    String file = String.format("file://%s", outputPathStr);
                    if (message.c() instanceof SightMessage) {
                        Uri uri = Uri.parse(file);
                        FileInfo info = UriUtils.getFileInfo(NativeClient.J(), uri);
                        ((SightMessage) message.c()).A(uri);
                        ((SightMessage) message.c()).K(info.getSize());
                    }

                    // A part error parked during compression ends the upload here, before the
                    // remaining parts start.
                    if (getErrorCode(VideoUploadTask.this) != 0) {
                        callback.onError(getErrorCode(VideoUploadTask.this), target.getPath());
                        return;
                    }
                    // Tops the compression share up to exactly 40 when the last tick fell short;
                    // with percent at 38, onPartProgress gets 2.
                    if (percent < 40) {
                        onPartProgress(40 - percent);
                        percent = 40;
                    }
                    // createChunks always yields at least one part, so a piece still arrives after
                    // compressionIdle is true and can trigger the complete request.
                    for (UploadPart onePart : planner.createChunks()) {
                        if (onePart != null) {
                            uploadPart(VideoUploadTask.this, onePart);
                        }
                    }
                    }
                }
            });
        } catch (Exception e) {
            // Thrown while setting up or starting compression: idle is restored and the same 34012
            // error as onFailure goes out with the source path.
            compressionIdle = true;
            Log2.e(TAG, "compress video error", e);
            callback.onError(34012, path);// 使用原始path
        }
    }

    /**
     * Static bridge the compression listener uses to start a part.
     */
    public static void uploadPart(VideoUploadTask task, UploadPart part) {
        task.startPart(part);
    }


    @Override
    public void onPartProgress(int progress) {
        synchronized (this) {
            // Example: with reusedProgress 5, a report of 3 leaves progress as it is and
            // reusedProgress at 2; a report of 6 then adds 4.
            if (reusedProgress == 0) {
                this.progress = this.progress + progress;
                // Capped at 97; the later stages report 98 and 99 directly.
                if (this.progress > 97) {
                    this.progress = 97;
                }
            } else if (reusedProgress >= progress) {
                reusedProgress = reusedProgress - progress;
            } else {
                this.progress = this.progress + progress - reusedProgress;
                reusedProgress = 0;
                if (this.progress > 97) {
                    this.progress = 97;
                }
            }
        }
        onProgress(this.progress);
    }

    @Override
    public synchronized void onPieceUploaded(UploadParams uploadParams) {
        // 所有 upload_part 任务完成后，构建 comlete_upload任务
        pieces.add(uploadParams);
        // While compression runs, pieces only accumulate. Example: two early parts finished during
        // compression leave pieces at 2; onSuccess starts two more, and the fourth piece triggers
        // completion.
        if (compressionIdle) {
            if (startedParts == pieces.size()) {
                onProgress(98);
                Logger.log("upload", "auth upload  end start");
                // Rebuilt from the current content before the complete request, as in startPart.
                uploadInfo = UploadRequest.BuiltRequest.newBuilder(
                        ((MediaMessageContent) message.c()).r(),
                        remotePath,
                        mimeType,
                        message.l(),
                        target.getPath()).build();
                UploadTask request = this.request = createCompleteRequest(uploadParams.getPath());
                UploadCall.create(this.dispatcher, request).enqueue();
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static int getErrorCode(VideoUploadTask task) {
        return task.errorCode;
    }

    /**
     * Returns the value it stores, which is also the new value of compressionIdle.
     */
    public static boolean setCompressionIdle(VideoUploadTask task, boolean what) {
        task.compressionIdle = what;
        return what;
    }

    @Override
    public void resolveUrl(String path, DownloadUrlCallback callback) {
        // Progress 99 is set before the lookup; the local file comes from uploadInfo's local Uri.
        onProgress(99);
        FileInfo fileInfo = UriUtils.getFileInfo(NativeClient.J(), Uri.parse(uploadInfo.getLocalUri()));
        FwLog.m(3, 1, FwLog.LogTag.L_MEDIA_URL_T.getTag(), "id|type", taskId, "SS3");
        if (fileInfo != null) {
            nativeObject.GetDownloadUrl(
                    uploadInfo.getMimeType().getValue(),
                    uploadInfo.getFileName(),
                    fileInfo.getPath(),
                    new DownloadUrlListener() {
                        @Override
                        public void onSuccess(String downloadUrl) {
                            callback.onSuccess(downloadUrl);
                        }
                    },
                    3);
        } else {
            // The file is gone, so no download URL can be asked for: the upload fails without
            // sending the complete request again.
            failUpload();
        }
    }

    @Override
    public boolean shouldContinue(UploadTask request) {
        if (request instanceof InitUploadTask) {
            // Each request type is signed for the same method and query its URL carries; a null
            // token leaves the request unfilled and returns false.
            UploadToken signature = fetchUploadToken(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), "POST", "uploads");
            if (signature != null) {
                request.authorization = signature.getAuthorization();
                request.contentSha256 = signature.getContentSha256();
                request.amzDate = signature.getAmzDate();
                String url = uploadInfo.getTargetPath() + "/" + signature.getBucket() + "/" + uploadInfo.getFileName() + "?uploads";
                request.url = (url.toLowerCase().startsWith("http") ? "" : "https://") + url;
                return true;
            }
        } else if (request instanceof UploadPartTask) {
            UploadPart part = ((UploadPartTask) request).getPart();
            UploadToken signature = fetchUploadToken(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), "PUT", "partNumber=" + part.getPartNumber() + "&uploadId=" + part.getUploadId());
            if (signature != null) {
                request.authorization = signature.getAuthorization();
                request.contentSha256 = signature.getContentSha256();
                request.amzDate = signature.getAmzDate();
                String url = uploadInfo.getTargetPath() + "/" + signature.getBucket() + "/" + uploadInfo.getFileName() + "?partNumber=" + part.getPartNumber() + "&uploadId=" + part.getUploadId();
                request.url = (url.toLowerCase().startsWith("http") ? "" : "https://") + url;
                return true;
            }
        } else if (request instanceof CompleteUploadTask) {
            String uploadId = ((CompleteUploadTask) request).getUploadId();
            UploadToken signature = fetchUploadToken(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), "POST", "uploadId=" + uploadId);
            if (signature != null) {
                request.authorization = signature.getAuthorization();
                request.contentSha256 = signature.getContentSha256();
                request.amzDate = signature.getAmzDate();
                String url = uploadInfo.getTargetPath() + "/" + signature.getBucket() + "/" + uploadInfo.getFileName() + "?uploadId=" + uploadId;
                request.url = (url.toLowerCase().startsWith("http") ? "" : "https://") + url;
                return true;
            }
        }
        return false;
    }

    @Override
    public void compressAndUpload(Dispatcher dispatcher, FileInfo fileInfo, UploadManager.UploadCallback callback) {
        this.callback = callback;
        // The mime type and extension come from the given file's path; remotePath joins the
        // extension to the inherited fileName and folder.
        mimeType = UploadUtils.getMimeType(fileInfo.getPath());//分辨文件类型
        remotePath = UploadUtils.getRemotePath(fileName, folder) + UploadUtils.getExtension(fileInfo.getPath());
        this.dispatcher = dispatcher;
        uploadInfo = UploadRequest.BuiltRequest.newBuilder(
                ((MediaMessageContent) message.c()).r(),
                remotePath,
                mimeType,
                message.l(),
                target.getPath()).build();
        // Compression waits for onUploadIdReady; only the init request is sent here.
        this.request = createInitRequest();
        UploadCall.create(dispatcher, request).enqueue();
    }

}
