/*
 * Connects a push client to the first usable URL in a list, one attempt per handler message on the
 * looper's thread. connect stores its arguments in shared fields and posts message 0, and each
 * message's code is the URL index to try. A URL that fails to parse, or whose attempt reports an
 * error, leads to a message for the next index. After the last index the callback gets
 * IO_EXCEPTION, and the first success ends the chain with onSuccess("").
 */
package app.push.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.channel.net.ConnectOptions;
import app.channel.net.ConnectionFactory;
import app.sdk.common.log.Logger;
import app.push.callback.ResultCallback;
import io.rong.push.PushErrorCode;
import io.rong.push.core.PushClient;

import java.net.URL;
import java.util.ArrayList;

public class ConnectHandler extends Handler {


    public final String tag = ConnectHandler.class.getSimpleName();
    public ArrayList<String> urls;
    public PushClient client;
    public String pushToken;
    public ResultCallback<String> callback;
    public Context context;
    /**
     * Index of the attempt in progress; the error callback reads it to pick the next URL.
     */
    public int index;

    public ConnectHandler(Looper looper) {
        super(looper);
    }


    public void connect(Context context, PushClient client, ArrayList<String> urls, String pushToken, ResultCallback<String> callback) {
        this.client = client;
        this.urls = urls;
        this.pushToken = pushToken;
        this.callback = callback;
        this.context = context;
        // The fields are set before this post because handleMessage reads them, and the list must
        // not be empty, since index 0 is read without a check.
        this.sendEmptyMessage(0);
    }


    @Override
    public void handleMessage(final Message msg) {
        // the message code carries the index of the URL to try
        index = msg.what;
        URL url = ConnectionFactory.toUrl(urls.get(index), true);
        if (url == null) {
            // An unparseable URL skips to the next one; if it is the last, IO_EXCEPTION is
            // reported, as for a failed connect.
            if (index < urls.size() - 1) {
                ConnectHandler.this.sendEmptyMessage(index + 1);
            } else {
                callback.onError(PushErrorCode.IO_EXCEPTION);
            }
            return;
        }

        Logger.log(tag, "push connect URL=" + url.toString());
        // Strips the brackets from an IPv6 literal, so "[::1]" becomes "::1"; a URL with no
        // explicit port gives getPort -1.
        String host = url.getHost().replace("[", "").replace("]", "");

        client.e(host, url.getPort(), ConnectOptions.build(context, pushToken), new PushClient.c() {
            @Override
            public void onConnected() {
                Logger.log(tag, "push connect success.");
                callback.onSuccess("");
            }

            @Override
            public void onError() {
                Logger.log(tag, "push connect error.");
                client.i();
                if (index < urls.size() - 1) {
                    ConnectHandler.this.sendEmptyMessage(index + 1);
                } else {
                    callback.onError(PushErrorCode.IO_EXCEPTION);
                }
            }
        });

    }
}
