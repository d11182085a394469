/*
 * Configures a batch import for an info-classify entity, with the entity chosen at run time by the
 * import's bill form id. setContext looks that id up as a form key and then as a query key, stores
 * the matching descriptor, and only then calls the parent. getDefaultImportType and getBillFormId
 * read that stored descriptor. They throw NullPointerException if setContext has not run or if
 * neither lookup matched. Override imports match existing rows on boid plus person.
 */
package kd.sdk.hr.hspm.opplugin.ext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportContext;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

public class InfoClassifyExtImportPlugin extends InfoclassifyImportPlugin {

    private InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO;

    @Override
    public BatchImportPlugin setContext(RequestContext ctx, ImportContext ic, List<String> agentIdList) {
        // 先按表单标识查找，找不到再按查询标识查找
        infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(ic.getBillFormId());
        if (infoClassifyEntityKeyDTO == null) {
            infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByQueryKey(ic.getBillFormId());
        }
        return super.setContext(ctx, ic, agentIdList);
    }

    public String getDefaultImportType() {
        return infoClassifyEntityKeyDTO.getDefaultImportType();
    }

    public List<String> getDefaultLockUIs() {
        // A fresh empty list means no UI elements are locked by default.
        return new ArrayList<>();
    }

    public List<ComboItem> getOverrideFieldsConfig() {
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        itemMap.put("boid", null);
        // 人员
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号",
                "PercontactImportPlugin_0", "hr-hspm-opplugin",
                new Object[0])));
        // The parent overload builds the combo items from this map, and its two keys are the same
        // ones getDefaultKeyFields returns.
        return getOverrideFieldsConfig(itemMap);
    }

    public String getDefaultKeyFields() {
        return "boid,person";
    }

    @Override
    public String getBillFormId() {
        // This returns the descriptor's form key even when the descriptor was found by query key,
        // so an import started from a query identifier reports the form identifier.
        return infoClassifyEntityKeyDTO.getFormKey();
    }
}
