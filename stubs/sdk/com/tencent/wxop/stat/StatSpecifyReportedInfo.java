// Stand-in for MTA statistics: per-report settings, only passed through.
package com.tencent.wxop.stat;

public class StatSpecifyReportedInfo {
}
