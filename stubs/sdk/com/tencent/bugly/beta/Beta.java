// Stand-in for Bugly Beta: the upgrade check always answers "no upgrade".
package com.tencent.bugly.beta;

public class Beta {
    public static void checkUpgrade() {
    }

    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
