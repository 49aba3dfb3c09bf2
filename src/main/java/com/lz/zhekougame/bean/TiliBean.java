/*
 * Holds one scene's stamina requirement as six Strings: the scene and its name, total and current
 * counts, a reset day and a parent scene.
 */
package com.lz.zhekougame.bean;

/**
 * 体力需求
 */
public class TiliBean {
    /**
     *节点
     */
    private String scene;
    /**
     * 场景名称
     */
    private String scenename;
    /**
     *体力需求总数
     */
    private String tl_num_zs;

    /**
     *当前体力需求值
     */
    private String tl_num;
    /**
     *体力需求刷新时间
     */

    private String tl_reset_day;
    /**
     * parent_scene is a separate String; nothing in the bean ties it to scene.
     */
    private String parent_scene;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScenename() {
        return scenename;
    }

    public void setScenename(String scenename) {
        this.scenename = scenename;
    }

    public String getTl_num_zs() {
        return tl_num_zs;
    }

    public void setTl_num_zs(String tl_num_zs) {
        this.tl_num_zs = tl_num_zs;
    }

    /**
     * Both counts are Strings, so comparing them as text misleads: "9".compareTo("10") is
     * positive; parse with Integer.parseInt first, which throws NumberFormatException on null.
     */
    public String getTl_num() {
        return tl_num;
    }

    public void setTl_num(String tl_num) {
        this.tl_num = tl_num;
    }

    public String getTl_reset_day() {
        return tl_reset_day;
    }

    public void setTl_reset_day(String tl_reset_day) {
        this.tl_reset_day = tl_reset_day;
    }

    public String getParent_scene() {
        return parent_scene;
    }

    public void setParent_scene(String parent_scene) {
        this.parent_scene = parent_scene;
    }
}
