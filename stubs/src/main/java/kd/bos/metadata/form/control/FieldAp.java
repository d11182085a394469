// Stand-in for the host platform: the layout of a field on a form, a plain object holding what was set.
package kd.bos.metadata.form.control;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class FieldAp extends kd.bos.metadata.form.ControlAp<FieldAp> {
    private String id;
    private String key;
    private LocaleString name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    /** The control's metadata: the values set, and its items. */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new HashMap<>(values);
        control.put("id", id);
        control.put("key", key);
        control.put("name", name);
        return control;
    }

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

    private kd.bos.metadata.entity.commonfield.Field<?> field;

    public kd.bos.metadata.entity.commonfield.Field<?> getField() {
        return field;
    }

    public void setField(kd.bos.metadata.entity.commonfield.Field<?> field) {
        this.field = field;
        set("field", field);
    }
}
