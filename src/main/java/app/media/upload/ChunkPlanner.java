/*
 * Plans multipart upload parts for a file that is still growing. nextChunk cuts at most two early
 * parts, each running from 5 MiB, or from the previous cut, to the current length; createChunks,
 * used once the file is final, adds the tail and then the first 5 MiB as part 1. splitOffset and
 * splitPercent carry the end covered and the weight reached so far, so all part weights sum to 55.
 */
package app.media.upload;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChunkPlanner {
    /**
     * Part 1 is kept free for the first 5 MiB, which createChunks adds last.
     */
    public int nextPartNumber = 2;//此处是从2开始
    public final Uri file;
    public final String uploadId;
    public long splitOffset;
    public int splitPercent;//分片百分比
    public boolean firstSplitDone;
    public boolean secondSplitDone;

    public ChunkPlanner(Uri _file, String _uploadId) {
        file = _file;
        uploadId = _uploadId;
    }

    public List<UploadPart> createChunks() {
        List<UploadPart> parts = new ArrayList<>();
        File file = new File(this.file.toString());
        long chunkSize = file.length();
        // No early part was cut, so the whole file goes as part 1 with the full weight of 55.
        if (splitOffset == 0) {//从0开始分片，传0-55%的权重
            parts.add(new UploadPart(this.file, uploadId, 1, 0L, chunkSize, 55));
        } else {
            parts.add(createNextPart(chunkSize, 50));
            // 第1片（前5M）最后上传
            parts.add(new UploadPart(this.file, uploadId, 1, 0L, 5 * 1024 * 1024L, 5));
        }
        return parts;
    }

    public UploadPart nextChunk(int compressPercent) {
        if (compressPercent >= 33 && !firstSplitDone) {
            firstSplitDone = true;

            File file = new File(this.file.toString());
            long fileSize = file.length();

            if (fileSize > 10 * 1024 * 1024L) {//判断文件是否大于10兆，小于10兆直接返回不分片

                // The weight is half the percent: at 40% the part weighs 20.
                return createLeadingPart(fileSize, compressPercent * 5 / 10);

            }
            return null;
        }
        if (compressPercent >= 66 && !secondSplitDone) {
            secondSplitDone = true;
            File file = new File(this.file.toString());
            long fileSize = file.length();
            if (splitOffset == 0 && fileSize > 10 * 1024 * 1024L) {//大于10兆
                return createLeadingPart(fileSize, compressPercent * 5 / 10);
            } else if (splitOffset != 0 && fileSize > 15 * 1024 * 1024L) {//总共大于15兆
                return createNextPart(fileSize, compressPercent * 5 / 10);
            }
        }
        return null;
    }

    public final UploadPart createLeadingPart(long size, int percent) {
        UploadPart part = new UploadPart(file, uploadId, nextPartNumber, 5 * 1024 * 1024L, size, percent);
        splitOffset = size;
        nextPartNumber++;
        splitPercent = percent;
        return part;
    }

    public final UploadPart createNextPart(long size, int percent) {
        // The weight is the difference from the last cut, e.g. 35 - 20 = 15, so the weights add up
        // to the final percent.
        UploadPart part = new UploadPart(file, uploadId, nextPartNumber, splitOffset, size, percent - splitPercent);
        splitOffset = size;
        nextPartNumber++;
        splitPercent = percent;
        return part;
    }
}
