/*
 * Sends the same form body as PrivateCloudTask, with a different type code. It takes the JSON
 * reply's key, not url, as the result, and a reply without a key gives null.
 */
package app.core.channel.http;

import app.http.upload.UploadConfig;
import app.http.upload.UploadListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Qiniu form upload: the same token, key and file fields as the private cloud; the JSON reply
 * names the stored key.
 */
public class QiniuTask extends PrivateCloudTask {
    public QiniuTask(UploadConfig config, UploadListener listener) {
        super(config, listener);
    }

    @Override
    public String getUploadType() {
        return "Q";
    }

    @Override
    public String processResponse(String response) {
        try {
            return new JSONObject(response).getString("key");
        } catch (JSONException e) {
            return null;
        }
    }
}
