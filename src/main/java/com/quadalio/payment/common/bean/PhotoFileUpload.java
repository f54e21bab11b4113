package com.quadalio.payment.common.bean;

/**
 * 文件上传结果 (UploadFile): the name the server stored the file under.
 */
public class PhotoFileUpload {

    private String fileNewName;

    public String getFileNewName() {
        return fileNewName;
    }
}
