// Stand-in for AnimShopButton: reports each add and remove, and those refused at the limits.
package com.mcxtzhang.lib;

public interface IOnAddDelListener {
    enum FailType { COUNT_MAX, COUNT_MIN }

    void onAddSuccess(int count);

    void onAddFailed(int count, FailType failType);

    void onDelSuccess(int count);

    void onDelFaild(int count, FailType failType);
}
