/*
 * Registers runtime field properties on a form's main entity type from a list of field
 * descriptions, so that dynamically drawn panels have data properties to bind to. Each of the two
 * public entry points walks the list and switches on the property class name to pick a builder:
 * one for desktop panels, which first offers each field to a custom hook, and one for mobile
 * panels. Reference-style fields (base data, query, organisation, city) become a complex property
 * paired with a Long property named field plus "_id". Multi-select fields become a collection
 * property with its own item type. Every property built here is marked dbIgnore.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.CityProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextAreaProp;
import kd.bos.entity.property.TextProp;
import kd.bos.ext.hr.metadata.prop.QueryProp;
import kd.bos.ext.metadata.entity.property.I18nNameProp;
import kd.bos.form.IPageCache;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;

/**
 * 注册控件属性到entityType
 */
@SdkService(name = "注册属性到entityType")
public class DynamicPanelUtils {

	/**
	 * Only static helpers live here, so no instances are created.
	 */
	private DynamicPanelUtils() {
	}

	/**
	 * 注册属性信息
	 * 
	 * @param mainType
	 *            主实体类
	 * @param fieldList
	 *            画面属性列表
	 */
	public static void registDynamicProps(MainEntityType mainType, List<DrawFormFieldDto> fieldList) {
		// The custom hook sees each field first; when it returns true the field has been handled
		// there and the switch below is skipped for it.
		CustomDrawUtils customDrawUtils = CustomDrawUtils.getInstance();
		// There is no empty check here, unlike the mobile variant, so a null list throws a
		// NullPointerException in the for-each loop.
		for (DrawFormFieldDto drawFormField : fieldList) {
			if (customDrawUtils.customGetEntityTypeRegProps(drawFormField, mainType)) {
				continue;
			}
			String fieldName = drawFormField.getField();
			String displayName = drawFormField.getName();
			String className = drawFormField.getClassSimpleName();
			boolean mustInput = drawFormField.isMustInput();
			// A null class name throws a NullPointerException in this string switch; a name with
			// no matching case falls to default and registers nothing.
			switch (className) {
				case "BasedataProp":
				case "CurrencyProp":
				case "AddressProp":
				// On this path a CityProp field is registered as a plain BasedataProp, while the
				// mobile path builds a CityProp for it.
				case "CityProp":
					if ("CurrencyProp".equalsIgnoreCase(className)) {
						// The base entity id must be set before addBaseDataProp, because that
						// method looks up the entity metadata by this id.
						drawFormField.setBaseEntityId("bd_currency");
					}
					addBaseDataProp(mainType, fieldName, displayName, drawFormField);
					break;
				case "QueryProp":
					queryPropDynamic(mainType, drawFormField, fieldName, displayName);
					break;
				case "MulBasedataProp":
					addMulBasedataProp(mainType, fieldName, displayName, drawFormField);
					break;
				case "TextProp":
				case "TextAreaProp":
					TextProp textProp = new TextProp();
					// Sizes arrive as strings and are parsed only when non-empty; a non-numeric
					// value makes Integer.parseInt throw NumberFormatException and stops
					// registration of the remaining fields.
					if (HRStringUtils.isNotEmpty(drawFormField.getMaxSize())) {
						textProp.setMaxLenth(Integer.parseInt(drawFormField.getMaxSize()));
					}
					if (HRStringUtils.isNotEmpty(drawFormField.getMinSize())) {
						textProp.setMinLenth(Integer.parseInt(drawFormField.getMinSize()));
					}
					addFieldProp(mainType, fieldName, textProp, displayName, mustInput);
					break;
				case "I18nNameProp":
					addFieldProp(mainType, fieldName, new I18nNameProp(), displayName, mustInput);
					break;
				case "LongProp":
					addFieldProp(mainType, fieldName, new LongProp(), displayName, mustInput);
					break;
				case "BigIntProp":
					addFieldProp(mainType, fieldName, new BigIntProp(), displayName, mustInput);
					break;
				case "DecimalProp":
					DecimalProp decimalProp = new DecimalProp();
					decimalProp.setPrecision(drawFormField.getPrecision());
					decimalProp.setScale(drawFormField.getScale());
					addFieldProp(mainType, fieldName, decimalProp, displayName, mustInput);
					break;
				case "AmountProp":
					AmountProp amountProp = new AmountProp();
					amountProp.setPrecision(drawFormField.getPrecision());
					amountProp.setScale(drawFormField.getScale());
					addFieldProp(mainType, fieldName, amountProp, displayName, mustInput);
					break;
				case "DateProp":
					// Dates are built inline rather than through addFieldProp so the must-input
					// flag can be withheld: it is applied only when BusinessUtils.endDateEditLock
					// returns false for this field.
					DateProp fieldProp = new DateProp();
					fieldProp.setName(fieldName);
					fieldProp.setDisplayName(new LocaleString(displayName));
					fieldProp.setDbIgnore(true);
					if (!BusinessUtils.endDateEditLock(drawFormField)) {
						fieldProp.setMustInput(mustInput);
					}
					mainType.registerSimpleProperty(fieldProp);
					break;
				case "BooleanProp":
					addFieldProp(mainType, fieldName, new BooleanProp(), displayName, mustInput);
					break;
				case "ComboProp":
					addFieldProp(mainType, fieldName, new ComboProp(), displayName, mustInput);
					break;
				case "IntegerProp":
					IntegerProp integerProp = new IntegerProp();
					// The default is cleared so the field starts without a preset value.
					integerProp.setDefaultValue(null);
					addFieldProp(mainType, fieldName, integerProp, displayName, mustInput);
					break;
				case "MuliLangTextProp":
					addMutilLangTextProp(mainType, fieldName, displayName, mustInput);
					break;
				case "AdminDivisionProp":
					addFieldProp(mainType, fieldName, new AdminDivisionProp(), displayName, mustInput);
					break;
				case "PictureProp":
					addFieldProp(mainType, fieldName, new PictureProp(), displayName, mustInput);
					break;
				case "OrgProp":
				case "MainOrgProp":
					addOrgProp(mainType, fieldName, displayName, drawFormField);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 注册属性信息
	 *
	 * @param mainType
	 *            主实体类
	 * @param fieldList
	 *            画面属性列表
	 */
	public static void registMobileDynamicProps(MainEntityType mainType, List<DrawFormFieldDto> fieldList,
			IPageCache pageCache) {
		// A null or empty list returns at once with nothing registered.
		if (CollectionUtils.isEmpty(fieldList)) {
			return;
		}

		// Unlike the desktop path, fields are not offered to the custom hook here, and text fields
		// get no length limits.
		for (DrawFormFieldDto drawFormField : fieldList) {
			String fieldName = drawFormField.getField();
			String displayName = drawFormField.getName();
			String className = drawFormField.getClassSimpleName();
			boolean mustInput = drawFormField.isMustInput();
			switch (className) {
				case "BasedataProp":
				case "CurrencyProp":
				case "AddressProp":
					if ("CurrencyProp".equalsIgnoreCase(className)) {
						drawFormField.setBaseEntityId("bd_currency");
					}
					addBaseDataProp(mainType, fieldName, displayName, drawFormField);
					break;
				case "CityProp":
					// Mobile city fields keep their own CityProp type, built by addCityrop with
					// the same _id pairing as base data.
					addCityrop(mainType, fieldName, displayName, drawFormField);
					break;
				case "QueryProp":
					queryPropDynamic(mainType, drawFormField, fieldName, displayName);
					break;
				case "MulBasedataProp":
					addMulBasedataProp(mainType, fieldName, displayName, drawFormField);
					break;
				case "TextProp":
					addFieldProp(mainType, fieldName, new TextProp(), displayName, mustInput);
					break;
				case "I18nNameProp":
					addFieldProp(mainType, fieldName, new I18nNameProp(), displayName, mustInput);
					break;
				case "LongProp":
					addFieldProp(mainType, fieldName, new LongProp(), displayName, mustInput);
					break;
				case "BigIntProp":
					addFieldProp(mainType, fieldName, new BigIntProp(), displayName, mustInput);
					break;
				case "DecimalProp":
					DecimalProp decimalProp = new DecimalProp();
					decimalProp.setPrecision(drawFormField.getPrecision());
					decimalProp.setScale(drawFormField.getScale());
					addFieldProp(mainType, fieldName, decimalProp, displayName, mustInput);
					break;
				case "AmountProp":
					AmountProp amountProp = new AmountProp();
					amountProp.setPrecision(drawFormField.getPrecision());
					amountProp.setScale(drawFormField.getScale());
					addFieldProp(mainType, fieldName, amountProp, displayName, mustInput);
					break;
				case "DateProp":
					addFieldProp(mainType, fieldName, new DateProp(), displayName, mustInput);
					break;
				case "BooleanProp":
					addFieldProp(mainType, fieldName, new BooleanProp(), displayName, mustInput);
					break;
				case "ComboProp":
					addFieldProp(mainType, fieldName, new ComboProp(), displayName, mustInput);
					break;
				case "IntegerProp":
					IntegerProp integerProp = new IntegerProp();
					integerProp.setDefaultValue(null);
					addFieldProp(mainType, fieldName, integerProp, displayName, mustInput);
					break;
				case "MuliLangTextProp":
				case "TextAreaProp":
					// The choice rests on the field name: for example "workdescription" contains
					// "description" and becomes a TextAreaProp, while "remark" becomes a
					// single-line TextProp. Multi-language text is therefore registered as plain
					// text on mobile.
					if (fieldName.contains("description")) {
						addFieldProp(mainType, fieldName, new TextAreaProp(), displayName, mustInput);
					} else {
						addFieldProp(mainType, fieldName, new TextProp(), displayName, mustInput);
					}
					break;
				case "AdminDivisionProp":
					addFieldProp(mainType, fieldName, new AdminDivisionProp(), displayName, mustInput);
					break;
				case "PictureProp":
					addFieldProp(mainType, fieldName, new PictureProp(), displayName, mustInput);
					break;
				case "OrgProp":
				case "MainOrgProp":
					addOrgProp(mainType, fieldName, displayName, drawFormField);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds a QueryProp whose complex type is a reference type named after the base entity id,
	 * plus a companion Long id property. The base entity id must resolve in EntityMetadataCache,
	 * because its "id" property is read.
	 */
	private static void queryPropDynamic(MainEntityType mainType, DrawFormFieldDto drawFormField,
			String fieldName, String displayName) {
		RefEntityType refEntityType = new RefEntityType();
		refEntityType.setName(drawFormField.getBaseEntityId());
		refEntityType.setEntityTypeId(drawFormField.getBaseEntityId());
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(drawFormField.getBaseEntityId());
		BasedataProp basedataProp = new QueryProp();
		basedataProp.setName(fieldName);
		basedataProp.setBaseEntityId(drawFormField.getBaseEntityId());
		basedataProp.setComplexType(refEntityType);
		// This first ref id is replaced below by the field's own _id property, which is the one
		// left on the query property.
		basedataProp.setRefIdProp(dataEntityType.getProperty("id"));
		basedataProp.setDisplayName(new LocaleString(displayName));
		basedataProp.setDbIgnore(true);
		mainType.registerComplexProperty(basedataProp);
		// The companion name is the field name plus "_id", for example "post" gives "post_id".
		String idPropName = fieldName + "_id";

		LongProp idProp = new LongProp(true);
		idProp.setName(fieldName + "_id");
		idProp.setDisplayName(new LocaleString(displayName + "_id"));
		idProp.setDbIgnore(true);

		basedataProp.setRefIdProp(idProp);
		basedataProp.setRefIdPropName(idPropName);
		// The id property is registered after the complex property, with the same naming and
		// dbIgnore flag as in addBaseDataProp.
		mainType.registerSimpleProperty(idProp);
	}

	/**
	 * Registers a base data reference as two properties: a BasedataProp typed with the referenced
	 * entity's metadata, and a Long id property that stores the selected key.
	 */
	private static void addBaseDataProp(MainEntityType mainType, String fieldName, String displayName,
			DrawFormFieldDto drawFormField) {
		// The base entity id must already be set on the field; CurrencyProp callers set it to
		// bd_currency first.
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(drawFormField.getBaseEntityId());
		BasedataProp basedataProp = new BasedataProp();
		basedataProp.setName(fieldName);
		basedataProp.setComplexType(dataEntityType);
		basedataProp.setMustInput(drawFormField.isMustInput());
		basedataProp.setBaseEntityId(drawFormField.getBaseEntityId());
		LongProp idProp = new LongProp(true);
		// For a field "dept" the id property is "dept_id" with alias "fdept", and the ref id name
		// ties the two properties together.
		String idPropName = fieldName + "_id";
		idProp.setName(idPropName);
		idProp.setAlias("f" + fieldName);
		idProp.setDisplayName(new LocaleString(displayName + "_id"));
		idProp.setDbIgnore(true);
		basedataProp.setRefIdProp(idProp);
		basedataProp.setRefIdPropName(idPropName);
		basedataProp.setDisplayName(new LocaleString(displayName));
		basedataProp.setDbIgnore(true);
		// The complex property gets an empty alias, while the column-style alias is carried only
		// by the id property.
		basedataProp.setAlias("");
		mainType.registerComplexProperty(basedataProp);
		mainType.registerSimpleProperty(idProp);
	}

	/**
	 * Mirrors addBaseDataProp step for step, but the complex property is a CityProp.
	 */
	private static void addCityrop(MainEntityType mainType, String fieldName, String displayName,
			DrawFormFieldDto drawFormField) {
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(drawFormField.getBaseEntityId());
		CityProp basedataProp = new CityProp();
		basedataProp.setName(fieldName);
		basedataProp.setComplexType(dataEntityType);
		basedataProp.setMustInput(drawFormField.isMustInput());
		basedataProp.setBaseEntityId(drawFormField.getBaseEntityId());
		LongProp idProp = new LongProp(true);
		String idPropName = fieldName + "_id";
		idProp.setName(idPropName);
		idProp.setAlias("f" + fieldName);
		idProp.setDisplayName(new LocaleString(displayName + "_id"));
		idProp.setDbIgnore(true);
		basedataProp.setRefIdProp(idProp);
		basedataProp.setRefIdPropName(idPropName);
		basedataProp.setDisplayName(new LocaleString(displayName));
		basedataProp.setDbIgnore(true);
		basedataProp.setAlias("");
		mainType.registerComplexProperty(basedataProp);
		mainType.registerSimpleProperty(idProp);
	}

	/**
	 * Builds a multi-select reference as a collection property whose item type is a new entity
	 * type named after the field. Each item holds a pkid, a BasedataProp "fbasedataid" pointing at
	 * the base entity, and a Long "fbasedataid_id".
	 */
	private static void addMulBasedataProp(MainEntityType mainType, String fieldName, String displayName,
			DrawFormFieldDto drawFormField) {
		MulBasedataProp mulBasedataProp = new MulBasedataProp();
		mulBasedataProp.setName(fieldName);
		mulBasedataProp.setBaseEntityId(drawFormField.getBaseEntityId());
		// Display and lookup properties both point at the field name itself.
		mulBasedataProp.setDisplayProp(fieldName);
		mulBasedataProp.setLookupProp(fieldName);
		mulBasedataProp.setDisplayName(new LocaleString(displayName));
		mulBasedataProp.setDbIgnore(true);

		// 注册属性到entityType
		DynamicSimpleProperty pkidPro = new DynamicSimpleProperty("pkid", Long.class, null);

		MainEntityType newtype = new MainEntityType();
		newtype.setName(fieldName);
		newtype.registerSimpleProperty(pkidPro);
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(drawFormField.getBaseEntityId());
		BasedataProp basedataProp = new BasedataProp();
		// Item property names are fixed, so every multi-select field shares the same inner names
		// and is told apart only by its item type name.
		basedataProp.setName("fbasedataid");
		basedataProp.setComplexType(dataEntityType);
		basedataProp.setBaseEntityId(drawFormField.getBaseEntityId());
		LongProp idProp = new LongProp(true);
		idProp.setName("fbasedataid_id");
		idProp.setDisplayName(new LocaleString("fbasedataid_id"));
		// The inner id is the one property here that is not marked dbIgnore; the ordinals place
		// the base data at position 1 and its id at 2.
		idProp.setDbIgnore(false);
		idProp.setOrdinal(2);
		basedataProp.setRefIdProp(idProp);
		basedataProp.setDisplayName(new LocaleString(displayName));
		basedataProp.setDbIgnore(true);
		// The alias on the inner base data property comes from the field's table name.
		basedataProp.setAlias(drawFormField.getTableName());
		basedataProp.setOrdinal(1);
		newtype.registerComplexProperty(basedataProp);
		mulBasedataProp.setItemType(newtype);
		// The LongProp built above is only set as the ref id; the registered simple property named
		// fbasedataid_id on the item type comes from this call, with dbIgnore true and the field's
		// must-input flag.
		addFieldProp(newtype, "fbasedataid_id", new LongProp(), displayName, drawFormField.isMustInput());
		// The collection is registered only after its item type is complete.
		mainType.registerCollectionProperty(mulBasedataProp);
	}

	/**
	 * Shared final step for simple fields: it names the property, sets the display name,
	 * must-input flag and dbIgnore, then registers it. It accepts any DynamicObjectType, so it
	 * also serves item and locale types.
	 */
	private static void addFieldProp(DynamicObjectType mainType, String fieldName, FieldProp fieldProp,
			String displayName, boolean mustInput) {
		fieldProp.setName(fieldName);
		fieldProp.setDisplayName(new LocaleString(displayName));
		fieldProp.setDbIgnore(true);
		fieldProp.setMustInput(mustInput);
		mainType.registerSimpleProperty(fieldProp);
	}

	private static void addMutilLangTextProp(DynamicObjectType mainType, String fieldName, String displayName,
			boolean mustInput) {
		MuliLangTextProp muliLangTextProp = new MuliLangTextProp();
		// The locale subtype is fetched or created on the main type, and the text for each
		// language is stored there.
		DynamicObjectType localeDt = mainType.getOrCreateLocaleType();
		DynamicCollectionProperty localeProp = mainType.getLocaleProperty();
		TextProp textProp = new TextProp();
		muliLangTextProp.setAlias("");
		textProp.setAlias("");
		addFieldProp(mainType, fieldName, muliLangTextProp, displayName, mustInput);
		// A plain TextProp with the same name is registered on the locale type, and both
		// properties are registered before they are linked below.
		addFieldProp(localeDt, fieldName, textProp, displayName, mustInput);
		muliLangTextProp.setLocaleProperty(localeProp, textProp);
	}

	/**
	 * Registers an organisation reference with the same _id pairing as base data, but the base
	 * entity is fixed to bos_org whatever the field describes.
	 */
	private static void addOrgProp(MainEntityType mainType, String fieldName, String displayName,
			DrawFormFieldDto drawFormField) {
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("bos_org");
		OrgProp orgProp = new OrgProp();
		orgProp.setName(fieldName);
		orgProp.setComplexType(dataEntityType);
		orgProp.setBaseEntityId("bos_org");
		LongProp idProp = new LongProp(true);
		String idPropName = fieldName + "_id";
		idProp.setName(idPropName);
		idProp.setAlias("f" + fieldName);
		idProp.setDisplayName(new LocaleString(displayName + "_id"));
		idProp.setDbIgnore(true);
		orgProp.setRefIdPropName(idPropName);
		orgProp.setRefIdProp(idProp);
		orgProp.setDisplayName(new LocaleString(displayName));
		orgProp.setDbIgnore(true);
		orgProp.setAlias("");
		// The org function is fixed to "25" for every field built here.
		orgProp.setOrgFunc("25");
		mainType.registerComplexProperty(orgProp);
		mainType.registerSimpleProperty(idProp);
	}

}
