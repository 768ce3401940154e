// Stand-in for the Sigmob SDK's ADStrategy: one ad network entry of a strategy waterfall.
package com.sigmob.sdk.common.models;

import java.util.HashMap;
import java.util.Map;

public class ADStrategy {
    private final boolean mediationEnabled;
    private final String url;
    private final int adType;
    private final String adSlotId;
    private final String strategyId;
    private final boolean enableAbTest;
    private final int abFlag;
    private final Map<String, String> options = new HashMap<>();
    private int element_id;
    private String placement_id;
    private String appId;
    private String appKey;
    private String name;
    private int expired_time;
    private boolean extraCloseCallBack;
    private int channel_id;
    private boolean rightObject;

    public ADStrategy(boolean mediationEnabled, String url, int adType, String adSlotId, String strategyId, boolean enableAbTest, int abFlag) {
        this.mediationEnabled = mediationEnabled;
        this.url = url;
        this.adType = adType;
        this.adSlotId = adSlotId;
        this.strategyId = strategyId;
        this.enableAbTest = enableAbTest;
        this.abFlag = abFlag;
    }

    public ADStrategy(boolean mediationEnabled, int adType, String adSlotId, String strategyId, boolean enableAbTest, int abFlag) {
        this(mediationEnabled, null, adType, adSlotId, strategyId, enableAbTest, abFlag);
    }

    public void setElement_id(int element_id) {
        this.element_id = element_id;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void addOptions(Map<String, String> options) {
        this.options.putAll(options);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpired_time(int expired_time) {
        this.expired_time = expired_time;
    }

    public void setExtraCloseCallBack(boolean extraCloseCallBack) {
        this.extraCloseCallBack = extraCloseCallBack;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public boolean isRightObject() {
        return rightObject;
    }

    public void setRightObject(boolean rightObject) {
        this.rightObject = rightObject;
    }

    @Override
    public String toString() {
        return "ADStrategy{name=" + name + ", channel_id=" + channel_id + ", element_id=" + element_id
                + ", placement_id=" + placement_id + ", appId=" + appId + ", adSlotId=" + adSlotId + ", adType=" + adType
                + ", strategyId=" + strategyId + ", expired_time=" + expired_time + ", extraCloseCallBack=" + extraCloseCallBack
                + ", mediationEnabled=" + mediationEnabled + ", url=" + url + ", enableAbTest=" + enableAbTest
                + ", abFlag=" + abFlag + ", options=" + options + "}";
    }
}
