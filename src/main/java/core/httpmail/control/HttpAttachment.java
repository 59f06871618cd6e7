package core.httpmail.control;

/**
 * An attachment of a mail being written, as the server keeps it with the draft: the id the upload
 * got, the name, the size in bytes and the kind ("attach" for an uploaded file).
 */
public class HttpAttachment {

    private String fileId;
    private String fileName;
    private long fileSize;
    private String type;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
