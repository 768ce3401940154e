/*
 * Lets the request proceed, then buffers the whole response body and decodes a clone of that
 * buffer as text. The response is returned unchanged. The charset is UTF-8 unless the body's
 * content type names another.
 */
package app.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public final class BodyLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        BufferedSource source = response.body() != null ? response.body().source() : null;
        if(source != null) {
            // Requesting Long.MAX_VALUE bytes pulls everything up to the end of the stream into
            // the source's buffer before it is copied.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            Charset charset = StandardCharsets.UTF_8;
            MediaType mediaType = response.body().contentType();
            if (mediaType != null) {
                Charset mediaCharset = mediaType.charset(StandardCharsets.UTF_8);
                if (mediaCharset != null) {
                    charset = mediaCharset;
                }
            }
            // read from a copy so the original body stays unconsumed
            buffer.clone().readString(charset);
        }

        return response;
    }
}
