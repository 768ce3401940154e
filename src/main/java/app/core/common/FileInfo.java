package app.core.common;

/**
 * Name, path and size in bytes of a local file.
 */
public class FileInfo {
    private final String name;
    private final String path;
    private final long size;

    public FileInfo(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
