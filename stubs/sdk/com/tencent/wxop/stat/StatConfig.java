// Stand-in for MTA statistics: the report settings ErrorEvent reads.
package com.tencent.wxop.stat;

public class StatConfig {
    private static int maxReportEventLength = 4096;

    public static int getMaxReportEventLength() {
        return maxReportEventLength;
    }
}
