/*
 * Sends each HttpLoggingInterceptor message to Logcat at debug level under the tag "Feat:".
 */
package app.interceptor;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class FeatLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("Feat:", message);
    }
}
