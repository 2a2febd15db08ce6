// Stand-in for Bugly Beta: a published upgrade, with its version name.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public final String versionName;

    public UpgradeInfo(String versionName) {
        this.versionName = versionName;
    }
}
