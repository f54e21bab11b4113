/*
 * Carries an announcement's content, title, status, type, creator, id and priority. Its natural
 * ordering sorts announcements by priority. It implements Comparable, so a list of announcements
 * can be ordered with Collections.sort or a sorted collection without a separate comparator.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class   AnnounceInfo implements Comparable<AnnounceInfo>,Serializable {

    /**
     * 公告内容
     */
    private String announceContent;

    /**
     * 公告状态：1 开启 2 关闭
     */
    private int announceStatus;

    /**
     * 公告标题
     */
    private String announceTitle;

    /**
     * 公告类型,1_终端_自动oa平台，2_手动oa平台
     */
    private int announceType;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 创建人
     */
    private String createUserName;

    /**
     * 主键id
     */
    private String id;

    /**
     * 优先级
     */
    private int priority;

    public String getAnnounceContent() {
        return announceContent;
    }

    public int getAnnounceStatus() {
        return announceStatus;
    }

    public String getAnnounceTitle() {
        return announceTitle;
    }

    public int getAnnounceType() {
        return announceType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getId() {
        return id;
    }

    /**
     * Priority is an int, so an unset priority is 0. Under compareTo, that places unset items
     * after any announcement with a positive priority.
     */
    public int getPriority() {
        return priority;
    }

    public void setAnnounceContent(String announceContent) {
        this.announceContent = announceContent;
    }

    public void setAnnounceStatus(int announceStatus) {
        this.announceStatus = announceStatus;
    }

    public void setAnnounceTitle(String announceTitle) {
        this.announceTitle = announceTitle;
    }

    public void setAnnounceType(int announceType) {
        this.announceType = announceType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Subtracts this priority from the other's, which gives descending order. For example, with
     * this at 2 and o at 5 the result is 3, so this sorts after o. Equal priorities compare as 0,
     * so a stable sort such as Collections.sort keeps their input order, while a TreeSet would
     * keep only one of them.
     */
    @Override
    public int compareTo(AnnounceInfo o) {
        // 按优先级从高到低排序
        return o.getPriority()-this.getPriority();
    }
}
