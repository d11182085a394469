/*
 * Fills each business-change info object with attachment records. For every entity name in its
 * entity-to-attachment-id maps, it queries bos_attachment rows whose finterid is among the ids and
 * whose fbilltype equals the entity name. It then stores that list on the object under the entity
 * name. Objects without entries are skipped.
 */
package kd.sdk.hr.hpfs.business.mservice.helper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

/**
 * 异动单附件帮助类
 */
public class AttachmentHelper {

	/**
	 * 构建附件参数
	 *
	 * @param bizInfos 入参对象
	 */
	public static void buildAttachParams(List<PerChgBizInfoNew> bizInfos) {
		for (PerChgBizInfoNew bizInfoNew : bizInfos) {
			List<Map<String, Set<String>>> entryAttachIds = bizInfoNew.getEntityAndAttachIds();
			if (CollectionUtils.isEmpty(entryAttachIds)) {
				continue;
			}
			for (Map<String, Set<String>> entityAttach : entryAttachIds) {
				for (Map.Entry<String, Set<String>> entry : entityAttach.entrySet()) {
					String entityName = entry.getKey();
					Set<String> attachIds = entry.getValue();
					// One query runs per map entry, so the number of database calls grows with the
					// number of entries.
					QFilter filter = new QFilter("finterid", "in", attachIds)
							.and("fbilltype",
									"=", entityName);
					DynamicObject[] attachs = RepositoryUtils.queryDynamicObjects(
							"bos_attachment", "", filter);
					bizInfoNew.setEntitybosAttach(entityName,
							Arrays.stream(attachs).collect(Collectors.toList()));
				}
			}
		}
	}
}
