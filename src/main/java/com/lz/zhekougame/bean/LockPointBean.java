/*
 * Describes one lockable point as the element type of StartAppConfigBean's locked_points list: a
 * scene code, its name, a lock type and an unlocked flag.
 */
package com.lz.zhekougame.bean;

/**
 * 锁定节点
 */
public class LockPointBean {
    /**
     * 节点
     */
    private String scene;
    /**
     * 是否解锁
     */
    private boolean isUnlock;
    /**
     * 节点名称
     */
    private String scenename;
    /**
     * 节点类型
     */
    private String locktype;

    public boolean isUnlock() {
        return isUnlock;
    }

    /**
     * The field isUnlock is written by setUnlock() and read by isUnlock(); a new bean reads false
     * until this is called.
     */
    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }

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

    public String getLocktype() {
        return locktype;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }
}
