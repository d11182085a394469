// Stand-in for the host platform: the grid of an entry of the form's data; keeps the fields set must-input.
package kd.bos.form.control;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class EntryGrid extends Control {
    private String entryKey;
    public final Map<String, Boolean> mustInput = new HashMap<>();

    public String getEntryKey() {
        return entryKey != null ? entryKey : key;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public void setMustInput(String fieldKey, boolean mustInput) {
        this.mustInput.put(fieldKey, mustInput);
    }

    /** The rows of the grid's entry in the form's data. */
    public EntryData getEntryData() {
        return new EntryData(view.getModel().getEntryEntity(getEntryKey()).toArray(new DynamicObject[0]));
    }
}
