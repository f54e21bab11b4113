/*
 * Describes one stored image record: creation time, creator id, delete status, file location,
 * numeric id, name, path, type, and the owning user's number and type. The numeric flags
 * deleteStatus, fileLocation and userType are plain ints with no named constants here, so callers
 * decide what their values mean. There is no logic beyond getters and setters.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * @desc 我的页面中左滑点击左侧我的功能所包含的实体类
 */
public class ImageList implements Serializable {
    /**
     * Kept as the string received; it is not parsed into a date here.
     */
    private String createTime;
    /**
     * createUserId is a long while id is an int. Unset numeric fields default to 0, which cannot
     * be told apart from a real 0.
     */
    private long createUserId;
    private int deleteStatus;
    private int fileLocation;
    private int id;
    private String imageName;
    private String imagePath;
    private String imageType;
    private String userNo;
    private int userType;

    public String getCreateTime() {
        return createTime;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public int getFileLocation() {
        return fileLocation;
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageType() {
        return imageType;
    }

    public String getUserNo() {
        return userNo;
    }

    public int getUserType() {
        return userType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setFileLocation(int fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

}
