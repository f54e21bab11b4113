/*
 * Describes the result of an app version check as two CurrentV records: the version in use and the
 * latest version. A CurrentV carries a version code, a download link, a description, a
 * forced-upgrade flag and a list of AppVersion entries. Each AppVersion pairs a channel value with
 * a check-pass flag. Both nested classes are inner, non-static classes, so creating one by hand
 * needs an enclosing instance. Their constructors start the string fields as empty strings rather
 * than null.
 */
package com.quadalio.payment.common.bean;

import java.util.List;

/**
 * @desc 获取APP最新版本号
 */
public class FindNewestVersion {

    private CurrentV currentAppVersionRecord;

    private CurrentV latestAppVersionRecord;

    public CurrentV getCurrentAppVersionRecord() {
        return currentAppVersionRecord;
    }

    public CurrentV getLatestAppVersionRecord() {
        return latestAppVersionRecord;
    }

    public void setCurrentAppVersionRecord(CurrentV currentAppVersionRecord) {
        this.currentAppVersionRecord = currentAppVersionRecord;
    }

    public void setLatestAppVersionRecord(CurrentV latestAppVersionRecord) {
        this.latestAppVersionRecord = latestAppVersionRecord;
    }

    /**
     * Inner class, so building one directly takes the form findNewestVersion.new CurrentV().
     */
    public class CurrentV {

        private String versionCode;
        private String downloadUrl;
        private String versionDesc;
        private String isForcedUpgrade;
        private List<AppVersion> versionParamsDTOList;

        /**
         * Starting the strings as "" lets callers read them without null checks.
         * versionParamsDTOList is not initialized here and stays null until set.
         */
        public CurrentV() {
            versionCode = "";
            downloadUrl = "";
            versionDesc = "";
            isForcedUpgrade = "";
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        /**
         * A string, not a boolean; the meaning of its values is left to the caller.
         */
        public String getIsForcedUpgrade() {
            return isForcedUpgrade;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public List<AppVersion> getVersionParamsDTOList() {
            return versionParamsDTOList;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setIsForcedUpgrade(String isForcedUpgrade) {
            this.isForcedUpgrade = isForcedUpgrade;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionDesc(String versionDesc) {
            this.versionDesc = versionDesc;
        }

        public void setVersionParamsDTOList(List<AppVersion> versionParamsDTOList) {
            this.versionParamsDTOList = versionParamsDTOList;
        }


        public class AppVersion {
            String pubChn;
            String isCheckPass;

            /**
             * Uses the same empty-string defaults as CurrentV, so both flags read as "" until set.
             */
            public AppVersion() {
                pubChn = "";
                isCheckPass = "";
            }

            public String getIsCheckPass() {
                return isCheckPass;
            }

            public String getPubChn() {
                return pubChn;
            }

            public void setIsCheckPass(String isCheckPass) {
                this.isCheckPass = isCheckPass;
            }

            public void setPubChn(String pubChn) {
                this.pubChn = pubChn;
            }

        }

    }

}
