/*
 * Static helpers for HR personnel-file forms. They compare values of mixed types, check
 * permissions for the current user, look up pending approval bills in hspm_infoapproval, and read
 * birth date, sex and age from 18- or 15-character ID numbers. The permission path runs from
 * permShowClickError through setEntityName to hasPerm. The pending-bill path runs from
 * isCurrentDataExistBill to getCurrentEntry, whose null result it checks before use. The only
 * shared state is SERVICE_HELPER, a helper bound to hspm_infoapproval that both getCurrentEntry
 * overloads and existAuditingEntry use.
 */
package kd.sdk.hr.hspm.common.utils;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;

/**
 * hr-hspm-common通用工具类
 */
@SdkPublic
public class CommonUtil {

	private static final Log logger = LogFactory.getLog(CommonUtil.class);

	/**
	 * 服务工具类
	 */
	private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

	/**
	 * These are the two ID lengths the parsers accept; any other length gives a null birth date,
	 * sex 9 or age -1.
	 */
	private static final int INT_EIGHTEEN = 18;

	private static final int INT_FIFTEEN = 15;
	
	/**
	 * It is joined as a string prefix, so a two-digit year 85 from a 15-character ID becomes 1985.
	 */
	private static final int INT_NINETEEN = 19;

	private static final int SEX_MALE = 1;

	private static final int SEX_FEMALE = 2;

	private static final int SEX_OTHERS = 9;
	
	/**
	 * List转分割字符串
	 * 
	 * @param list
	 * @param separator
	 * @return
	 * */
	public static String listToString(List<String> list, char separator) {
		// The separator goes only between items, so ["a","b"] with ',' gives "a,b", and an empty
		// list gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int index = 0; index < list.size(); index++) {
			sb.append(list.get(index));
			if (index < list.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * 判断obj是否为空
	 * 
	 * @param obj
	 * @return boolean
	 * */
	public static boolean objIsEmpty(Object obj) {
		// Only String, Long, OrmLocaleValue and null can be empty: a String per
		// HRStringUtils.isEmpty, a Long when it is 0, a locale value when its current-locale text
		// is empty; any other type, even an empty collection, is non-empty.
		if (obj instanceof String) {
			if (HRStringUtils.isEmpty((String) obj)) {
				return true;
			}
		} else if (obj instanceof Long) {
			if ((Long) obj == null || (Long) obj == 0l) {
				return true;
			}
		} else if (obj instanceof OrmLocaleValue) {
			if (HRStringUtils.isEmpty(((OrmLocaleValue) obj).getLocaleValue())) {
				return true;
			}
		} else if (obj == null) {
			return true;
		}
		return false;
	}

	/**
	 * 数据比对
	 * 
	 * @param obj1
	 * @param obj2
	 * @param dateFormat
	 * @return
	 * @throws Exception
	 */
	public static boolean customObjectEquals(Object obj1, Object obj2, String dateFormat) throws Exception {
		// The same reference, including both null, is equal.
		if (obj1 == obj2) {
			return true;
		}
		String objDate1, objDate2;
		// Only a null obj1 is lenient: it equals an empty String, or an OrmLocaleValue whose
		// values are all empty (an entry-less one too); a null obj2 against a non-null obj1 is
		// unequal.
		if (obj1 == null || obj2 == null) {
			if (obj1 == null && obj2 instanceof String) {
				if (HRStringUtils.isEmpty((String) obj2)) {
					return true;
				}
			} else if (obj1 == null && obj2 instanceof OrmLocaleValue) {
				Set<Map.Entry<String, String>> entries = ((OrmLocaleValue) obj2).entrySet();
				return entries.stream().allMatch(arg -> HRStringUtils.isEmpty(arg.getValue()));
			}
			return false;
		}
		// Integers are widened to Long first, so Integer 5 and Long 5 reach the Long branches and
		// compare equal.
		if (obj1 instanceof Integer) {
			obj1 = (long) (int) obj1;
		}
		if (obj2 instanceof Integer) {
			obj2 = (long) (int) obj2;
		}
		if (obj1 instanceof Long && obj2 instanceof Long) {
			return obj1.equals(obj2);
		} else if (obj1 instanceof String && obj2 instanceof String) {
			// Both strings are trimmed, so " abc" equals "abc ".
			return ((String) obj1).trim().equals(((String) obj2).trim());
		} else if (obj1 instanceof Date && obj2 instanceof Date) {
			// Dates compare as text in dateFormat, so with "yyyy-MM-dd" two times on the same day
			// are equal; with an empty format the branch falls through to the final false.
			if (HRStringUtils.isNotEmpty(dateFormat)) {
				objDate1 = HRDateTimeUtils.format((Date) obj1, dateFormat);
				objDate2 = HRDateTimeUtils.format((Date) obj2, dateFormat);
				return objDate1.equals(objDate2);
			}
		}
		else if (obj1 instanceof Date && obj2 instanceof String) {
			if(HRStringUtils.isNotEmpty(dateFormat)){
				objDate1 = HRDateTimeUtils.format((Date) obj1, dateFormat);
				// The string is parsed with the same format and formatted again, so both sides
				// render the same way.
				objDate2 = HRDateTimeUtils.format(HRDateTimeUtils.parseDate((String) obj2, dateFormat),dateFormat);
				return objDate1.equals(objDate2);
			}
		}
		else if (obj1 instanceof BigDecimal && obj2 instanceof BigDecimal) {
			// compareTo ignores scale, so 1.0 and 1.00 are equal.
			return ((BigDecimal) obj1).compareTo((BigDecimal) obj2) == 0;
		} else if (obj1 instanceof Long && obj2 instanceof DynamicObject) {
			// A Long matches a DynamicObject through the object's id field.
			return obj1.equals(((DynamicObject) obj2).getLong("id"));
		} else if (obj1 instanceof DynamicObject && obj2 instanceof Long) {
			return obj2.equals(((DynamicObject) obj1).getLong("id"));
		} else if (obj1 instanceof DynamicObject && obj2 instanceof DynamicObject) {
			return ((DynamicObject) obj1).getLong("id") == ((DynamicObject) obj2).getLong("id");
		} else if (obj1 instanceof Long && obj2 instanceof Map) {
			// dto
			Object oldPageId = ((Map) obj2).get("id");
			// The Map side stands for an object by its "id" entry, read through its string form,
			// so a map id of Integer 7 or "7" equals Long 7; a map with no id falls to false.
			if (oldPageId != null) {
				return Long.valueOf(String.valueOf(oldPageId)).equals(obj1);
			}
		} else if (obj1 instanceof Map && obj2 instanceof Long) {
			// dto
			Object oldPageId = ((Map) obj1).get("id");
			if (oldPageId != null) {
				return Long.valueOf(String.valueOf(oldPageId)).equals(obj2);
			}
		} else if (obj1 instanceof DynamicObject && obj2 instanceof Map) {
			// dto
			long pageId = ((DynamicObject) obj1).getLong("id");
			Object oldPageId = ((Map) obj2).get("id");
			if (oldPageId != null) {
				return Long.valueOf(String.valueOf(oldPageId)).equals(pageId);
			}
		} else if (obj1 instanceof Map && obj2 instanceof DynamicObject) {
			// dto
			long pageId = ((DynamicObject) obj2).getLong("id");
			Object oldPageId = ((Map) obj1).get("id");
			if (oldPageId != null) {
				return Long.valueOf(String.valueOf(oldPageId)).equals(pageId);
			}
		} else if (obj1 instanceof OrmLocaleValue && obj2 instanceof OrmLocaleValue) {
			Set<Map.Entry<String, String>> entries = ((OrmLocaleValue) obj1).entrySet();
			Set<Map.Entry<String, String>> entriesOld = ((OrmLocaleValue) obj2).entrySet();
			// Equal when both hold the same locale-to-text entries, checked in both directions.
			return entriesOld.containsAll(entries) && entries.containsAll(entriesOld);
		} else if (obj1 instanceof OrmLocaleValue && obj2 instanceof Map) {
			// Two empty sides are equal; otherwise each key's pass compares the current-locale
			// text, not that key's own value, with the map entry for the key, and the first match
			// returns true.
			Set<String> cnKeySet = ((OrmLocaleValue) obj1).keySet();
			if (cnKeySet.size() == 0 && ((Map) obj2).size() == 0) {
				return true;
			}
			for (String key : cnKeySet) {
				String localeValue = ((OrmLocaleValue) obj1).getLocaleValue();
				Object anObject = ((Map) obj2).get(key);
				if (HRStringUtils.isEmpty(localeValue) && Objects.isNull(anObject)) {
					return true;
				}
				if (HRStringUtils.isNotEmpty(localeValue) && localeValue.equals(anObject)) {
					return true;
				}
			}
		} else if (obj1 instanceof String && obj2 instanceof Map) {
			// A blank string equals only an empty map.
			if (((String) obj1).trim().length() == 0 && ((Map) obj2).isEmpty()) {
				return true;
			}
		} else if (obj1 instanceof OrmLocaleValue && obj2 instanceof String) {
			// Equal when the locale value has no keys and the string is empty, or when its
			// current-locale text equals the string.
			Set<String> cnKeySet = ((OrmLocaleValue) obj1).keySet();
			if (cnKeySet.size() == 0 && HRStringUtils.isEmpty((String) obj2)) {
				return true;
			}
			if(((OrmLocaleValue) obj1).getLocaleValue().equals(obj2)){
				return true;
			}
		} else if (obj1 instanceof MulBasedataDynamicObjectCollection && obj2 instanceof MulBasedataDynamicObjectCollection) {
			// Multi-select base data needs equal sizes first; then the sets of fbasedataid_id must
			// match, so order does not matter.
			if(((MulBasedataDynamicObjectCollection) obj1).size()==((MulBasedataDynamicObjectCollection) obj2).size()){
				//多选基础资料对比
				Set<Long> collect = ((MulBasedataDynamicObjectCollection) obj1).stream().map(dynamicObject -> dynamicObject.getLong("fbasedataid_id")).collect(Collectors.toSet());
				Set<Long> collectSecond = ((MulBasedataDynamicObjectCollection) obj2).stream().map(dynamicObject -> dynamicObject.getLong("fbasedataid_id")).collect(Collectors.toSet());
				return collect.containsAll(collectSecond) && collectSecond.containsAll(collect);
			}
		} else {
			// Type pairs not handled above fall back to equals; for example Long against String
			// gives false.
			return obj1.equals(obj2);
		}
		return false;
	}

	/**
	 * 对比两个list是否相等
	 * @param list1
	 * @param list2
	 * @return boolean
	 */
	public static boolean listEquals(List<Long> list1,List<Long> list2){
		// Both lists are sorted in place, so the caller's lists stay reordered; elements are then
		// compared by position, making [3,1] and [1,3] equal.
		if(list1.size()!=list2.size()){
			return false;
		}
		Collections.sort(list1);
		Collections.sort(list2);
		for(int i=0;i<list1.size();i++){
			if(! list1.get(i).equals(list2.get(i))){
				return false;
			}
		}
		return true;
	}

	/**
	 * 拥有权限 默认hspm
	 * 
	 * @param entityName
	 * @param permItemId
	 * @return
	 * */
	public static boolean hasPerm(String entityName, String permItemId) {
		return CommonUtil.hasPerm(entityName, permItemId, "hspm");
	}

	/**
	 * 拥有权限
	 * 
	 * @param entityName
	 * @param permItemId
	 * @param appId
	 * @return boolean
	 * */
	public static boolean hasPerm(String entityName, String permItemId, String appId) {
		// The permission item is checked on the entity within appId, for the user of the current
		// request.
		long userId = RequestContext.get().getCurrUserId();
		return PermissionServiceHelper.hasSpecificPerm(userId, "11", appId,
				entityName, permItemId);
	}

	/**
	 * 权限处理
	 * 
	 * @param view
	 * @param evt
	 * @param currentPage
	 * @return boolean
	 * */
	public static boolean permShowClickError(IFormView view, String permItemId, BeforeClickEvent evt,
			String currentPage) {
		// 需要校验的权限
		String entityName = setEntityName(view, currentPage);
		// With no entity name the click is neither cancelled nor reported; only the false result
		// signals it.
		if (HRStringUtils.isEmpty(entityName)) {
			return false;
		}
		boolean result = CommonUtil.hasPerm(entityName, permItemId);
		// 无权限
		if (!result) {
			// Cancelling the event stops the click's own action, and the notification tells the
			// user why.
			evt.setCancel(true);
			view.showErrorNotification(HRBaseUtils.getNoPermMsg());
			return false;
		}
		return true;
	}

	private static String setEntityName(IFormView view, String currentPage) {
		String entityName = null;
		// Pages "1" and "2" check their own entity; other pages check their parent's, or their own
		// when there is no parent.
		if ("1".equals(currentPage) || "2".equals(currentPage)) {
			// 员工档案/信息任务申请列表 当前界面
			entityName = view.getEntityId();
		} else {
			// 其他界面根据父界面的实体ID
			IFormView parentView = view.getParentView();
			if (parentView != null) {
				entityName = parentView.getEntityId();
			} else {
				entityName = view.getEntityId();
			}
		}
		return entityName;
	}

	/**
	 * 是否是正整数 (大于零的正整数 )
	 * 
	 * @return boolean
	 */

	public static boolean isNumeric(String str) {
		// The string must hold only digits with at least one non-zero digit, so "007" passes while
		// "0", "" and "1.5" fail.
		String regEx = "^[0-9]*[1-9][0-9]*$";
		return checkNumber(str, regEx);
	}

	/**
	 * 是否是非负数(非负的正数或小数 )
	 *
	 * 正数、0 或者 小数
	 * @return boolean
	 */
	public static boolean isDecimal(String str) {
		// Digits with at most one fractional part pass: "0" and "1.5" do, while ".5", "1." and
		// "-1" fail.
		String regEx = "^[0-9]+([.]{1}[0-9]+){0,1}$";
		return checkNumber(str, regEx);
	}

	private static boolean checkNumber(String str, String regEx) {
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(str);
		// Because the pattern has ^ and $, find() works as a whole-string match.
		if (mat.find()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前申请的任务分录
	 * 
	 * @param view
	 * @return
	 */
	public static DynamicObject[] getCurrentEntry(IFormView view) {
		// 获取员工id
		Long personId = HRJSONUtils
				.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("person"));

		// Loads this person's bills whose billstatus is B, D or G; a missing or zero person id
		// logs a warning and returns null, so callers must check for null.
		if (personId != null && personId != 0l) {
			QFilter personFilter = new QFilter("person", "=", personId);
			QFilter statusFilter = new QFilter("billstatus", "=", "B")
					.or("billstatus", "=", "D")
					.or("billstatus", "=", "G");
			return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[] { personFilter, statusFilter });
		}
		logger.warn("personId is null");
		return null;
	}
	/**
	 * 获取当前申请的任务分录
	 * 
	 * @param personId
	 * @return
	 */
	public static DynamicObject[] getCurrentEntry(Long personId) {
		// Runs the same query as the view overload, for a person id already known.
		if (personId != null && personId != 0l) {
			QFilter personFilter = new QFilter("person", "=", personId);
			QFilter statusFilter = new QFilter("billstatus", "=", "B")
					.or("billstatus", "=", "D")
					.or("billstatus", "=", "G");
			return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[] { personFilter, statusFilter });
		}
		logger.warn("personId is null");
		return null;
	}
	
	
	/**
	 * 根据字段名称判断是否为基础资料
	 * 
	 * @param baseDataClass
	 * @param classSimpleName
	 * @return 是否使用基础资料控件
	 */
	public static boolean isBaseDataType(Class baseDataClass, String classSimpleName) {

		// True only when the simple name maps to a FieldTypeEnum whose type class is baseDataClass
		// or a subtype of it; unknown names give false.
		FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldTypeBySimpleCode(classSimpleName);

		if (fieldTypeEnum != null && baseDataClass
				.isAssignableFrom(FieldTypeEnum.getTypeClassObject(fieldTypeEnum.getCode()))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 全行显示字段
	 *
	 * @return 全行显示的字段集合
	 */
	public static Set<String> fullLineField(){
		// A new set is built on each call and handed to CardExtCommon.setFullLineName before it is
		// returned.
		Set<String> fullName = Sets.newHashSet("addressinfo", "emrgaddress", "description");
		new CardExtCommon().setFullLineName(fullName);
		return fullName;
	}


	/**
	 * 当前员工是否存在审核中的数据
	 *
	 * @return boolean
	 */
	public static boolean existAuditingEntry(IFormView view){

		// 获取员工id
		Long personId = HRJSONUtils
				.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("person"));

		// A null or a zero parameter both trigger the page-cache fallback; if that entry is empty
		// too, personId keeps its earlier value.
		if (personId == null || personId.longValue() == 0L) {
			// 详情界面, 从页面缓存获取员工id
			String presonIdStr = view.getPageCache().get("personId");
			if(HRStringUtils.isNotEmpty(presonIdStr)){
				personId = Long.valueOf(presonIdStr);
			}
		}

		QFilter personFilter = new QFilter("person", "=", personId);
		// Unlike getCurrentEntry, only statuses B and D count here, and the check asks whether a
		// match exists instead of loading it.
		QFilter statusFilter = new QFilter("billstatus", "=", "B")
				.or("billstatus", "=", "D");
		return SERVICE_HELPER.isExists(new QFilter[] { personFilter, statusFilter });
	}

	/**
	 * 获取某一日是否是无限日期
	 *
	 * @return boolean
	 * @param endDate
	 */
	public static boolean getMaxDate(Date endDate) {
		// A null end date is not treated as unlimited.
		if(endDate == null){
			return false;
		}

		try {
			//人事日历中的结束日期  没有时分 只有年月日 系统最大日期有时分

			endDate = HRDateTimeUtils.parseDate(HRDateTimeUtils.format(endDate));

			// True when the day is the system maximum date, the day before it, or later than
			// either, so an end date one day short of the maximum still counts as unlimited.
			return  HRDateTimeUtils.dayAfter(endDate, HRDateTimeUtils.getSysMaxDate())
					|| HRDateTimeUtils.dayAfter(endDate, HRDateTimeUtils.addDay(HRDateTimeUtils.getSysMaxDate(), -1L))
					|| HRDateTimeUtils.dayEquals(endDate, HRDateTimeUtils.getSysMaxDate())
					|| HRDateTimeUtils.dayEquals(endDate, HRDateTimeUtils.addDay(HRDateTimeUtils.getSysMaxDate(), -1L));
		}catch (Exception esc){
			// Any failure is logged and reported as not unlimited.
			logger.error("getMaxDateError", esc);
			return false;
		}
	}


	/**
	 * 通过身份证号获取生日
	 *
	 * @return java.util.Date
	 */
	public static Date getBirthDayFromIdCard(String idCard){
		Date birth = null;
		try {

			// With 18 characters, characters 6 to 13 hold the four-digit year, the month and the
			// day, read in three slices.
			if (idCard.length() == INT_EIGHTEEN) {
				String year = idCard.substring(6).substring(0, 4);// 得到年份
				String month = idCard.substring(10).substring(0, 2);// 得到月份
				String day = idCard.substring(12).substring(0, 2);// 得到日
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				birth = format.parse(year + "-" + month + "-" + day);
			} else if (idCard.length() == INT_FIFTEEN) {
				// With 15 characters, characters 6 to 11 hold yyMMdd, and 19 is put in front of
				// yy; any other length leaves birth null.
				String year = INT_NINETEEN + idCard.substring(6, 8);
				String month = idCard.substring(8, 10);
				String day = idCard.substring(10, 12);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				birth = format.parse(year + "-" + month + "-" + day);
			}
		}catch (ParseException exp){
			// Digits that won't parse are logged, and null is returned.
			logger.error("getBirthDayFromIdCardError:", exp);
		}
		return birth;
	}


	/**
	 * 从身分证上获取得到性别
	 *
	 * @param idCard
	 * @return
	 */
	public static int getSexFromIdCard(String idCard) {
		int sex = SEX_OTHERS;
		// Empty input returns 0, which differs from the 9 that any unsupported length gets.
		if(HRStringUtils.isEmpty(idCard)){
			return 0;
		}
		if (idCard.length() == INT_EIGHTEEN) {
			// For 18 characters the parity of character 16 decides: even gives 2, odd gives 1.
			if (Integer.parseInt(idCard.substring(16).substring(0, 1)) % 2 == 0) {
				sex = SEX_FEMALE;
			} else {
				sex = SEX_MALE;
			}
		} else if (idCard.length() == INT_FIFTEEN) {
			// For 15 characters the last character, index 14, decides parity in the same way.
			String sexDigit = idCard.substring(14, 15);
			if (Integer.parseInt(sexDigit) % 2 == 0) {
				sex = SEX_FEMALE;
			} else {
				sex = SEX_MALE;
			}
		}
		return sex;
	}




	/**
	 * 根据身份证号码获取年龄
	 *
	 * @param idcard
	 * @return
	 */
	public static int getAgeForIdCard(String idcard) {
		int age = 0;
		try {
			if(HRStringUtils.isEmpty(idcard)){
				return age;
			}
			String birth = "";
			if (idcard.length() == INT_EIGHTEEN) {
				// birth becomes an 8-digit yyyyMMdd string; any other length leaves it empty, so
				// the substring below throws and the catch returns -1.
				birth = idcard.substring(6, 14);
			} else if (idcard.length() == INT_FIFTEEN) {
				birth = INT_NINETEEN + idcard.substring(6, 12);
			}
			int year = Integer.parseInt(birth.substring(0, 4));
			int month = Integer.parseInt(birth.substring(4, 6));
			int day = Integer.parseInt(birth.substring(6));


			Calendar cal = Calendar.getInstance();

			// Calendar months start at 0, hence month - 1. For example, born in March (month 3)
			// and checked in February (Calendar month 1) 39 years on: 1 < 2, so the age is 38.
			age = cal.get(Calendar.YEAR) - year;
			// 周岁计算: 今年生日未到则减一
			if ((cal.get(Calendar.MONTH) < (month - 1)) || (cal.get(Calendar.MONTH) == (month - 1)
					&& cal.get(Calendar.DAY_OF_MONTH) < day)) {
				age--;
			}
		} catch (Exception e) {
			logger.error("getAgeForIdCard:",e);
			// Any parse failure, including a non-digit birth segment or an unsupported length,
			// gives -1, which differs from 0 for empty input.
			age = -1;
		}

		return age;
	}




	/**
	 *
	 * 判断当前列表数据是否已经存在审核中数据
	 * @param tabList 选择数据
	 * @param view 界面
	 * @return boolean 返回类型
	 */
	public static boolean isCurrentDataExistBill(Map<String,Object> tabList,IFormView view){
		// 每次选择都从后台查询最新数据
		DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(view);
		// Only the first bill returned is examined.
		if ((currentEntry != null) && (currentEntry.length > 0)){
			DynamicObject dynamicObject = currentEntry[0];


			// 分录信息
			DynamicObjectCollection entryentity = dynamicObject.getDynamicObjectCollection("entryentity");
			if(entryentity == null){
				return false;
			}
			String customParam = (String)view.getFormShowParameter().getCustomParam("pkid");
			// A missing pkid parameter is read as 0, which the branch below treats as adding a new
			// record.
			Long pkid = Long.parseLong((customParam ==null) ? "0":customParam);
			//非新增
			if(pkid != 0L){
				// 同栏目同一数据是否已在审批中
				long count = entryentity.stream().filter(
						next -> next.get("firstgroupnum").equals(tabList.get("targetkey")) && next.get("dataid").equals(pkid)
				).count();
				// An edit counts as pending when an entry's firstgroupnum equals tabList's
				// targetkey and its dataid equals pkid.
				if(count > 0 ){
					return true;
				}
				//教育经历 是一对多的情况 相关业务
				if(! view.getEntityId().equals("hspm_pereduexp_mdg")){
					return false;
				}
				// For education experience, the record's certificates that are current versions
				// with datastatus 1 or -3 are loaded, and a pending entry in the same group for
				// any of them also returns true.
				HRBaseServiceHelper certHelper = new HRBaseServiceHelper("hrpi_pereduexpcert");
				QFilter VersionFilter = new QFilter("iscurrentversion", "=", "1");
				QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"1","-3"});
				DynamicObject[] certDys = certHelper.loadDynamicObjectArray("hrpi_pereduexpcert", new QFilter[]{new QFilter("pereduexp", "=", pkid) , VersionFilter,statusFilter});
				logger.info("certDys=={}=={}",certDys,certDys.length);
				for (DynamicObject certDy : certDys) {
					long num = entryentity.stream().filter(
							next -> next.get("firstgroupnum").equals(tabList.get("targetkey")) && next.get("dataid").equals(certDy.getPkValue())
					).count();
					if(num > 0 ){
						return true;
					}
				}

			}else{
				//新增
				// 详情或卡片 不需要处理
				if(view.getEntityId().endsWith("_mdg") || view.getEntityId().endsWith("pdg")){
					return  false;
				}
				// When adding, any pending entry in the same group, found by matching
				// firstgroupnum against targetkey, returns true.
				long count = entryentity.stream().filter(
						next -> next.get("firstgroupnum").equals(tabList.get("targetkey"))
				).count();
				if(count > 0 ){
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 字段存在时取其值，否则返回0
	 *
	 * @param model
	 * @param key
	 * @return
	 */
	public static BigDecimal getBigDecimalIfExist(IDataModel model, String key) {
		// A field the model lacks yields zero instead of failing on the lookup.
		return isFieldExist(model, key) ? model.getDataEntity().getBigDecimal(key) : new BigDecimal("0.0");
	}

	/**
	 * A present field is read from the model; otherwise the value comes from
	 * BusinessUtils.getPerserlenByPersonId with personId and selProp.
	 */
	public static BigDecimal getBigDecimalIfExist(IDataModel model, String key, Long personId, String selProp) {
		if (isFieldExist(model, key)) {
			return model.getDataEntity().getBigDecimal(key);
		} else {
			return BusinessUtils.getPerserlenByPersonId(personId, selProp);
		}
	}

	public static boolean isFieldExist(IDataModel model, String key) {
		// Looks the key up among all fields of the model's entity type, by exact name.
		return model.getDataEntityType().getAllFields().containsKey(key);
	}
}
