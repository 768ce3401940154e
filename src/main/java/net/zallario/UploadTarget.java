/*
 * An upload destination made of a path, a priority string and a service type.
 */
package net.zallario;

import io.rong.imlib.filetransfer.FtConst;

public class UploadTarget implements Comparable<UploadTarget> {
    public String path;
    public String priority; //优先级
    public FtConst.ServiceType serviceType;

    public UploadTarget(String path, String priority, FtConst.ServiceType type) {
        this.serviceType = type;
        this.path = path;
        this.priority = priority;
    }

    @Override
    public int compareTo(UploadTarget o) {
        // Priorities compare as strings, so "10" sorts before "9". A null priority on either side
        // throws NullPointerException.
        return this.priority.compareTo(o.priority);
    }

    public String getPath() {
        return path;
    }

    public FtConst.ServiceType getType() {
        return serviceType;
    }
}
