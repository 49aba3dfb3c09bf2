/*
 * Read-only Gson data holder for the red-packet activity: a status code, the rule text, the packet
 * list with dlevel, lstatus, yeggs and event for each packet, and the ticker list with a message
 * and a headurl per entry.
 */
package com.lz.zhekougame.bean;

import java.util.List;

/**
 * Answer of adhd.ashx get_chbhd: the new-user red packets (data), the rule text (guize) and the
 * winners ticker (danmu).
 */
public class HDBean {

    private int status;
    private String guize;
    private List<DataBean> data;
    private List<DanmuBean> danmu;

    public int getStatus() {
        return status;
    }

    public String getGuize() {
        return guize;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<DanmuBean> getDanmu() {
        return danmu;
    }

    /**
     * One red packet. lstatus: "0" not yet, "1" can claim, "2" claimed.
     */
    public static class DataBean {

        private String dlevel;
        /**
         * Kept as text, so it must be compared with "1", not 1; a missing value is null.
         */
        private String lstatus;
        private String yeggs;
        private String event;

        public String getDlevel() {
            return dlevel;
        }

        public String getLstatus() {
            return lstatus;
        }

        public String getYeggs() {
            return yeggs;
        }

        public String getEvent() {
            return event;
        }
    }

    /**
     * One ticker entry: newsmsg is its text and headurl the image shown with it.
     */
    public static class DanmuBean {

        private String newsmsg;
        private String headurl;

        public String getNewsmsg() {
            return newsmsg;
        }

        public String getHeadurl() {
            return headurl;
        }
    }
}
