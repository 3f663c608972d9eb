/*
 * Response wrapping one ShareMessage, an inner class holding an image, message text, title and URL
 * for sharing, all as Strings with plain getters and setters.
 */
package com.rallemex.amen.entity.net.response;

import com.rallemex.amen.entity.net.response.base.ResponseInfo;

public class ShareMessageGetInfo extends ResponseInfo {
    private ShareMessage shareInfo;

    public ShareMessage getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareMessage shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Non-static inner class: each ShareMessage keeps a reference to its enclosing
     * ShareMessageGetInfo and is created as outer.new ShareMessage().
     */
    public class ShareMessage implements java.io.Serializable {
        private String shareImg;
        private String shareMessage;
        private String shareTitle;
        private String shareUrl;

        /**
         * Getters return the stored Strings unchanged, null where unassigned; no URL or image
         * format checks are made.
         */
        public String getShareImg() {
            return shareImg;
        }

        public String getShareMessage() {
            return shareMessage;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareImg(String shareImg) {
            this.shareImg = shareImg;
        }

        public void setShareMessage(String shareMessage) {
            this.shareMessage = shareMessage;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }
}
