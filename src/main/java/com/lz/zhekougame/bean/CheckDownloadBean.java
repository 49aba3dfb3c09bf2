/*
 * Gson data holder nested three levels deep: status, then data with downmsg, ckstatus and fcinfo,
 * then the popup's buttons, each with a title and a click. status is an Integer, so a missing
 * status reads as null, while ckstatus is an int that defaults to 0 when missing, and 0 means no
 * popup.
 */
package com.lz.zhekougame.bean;

import java.util.List;

/**
 * Answer of btnclick_check before a download: downmsg, and a popup (fcinfo) when ckstatus is 1.
 */
public class CheckDownloadBean {

    private Integer status;
    private DataBean data;

    public Integer getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String downmsg;
        private int ckstatus;
        private FcinfoBean fcinfo;

        public String getDownmsg() {
            return downmsg;
        }

        public int getCkstatus() {
            return ckstatus;
        }

        public FcinfoBean getFcinfo() {
            return fcinfo;
        }

        public static class FcinfoBean {

            private String fctitle;
            private String msg;
            /**
             * null when the server sends no buttons.
             */
            private List<BtnsBean> btns;

            public String getFctitle() {
                return fctitle;
            }

            public String getMsg() {
                return msg;
            }

            public List<BtnsBean> getBtns() {
                return btns;
            }

            /**
             * title is URL-encoded HTML, click URL-encoded ClickBean JSON.
             */
            public static class BtnsBean {

                private String title;
                private String click;

                public String getTitle() {
                    return title;
                }

                public String getClick() {
                    return click;
                }
            }
        }
    }
}
