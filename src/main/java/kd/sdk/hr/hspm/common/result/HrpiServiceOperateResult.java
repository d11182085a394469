/*
 * Wraps the success, message and data maps returned by operation interfaces, such as those built
 * by HisResponseParse, into a typed result object. The static validate methods throw
 * KDBizException when the success flag is false. The validateAfterBuild variants run that check
 * before building, while build skips it. buildData stores an Integer data value as count and
 * anything else as the list of per-entity maps, which the getDataMapFor accessors read by index or
 * by map. The sync flag and the person id list are set only through their setters and are never
 * filled from the map.
 */
package kd.sdk.hr.hspm.common.result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.sdk.annotation.SdkPublic;

import org.apache.commons.collections.MapUtils;

@SdkPublic
public class HrpiServiceOperateResult {

    /**
     * These key names must match those written into the result maps, for example by
     * HisResponseParse.getResult and its successData methods.
     */
    private static final String SUCCESS = "success";
    private static final String MESSAGE = "message";
    private static final String DATA = "data";
    private static final String DATA_EVENTID = "eventid";
    private static final String DATA_ENTITYNUMBER = "entitynumber";
    private static final String DATA_IDS = "ids";
    private static final String IMPORTTYPE = "importtype";

    private Boolean success;
    private String message;
    /**
     * After buildData, at most one of data and count comes from the map: an Integer data value
     * leaves data null, and any other value leaves count at 0.
     */
    private List<Map<String, Object>> data;
    private int count;

    // 异动业务是否需要同步his
    private boolean syncFlag;
    // 需要同步his的员工列表
    private List<Long> syncPersonIdList;

    private HrpiServiceOperateResult() {
    }

    /**
     * Only the static factories call this; data and count are filled afterwards by buildData.
     */
    private HrpiServiceOperateResult(Boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * 校验操作是否失败，失败抛出异常信息
     *
     * @param resultMap 操作接口返回的结果map
     */
    public static void validate(Map<String, Object> resultMap) {

        Boolean success = MapUtils.getBoolean(resultMap, SUCCESS);
        String message = MapUtils.getString(resultMap, MESSAGE);

        // MapUtils.getBoolean gives null when the map or the key is missing, and unboxing that
        // null here throws NullPointerException instead of KDBizException.
        if (!success) {
            throw new KDBizException(message);
        }
    }

    /**
     * 校验操作是否失败，失败抛出异常信息
     *
     * @param resultMap 操作接口返回的结果map
     * @param errorCode 错误编码
     * @param errorMsg  错误信息
     */
    public static void validate(Map<String, Object> resultMap, ErrorCode errorCode, String errorMsg) {

        Boolean success = MapUtils.getBoolean(resultMap, SUCCESS);

        // Only the flag is read; the map's own message is ignored in favour of the supplied code
        // and text.
        if (!success) {
            throw new KDBizException(errorCode, errorMsg);
        }
    }

    /**
     * 判断操作是否失败，然后构造并返回HrpiServiceOperateResult 实例对象
     *
     * @param resultMap 操作接口返回的结果map
     * @return HrpiServiceOperateResult 实例对象
     */
    public static HrpiServiceOperateResult validateAfterBuild(Map<String, Object> resultMap) {

        // Validation runs first, so a failure map throws before any object is built, and the
        // returned result always has success true.
        HrpiServiceOperateResult.validate(resultMap);

        Boolean success = MapUtils.getBoolean(resultMap, SUCCESS);
        String message = MapUtils.getString(resultMap, MESSAGE);
        HrpiServiceOperateResult result = new HrpiServiceOperateResult(success, message);
        return result.buildData(resultMap);
    }

    /**
     * 判断操作是否失败，然后构造并返回HrpiServiceOperateResult 实例对象
     *
     * @param resultMap 操作接口返回的结果map
     * @param errorCode 错误编码
     * @param errorMsg  错误信息
     * @return HrpiServiceOperateResult 实例对象
     */
    public static HrpiServiceOperateResult validateAfterBuild(Map<String, Object> resultMap, ErrorCode errorCode, String errorMsg) {

        HrpiServiceOperateResult.validate(resultMap, errorCode, errorMsg);

        Boolean success = MapUtils.getBoolean(resultMap, SUCCESS);
        String message = MapUtils.getString(resultMap, MESSAGE);
        HrpiServiceOperateResult result = new HrpiServiceOperateResult(success, message);
        return result.buildData(resultMap);
    }

    /**
     * 构造HrpiServiceOperateResult 实例对象
     *
     * @param resultMap 操作接口返回的结果map
     * @return HrpiServiceOperateResult 实例对象
     */
    public static HrpiServiceOperateResult build(Map<String, Object> resultMap) {

        // No validation happens here, so a failure map still yields a result, and its isSuccess
        // reports false.
        Boolean success = MapUtils.getBoolean(resultMap, SUCCESS);
        String message = MapUtils.getString(resultMap, MESSAGE);
        HrpiServiceOperateResult result = new HrpiServiceOperateResult(success, message);
        return result.buildData(resultMap);
    }

    /**
     * 构造HrpiServiceOperateResult 实例对象
     *
     * @param success 操作接口返回的是否成功
     * @param message 操作接口返回的错误信息
     * @return HrpiServiceOperateResult 实例对象
     */
    public static HrpiServiceOperateResult build(Boolean success, String message) {

        HrpiServiceOperateResult result = new HrpiServiceOperateResult(success, message);
        // An empty map makes buildData leave data null and count at 0, so the index-based getters
        // would throw when called on this result.
        return result.buildData(new HashMap<>(16));
    }

    /**
     * 私有方法，将返回值中的data 解析
     *
     * @param resultMap 操作接口返回的结果map
     * @return HrpiServiceOperateResult 实例对象
     */
    private HrpiServiceOperateResult buildData(Map<String, Object> resultMap) {
        Object data = MapUtils.getObject(resultMap, DATA);
        // An Integer is taken as a count; for example, data 5 gives getCount() 5 and getData()
        // null. Any other value, including null, is cast to a List whose element types are not
        // checked.
        if (data instanceof Integer) {
            this.count = (int) data;
        } else {
            this.data = (List<Map<String, Object>>) data;
        }
        return this;
    }

    /**
     * The stored Boolean is unboxed here, so this throws if the source map had no success value.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }


    /**
     * 获取返回数据
     */
    public List<Map<String, Object>> getData() {
        return data;
    }

    /**
     * The no-argument getters read the first data map, at index 0.
     */
    public String getDataMapForEventid() {
        return getDataMapForEventid(0);
    }

    public String getDataMapForEntitynumber() {
        return getDataMapForEntitynumber(0);
    }

    public List<Long> getDataMapForIds() {
        return getDataMapForIds(0);
    }

    /**
     * 获取返回data 中指定下标的 event id
     */
    public String getDataMapForEventid(int index) {
        // Data must be non-null and the index must be inside its size, or the get call throws.
        List<Map<String, Object>> data = getData();
        return getDataMapForEventid(data.get(index));
    }

    /**
     * 获取返回data 中指定下标的 entitynumber
     */
    public String getDataMapForEntitynumber(int index) {
        List<Map<String, Object>> data = getData();
        return getDataMapForEntitynumber(data.get(index));
    }

    /**
     * 获取返回data 中指定下标的 ids
     */
    public List<Long> getDataMapForIds(int index) {
        List<Map<String, Object>> data = getData();
        return getDataMapForIds(data.get(index));
    }

    /**
     * 获取返回data 中的 event id
     */
    public String getDataMapForEventid(Map<String, Object> dataMap) {
        // MapUtils.getString converts the stored value with toString, so a Long event id comes
        // back as text; for example, 42L gives "42". A missing key gives null.
        return MapUtils.getString(dataMap, DATA_EVENTID);
    }

    /**
     * 获取返回data 中的 entitynumber
     */
    public String getDataMapForEntitynumber(Map<String, Object> dataMap) {
        return MapUtils.getString(dataMap, DATA_ENTITYNUMBER);
    }

    /**
     * 获取返回data 中的 ids
     */
    public List<Long> getDataMapForIds(Map<String, Object> dataMap) {
        // The cast does not check elements. HisResponseParse stores Long ids for version changes,
        // but for imports it stores the raw pkIds list, whose elements are typed Object.
        return (List<Long>) MapUtils.getObject(dataMap, DATA_IDS);
    }

    public String getDataMapForImporttype() {
        return getDataMapForImporttype(0);
    }

    /**
     * 获取返回data 中指定下标的 importtype
     */
    public String getDataMapForImporttype(int index) {
        List<Map<String, Object>> data = getData();
        return getDataMapForImporttype(data.get(index));
    }

    /**
     * 获取返回data 中的 importtype
     */
    public String getDataMapForImporttype(Map<String, Object> dataMap) {
        // Only import results carry importtype, so version-change maps give null here.
        return MapUtils.getString(dataMap, IMPORTTYPE);
    }

    /**
     * syncFlag and syncPersonIdList do not depend on the parsed map and default to false and null.
     */
    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public List<Long> getSyncPersonIdList() {
        return syncPersonIdList;
    }

    public void setSyncPersonIdList(List<Long> syncPersonIdList) {
        this.syncPersonIdList = syncPersonIdList;
    }
}
