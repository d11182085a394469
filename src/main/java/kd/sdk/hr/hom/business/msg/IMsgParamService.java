package kd.sdk.hr.hom.business.msg;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 消息服务
 */
public interface IMsgParamService {

    /**
     * 发消息公共方法
     * @param userMap userMap
     * @param bill bill
     * @param activity activity
     * @param paramMap paramMap
     * @return boolean
     */
    boolean sendMessage(Map<String, List<String>> userMap, DynamicObject bill, DynamicObject activity, Map<String, String> paramMap);
}
