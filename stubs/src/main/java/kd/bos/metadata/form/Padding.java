// Stand-in for the host platform: the four paddings of a control's style.
package kd.bos.metadata.form;

public class Padding extends Margin {
    private static final long serialVersionUID = 1L;
}
