package com.gartavia.toufang;

//由游戏传入, 告诉游戏本次是否上报
public interface FilterCallBack {

    // 0: report, 1: not report
    void filterResult(int result);
}
