/*
 * Holds the account-and-password login answer, with every user detail inside one ContentBean under
 * content. KeyLoginBean.ContentBean extends that ContentBean, so each one-key login entry carries
 * the same fields plus login_name, and any change to this class reaches those entries too. All
 * values are kept as Strings exactly as set; nothing here parses, trims or checks them.
 */
package com.zj.mobile.bingo.bean;

import java.io.Serializable;

/**
 * 帐号密码登录的返回
 */
public class LoginResponse extends BaseNewResponse {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Serializable, so a whole user record, tokens included, can be passed between screens or
     * written out by whatever serializes it.
     */
    public static class ContentBean implements Serializable {
        private String id;
        private String name;
        /**
         * sex is a free String; nothing here maps it to a fixed set of values.
         */
        private String sex;
        private String photo;
        private String mobile;
        /**
         * mobile and phone are two separate numbers; reading one never falls back to the other.
         */
        private String phone;
        private String email;
        private String position;
        /**
         * office_id, company_id and rootOfficeId are ids kept beside their names (officeName,
         * company_name, rootOfficeName). The class does not keep each pair consistent, so set both
         * when either changes.
         */
        private String office_id;
        private String company_id;
        private String company_name;
        private String mcompany;
        private String rootOfficeId;
        private String rootOfficeName;
        private String officeName;
        /**
         * oaToken, portalToken and sdk_pwd are stored and returned unchanged; this class never
         * reads, refreshes or clears them.
         */
        private String oaToken;
        private String portalToken;
        private String sdk_pwd;
        /**
         * thirdPartyPersonnel and thirdWhitePersonnel are Strings, not booleans, so a reader has
         * to compare the text itself; an unset one is null.
         */
        private String thirdPartyPersonnel;
        private String thirdWhitePersonnel;
        /**
         * reqCode, like every field here, stays null until its setter runs.
         */
        private String reqCode;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getOffice_id() {
            return office_id;
        }

        public void setOffice_id(String office_id) {
            this.office_id = office_id;
        }

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getMcompany() {
            return mcompany;
        }

        public void setMcompany(String mcompany) {
            this.mcompany = mcompany;
        }

        public String getRootOfficeId() {
            return rootOfficeId;
        }

        public void setRootOfficeId(String rootOfficeId) {
            this.rootOfficeId = rootOfficeId;
        }

        public String getRootOfficeName() {
            return rootOfficeName;
        }

        public void setRootOfficeName(String rootOfficeName) {
            this.rootOfficeName = rootOfficeName;
        }

        /** The name of the user's own department (office_id). */
        public String getOfficeName() {
            return officeName;
        }

        public String getOaToken() {
            return oaToken;
        }

        public void setOaToken(String oaToken) {
            this.oaToken = oaToken;
        }

        public String getPortalToken() {
            return portalToken;
        }

        public void setPortalToken(String portalToken) {
            this.portalToken = portalToken;
        }

        public String getSdk_pwd() {
            return sdk_pwd;
        }

        public void setSdk_pwd(String sdk_pwd) {
            this.sdk_pwd = sdk_pwd;
        }

        public String getThirdPartyPersonnel() {
            return thirdPartyPersonnel;
        }

        public void setThirdPartyPersonnel(String thirdPartyPersonnel) {
            this.thirdPartyPersonnel = thirdPartyPersonnel;
        }

        public String getThirdWhitePersonnel() {
            return thirdWhitePersonnel;
        }

        public void setThirdWhitePersonnel(String thirdWhitePersonnel) {
            this.thirdWhitePersonnel = thirdWhitePersonnel;
        }

        public String getReqCode() {
            return reqCode;
        }

        public void setReqCode(String reqCode) {
            this.reqCode = reqCode;
        }
    }
}
