/*
 * Gson data holder only; data is null when the answer has none, and status defaults to 0.
 */
package com.lz.zhekougame.bean;

import java.util.List;

/**
 * A page of games: {"status":0,"data":[AdBean...]}.
 */
public class IndexRankBean {

    private int status;
    private List<AdBean> data;

    public int getStatus() {
        return status;
    }

    public List<AdBean> getData() {
        return data;
    }
}
