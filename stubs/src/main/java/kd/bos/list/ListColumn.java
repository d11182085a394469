// Stand-in for the host platform: a column of a list: fixed or not, and when it shows.
package kd.bos.list;

public class ListColumn {
    private final String key;
    private boolean fixed;
    private int visible;

    public ListColumn(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
