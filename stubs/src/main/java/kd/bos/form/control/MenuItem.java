// Stand-in for the host platform: a menu item (a click on it reaches the click listeners).
package kd.bos.form.control;

public class MenuItem extends Control {
    public MenuItem() {
    }

    public MenuItem(String key) {
        super(key);
    }
}
