// Stand-in for the host platform: the design metadata of a text area field.
package kd.bos.metadata.entity.commonfield;

public class TextAreaField extends TextField {
}
