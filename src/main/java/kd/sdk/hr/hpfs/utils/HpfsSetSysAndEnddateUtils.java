/*
 * Walks every change-record entry of each person-change info and pulls enddate back to startdate
 * wherever the start falls after the end. Objects are changed in place and nothing is saved here.
 * Entries whose entity type lacks either date field, or whose dates are unset, are left untouched.
 */
package kd.sdk.hr.hpfs.utils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

public class HpfsSetSysAndEnddateUtils {
	private static final String START_DATE = "startdate";
	private static final String END_DATE = "enddate";
	private static final String SYS_END_DATE = "sysenddate";

	public static void setSysDateAndEnddate(List<PerChgBizInfoNew> allList) {
		for (PerChgBizInfoNew bizInfoNew : allList) {
			// Every list in the entity-record map is walked, so all entities of all change infos
			// are covered.
			Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();
			for (Map.Entry<String, List<ChgRecordEntryDto>> entry : entityRecord.entrySet()) {
				List<ChgRecordEntryDto> list = entry.getValue();
				for (ChgRecordEntryDto entryDto : list) {
					DynamicObject dyn = entryDto.getDataDy();
					entryDto.getChgMode();
					DataEntityPropertyCollection collection = dyn.getDataEntityType().getProperties();
					// The property checks run first so that getDate is only called on entity types
					// that declare both fields.
					if (collection.get(START_DATE) != null && collection.get(END_DATE) != null) {
						if (Objects.nonNull(dyn.getDate(START_DATE)) && Objects.nonNull(dyn.getDate(END_DATE))) {
							//生效日期晚于失效日期，设置失效日期为生效日期
							if (HRDateTimeUtils.dayAfter(dyn.getDate(START_DATE), dyn.getDate(END_DATE))) {
								dyn.set(END_DATE, dyn.getDate(START_DATE));
							}
						}
					}


				}
			}
		}
	}
}
