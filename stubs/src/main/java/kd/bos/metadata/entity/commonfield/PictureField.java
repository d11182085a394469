// Stand-in for the host platform: the design metadata of a picture field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.PictureProp;

public class PictureField extends Field<PictureProp> {
    @Override
    public PictureProp createDynamicProperty() {
        return named(new PictureProp());
    }

    public void setMaxImgSize(int value) {
        set("maxImgSize", value);
    }
}
