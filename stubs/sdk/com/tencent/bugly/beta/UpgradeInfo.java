// Stand-in for Bugly Beta: a published upgrade (there never is one).
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
