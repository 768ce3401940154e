/*
 * Immutable width and height pair, in pixels, for the frame size a video is compressed to.
 */
package app.core.channel.media;

/**
 * Output size of a compressed video, in pixels.
 */
public class VideoSize {
    private final int width;
    private final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
