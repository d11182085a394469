// Stand-in for the host platform: a vector icon control.
package kd.bos.form.control;

public class Vector extends Control {
    public Vector() {
    }

    public Vector(String key) {
        super(key);
    }
}
