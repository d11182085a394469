/*
 * Builds the result map that the person-change SDK calls return, and seeds a list of mapping beans
 * with one bean per change-action id for callers to fill in.
 */
package kd.sdk.hr.hpfs.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.util.CollectionUtils;
import kd.sdk.hr.common.bean.ChgActionMappedBean;

/**
 * 人员异动SDK返回值工具类
 */
public class ChgApiDataReturnUtils {

	/**
	 * 返回体
	 *
	 * @param data
	 * @return
	 */
	public static Map<String, Object> formatDataReturned(boolean success, Object errorMsg, Object data) {
		// The map holds exactly the three keys success, errorMsg and data. A HashMap accepts null
		// values, so a null errorMsg or data is stored as null.
		Map<String, Object> map = new HashMap<>(4);
		map.put("success", success);
		map.put("errorMsg", errorMsg);
		map.put("data", data);
		return map;
	}

	/**
	 * 初始化数据
	 *
	 * @param chgActionIds
	 * @return
	 */
	public static List<ChgActionMappedBean> initData(Set<Long> chgActionIds) {
		// Empty input gives an empty mutable list rather than null, so callers can iterate over
		// the result without a check.
		if (CollectionUtils.isEmpty(chgActionIds)) {
			return new ArrayList<>(1);
		}
		List<ChgActionMappedBean> chgActionMappedBeanList = new ArrayList<>(chgActionIds.size());
		// List order follows the set's iteration order, which is unspecified for a HashSet.
		for (Long chgActionId : chgActionIds) {
			ChgActionMappedBean chgActionMappedBean = new ChgActionMappedBean();
			chgActionMappedBean.setChgActionId(chgActionId);
			chgActionMappedBeanList.add(chgActionMappedBean);
		}
		return chgActionMappedBeanList;
	}
}
