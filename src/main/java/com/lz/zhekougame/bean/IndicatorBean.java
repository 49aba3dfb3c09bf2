/*
 * Gson data holder only; each entry is a FindGameIndicatorBean, and data is null when the answer
 * has none.
 */
package com.lz.zhekougame.bean;

import java.util.List;

/**
 * Game categories: {"status":0,"data":[FindGameIndicatorBean...]}.
 */
public class IndicatorBean {

    private int status;
    private List<FindGameIndicatorBean> data;

    public int getStatus() {
        return status;
    }

    public List<FindGameIndicatorBean> getData() {
        return data;
    }
}
