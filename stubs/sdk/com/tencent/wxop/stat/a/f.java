// Stand-in for MTA statistics: event types.
package com.tencent.wxop.stat.a;

public enum f {
    ERROR
}
