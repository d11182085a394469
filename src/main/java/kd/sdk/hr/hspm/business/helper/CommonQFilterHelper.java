/*
 * Builds QFilter conditions of the form "selectProperty in {ids}", where the ids come from cached
 * base-data records loaded through BusinessDataServiceHelper.loadFromCache. Each public getter
 * either calls a query helper or runs the lookup inline, then wraps the resulting id set in a
 * QFilter on the caller's property. The lookups read labor relation status, labor relation type
 * and person file type entities, always restricted to enable = "1", with status = "C" added for
 * the labor relation entities. No state is shared between calls; each call queries the cache again
 * and returns a new filter.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * 常用QFilter查询工具类
 */
@SdkService(name = "常用QFilter查询条件类")
public class CommonQFilterHelper {

	/**
	 * Id matched against labrelstatusprd to pick the labor relation statuses returned by
	 * queryLaborrelstatusWorkingState.
	 */
	private static final Long WORKING_STATE_ID = 1010L;
	
	/**
	 * Assignment ids for the main person file types; MAIN_ALLERFILETYPEASSIGN_IDS repeats these
	 * five and adds 1030 and 1040.
	 */
	private static final List<Long> MAIN_ERFILETYPEASSIGN_IDS = Arrays.asList(1010L, 1050L, 1070L, 1090L, 1110L);
	
	private static final List<Long> MAIN_ALLERFILETYPEASSIGN_IDS = Arrays.asList(1010L, 1050L, 1070L, 1090L, 1110L, 1030L, 1040L);
	
	/**
	 * Shares 1010 with both lists above and 1030 with the seven-id list, so a file type assigned
	 * one of those ids lands in more than one of the resulting filters.
	 */
	private static final List<Long> INIT_ERFILETYPEASSIGN_IDS = Arrays.asList(1010L, 1030L);
	
	/**
	 * <h1>获取劳动关系状态包含“在职”QFilter</h1><br/>
	 * @param selectProperty 查询属性名称
	 * @return 劳动关系状态包含“在职”QFilter
	 */
	public static QFilter getLaborrelstatusWorkingState(String selectProperty) {
		// The id set may be empty when no cached status matches; the filter is then still built,
		// with an empty collection.
		Set<Long> laborrelStatus = queryLaborrelstatusWorkingState();
		return new QFilter(selectProperty, QCP.in, laborrelStatus);
	}
	
	/**
	 * <h1>查询状态包含“在职”的劳动关系状态</h1><br/>
	 * @return 状态包含“在职”的劳动关系状态
	 */
	protected static Set<Long> queryLaborrelstatusWorkingState() {
		Set<Long> laborrelStatus = new HashSet<>();
		QFilter qFilter = new QFilter("labrelstatusprd", QCP.equals, WORKING_STATE_ID);
		QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
		QFilter statusFilter = new QFilter("status", QCP.equals, "C");
		// All three conditions are combined; loadFromCache returns a map keyed by primary key, and
		// only "id" is selected because nothing else is read.
		Map<Object, DynamicObject> entityCfMap = BusinessDataServiceHelper.loadFromCache("hbss_laborrelstatus", "id", new QFilter[] { qFilter, enableFilter, statusFilter });
		if(!CollectionUtils.isEmpty(entityCfMap)) {
			// Ids go into a HashSet, so duplicates collapse and the order is unspecified.
			entityCfMap.values().forEach(labrel -> laborrelStatus.add(labrel.getLong("id")));
		}
		return laborrelStatus;
	}
	
	/**
	 * <h1>所有人员档案分配</h1><br/>
	 * @param selectProperty 查询属性名称
	 * @return 所有人员档案分配QFilter
	 */
	public static QFilter getAllErfiletypeMainErfiletypeassign(String selectProperty) {
		Set<Long> erfiletypeStatus = queryAllErfiletypeMainErfiletypeassign();
		return new QFilter(selectProperty, QCP.in, erfiletypeStatus);
	}
	
	/**
	 * <h1>查询所有人员档案</h1><br/>
	 * @return 所有人员档案分配
	 */
	private static Set<Long> queryAllErfiletypeMainErfiletypeassign() {
		Set<Long> erfiletypeStatus = new HashSet<>();
		// getErFileType fills the passed set in place; with the seven-id list, for the same cached
		// data, the result holds every id the main variant returns plus those of types assigned
		// 1030 or 1040.
		getErFileType(erfiletypeStatus, MAIN_ALLERFILETYPEASSIGN_IDS);
		return erfiletypeStatus;
	}
	
	/**
	 * <h1>主要人员档案分配</h1><br/>
	 * 
	 * @param selectProperty 查询属性名称
	 * @return 主要人员档案分配QFilter
	 */
	public static QFilter getErfiletypeMainErfiletypeassign(String selectProperty) {
		Set<Long> erfiletypeStatus = queryErfiletypeMainErfiletypeassign();
		return new QFilter(selectProperty, QCP.in, erfiletypeStatus);
	}
	
	/**
	 * <h1>查询主要人员档案</h1><br/>
	 * @return 主要人员档案分配
	 */
	protected static Set<Long> queryErfiletypeMainErfiletypeassign() {
		Set<Long> erfiletypeStatus = new HashSet<>();
		getErFileType(erfiletypeStatus, MAIN_ERFILETYPEASSIGN_IDS);
		return erfiletypeStatus;
	}
	
	/**
	 * Shared by both main-assignment queries: adds to erfiletypeStatus the id of every enabled
	 * hspm_erfiletype whose erfiletypeassign is in filetypassign; unlike the labor relation
	 * lookups, no status condition applies.
	 */
	private static void getErFileType(Set<Long> erfiletypeStatus, List<Long> filetypassign) {
		QFilter qFilter = new QFilter("erfiletypeassign", QCP.in, filetypassign);
		QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
		Map<Object, DynamicObject> entityCfMap = BusinessDataServiceHelper.loadFromCache("hspm_erfiletype", "id", new QFilter[] { qFilter, enableFilter });
		if(!CollectionUtils.isEmpty(entityCfMap)) {
			entityCfMap.values().forEach(labrel -> erfiletypeStatus.add(labrel.getLong("id")));
		}
	}
	
	/**
	 * <h1>初始类人员档案分配</h1><br/>
	 * @param selectProperty 查询属性名称
	 * @return 初始类人员档案分配QFilter
	 */
	public static QFilter getErfiletypeInitErfiletypeassign(String selectProperty) {
		// Same lookup as getErFileType, inlined with INIT_ERFILETYPEASSIGN_IDS, so only enabled
		// file types assigned 1010 or 1030 are included.
		Set<Long> erfiletypeStatus = new HashSet<>();
		QFilter qFilter = new QFilter("erfiletypeassign", QCP.in, INIT_ERFILETYPEASSIGN_IDS);
		QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
		Map<Object, DynamicObject> entityCfMap = BusinessDataServiceHelper.loadFromCache("hspm_erfiletype", "id", new QFilter[] { qFilter, enableFilter });
		if(!CollectionUtils.isEmpty(entityCfMap)) {
			entityCfMap.values().forEach(labrel -> erfiletypeStatus.add(labrel.getLong("id")));
		}
		return new QFilter(selectProperty, QCP.in, erfiletypeStatus);
	}
	
	/**
	 * <h1>通过关系类型类别过滤关系类型</h1><br/>
	 * 
	 * @param selectProperty 查询属性名称
	 * @param labreltypeclsList 关系类型类别ID集合
	 * @return 关系类型QFilter
	 */
	public static QFilter getLaborreltypeByClsList(String selectProperty, List<Long> labreltypeclsList) {
		Set<Long> laborreltype = new HashSet<>();
		// The caller's category ids go straight into the in-condition; the result holds the
		// enabled labor relation types with status "C" in those categories.
		QFilter qFilter = new QFilter("laborreltypecls", QCP.in, labreltypeclsList);
		QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
		QFilter statusFilter = new QFilter("status", QCP.equals, "C");
		Map<Object, DynamicObject> entityCfMap = BusinessDataServiceHelper.loadFromCache("hbss_laborreltype", "id", new QFilter[] { qFilter, enableFilter, statusFilter });
		if(!CollectionUtils.isEmpty(entityCfMap)) {
			entityCfMap.values().forEach(labrel -> laborreltype.add(labrel.getLong("id")));
		}
		return new QFilter(selectProperty, QCP.in, laborreltype);
	}
	
	/**
	 * <h1>通过劳动关系状态类别过滤劳动关系状态</h1><br/>
	 * 
	 * @param selectProperty 查询属性名称
	 * @param labrelstatusclsList 劳动关系状态类别ID集合
	 * @return 劳动关系状态QFilter
	 */
	public static QFilter getLaborrelstatusByClsList(String selectProperty, List<Long> labrelstatusclsList) {
		Set<Long> labrelstatus = new HashSet<>();
		// Same pattern as getLaborreltypeByClsList but over hbss_laborrelstatus keyed by
		// labrelstatuscls, unlike queryLaborrelstatusWorkingState, which filters on
		// labrelstatusprd.
		QFilter qFilter = new QFilter("labrelstatuscls", QCP.in, labrelstatusclsList);
		QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
		QFilter statusFilter = new QFilter("status", QCP.equals, "C");
		Map<Object, DynamicObject> entityCfMap = BusinessDataServiceHelper.loadFromCache("hbss_laborrelstatus", "id", new QFilter[] { qFilter, enableFilter, statusFilter });
		if(!CollectionUtils.isEmpty(entityCfMap)) {
			entityCfMap.values().forEach(labrel -> labrelstatus.add(labrel.getLong("id")));
		}
		return new QFilter(selectProperty, QCP.in, labrelstatus);
	}
	
}
