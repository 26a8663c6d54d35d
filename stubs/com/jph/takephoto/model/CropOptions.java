// Stand-in for TakePhoto 4.x (com.jph.takephoto.model.CropOptions): how a picked photo is
// cropped. The app sets no aspect ratio or output size, so the crop keeps the whole picture.
package com.jph.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {

    public static class Builder {
        public CropOptions create() {
            return new CropOptions();
        }
    }
}
