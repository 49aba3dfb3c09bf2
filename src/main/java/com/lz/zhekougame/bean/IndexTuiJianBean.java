/*
 * Gson data holder for the feed. Each section may carry both banners and ad rows, and its ptype
 * tells the reader which list to use.
 */
package com.lz.zhekougame.bean;

import java.util.List;

/**
 * A page of the recommend / new-games feed: {"status":0,"data":[section...]}.
 */
public class IndexTuiJianBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One section. ptype: "0" banners, "1" section with ad rows, "2" grid, "3" new games.
     */
    public static class DataBean {

        /**
         * Text, not a number, so it must be compared as a string; a value other than "0" to "3"
         * matches none of the four kinds.
         */
        private String ptype;
        private String title;
        private String intro;
        private String click;
        private String icon;
        private List<BannerBean> banner;
        private List<AdBean> adlist;

        public String getPtype() {
            return ptype;
        }

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getClick() {
            return click;
        }

        public String getIcon() {
            return icon;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<AdBean> getAdlist() {
            return adlist;
        }
    }
}
