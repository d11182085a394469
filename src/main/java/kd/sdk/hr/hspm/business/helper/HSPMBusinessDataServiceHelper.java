/*
 * Loads entity records in two steps: a query fetches only ids matching the filters, ordering and a
 * row limit or page, then full objects are read with a type restricted to the requested
 * properties. Both load overloads build that sub-entity type from a comma-separated property list,
 * run the id query into a DataSet and pass both to loadData, which drains and closes the DataSet
 * before reading.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;
import kd.sdk.annotation.SdkService;

@SdkService(name = "分页查询类")
public class HSPMBusinessDataServiceHelper {
	
	/**
	 * <h1>分页查询</h1><br/>
	 * 
	 * @param entityName 查询单据名称
	 * @param selectProperties 查询字段集合,逗号分割
	 * @param filters 过滤条件
	 * @param orderBy 排序规则
	 * @param top 查询记录数
	 * @return 分页查询记录
	 */
	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
    		int top){
		// A non-positive top returns an empty array without querying.
		if (top > 0) {
			DynamicObjectType type = getSubEntityType(entityName, selectProperties);
			// Starts empty; loadData fills it from the DataSet.
			List<Object> idList = new ArrayList();
			DataSet ds = ORM.create().queryDataSet("HRPIBusinessDataServiceHelper.load", entityName, 
					"id", filters, orderBy, top, WithEntityEntryDistinctable.get());
			return loadData(type, idList, ds);

		} else {
			return new DynamicObject[0];
		}
	}
	
	/**
	 * Collects the first column of each row into idList, then reads objects of type by those ids;
	 * the DataSet is closed in every case, and if iteration failed, a close failure is attached as
	 * suppressed to the original exception instead of replacing it.
	 */
	public static DynamicObject[] loadData(DynamicObjectType type,List<Object> idList,DataSet ds) {
		Throwable throwable = null;
		try {
			ds.forEach(row -> idList.add(row.get(0)));
		} catch (Throwable exp) {
			throwable = exp;
			throw exp;
		} finally {
			if (ds != null) {
				if (throwable != null) {
					try {
						ds.close();
					} catch (Throwable closeException) {
						throwable.addSuppressed(closeException);
					}
				} else {
					ds.close();
				}
			}

		}
		return BusinessDataReader.load(idList.toArray(), type, false);
	}
	
	/**
	 * <h1>分页查询</h1><br/>
	 * 
	 * @param entityName 查询单据名称
	 * @param selectProperties 查询字段集合,逗号分割
	 * @param filters 过滤条件
	 * @param orderBy 排序规则
	 * @param pageIndex 逻辑分页查询起始行
	 * @param pagesize 分页查询记录数
	 * @return 分页查询记录
	 */
	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
    		int pageIndex, int pagesize){
		// pageIndex is zero-based: pageIndex 2 with pagesize 20 starts at row 40 and reads rows 40
		// to 59.
		if (pageIndex >= 0 && pagesize > 0) {
			DynamicObjectType dyType = getSubEntityType(entityName, selectProperties);
			List<Object> idList = new ArrayList();
			DataSet ds = ORM.create().queryDataSet("HRPIBusinessDataServiceHelper.load", entityName, 
					"id", filters, orderBy, pageIndex * pagesize, pagesize, WithEntityEntryDistinctable.get());
			return loadData(dyType, idList, ds);

		} else {
			return new DynamicObject[0];
		}
	}

	/**
	 * Names are split on commas and trimmed, so "id, name" yields {id, name}; duplicates collapse
	 * in the set.
	 */
	private static DynamicObjectType getSubEntityType(String entityName, String selectProperties) {
		String[] properties = selectProperties.split(",");
		Set<String> select = new HashSet(properties.length);
		for(String prop:properties) {
			select.add(prop.trim());
		}
		return EntityMetadataCache.getSubDataEntityType(entityName, select);
	}

}
