/*
 * Entry in the file list: name, path, size, modification time, suffix and a selection flag. The
 * flag's accessors are getIsCheck and setIsCheck. Unlike most beans here, it is not Serializable.
 */
package com.zj.mobile.bingo.bean;

/**
 * 文件管理中的一个已下载文件:名称、路径、大小、修改时间、扩展名,以及编辑模式下是否选中
 */
public class FileInfo {
    private String fileName;
    private String filePath;
    private long fileSize;
    private long time;
    private String suffix;
    /**
     * A plain boolean that starts false, so a new entry is unselected until setIsCheck(true) is
     * called.
     */
    private boolean isCheck;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
