// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), a vendor archive no registry here serves:
// told when the SDK's configuration has loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
