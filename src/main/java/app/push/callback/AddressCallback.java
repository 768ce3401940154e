/*
 * Declares the callback that receives a fetched address list or a push error code with the
 * response text.
 */
package app.push.callback;

import io.rong.push.PushErrorCode;

import java.util.ArrayList;

public interface AddressCallback {

    void onAddressList(ArrayList<String> addressList);

    void onError(PushErrorCode errorCode, String responseText);
}
