/*
 * Describes one attached file on top of the shared person fields: its id, display name and
 * address. fileId defaults to 0 and the strings to null until they are set.
 */
package com.selsalin.caidaocloud.enity;

public class FileModel extends PersonBaseModel {
    private int fileId;
    private String fileName;
    private String fileUrl;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
