// Stand-in for the host platform: a field's value changed on the form's data.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;

public class PropertyChangedArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    private final IDataEntityProperty property;
    private final Object oldValue;
    private final Object newValue;

    public PropertyChangedArgs(Object source, IDataEntityProperty property, Object oldValue, Object newValue) {
        super(source);
        this.property = property;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    /** The changed values: here the one change of the form's data. */
    public ChangeData[] getChangeSet() {
        Object model = getSource();
        DynamicObject row = model instanceof IDataModel
            ? ((IDataModel) model).getDataEntity() : null;
        // Always one change at row 0; the platform lists each changed row.
        return new ChangeData[] {new ChangeData(0, row, oldValue, newValue)};
    }
}
