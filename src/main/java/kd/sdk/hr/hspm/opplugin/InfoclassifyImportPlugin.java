package kd.sdk.hr.hspm.opplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.impt.BatchImportPlugin;

/**
 * 信息分类导入插件基类
 */
public class InfoclassifyImportPlugin extends BatchImportPlugin {

    /**
     * The override fields offered, one per key of the map with its name as caption; a null name
     * gives an item without caption.
     */
    protected List<ComboItem> getOverrideFieldsConfig(Map<String, LocaleString> itemMap) {
        List<ComboItem> items = new ArrayList<>(itemMap.size());
        for (Map.Entry<String, LocaleString> entry : itemMap.entrySet()) {
            // The name is the caption and the key is the value. Items follow the map's iteration
            // order.
            items.add(new ComboItem(entry.getValue(), entry.getKey()));
        }
        return items;
    }
}
