// Stand-in for the sntech SDK's JsonCallback: the answer of an HttpClient call, on the main thread.
package com.sntech.net;

public interface JsonCallback {
    void onSuccess(String response);

    void onFailure(Exception ex);
}
