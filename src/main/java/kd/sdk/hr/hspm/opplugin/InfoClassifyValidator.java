/*
 * Validates personnel info-classification records for save, update, delete and import operations,
 * sending each operate key to an overridable hook. Keys that don't map to the enum return without
 * any checks. Import then branches again on the importtype option variable. The new, override and
 * import-new hooks throw KDBizException in this class, so a subclass must override whichever ones
 * its operations reach; delete checks nothing by default. Shared helpers compare start and end
 * dates with each other and with today's midnight. Batch import can also be blocked for people
 * whose latest employment record is terminated.
 */
package kd.sdk.hr.hspm.opplugin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hspm.business.helper.ImportBasedataHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;

/**
 * 信息分类校验类
 *
 */
public class InfoClassifyValidator extends AbstractValidator {

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = getDataEntities();
		// 获取操作key
		String operateKey = getOperateKey();
		
		InfoClassifyFormOperateEnum operateKeyEnum = InfoClassifyFormOperateEnum.getInfoClassifyListOperateEnumByOperateKey(operateKey);
		
		// An operate key with no enum mapping skips all validation.
		if (HRObjectUtils.isEmpty(operateKeyEnum)) {
			return;
		}
		
		// 根据不同操作执行不同校验
		switch (operateKeyEnum) {
		// Both save keys share the new-record validation.
		case FORM_BTN_SAVE:
		case FORM_BTN_DO_SAVE:
			// 数据校验
			validateNew(dataEntities);
			break;
		case FORM_BTN_UPDATE:
			// 数据校验
			validateOverride(dataEntities);
			break;
		case FORM_BTN_DELETE:
			// 数据校验
			validateDelete(dataEntities);
			break;
		case FORM_BTN_SAVEIMPORT:
			// The employment-status check runs ahead of the import-type branches.
			validateIsAllowInfoClassifyEdit(dataEntities);
			// 导入数据校验
			validateImport(dataEntities);
			break;
		default:
			break;
		}
	}

	protected void validateImport(ExtendedDataEntity[] dataEntities) {
		String importType = this.getOption().getVariableValue("importtype");
		// An importtype value other than the three listed below falls through with no validation.
		switch (importType) {
		case "new":
			validateImportNew(dataEntities);
			break;
		case "override":
			validateImportOverride(dataEntities);
			break;
		case "overridenew":
			validateImportOverridenew(dataEntities);
			break;
		default:
			break;
		}
	}

	/**
	 * The base version always throws, so subclasses must supply the real rules.
	 */
	protected void validateNew(ExtendedDataEntity[] dataEntities) {
		throw new KDBizException(ResManager.loadKDString("校验未定义实现类", "InfoClassifyValidator_0", "hr-hspm-opplugin"));
	}

	protected void validateOverride(ExtendedDataEntity[] dataEntities) {
		throw new KDBizException(ResManager.loadKDString("校验未定义实现类", "InfoClassifyValidator_0", "hr-hspm-opplugin"));
	}

	/**
	 * Delete passes unless a subclass overrides this.
	 */
	protected void validateDelete(ExtendedDataEntity[] dataEntities) {
	}

	protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
		throw new KDBizException(ResManager.loadKDString("校验未定义实现类", "InfoClassifyValidator_0", "hr-hspm-opplugin"));
	}

	/**
	 * Runs the new-record rules first. It then checks that each row with a nonzero boid matches a
	 * record in the source entity with the same boid and person number.
	 */
	protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
		validateNew(dataEntities);
		
		if (dataEntities == null || dataEntities.length == 0) {
			return;
		}
		// 单据标识
		String formId = dataEntities[0].getDataEntity().getDataEntityType().getName();
		// 枚举获取dto
		InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(formId);
		
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(infoClassifyEntityKeyDTO.getSourceKey());
		
		for (ExtendedDataEntity dataEntity : dataEntities) {
			long boid = dataEntity.getDataEntity().getLong("boid");
			// Rows with boid 0 are skipped and get no existence check.
			if (boid == 0) {
				continue;
			}
			String personNumber = dataEntity.getDataEntity().getString("person.number");
			
			QFilter qFilter = new QFilter("boid", "=", boid);
			qFilter.and(new QFilter("person.number", "=", personNumber));
			
			if (!serviceHelper.isExists(qFilter)) {
				// For example, boid 1001 with person number A01 and no matching row produces an
				// error quoting both values.
				addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("数据更新失败，系统找不到“业务id=%1$s,姓名.工号=%2$s”的数据行", "InfoClassifyValidator_4", "hr-hspm-opplugin"), boid, personNumber));
			}
		}
	}

	protected void validateImportOverridenew(ExtendedDataEntity[] dataEntities) {
		// Override-or-new import applies exactly the override rules.
		validateImportOverride(dataEntities);
	}
	
	/**
	 * Midnight today in the default time zone. A start date of today at 00:00 equals this value
	 * and fails the strict before-today checks, while yesterday passes.
	 */
	protected Date getNowDate() {
        LocalDate localDate = LocalDate.now();
        ZonedDateTime zonedDateTime = localDate.atStartOfDay(ZoneId.systemDefault());
        return Date.from(zonedDateTime.toInstant());
	}

    
	/**
	 * All three checks are strict, so equal dates are errors. Each failing check adds its own
	 * message, so one row can collect up to three.
	 */
	protected void commonValidateDate(ExtendedDataEntity dataEntity, Date now) {
		DynamicObject dy = dataEntity.getDataEntity();
		Date startdateDy = dy.getDate("startdate");
		Date enddateDy = dy.getDate("enddate");
		
		if(!HRObjectUtils.isEmpty(startdateDy)){
			// 开始日期应早于当前日期
			validateDateCompare(dataEntity, startdateDy,now, ResManager.loadKDString("开始日期应早于当前日期。", "InfoClassifyValidator_1", "hr-hspm-opplugin"));
		}
		if(!HRObjectUtils.isEmpty(enddateDy)){
			// 结束日期应早于当前日期
			validateDateCompare(dataEntity, enddateDy,now, ResManager.loadKDString("结束日期应早于当前日期。", "InfoClassifyValidator_3", "hr-hspm-opplugin"));
		}
		if(!HRObjectUtils.isEmpty(startdateDy) && !HRObjectUtils.isEmpty(enddateDy)){
			// 开始日期应早于结束日期
			validateDateCompare(dataEntity, startdateDy, enddateDy, ResManager.loadKDString("开始日期应早于结束日期。", "InfoClassifyValidator_2", "hr-hspm-opplugin"));
		}
	}

	/**
	 * The same before-today checks as above, except that start may equal end; start and end on the
	 * same day pass.
	 */
	protected void commonValidateDateAllowEqual(ExtendedDataEntity dataEntity, Date now) {
		DynamicObject dy = dataEntity.getDataEntity();
		Date startDate = dy.getDate("startdate");
		Date endDate = dy.getDate("enddate");

		//开始日期应早于当前日期
		if (!HRObjectUtils.isEmpty(startDate)){
			validateDateCompare(dataEntity, startDate,now, ResManager.loadKDString("开始日期应早于当前日期。", "InfoClassifyValidator_1", "hr-hspm-opplugin"));
		}
		//开始日期应早于或等于结束日期
		if(!HRObjectUtils.isEmpty(startDate) && !HRObjectUtils.isEmpty(endDate)){
			validateDateCompareAllowEqual(dataEntity, startDate, endDate, ResManager.loadKDString("开始日期应早于结束日期。", "InfoClassifyValidator_2", "hr-hspm-opplugin"));
		}
		//结束日期应早于当前日期
		if(!HRObjectUtils.isEmpty(endDate)){
			validateDateCompare(dataEntity, endDate,now, ResManager.loadKDString("结束日期应早于当前日期。", "InfoClassifyValidator_3", "hr-hspm-opplugin"));
		}

	}

	/**
	 * Applies only the start-not-after-end rule, with no comparison to today.
	 */
	protected void commonValidateDateBase(ExtendedDataEntity dataEntity) {
		DynamicObject dy = dataEntity.getDataEntity();
		Date startDate = dy.getDate("startdate");
		Date endDate = dy.getDate("enddate");

		//开始日期应早于或等于结束日期
		if(!HRObjectUtils.isEmpty(startDate) && !HRObjectUtils.isEmpty(endDate)){
			validateDateCompareAllowEqual(dataEntity, startDate, endDate, ResManager.loadKDString("开始日期应早于结束日期。", "InfoClassifyValidator_2", "hr-hspm-opplugin"));
		}

	}
	
	protected void validateDateCompare(ExtendedDataEntity dataEntity, Date beforeDate, Date afterDate, String errMsg) {
		if (beforeDate == null || afterDate == null) {
			return;
		}
		
		// A result of 0 or more adds the error, so equal dates fail.
		if (beforeDate.compareTo(afterDate) >= 0) {
			addFatalErrorMessage(dataEntity, errMsg);
		}
	}

	protected void validateDateCompareAllowEqual(ExtendedDataEntity dataEntity, Date beforeDate, Date afterDate, String errMsg) {
		if (beforeDate == null || afterDate == null) {
			return;
		}

		// Only a first date strictly after the second one fails.
		if (beforeDate.compareTo(afterDate) > 0) {
			addFatalErrorMessage(dataEntity, errMsg);
		}
	}

	/**
	 * 信息批量维护校验
	 * @param dataEntities 单据数据实体
	 */
	private void validateIsAllowInfoClassifyEdit(ExtendedDataEntity[] dataEntities) {
		// When editing is allowed, the whole check is skipped.
		Boolean isAllowInfoClassifyEdit = BusinessUtils.isAllowInfoClassifyEdit();
		if (!isAllowInfoClassifyEdit) {
			// 不允许对用工终止的员工进行信息维护
			List<Object> personIdList = Stream.of(dataEntities).map(dataEntity -> dataEntity.getDataEntity().get("person.id")).collect(Collectors.toList());
			// 批量查询员工的用工记录
			DynamicObject[] empDyArr = ImportBasedataHelper.queryEmpByPersonIdList(personIdList);
			// 按人员id分组
			Map<Long,List<DynamicObject>> empDyListMap = Stream.of(empDyArr).collect(Collectors.groupingBy(empDy -> empDy.getLong("person.id")));
			for (ExtendedDataEntity dataEntity : dataEntities) {
				Long personId = dataEntity.getDataEntity().getLong("person.id");
				List<DynamicObject> empDyList = empDyListMap.get(personId);
				// A person with no employment record gets a fatal error on that row.
				if (CollectionUtils.isEmpty(empDyList)) {
					// 该工号在用工记录中找不到对应的数据
					this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("该工号找不到对应员工，请检查", "InfoClassifyValidator_6", "hr-hspm-opplugin"));
				} else {
					// 查找结束日期中最大的一条
					DynamicObject maxEnddateDy = empDyList.get(0);
					if (empDyList.size() > 1) {
						// Picks the record with the latest end date. nullsFirst makes a missing
						// end date the smallest, so any dated record wins over an undated one.
						Optional<DynamicObject> maxEnddateDyOptional = empDyList.stream().max(Comparator.comparing(
								(DynamicObject o) -> o.getDate("enddate"), Comparator.nullsFirst(Comparator.naturalOrder())));
						maxEnddateDy = maxEnddateDyOptional.get();
					}
					// 该最大值用工关系是 用工终止 不允许批量维护
					long labRelStatusPrdId = maxEnddateDy.getLong("labrelstatusprd.id");
					// 1020 用工终止
					if (labRelStatusPrdId == 1020) {
						// The error is added per row, so other rows in the batch are still
						// checked.
						this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("不允许对用工终止的员工进行信息批量维护", "InfoClassifyValidator_5",
								"hr-hspm-opplugin"));
					}
				}
			}
		}
	}

}
