/*
 * Empty LocationListener; RongLocationClient's holder passes null of this type to its constructor.
 */
package location.client;

import app.im.lib.location.LocationListener;

public class ConstructorMarker implements LocationListener {
}
