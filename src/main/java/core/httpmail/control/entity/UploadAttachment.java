package core.httpmail.control.entity;

/**
 * An attachment of the mail being written. A file picked on the phone has url (its local path)
 * and gets fileId once uploaded; an attachment taken over from the original mail (forward) comes
 * from the server with fileId, fileName and fileRealSize and no url.
 */
public class UploadAttachment {

    private String url;
    private String fileId;
    /**
     * size in KB
     */
    private int fileSize;
    public String fileName;
    /**
     * size in bytes
     */
    public long fileRealSize;
    private String type;

    public UploadAttachment() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Two entries are the same attachment when they have the same local path, or (for server
     * attachments, which have none) the same file id and name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UploadAttachment)) {
            return false;
        }
        UploadAttachment that = (UploadAttachment) o;
        if (url != null || that.url != null) {
            return url != null && url.equals(that.url);
        }
        return (fileId == null ? that.fileId == null : fileId.equals(that.fileId))
                && (fileName == null ? that.fileName == null : fileName.equals(that.fileName));
    }

    @Override
    public int hashCode() {
        if (url != null) {
            return url.hashCode();
        }
        int result = fileId != null ? fileId.hashCode() : 0;
        return 31 * result + (fileName != null ? fileName.hashCode() : 0);
    }
}
