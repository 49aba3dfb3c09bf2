/*
 * Holds the start-up configuration as one flat bean: an int status and a String msg, per-slot
 * platform settings, two sets of code ids, a long kp_cd_sec, several String switches and two
 * nested lists. The lists hold LockPointBean and TjPointBean entries, and their getters hand back
 * the stored list itself, so a caller that adds or removes items changes this bean's data. No
 * field is checked or defaulted beyond Java's own zero values.
 */
package com.lz.zhekougame.bean;

import java.util.List;

public class StartAppConfigBean {

    /**
     * status is an int, so a bean built without one reports 0, the same as an explicit 0.
     */
    private int status;
    /**
     * One String per slot prefix, kp, aw, qp and cp, each null until set.
     */
    private String kp_plat_cfg;
    private String aw_plat_cfg;
    private String qp_plat_cfg;
    private String cp_plat_cfg;
    /**
     * The csj ids cover kp, aw, qp, cp and xxl, while the gdt ids below cover kp, aw, qp, cp and
     * bn, so the two sets are not symmetric: xxl has no gdt id and bn has no csj id.
     */
    private String csj_kp_codeid;
    private String csj_aw_codeid;
    private String csj_qp_codeid;
    private String csj_cp_codeid;
    private String csj_xxl_codeid;
    private String gdt_kp_codeid;
    private String gdt_aw_codeid;
    private String gdt_qp_codeid;
    private String gdt_cp_codeid;
    private String gdt_bn_codeid;
    /**
     * A long, unlike its String neighbours; when never set it reads 0L.
     */
    private long kp_cd_sec;
    /**
     * show_smrz_dlg, show_pay_confirm and force_active are Strings rather than booleans, so any
     * yes/no test on them is a text comparison that must also handle null.
     */
    private String show_smrz_dlg;
    /**
     * Both lists are null, not empty, when never set, so iterating them needs a null check first.
     */
    private List<LockPointBean> locked_points;
    private List<TjPointBean> tj_points;
    private String msg;
    private String show_pay_confirm;
    private String oaid_cert;
    private String force_active;
    private String share_text;

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getForce_active() {
        return force_active;
    }

    public void setForce_active(String force_active) {
        this.force_active = force_active;
    }

    public String getOaid_cert() {
        return oaid_cert;
    }

    public void setOaid_cert(String oaid_cert) {
        this.oaid_cert = oaid_cert;
    }

    public String getShow_pay_confirm() {
        return show_pay_confirm;
    }

    public void setShow_pay_confirm(String show_pay_confirm) {
        this.show_pay_confirm = show_pay_confirm;
    }

    public List<TjPointBean> getTj_points() {
        return tj_points;
    }

    public void setTj_points(List<TjPointBean> tj_points) {
        this.tj_points = tj_points;
    }

    public List<LockPointBean> getLocked_points() {
        return locked_points;
    }

    /**
     * Stores the caller's list reference unchanged; later edits to that list show through this
     * bean.
     */
    public void setLocked_points(List<LockPointBean> locked_points) {
        this.locked_points = locked_points;
    }

    public long getKp_cd_sec() {
        return kp_cd_sec;
    }

    public void setKp_cd_sec(long kp_cd_sec) {
        this.kp_cd_sec = kp_cd_sec;
    }

    public String getShow_smrz_dlg() {
        return show_smrz_dlg;
    }

    public void setShow_smrz_dlg(String show_smrz_dlg) {
        this.show_smrz_dlg = show_smrz_dlg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getKp_plat_cfg() {
        return kp_plat_cfg;
    }

    public void setKp_plat_cfg(String kp_plat_cfg) {
        this.kp_plat_cfg = kp_plat_cfg;
    }

    public String getAw_plat_cfg() {
        return aw_plat_cfg;
    }

    public void setAw_plat_cfg(String aw_plat_cfg) {
        this.aw_plat_cfg = aw_plat_cfg;
    }

    public String getQp_plat_cfg() {
        return qp_plat_cfg;
    }

    public void setQp_plat_cfg(String qp_plat_cfg) {
        this.qp_plat_cfg = qp_plat_cfg;
    }

    public String getCp_plat_cfg() {
        return cp_plat_cfg;
    }

    public void setCp_plat_cfg(String cp_plat_cfg) {
        this.cp_plat_cfg = cp_plat_cfg;
    }

    public String getCsj_kp_codeid() {
        return csj_kp_codeid;
    }

    public void setCsj_kp_codeid(String csj_kp_codeid) {
        this.csj_kp_codeid = csj_kp_codeid;
    }

    public String getCsj_aw_codeid() {
        return csj_aw_codeid;
    }

    public void setCsj_aw_codeid(String csj_aw_codeid) {
        this.csj_aw_codeid = csj_aw_codeid;
    }

    public String getCsj_qp_codeid() {
        return csj_qp_codeid;
    }

    public void setCsj_qp_codeid(String csj_qp_codeid) {
        this.csj_qp_codeid = csj_qp_codeid;
    }

    public String getCsj_cp_codeid() {
        return csj_cp_codeid;
    }

    public void setCsj_cp_codeid(String csj_cp_codeid) {
        this.csj_cp_codeid = csj_cp_codeid;
    }

    public String getCsj_xxl_codeid() {
        return csj_xxl_codeid;
    }

    public void setCsj_xxl_codeid(String csj_xxl_codeid) {
        this.csj_xxl_codeid = csj_xxl_codeid;
    }

    public String getGdt_kp_codeid() {
        return gdt_kp_codeid;
    }

    public void setGdt_kp_codeid(String gdt_kp_codeid) {
        this.gdt_kp_codeid = gdt_kp_codeid;
    }

    public String getGdt_aw_codeid() {
        return gdt_aw_codeid;
    }

    public void setGdt_aw_codeid(String gdt_aw_codeid) {
        this.gdt_aw_codeid = gdt_aw_codeid;
    }

    public String getGdt_qp_codeid() {
        return gdt_qp_codeid;
    }

    public void setGdt_qp_codeid(String gdt_qp_codeid) {
        this.gdt_qp_codeid = gdt_qp_codeid;
    }

    public String getGdt_cp_codeid() {
        return gdt_cp_codeid;
    }

    public void setGdt_cp_codeid(String gdt_cp_codeid) {
        this.gdt_cp_codeid = gdt_cp_codeid;
    }

    public String getGdt_bn_codeid() {
        return gdt_bn_codeid;
    }

    public void setGdt_bn_codeid(String gdt_bn_codeid) {
        this.gdt_bn_codeid = gdt_bn_codeid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
