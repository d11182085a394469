// Stand-in for the host platform: the layout of a field on a form, a plain object holding what was set.
package kd.bos.metadata.form.control;

import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp<FieldAp> {
    private Field<?> field;

    public void setDateSelectType(int value) {
        set("dateSelectType", value);
    }

    public void setFireUpdEvt(boolean value) {
        set("fireUpdEvt", value);
    }

    public void setFullLine(boolean value) {
        set("fullLine", value);
    }

    public void setHidden(boolean value) {
        set("hidden", value);
    }

    public void setLock(String value) {
        set("lock", value);
    }

    public void setMask(String value) {
        set("mask", value);
    }

    public void setOpenSelector(boolean value) {
        set("openSelector", value);
    }

    public void setQuickAddNew(boolean value) {
        set("quickAddNew", value);
    }

    public void setShowCount(boolean value) {
        set("showCount", value);
    }

    public void setShowTitle(boolean value) {
        set("showTitle", value);
    }

    public Field<?> getField() {
        return field;
    }

    public void setField(Field<?> field) {
        this.field = field;
        set("field", field);
    }
}
