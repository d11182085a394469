// Stand-in for the host platform: the layout of a container, holding the layouts inside it.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.form.ControlAp;

public abstract class ContainerAp<T extends ContainerAp<?>> extends ControlAp<T> {
    private static final long serialVersionUID = 1L;

    private final List<ControlAp<?>> items = new ArrayList<>();

    @Override
    public List<ControlAp<?>> getItems() {
        return items;
    }
}
