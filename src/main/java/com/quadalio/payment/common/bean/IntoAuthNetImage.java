package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 待上传的图片: its type code, the Base64 image (or a stored file's reference) and, once the file
 * is stored, the server's fileId. The field names are the wire names of the upload.
 */
public class IntoAuthNetImage implements Serializable {

    private String fileType;
    private String fileData;
    private String fileId;

    public IntoAuthNetImage(String fileType, String fileData) {
        this.fileType = fileType;
        this.fileData = fileData;
    }

    public IntoAuthNetImage(String fileType, String fileData, String fileId) {
        this(fileType, fileData);
        this.fileId = fileId;
    }

    public String getFileData() {
        return fileData;
    }

    public String getFileType() {
        return fileType;
    }
}
