package kd.sdk.hr.hdm.business.batch;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.sdk.hr.hdm.business.entity.BatchRegInfo;

/**
 * 批量转正确认代理
 */
public interface IBatchRegConfirmProxy {

  /**
   * 获取人员试用数据
   * 
   * @param batchRegInfo 转正信息
   * @return 结果
   */
  default Map<String, Object> postExecuteProbationMap(BatchRegInfo batchRegInfo) {
    // Both defaults do nothing, so an implementation overrides only the hooks it needs.
    return new HashMap<>();
  }

  /**
   * 初始化分录数据后的扩展处理
   * 
   * @param data 主实体数据
   * @param model model
   * @return 处理结果信息
   */
  default String postInitEntryData(JSONObject data, IDataModel model) {
    // An empty string is the default result when no extension applies.
    return "";
  }
}
