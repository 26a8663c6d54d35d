// Stand-in for TakePhoto 4.x (com.jph.takephoto.model.TImage): a taken photo, as the cropped
// original and as the compressed copy.
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {

    private final String originalPath;
    private String compressPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
