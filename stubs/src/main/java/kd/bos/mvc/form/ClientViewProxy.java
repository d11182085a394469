// Stand-in for the host platform: what a view sends to the client, kept in order where it can be read.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IClientViewProxy;

public class ClientViewProxy implements IClientViewProxy {
    /** Each action sent: {action or method, arguments...}. */
    public final List<Object[]> actions = new ArrayList<>();

    @Override
    public void addAction(String action, Object params) {
        actions.add(new Object[] {action, params});
    }

    public void setFieldProperty(String key, String property, Object value) {
        actions.add(new Object[] {"setFieldProperty", key, property, value});
    }

    public void setControlMetaState(String key, String state, Object value) {
        actions.add(new Object[] {"setControlMetaState", key, state, value});
    }

    public void invokeControlMethod(String key, String method, Object... args) {
        actions.add(new Object[] {"invokeControlMethod", key, method, args});
    }

    @Override
    public void setEntryProperty(String key, String property, Object value) {
        actions.add(new Object[] {"setEntryProperty", key, property, value});
    }

    @Override
    public void setNumFmtInfo(String key, Object fmtInfo) {
        actions.add(new Object[] {"setNumFmtInfo", key, fmtInfo});
    }
}
