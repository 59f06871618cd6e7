/*
 * Plain data holder with three String properties, each with a getter and a setter and no checks,
 * so any field left unset reads back as null.
 */
package net.lanvevan.decision.bean;

/**
 * 插件回传给网页的文件结果:文件路径、业务编号和文件内容(base64)
 */
public class DownloadBean {
    private String filePath;
    private String id;
    private String context;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
