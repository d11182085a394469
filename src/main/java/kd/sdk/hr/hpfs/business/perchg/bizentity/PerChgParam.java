/*
 * Serializable request object for a personnel-change run. It carries a list of PerChgBizInfo items
 * together with the approving user id, queue names for processing and for sending results back,
 * the calling application's name and the integration rule parameters. All members are plain fields
 * with getters and setters, and nothing is checked or defaulted.
 */
package kd.sdk.hr.hpfs.business.perchg.bizentity;

import java.io.Serializable;
import java.util.List;

/**
 * 人员异动传参对象
 */
public class PerChgParam  implements Serializable {
    /**
     * This fixed serial id keeps queued parameter objects readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -3121296139257161208L;
    /**
     * 人员异动业务数据对象列表
     */
    private List<PerChgBizInfo> bizInfoList;
    /**
     * 执行审批的用户id
     */
    private Long userId;
    /**
     * 跨日期同gid操作队列
     */
    private String personQueue;
    /**
     * 外部应用名称
     */
    private String appId;
    /**
     * 结果回调队列
     */
    private String resultCallBackQueue;
    /**
     * 集成的规则条件参数
     */
    private String integParm;

    public String getIntegParm() {
        return integParm;
    }

    public void setIntegParm(String integParm) {
        this.integParm = integParm;
    }

    /**
     * This returns the stored list itself, or null if none was set.
     */
    public List<PerChgBizInfo> getBizInfoList() {
        return bizInfoList;
    }

    public void setBizInfoList(List<PerChgBizInfo> bizInfoList) {
        this.bizInfoList = bizInfoList;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getPersonQueue() {
        return personQueue;
    }

    public void setPersonQueue(String personQueue) {
        this.personQueue = personQueue;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getResultCallBackQueue() {
        return resultCallBackQueue;
    }

    public void setResultCallBackQueue(String resultCallBackQueue) {
        this.resultCallBackQueue = resultCallBackQueue;
    }
}
