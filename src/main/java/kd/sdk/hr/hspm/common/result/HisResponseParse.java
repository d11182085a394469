/*
 * Turns HisResponse results of batch imports and batch version changes into plain maps with the
 * keys success, message and an optional data. A response code of exactly "200" gives a success map
 * whose data is a list of per-entity maps holding eventid, entitynumber, ids and, for imports
 * only, importtype. Any other code gives a failure map that carries the response's error message.
 * The key names match the constants that HrpiServiceOperateResult uses to read these maps back.
 */
package kd.sdk.hr.hspm.common.result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.domain.model.newhismodel.BatchVersionChangeRespData;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.ImportRespData;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class HisResponseParse {

    private static final Log LOGGER = LogFactory.getLog(HisResponseParse.class);

    /**
     * 批量新增、修改返回数据
     * @param response：批量新增、修改返回数据
     */
    public static Map<String,Object> parseImportRespData(HisResponse<ImportRespData> response){
        // The code is compared as a string, so a null code counts as failure instead of throwing.
        Map<String, Object> result =
            "200".equals(response.getCode())? getSuccess(successData(response.getData())):getFail(response.getErrorMessage());
        // The code is logged whether or not the call succeeded.
        LOGGER.info("request success： {}",response.getCode());

        return result;
    }

    /**
     * Builds a list with exactly one map, however many pkIds there are; the whole id list goes
     * under ids. Both data and its pkIds must be non-null, or the size call throws.
     */
    private static List<Map<String,Object>> successData(ImportRespData data) {
        List<Object> pkIds = data.getPkIds();
        Long eventId = data.getEventId();
        List<Map<String,Object>> list = new ArrayList<>(pkIds.size());
        Map<String,Object> mapResult = new HashMap<>(16);
        Long itemEventId = data.getEventId();
        mapResult.put("eventid",itemEventId!=null && itemEventId !=0L ? itemEventId : eventId);
        mapResult.put("entitynumber",data.getEntityNumber());
        mapResult.put("ids",data.getPkIds());
        mapResult.put("importtype",data.getImportType());
        list.add(mapResult);
        return list;
    }
    /**
     * 获取错误时返回的错误信息
     * @param message 错误信息
     * @return Map<String,Object>
     */
    public static Map<String,Object> getFail(String message){
        return getResult(false,message,null);
    }

    public static Map<String,Object> getSuccess(Object data){
        return getResult(true,null,data);
    }

    /**
     * The message key is always present and is null on success. Data is added only when it is
     * non-null, so getSuccess(null) produces a map with no data key.
     */
    public static Map<String,Object> getResult(boolean flag,String message,Object data){
        Map<String, Object> result = new HashMap<>();
        result.put("success",flag);
        result.put("message",message);
        if(null != data){
            result.put("data",data);
        }
        return result;
    }

    /**
     * 批量发起异动的返回数据
     * @param response ：批量发起异动的返回数据
     */
    public static Map<String,Object> parseBatchVersionChangeRespData(HisResponse<BatchVersionChangeRespData> response){
        Map<String, Object> result =
            "200".equals(response.getCode())? getSuccess(successData(response.getData())):getFail(response.getErrorMessage());
        LOGGER.info("request success： {}", response.getCode());
        return result;
    }

    /**
     * Builds one map per VersionChangeRespData, in list order; the list must be non-null.
     */
    private static List<Map<String,Object>> successData(BatchVersionChangeRespData data) {
        List<VersionChangeRespData> versionChangeRespDataList = data.getVersionChangeRespDataList();
        Long eventId = data.getEventId();
        List<Map<String,Object>> list = new ArrayList<>(versionChangeRespDataList.size());
        for (VersionChangeRespData versionChangeRespData:versionChangeRespDataList) {
            Map<String,Object> mapResult = new HashMap<>(16);
            DynamicObject[] newDynamicObjects = versionChangeRespData.getNewDynamicObjects();
            Long itemEventId = versionChangeRespData.getEventId();
            // The item's own event id wins when it is non-null and nonzero; otherwise the
            // batch-level id is used. For example, an item id of 0 with a batch id of 42 stores
            // 42.
            mapResult.put("eventid",itemEventId!=null && itemEventId !=0L ? itemEventId : eventId);
            mapResult.put("entitynumber",versionChangeRespData.getEntityNumber());
            // The ids key is left out when HRArrayUtils reports the array empty, so readers get
            // null for it. Otherwise it holds each new object's "id" field as a Long, in array
            // order.
            if(!HRArrayUtils.isEmpty(newDynamicObjects)){
                mapResult.put("ids", Arrays.stream(newDynamicObjects).map(dy->dy.getLong("id")).collect(Collectors.toList()));
            }
            list.add(mapResult);
        }
        return list;
    }
}
