// Stand-in for the host platform: a listener added to a basedata field's edit box.
package kd.bos.form.field.events;

public interface BasedataEditListener {
    default void afterBindingData(AfterBindingDataEvent e) {
    }
}
