// Stand-in for the host platform: where a list column shows, as the bit its visibility holds.
package kd.bos.form;

public enum ListVisible {
    DEFAULT(1), LOOKUP(2);

    private final int visible;

    ListVisible(int visible) {
        this.visible = visible;
    }

    public int getVisible() {
        return visible;
    }
}
