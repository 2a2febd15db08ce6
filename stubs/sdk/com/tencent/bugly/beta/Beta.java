// Stand-in for Bugly Beta: the upgrade check always answers "no upgrade" (a manual check says so in a toast, as Beta does).
package com.tencent.bugly.beta;

import android.app.Application;
import android.widget.Toast;

public class Beta {
    public static void checkUpgrade() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            Toast.makeText(app, "你已经是最新版了", Toast.LENGTH_SHORT).show();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
