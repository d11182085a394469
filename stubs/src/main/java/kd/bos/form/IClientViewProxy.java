// Stand-in for the host platform: what a view sends to the client.
package kd.bos.form;

public interface IClientViewProxy {
    void addAction(String action, Object params);

    void setFieldProperty(String key, String property, Object value);

    void setEntryProperty(String key, String property, Object value);

    void setNumFmtInfo(String key, Object fmtInfo);
}
