/*
 * Declares three onboarding operations: a field check on a form view that returns an optional
 * message, a handler that takes a data entity with row settings, and an import-row validation
 * hook.
 */
package kd.sdk.hr.hom.service;

import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.IFormView;
import kd.hr.hbp.formplugin.web.imp.MultiEntityRowData;

public interface IOnbrdInfoService {

	Optional<String> validateFieldMandatory(IFormView formView);

	void createCodeRuleHandler(DynamicObject dataEntity, List<String> conditionKeyList, int rowIndexModel, int value);

	/**
	 * The default does nothing, so implementers override it only when imported multi-sheet rows
	 * need checks.
	 */
	default void validateMultiOnbrd(String entityName, String optionCode, List<MultiEntityRowData> sheetRowDataList,
			ImportLogger importLogger) {

	}
}
