// Stand-in for the host platform: the design metadata of a picture field.
package kd.bos.metadata.entity.commonfield;

public class PictureField extends Field<kd.bos.entity.property.PictureProp> {
    @Override
    public kd.bos.entity.property.PictureProp createDynamicProperty() {
        return named(new kd.bos.entity.property.PictureProp());
    }

    public void setMaxImgSize(int value) {
        set("maxImgSize", value);
    }
}
