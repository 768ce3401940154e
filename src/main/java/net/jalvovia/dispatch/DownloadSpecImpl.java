/*
 * Plain holder for a download's tag, name, url and size. The constructor sets them into public
 * fields, and the DownloadSpec getters return them as they are.
 */
package net.jalvovia.dispatch;

/**
 * 下载任务
 */
public class DownloadSpecImpl implements DownloadSpec {
    public String tag;
    public String name;
    public String downloadUrl;
    public long size;

    public DownloadSpecImpl(String tag, String name, String downloadUrl, long size) {
        this.tag = tag;
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.size = size;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The offset is always 0, whatever size is set.
     */
    @Override
    public long getOffset() {
        return 0;
    }

    @Override
    public String getTag() {
        return tag;
    }
}
