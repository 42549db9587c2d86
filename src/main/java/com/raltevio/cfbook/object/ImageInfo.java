package com.raltevio.cfbook.object;

import android.widget.ImageView;

/**
 * A picture to fetch and the view that shows it.
 */
public class ImageInfo {
    private ImageView imageView;
    private String url;

    public ImageInfo(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }
}
