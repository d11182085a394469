// Stand-in for the host platform: a field control of a form, bound to the model's property of its key.
package kd.bos.form.field;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.BindingContext;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    private boolean mustInput;

    public FieldEdit() {
    }

    public FieldEdit(String key) {
        super(key);
    }

    /** The value of this field in the bound data object. */
    public Object getBindingValue(BindingContext context) {
        return ((DynamicObject) context.getDataEntity()).get(key);
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
