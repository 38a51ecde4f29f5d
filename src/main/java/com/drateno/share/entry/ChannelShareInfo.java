/*
 * Mutable holder of share content that a channel reads when sharing. ShareAdapterDrateno reads the
 * title, description, url, image path, logo, icon name and both flags. qrText and shareplatform
 * have setters but no getters here.
 */
package com.drateno.share.entry;

/**
 * 分享内容
 */
public class ChannelShareInfo {

    /**
     * Appended to the shared text after the title and description.
     */
    private String shareUrl;
    /**
     * A file path; the system chooser channel shares it through FileProvider, so it must lie
     * inside the provider's paths.
     */
    private String imgPath;
    /**
     * Passed to the poster helper together with qrShareLogo when a poster is composed.
     */
    private String iconName;
    private String qrShareLogo;
    private String qrText;
    private String shareTitle;
    private String shareDesc;
    /**
     * Written only by setshareplatform and shown only by toString.
     */
    private int shareplatform;
    /**
     * When set, a poster is composed from the image before sharing, and the original is used if
     * composing gives nothing.
     */
    private boolean needCompositeImg;
    /**
     * Attaches the image only if imgPath is also non-empty.
     */
    private boolean isSharePic;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getQrShareLogo() {
        return qrShareLogo;
    }

    public void setQrShareLogo(String qrShareLogo) {
        this.qrShareLogo = qrShareLogo;
    }

    public void setQrText(String qrText) {
        this.qrText = qrText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    /**
     * The lowercase name is part of the public method signature, so renaming it breaks callers.
     */
    public void setshareplatform(int shareplatform) {
        this.shareplatform = shareplatform;
    }

    public boolean isNeedCompositeImg() {
        return needCompositeImg;
    }

    public void setNeedCompositeImg(boolean needCompositeImg) {
        this.needCompositeImg = needCompositeImg;
    }

    public boolean isSharePic() {
        return isSharePic;
    }

    /**
     * Sets the same flag that isSharePic reads.
     */
    public void setIsSharePic(boolean isSharePic) {
        this.isSharePic = isSharePic;
    }

    @Override
    public String toString() {
        // iconName, qrShareLogo and qrText are left out of this text.
        return "shareTitle = " + shareTitle + ", shareDesc = " + shareDesc + ", shareUrl = " + shareUrl + ", imgPath = " + imgPath
                + ", shareplatform = " + shareplatform + ", needCompositeImg = " + needCompositeImg + ", isSharePic = " + isSharePic;
    }
}
