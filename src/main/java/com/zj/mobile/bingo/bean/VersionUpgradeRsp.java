/*
 * Version-check reply. When content is present, it gives the new version, its description, the
 * download_url and the mandatory flag, all as strings.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 版本检查的返回,content为空表示无新版本
 */
public class VersionUpgradeRsp extends BaseNewResponse {
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Serializable, so this object can be put into an Intent or a Bundle as a whole.
     */
    public static class Content implements Serializable {
        private String version;
        private String description;
        /**
         * MainActivity starts no download when this is null or empty.
         */
        private String download_url;
        /**
         * MainActivity treats only the exact, case-sensitive string "Y" as a forced update. Any
         * other value, null included, leaves the dialog cancellable.
         */
        private String mandatory;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getMandatory() {
            return mandatory;
        }

        public void setMandatory(String mandatory) {
            this.mandatory = mandatory;
        }
    }
}
