// Stand-in for the host platform: the four borders of a control's style.
package kd.bos.metadata.form;

public class Border extends Margin {
    private static final long serialVersionUID = 1L;
}
