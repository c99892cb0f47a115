/*
 * Describes one image by its full and thumbnail URLs, pixel size and resource id. Being
 * Serializable lets it be carried in a Bundle or Intent.
 */
package cn.fenranix.library.image;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    /**
     * 图片本体
     */
    public String bigImageUrl;

    /**
     * 图片缩放图
     */
    public String thumbnailUrl;

    /**
     * 图片宽度
     */
    public int imageWidth;

    /**
     * 图片高度
     */
    public int imageHeight;
    /**
     * 图片资源id
     */
    public int resourceId;

    /**
     * Copies all five fields one by one; the String fields then refer to the same instances as the
     * source's.
     */
    public void copy(ImageInfo imageInfo) {
        this.resourceId = imageInfo.resourceId;
        this.thumbnailUrl = imageInfo.thumbnailUrl;
        this.bigImageUrl = imageInfo.bigImageUrl;
        this.imageHeight = imageInfo.imageHeight;
        this.imageWidth = imageInfo.imageWidth;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", bigImageUrl='" + bigImageUrl + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                '}';
    }
}
