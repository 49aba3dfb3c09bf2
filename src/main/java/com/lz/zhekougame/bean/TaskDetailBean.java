/*
 * Holds a task-detail response as a tree of plain beans: the outer bean carries an int status, a
 * String msg and one DataBean, DataBean carries the game fields plus a GamezzBean, a SwfuliBean
 * and a list of ComadlistBean entries, and SwfuliBean nests three more lists down to
 * AwardListBean. Reading a deep value walks this chain, for example
 * getData().getSwfuli().getAdtasks().get(0).getAwardList(), and any hop can be null because no
 * field is given a default. Every getter hands back the stored reference, so lists are shared with
 * the bean rather than copied.
 */
package com.lz.zhekougame.bean;

import java.util.List;

public class TaskDetailBean {

    /**
     * data is the single payload object; a bean never given one leaves it null.
     */
    private DataBean data;
    private String msg;
    /**
     * status is an int, so a bean that never had it set reads 0, which cannot be told apart from
     * an explicit 0.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns null until setData runs, so chaining getData().getAdid() throws NullPointerException
     * on a bean with no data.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Mixes four int fields, iscy, isbind, isfollow and isshow_swfuli, with String fields and
     * three nested types; the ints default to 0 and the Strings and objects to null.
     */
    public static class DataBean {

        /**
         * The bean keeps any int given here, negatives included, with no range check.
         */
        private int iscy;
        private int isbind;
        private int isfollow;
        /**
         * adid, adname, gameissue, gametag and serverluntime share names with fields of
         * ComadlistBean below and of AdBean, so the same text can sit in several beans at once
         * with nothing keeping the copies in step.
         */
        private String adid;
        private String adname;
        private String appsize;
        /**
         * gameicon and appdownurl are plain Strings; the bean does no check that they hold a
         * usable address, so a null or blank value reaches callers as it is.
         */
        private String gameicon;
        private String appdownurl;
        private String gameissue;
        private String gametag;
        private String gameintro;
        private String gametname;
        private String serverluntime;
        /**
         * gameimgs and gameimgwh are single Strings, not lists; the bean does no splitting or
         * parsing of their text.
         */
        private String gameimgs;
        private String gameimgwh;
        /**
         * gamezz is null until set, so reading its fields needs a check on the object first.
         */
        private GamezzBean gamezz;
        /**
         * isshow_swfuli and swfuli are set independently, so swfuli can be null whatever this int
         * holds; check the object itself before reading it.
         */
        private int isshow_swfuli;
        private SwfuliBean swfuli;
        private String gamedes;
        /**
         * Null rather than empty when never set; the getter returns the stored list, so edits
         * through it change this bean.
         */
        private List<ComadlistBean> comadlist;
        private String pagename;
        /**
         * tag and pagename also appear on AdBean, as separate copies.
         */
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getPagename() {
            return pagename;
        }

        public void setPagename(String pagename) {
            this.pagename = pagename;
        }

        public int getIscy() {
            return iscy;
        }

        public void setIscy(int iscy) {
            this.iscy = iscy;
        }

        public int getIsbind() {
            return isbind;
        }

        public void setIsbind(int isbind) {
            this.isbind = isbind;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public String getAdname() {
            return adname;
        }

        public void setAdname(String adname) {
            this.adname = adname;
        }

        public String getAppsize() {
            return appsize;
        }

        public void setAppsize(String appsize) {
            this.appsize = appsize;
        }

        public String getGameicon() {
            return gameicon;
        }

        public void setGameicon(String gameicon) {
            this.gameicon = gameicon;
        }

        public String getAppdownurl() {
            return appdownurl;
        }

        public void setAppdownurl(String appdownurl) {
            this.appdownurl = appdownurl;
        }

        public String getGameissue() {
            return gameissue;
        }

        public void setGameissue(String gameissue) {
            this.gameissue = gameissue;
        }

        public String getGametag() {
            return gametag;
        }

        public void setGametag(String gametag) {
            this.gametag = gametag;
        }

        public String getGameintro() {
            return gameintro;
        }

        public void setGameintro(String gameintro) {
            this.gameintro = gameintro;
        }

        public String getGametname() {
            return gametname;
        }

        public void setGametname(String gametname) {
            this.gametname = gametname;
        }

        public String getServerluntime() {
            return serverluntime;
        }

        public void setServerluntime(String serverluntime) {
            this.serverluntime = serverluntime;
        }

        public String getGameimgs() {
            return gameimgs;
        }

        public void setGameimgs(String gameimgs) {
            this.gameimgs = gameimgs;
        }

        public String getGameimgwh() {
            return gameimgwh;
        }

        public void setGameimgwh(String gameimgwh) {
            this.gameimgwh = gameimgwh;
        }

        public GamezzBean getGamezz() {
            return gamezz;
        }

        public void setGamezz(GamezzBean gamezz) {
            this.gamezz = gamezz;
        }

        public int getIsshow_swfuli() {
            return isshow_swfuli;
        }

        public void setIsshow_swfuli(int isshow_swfuli) {
            this.isshow_swfuli = isshow_swfuli;
        }

        public SwfuliBean getSwfuli() {
            return swfuli;
        }

        public void setSwfuli(SwfuliBean swfuli) {
            this.swfuli = swfuli;
        }

        public String getGamedes() {
            return gamedes;
        }

        public void setGamedes(String gamedes) {
            this.gamedes = gamedes;
        }

        public List<ComadlistBean> getComadlist() {
            return comadlist;
        }

        public void setComadlist(List<ComadlistBean> comadlist) {
            this.comadlist = comadlist;
        }

        /**
         * Groups three lists and one String; each list is null until set and shared by reference
         * through its getter and setter.
         */
        public static class SwfuliBean {

            /**
             * aduserinfo uses the nested ListBean type, whose fields have capitalised names unlike
             * most of this file.
             */
            private List<ListBean> aduserinfo;
            private List<AdtasksBean> adtasks;
            private List<TaskYdBean> task_yd;
            /**
             * game_stoptime is text, so comparing it with another time needs parsing; as Strings,
             * "9:00" sorts after "10:00".
             */
            private String game_stoptime;

            public List<ListBean> getAduserinfo() {
                return aduserinfo;
            }

            public void setAduserinfo(List<ListBean> aduserinfo) {
                this.aduserinfo = aduserinfo;
            }

            public String getGame_stoptime() {
                return game_stoptime;
            }

            public void setGame_stoptime(String game_stoptime) {
                this.game_stoptime = game_stoptime;
            }

            public List<TaskYdBean> getTask_yd() {
                return task_yd;
            }

            public void setTask_yd(List<TaskYdBean> task_yd) {
                this.task_yd = task_yd;
            }

            public List<AdtasksBean> getAdtasks() {
                return adtasks;
            }

            public void setAdtasks(List<AdtasksBean> adtasks) {
                this.adtasks = adtasks;
            }

            /**
             * Holds three independent Strings, title, con and con2, each null until set.
             */
            public static class TaskYdBean {

                private String title;
                private String con;
                private String con2;


                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getCon() {
                    return con;
                }

                public void setCon(String con) {
                    this.con = con;
                }

                public String getCon2() {
                    return con2;
                }

                public void setCon2(String con2) {
                    this.con2 = con2;
                }
            }

            /**
             * Field names start with a capital letter, so under the JavaBeans naming rules that
             * getters like getSType follow, the property names are SType, isCenter and showStr,
             * which differ from the field names IsCenter and ShowStr.
             */
            public static class ListBean {

                /**
                 * SType and IsCenter are ints that read 0 when unset, so 0 cannot be told apart
                 * from a missing value.
                 */
                private int SType;
                private int IsCenter;
                private String ShowStr;

                public int getSType() {
                    return SType;
                }

                public void setSType(int SType) {
                    this.SType = SType;
                }

                public int getIsCenter() {
                    return IsCenter;
                }

                public void setIsCenter(int IsCenter) {
                    this.IsCenter = IsCenter;
                }

                public String getShowStr() {
                    return ShowStr;
                }

                public void setShowStr(String ShowStr) {
                    this.ShowStr = ShowStr;
                }
            }

            /**
             * One task: ints ID and TabType, Strings Name and ShowInfo, a list of AwardListBean
             * rows and an int AwardStatus of its own.
             */
            public static class AdtasksBean {

                /**
                 * ID and TabType read 0 when unset, so a task with ID 0 looks the same as one that
                 * was never given an ID.
                 */
                private int ID;
                private String Name;
                private String ShowInfo;
                private int TabType;
                /**
                 * AwardList is null until set; the getter hands back the same list the setter
                 * stored.
                 */
                private List<AwardListBean> AwardList;
                /**
                 * AwardStatus is held apart from each AwardListBean's Status, and nothing in these
                 * beans keeps the two consistent.
                 */
                private int AwardStatus;

                public int getID() {
                    return ID;
                }

                public void setID(int ID) {
                    this.ID = ID;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public String getShowInfo() {
                    return ShowInfo;
                }

                public void setShowInfo(String ShowInfo) {
                    this.ShowInfo = ShowInfo;
                }

                public int getTabType() {
                    return TabType;
                }

                public void setTabType(int TabType) {
                    this.TabType = TabType;
                }

                public List<AwardListBean> getAwardList() {
                    return AwardList;
                }

                public void setAwardList(List<AwardListBean> AwardList) {
                    this.AwardList = AwardList;
                }

                public int getAwardStatus() {
                    return AwardStatus;
                }

                public void setAwardStatus(int AwardStatus) {
                    this.AwardStatus = AwardStatus;
                }

                /**
                 * One award row inside AdtasksBean.AwardList, with ints SID, Dlevel and Status and
                 * Strings for the rest.
                 */
                public static class AwardListBean {

                    /**
                     * SID, Dlevel and Status read 0 when unset, like every int in this file.
                     */
                    private int SID;
                    private int Dlevel;
                    private String AwardEvent;
                    /**
                     * GoldEggs is text, so arithmetic needs Integer.parseInt first: "12" gives 12,
                     * while null or "1.5" throws NumberFormatException.
                     */
                    private String GoldEggs;
                    private String TaskMsg;
                    private int Status;
                    /**
                     * Unit is a separate String from GoldEggs; the bean does not join or check
                     * them.
                     */
                    private String Unit;

                    public int getSID() {
                        return SID;
                    }

                    public void setSID(int SID) {
                        this.SID = SID;
                    }

                    public int getDlevel() {
                        return Dlevel;
                    }

                    public void setDlevel(int Dlevel) {
                        this.Dlevel = Dlevel;
                    }

                    public String getAwardEvent() {
                        return AwardEvent;
                    }

                    public void setAwardEvent(String AwardEvent) {
                        this.AwardEvent = AwardEvent;
                    }

                    public String getGoldEggs() {
                        return GoldEggs;
                    }

                    public void setGoldEggs(String GoldEggs) {
                        this.GoldEggs = GoldEggs;
                    }

                    public String getTaskMsg() {
                        return TaskMsg;
                    }

                    public void setTaskMsg(String TaskMsg) {
                        this.TaskMsg = TaskMsg;
                    }

                    public int getStatus() {
                        return Status;
                    }

                    public void setStatus(int Status) {
                        this.Status = Status;
                    }

                    public String getUnit() {
                        return Unit;
                    }

                    public void setUnit(String Unit) {
                        this.Unit = Unit;
                    }
                }
            }
        }

        /**
         * Six Strings with no checks; app_cbh is the only one without a note of its own.
         */
        public static class GamezzBean {
            //app版本
            private String app_version;
            /**
             * app开发者
             */
            private String app_kfz;
            /**
             * app运营者
             */
            private String app_yyz;
            private String app_cbh;
            /**
             * 应用权限
             */
            private String app_yyqx;
            /**
             *app隐私协议
             */
            private String app_ysxy;

            public String getApp_version() {
                return app_version;
            }

            public void setApp_version(String app_version) {
                this.app_version = app_version;
            }

            public String getApp_kfz() {
                return app_kfz;
            }

            public void setApp_kfz(String app_kfz) {
                this.app_kfz = app_kfz;
            }

            public String getApp_yyz() {
                return app_yyz;
            }

            public void setApp_yyz(String app_yyz) {
                this.app_yyz = app_yyz;
            }

            public String getApp_cbh() {
                return app_cbh;
            }

            public void setApp_cbh(String app_cbh) {
                this.app_cbh = app_cbh;
            }

            public String getApp_yyqx() {
                return app_yyqx;
            }

            public void setApp_yyqx(String app_yyqx) {
                this.app_yyqx = app_yyqx;
            }

            public String getApp_ysxy() {
                return app_ysxy;
            }

            public void setApp_ysxy(String app_ysxy) {
                this.app_ysxy = app_ysxy;
            }
        }

        /**
         * One related-ad entry in DataBean.comadlist, with the same ten String field names as the
         * matching fields of AdBean; AdBean adds fdevent, tag, stoptime, pagename, starttime,
         * showorder and rn, which this type lacks.
         */
        public static class ComadlistBean {
            private String adid;
            private String adtype;
            private String adname;
            private String tname;
            private String gameissue;
            private String gametag;
            private String serverluntime;
            private String imgurl;
            private String intro;
            /**
             * click stays null until set like the other fields here, so calls on it need a null
             * check.
             */
            private String click;

            public String getAdid() {
                return adid;
            }

            public void setAdid(String adid) {
                this.adid = adid;
            }

            public String getAdtype() {
                return adtype;
            }

            public void setAdtype(String adtype) {
                this.adtype = adtype;
            }

            public String getAdname() {
                return adname;
            }

            public void setAdname(String adname) {
                this.adname = adname;
            }

            public String getTname() {
                return tname;
            }

            public void setTname(String tname) {
                this.tname = tname;
            }

            public String getGameissue() {
                return gameissue;
            }

            public void setGameissue(String gameissue) {
                this.gameissue = gameissue;
            }

            public String getGametag() {
                return gametag;
            }

            public void setGametag(String gametag) {
                this.gametag = gametag;
            }

            public String getServerluntime() {
                return serverluntime;
            }

            public void setServerluntime(String serverluntime) {
                this.serverluntime = serverluntime;
            }

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getClick() {
                return click;
            }

            public void setClick(String click) {
                this.click = click;
            }
        }
    }
}
