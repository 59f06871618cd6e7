/*
 * Holds one attachment's details as a Realm-persisted object: nine string fields, each with a
 * plain getter and setter and no checks or conversions. Sizes and the offset are kept as strings,
 * so code that needs numbers must parse them itself and cope with null or non-numeric values.
 */
package core.httpmail.control;

import io.realm.RealmObject;

//附件下载类
public class Attachment extends RealmObject {

    private String fileId;
    private String fileSize;
    private String fileRealSize;
    private String fileName;
    private String fileOffSet;
    private String type;
    private String url;
    private String encoding;
    private String clientType;

    /**
     * Public no-argument constructor that Realm uses to create instances when reading them back;
     * every field starts as null.
     */
    public Attachment() {
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileRealSize() {
        return fileRealSize;
    }

    public void setFileRealSize(String fileRealSize) {
        this.fileRealSize = fileRealSize;
    }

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

    public String getFileOffSet() {
        return fileOffSet;
    }

    public void setFileOffSet(String fileOffSet) {
        this.fileOffSet = fileOffSet;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
