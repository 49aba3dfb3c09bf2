/*
 * Gson data holder only. Tab ids stay text, and each lbname must be URL-decoded before it is
 * shown; for example, Top%2010 becomes Top 10.
 */
package com.lz.zhekougame.bean;

import java.util.List;

/**
 * Rank tabs: {"status":0,"data":[{"lbid":..,"lbname":..}]}, lbname URL-encoded.
 */
public class RankTitleBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String lbid;
        private String lbname;

        public String getLbid() {
            return lbid;
        }

        public String getLbname() {
            return lbname;
        }
    }
}
