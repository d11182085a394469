package kd.sdk.hr.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hpfs.utils.ChgApiDataReturnUtils;

/**
 * 变动操作字段映射结果对象实体
 */
public class ChgActionMappedBean implements Serializable {
    /**
     * Fixed so serialized instances stay readable; changing it breaks deserialization of stored
     * forms.
     */
    private static final long serialVersionUID = -5830248008541878024L;

    /**
     * The only field ChgApiDataReturnUtils.initData sets; it has no default, so a bean built any
     * other way reads null until setChgActionId is called.
     */
    private Long chgActionId;
    /**
     * Starts false; HPFSNewChgHelper.queryMapped sets it true only when the change action exists.
     */
    private boolean success;
    /**
     * Null unless the lookup failed.
     */
    private String errMsg;
    private DynamicObject chgActionDy;
    /**
     * The action's "filemapping" object; may stay null even when success is true.
     */
    private DynamicObject mappedDy;
    /**
     * Not part of apiDataReturn's output; only its accessors and toString read it.
     */
    private Long categoryId;

    public Long getChgActionId() {
        return chgActionId;
    }

    public void setChgActionId(Long chgActionId) {
        this.chgActionId = chgActionId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public DynamicObject getChgActionDy() {
        return chgActionDy;
    }

    public void setChgActionDy(DynamicObject chgActionDy) {
        this.chgActionDy = chgActionDy;
    }

    public DynamicObject getMappedDy() {
        return mappedDy;
    }

    public void setMappedDy(DynamicObject mappedDy) {
        this.mappedDy = mappedDy;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 组装接口返回值
     *
     * One single-entry map per bean, keyed by chgActionId, in list order. The value is the map
     * built by ChgApiDataReturnUtils.formatDataReturned: "success", "errorMsg" (the bean's errMsg)
     * and "data" (the bean's mappedDy). A null or empty list gives an empty list, and null
     * elements are skipped.
     *
     * @param beanList 变动操作字段映射结果
     * @return 映射关系集合
     */
    public static List<Map<Long, Map<String, Object>>> apiDataReturn(List<ChgActionMappedBean> beanList) {
        // Returns a new list rather than a shared empty one, so callers may add to it.
        if (beanList == null || beanList.isEmpty()) {
            return new ArrayList<>(1);
        }
        List<Map<Long, Map<String, Object>>> result = new ArrayList<>(beanList.size());
        for (ChgActionMappedBean bean : beanList) {
            if (bean == null) {
                continue;
            }
            // Each bean gets its own map, so two beans with the same chgActionId give two list
            // entries rather than one merged entry.
            Map<Long, Map<String, Object>> beanMap = new HashMap<>(2);
            // A null chgActionId becomes a null key, which HashMap allows.
            beanMap.put(bean.getChgActionId(),
                    ChgApiDataReturnUtils.formatDataReturned(bean.isSuccess(), bean.getErrMsg(), bean.getMappedDy()));
            result.add(beanMap);
        }
        return result;
    }

    @Override
    public String toString() {
        // Includes chgActionDy and categoryId, which apiDataReturn leaves out.
        return "ChgActionMappedBean{" +
                "chgActionId=" + chgActionId +
                ", success=" + success +
                ", errMsg='" + errMsg + '\'' +
                ", chgActionDy=" + chgActionDy +
                ", mappedDy=" + mappedDy +
                ", categoryId=" + categoryId +
                '}';
    }
}
