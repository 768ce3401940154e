package app.im.lib.location;

/**
 * Marker for real-time location observers.
 */
public interface LocationListener {
}
