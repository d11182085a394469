// Stand-in for the host platform: the grid of a list (billlistap), listing rows of its entity.
package kd.bos.list;

import kd.bos.form.control.Control;

public class BillList extends Control {
    private final String entityId;

    public BillList(String key, String entityId) {
        super(key);
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }
}
