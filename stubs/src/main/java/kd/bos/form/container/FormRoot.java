// Stand-in for the host platform: the root control of a form, holding its top-level controls.
package kd.bos.form.container;

public class FormRoot extends Container {
    public FormRoot() {
    }

    public FormRoot(String key) {
        super(key);
    }
}
