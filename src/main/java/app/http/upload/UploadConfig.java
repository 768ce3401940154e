/*
 * Holds the connect and read timeouts. They are set through the builder and fixed once build
 * copies them into the immutable config.
 */
package app.http.upload;

public class UploadConfig {
    public final int connectTimeout;
    public final int readTimeout;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public UploadConfig(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    /**
     * Fields left unset stay 0, and that 0 is carried unchanged into the built config.
     */
    public static class Builder {
        public int connectTimeout;
        public int readTimeout;

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public UploadConfig build() {
            return new UploadConfig(this);
        }
    }
}
