// Stand-in for the host platform: a listener to the form's data; form plug-ins that implement it get its events.
package kd.bos.entity.datamodel.events;

public interface IDataModelChangeListener {
    default void beforeSetItemValue(BeforeSetItemValueEventArgs e) {
    }
}
