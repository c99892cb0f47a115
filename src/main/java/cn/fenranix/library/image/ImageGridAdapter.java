/*
 * Holds a grid's data: ImageInfo items, thumbnail URL strings, and the pixel size of a lone image.
 * ImageGrid reads it only in setAdapter and loadImages.
 */
package cn.fenranix.library.image;

import java.util.List;

public class ImageGridAdapter {
    private List<ImageInfo> images;

    /**
     * 图片缩略图url
     */
    private List<String> thumbnailUrls;
    /**
     * 单图宽
     */
    private int width;
    /**
     * 单图高
     */
    private int height;

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public List<String> getThumbnailUrls() {
        return thumbnailUrls;
    }

    public void setThumbnailUrls(List<String> thumbnailUrls) {
        this.thumbnailUrls = thumbnailUrls;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

}
