/*
 * Reads long ids out of dynamic objects, handling base-data fields that may hold either an id or a
 * loaded object. It also turns flag strings into booleans.
 */
package kd.sdk.hr.hpfs.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.BasedataProp;
import kd.hr.hbp.common.util.HRStringUtils;

public class HpfsDynamicObjectUtils {
	/**
	 * 获取基础数据的值
	 * @param dy
	 * @param fieldName
	 * @return
	 */
	public static long getBasicDataValue(DynamicObject dy, String fieldName){
		// A null object reads as 0L, whatever the field.
		if(dy == null){
			return 0L;
		}
		DataEntityPropertyCollection properties = dy.getDynamicObjectType().getProperties();
		IDataEntityProperty dataEntityProperty = properties.get(fieldName);
		// Base-data fields go through the overload below. Any other field is cast straight to
		// Long, so it must hold a non-null Long.
		if(dataEntityProperty instanceof BasedataProp){
			return getBasicDataValue(dy, (BasedataProp) dataEntityProperty);
		}
		return (Long)dataEntityProperty.getValue(dy);
	}

	/**
	 * 获取基础数据的值
	 * @param dy
	 * @param basedataProp
	 * @return
	 */
	public static long getBasicDataValue(DynamicObject dy, BasedataProp basedataProp){
		Object value = basedataProp.getValue(dy);
		// When the value is not already a Long, for example a loaded base-data object, the id is
		// read from the field's referenced id property instead.
		if(value instanceof Long){
			return (Long)value;
		}
		return (Long)basedataProp.getRefIdProp().getValue(dy);
	}

	/**
	 * 获取布尔值
	 *
	 * @param booleanValue
	 * @return
	 */
	public static boolean booleanValueIsTrue(String booleanValue) {
		// Only the strings 1 and true give true; anything else gives false.
		return HRStringUtils.equals("1", booleanValue) || HRStringUtils.equals("true", booleanValue);
	}
}
