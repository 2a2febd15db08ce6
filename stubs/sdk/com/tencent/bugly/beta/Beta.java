// Stand-in for Bugly Beta: answers from a published version, the system properties upgrade.versionCode and
// upgrade.versionName (none set: nothing published); a manual check says its answer in a toast, as Beta does.
package com.tencent.bugly.beta;

import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class Beta {
    public static void checkUpgrade() {
        UpgradeInfo info = getUpgradeInfo();
        Toast.makeText(app(), info == null ? "你已经是最新版了" : "发现新版本 " + info.versionName, Toast.LENGTH_SHORT).show();
    }

    /** The published version when its code is above the installed app's versionCode, else null. */
    public static UpgradeInfo getUpgradeInfo() {
        Integer published = Integer.getInteger("upgrade.versionCode");
        if (published == null) {
            return null;
        }
        Application app = app();
        try {
            if (published <= app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return new UpgradeInfo(System.getProperty("upgrade.versionName", ""));
    }

    private static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
