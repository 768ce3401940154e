/*
 * BaseTask treats a positive offset as a resume that appends, and falls back to the size when the
 * server sends no length.
 */
package net.jalvovia.dispatch;

/**
 * What to download: the URL, the local file (name) to write, the expected size and where to start.
 */
public interface DownloadSpec {
    long getSize();

    String getName();

    String getDownloadUrl();

    long getOffset();

    String getTag();
}
