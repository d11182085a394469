// Stand-in for the host platform: a form's page cache, texts by key.
package kd.bos.form;

import java.util.List;
import java.util.Map;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void remove(String key);

    Map<String, String> getAll();

    void batchRemove(List<String> keys);
}
