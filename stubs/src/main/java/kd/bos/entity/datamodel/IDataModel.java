// Stand-in for the host platform: a form's data: its entity type and the one object the form shows.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public interface IDataModel {
    MainEntityType getDataEntityType();

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    void createNewData();

    Object getValue(String name);

    void setValue(String name, Object value);

    DynamicObjectCollection getEntryEntity(String entryName);

    boolean getDataChanged();

    void setDataChanged(boolean changed);

    void deleteEntryData(String entryName);

    /** Appends that many new rows to the entry. */
    void batchCreateNewEntryRow(String entryName, int count);

    void updateEntryCache(DynamicObjectCollection rows);

    /** Values set between beginInit and endInit are the form's initial data: no change events, no change flag. */
    void beginInit();

    void endInit();

    /** What changed on the data since it was loaded, for the user to read. */
    String getChangeDesc();
}
