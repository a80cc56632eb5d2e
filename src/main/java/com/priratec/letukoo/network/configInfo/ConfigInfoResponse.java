/*
 * Wraps a single ConfigInfoBean in the field configInfo, which is read and replaced through its
 * getter and setter.
 */
package com.priratec.letukoo.network.configInfo;

import com.priratec.letukoo.bean.ConfigInfoBean;

public class ConfigInfoResponse {
    ConfigInfoBean configInfo;

    public ConfigInfoBean getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(ConfigInfoBean configInfo) {
        this.configInfo = configInfo;
    }
}
