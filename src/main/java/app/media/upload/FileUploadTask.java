/*
 * Uploads a file unchanged as a signed multipart upload to a bucket. compressAndUpload builds
 * uploadInfo and enqueues the init request; onUploadIdReady then splits the file into 10 MiB parts
 * and starts each one. shouldContinue signs every request with a token whose query matches the
 * request's URL. Pieces collect until their count reaches startedParts, which triggers the
 * complete request, and resolveUrl then asks the native side for a download URL. Progress is
 * capped at 97 until the later stages set 98 and 99, and reusedProgress keeps a resent part from
 * counting twice.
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

import app.core.common.FileInfo;
import app.core.common.UriUtils;
import app.sdk.common.log.Logger;

import io.rong.common.fwlog.FwLog;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.filetransfer.FtConst;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.MediaMessageContent;

import net.zallario.UploadManager;
import net.zallario.UploadParams;
import app.core.channel.http.upload.UploadToken;
import net.zallario.UploadTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件上传
 */
public class FileUploadTask extends MediaUploadTask implements UploadCallback {

    /**
     * Number of parts handed to startPart; onPieceUploaded compares it with pieces.size() to
     * decide when all parts are in.
     */
    public int startedParts = 0;
    /**
     * Filled in completion order by onPieceUploaded and sorted later by createCompleteRequest.
     */
    public List<UploadParams> pieces = new ArrayList<>();
    /**
     * Running progress, capped at 97 by onPartProgress.
     */
    public int progress = 0;
    /**
     * Progress a failed part had already reported; reports from its resend are taken out of this
     * first, so the same share is not counted twice.
     */
    public int reusedProgress = 0;
    public FtConst.MimeType mimeType;
    public String remotePath;
    public Dispatcher dispatcher;

    public FileUploadTask(UploadTarget type,
                          NativeObject nativeObject,
                          Message msg) {
        super(type, nativeObject, msg);
    }

    public final void startPart(UploadPart part) {
        synchronized (this) {
            // Counted before the enqueue, so a part that finishes at once is already included when
            // onPieceUploaded compares the counts.
            startedParts++;
        }
        UploadTask task = createPutRequest(part);
        UploadCall.create(dispatcher, task).enqueue();
    }

    /**
     * Each request gets exactly one retry, counted in request.retryCount. On a second failure,
     * every request tagged with this message id is cancelled and the error goes to the callback.
     */
    @Override
    public void onError(UploadTask request, int code) {
        if (request.retryCount > 0) {
            dispatcher.cancelByTag(String.valueOf(message.l()), null);
            UploadManager.UploadCallback cb = callback;
            if (cb != null) {
                cb.onError(code, target.getPath());
            }
        } else {
            // Before the resend, the progress this part already reported is parked in
            // reusedProgress so onPartProgress can absorb the same amount again.
            if (request instanceof UploadPartTask) {
                synchronized (this) {
                    reusedProgress = reusedProgress + ((UploadPartTask) request).getUploadedProgress();
                }
            }
            // Marks the request so that a second failure takes the cancel branch above.
            request.retryCount++;
            UploadCall.create(dispatcher, request).enqueue();
        }
    }

    @Override
    public synchronized void onUploadIdReady(String uploadId) {
        // When this check holds, the message is replaced by the returned one; a null result or
        // null content ends the upload here, logged and reported with RC_MESSAGE_NULL_EXCEPTION
        // and a null path.
        if (NativeClient.c0().R0()) {
            message = NativeClient.c0().j0().b(message);
            if (message == null || message.c() == null) {
                FwLog.m(2, 1, FwLog.LogTag.L_INTERCEPT_MSG_S.getTag(), "method|code", "onUploadMediaMessage", IRongCoreEnum.CoreErrorCode.RC_MESSAGE_NULL_EXCEPTION.code);
                if (callback != null) {
                    callback.onError(IRongCoreEnum.CoreErrorCode.RC_MESSAGE_NULL_EXCEPTION.code, null);
                }
                return;
            }
        }
        // The content must be a FileMessage; its r() and E() values are passed as the path and
        // length to split. This method holds the lock while starting every part, so
        // onPieceUploaded, which takes the same lock, cannot compare counts before all parts are
        // counted.
        for (UploadPart part : splitIntoParts(((FileMessage) message.c()).r(), ((FileMessage) message.c()).E(), uploadId)) {
            if (part != null) {
                startPart(part);
            }
        }
    }


    @Override
    public void onPartProgress(int progress) {
        synchronized (this) {
            // Example: with reusedProgress 10, a report of 4 leaves progress as it is and
            // reusedProgress at 6; a following report of 8 adds 2 and clears reusedProgress.
            if (reusedProgress == 0) {
                this.progress = this.progress + progress;
                // Capped at 97 so that 98, set when all pieces are in, and 99, set when the URL is
                // resolved, stay above it.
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
        synchronized (this) {
            pieces.add(uploadParams);
        }
        // The call whose piece brings pieces.size() up to startedParts raises progress to 98 and
        // enqueues the complete request.
        if (startedParts == pieces.size()) {
            onProgress(98);
            Logger.log("upload", "auth upload  end start");
            UploadTask request = this.request = createCompleteRequest(uploadParams.getPath());
            UploadCall.create(dispatcher, request).enqueue();
        }
    }


    @Override
    public UploadConfig createConfig() {
        return null;
    }

    @Override
    public void resolveUrl(String path, DownloadUrlCallback callback) {
        // 99 marks the URL stage, after the 98 set when all pieces arrived.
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
                            // The URL is passed on unchanged to the callback given to resolveUrl.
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
    public UploadTask createRequest() {
        return null;
    }

    @Override
    public boolean shouldContinue(UploadTask request) {
        if (request instanceof InitUploadTask) {
            // The method and query passed for signing match the method and query of the URL built
            // below; a null token skips the fill and returns false.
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
            // Part number and upload id come from the part, so each part is signed for its own
            // query.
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
        // Reached when no token was obtained or the request is of none of the three types.
        return false;
    }

    @Override
    public void compressAndUpload(Dispatcher dispatcher, FileInfo fileInfo, UploadManager.UploadCallback callback) {
        this.callback = callback;
        // The mime type and the extension both come from the file path; remotePath appends that
        // extension to the inherited fileName and folder.
        mimeType = UploadUtils.getMimeType(fileInfo.getPath());//分辨文件类型
        remotePath = UploadUtils.getRemotePath(fileName, folder) + UploadUtils.getExtension(fileInfo.getPath());
        this.dispatcher = dispatcher;
        // uploadInfo is built only here in this class; every later request reads it.
        uploadInfo = UploadRequest.BuiltRequest.newBuilder(
                ((MediaMessageContent) message.c()).r(),
                remotePath,
                mimeType,
                message.l(),
                target.getPath()).build();
        // Only the init request is sent here; parts are started from onUploadIdReady.
        this.request = createInitRequest();
        UploadCall.create(dispatcher, request).enqueue();
    }

    public final UploadTask createInitRequest() {
        InitUploadTask task = new InitUploadTask(super.config, this);
        task.setContext(NativeClient.J());
        task.mimeType = uploadInfo.getMimeType();
        task.httpMethod = "POST";
        task.tag = String.valueOf(uploadInfo.getTag());
        task.bucket = uploadInfo.getFileName();
        task.taskId = taskId;
        return task;
    }

    public final UploadTask createCompleteRequest(String uploadId) {
        // Pieces arrive in completion order, so they are sorted ascending by getMode() before the
        // complete request is built from them.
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

    public final UploadTask createPutRequest(UploadPart part) {
        UploadPartTask task = new UploadPartTask(super.config, this, part);
        task.setContext(NativeClient.J());
        task.mimeType = uploadInfo.getMimeType();
        task.httpMethod = "PUT";
        task.localUri = uploadInfo.getLocalUri();
        task.tag = String.valueOf(uploadInfo.getTag());
        task.bucket = uploadInfo.getFileName();
        return task;
    }

    // 按10M切片，96%的进度按片数分配，余数分给前面的分片
    public List<UploadPart> splitIntoParts(Uri path, long length, String uploadId) {
        List<UploadPart> parts = new ArrayList<>();
        // A length of 0 gives one empty part weighted 96. Example: 25 MiB becomes parts of 10, 10
        // and 5 MiB, each weighted 32. With 7 parts, 96 / 7 = 13 remainder 5, so the first five
        // parts weigh 14 and the last two weigh 13, which totals 96. Past 96 parts, averageWeight
        // is 0 and only the first 96 parts carry weight 1.
        int partNumber = Math.max(1, (int) Math.ceil(length * 1.0 / (10 * 1024 * 1024)));
        int averageWeight = 96 / partNumber;
        int mod = 96 % partNumber;
        long offset = 0L;
        // The ranges abut: each part ends where the next one starts, and the last ends at the
        // original length. Part numbers here run from 1.
        for (int i = 1; i == 1 || length > 0; i++) {
            UploadPart part;
            int weight = averageWeight;
            if (mod > 0) {
                mod--;
                weight = averageWeight + 1;
            }
            // A remainder of exactly 10 MiB takes the else branch, so 20 MiB gives two parts and
            // no empty third one.
            if (length > 10 * 1024 * 1024L) {
                part = new UploadPart(path, uploadId, i, offset, offset + 10 * 1024 * 1024L, weight);
                length = length - (10 * 1024 * 1024L);
                offset = offset + (10 * 1024 * 1024L);
            } else {
                part = new UploadPart(path, uploadId, i, offset, offset + length, weight);
                offset = offset + length;
                length = 0;
            }
            parts.add(part);
        }
        return parts;
    }
}
