// Stand-in for the GroMore mediation SDK's GMSettingConfigCallback (com.bytedance.msdk.api.v2): told once the mediation config has arrived.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
