/*
 * Wraps a single VersionBean behind a getter and setter; it stays null until set.
 */
package com.priratec.letukoo.bean.response;

import com.priratec.letukoo.bean.VersionBean;

public class VersionInfoResponse {

    private VersionBean versionInfo;

    public VersionBean getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionBean versionInfo) {
        this.versionInfo = versionInfo;
    }
}
