package net.zallario;

/**
 * 上传的参数
 */
public class UploadParams {
    /**
     * Plain holder with no checks. mMode defaults to 0 and the strings default to null until they
     * are set.
     */
    public String mPath;
    public String mToken;
    public int mMode;

    /**
     * 上传的token
     *
     * @return String
     */
    public String getToken() {
        return mToken;
    }

    /**
     * 上传的模式
     *
     * @return
     */
    public int getMode() {
        return mMode;
    }

    /**
     * 上传的路径
     *
     * @return String
     */
    public String getPath() {
        return mPath;
    }

    /**
     * 设置上传的token
     *
     * @param token
     */
    public void setToken(String token) {
        this.mToken = token;
    }

    /**
     * 上传的模式
     *
     * @param mode
     */
    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * 上传的路径
     *
     * @param path
     */
    public void setPath(String path) {
        this.mPath = path;
    }
}
