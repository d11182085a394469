// Stand-in for the host platform: what a mobile list is opened with.
package kd.bos.list;

public class MobileListShowParameter extends ListShowParameter {
    private static final long serialVersionUID = 1L;
}
