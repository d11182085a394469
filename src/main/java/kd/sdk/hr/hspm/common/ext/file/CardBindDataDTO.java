/*
 * Carries the state one card-binding step works with: the form's data model and view, an event
 * object, compare, before-create and after-create parameters, a draw flag, a time map, a panel,
 * query parameters and query result rows. Each constructor fills only its own subset of fields,
 * and every field it skips stays null, with drawFlag staying false. The class holds no logic, and
 * its getters return the stored references themselves, so changes a caller makes to a returned map
 * or list are seen by every other holder of this object.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;

/**
 * 人事云卡片绑定参数体
 */
@SdkPublic
public class CardBindDataDTO {
    /**
     * 数据模型
     */
    private IDataModel model;
    /**
     * 表单上下文
     */
    private IFormView view;
    /**
     * 事件
     */
    private EventObject eventObject;
    /**
     * 视图比较器参数
     */
    private CardViewCompareVo compareVo;
    /**
     * 布局构造前置动作参数
     */
    private BeforeCreatVo beforeCreatVo;
    /**
     * 布局构造后置动作参数
     */
    private AfterCreatVo afterCreatVo;
    /**
     * 是否自动绘制，如果需要自己绘制视图和注册事件，则需要自主决定
     */
    private boolean drawFlag;
    /**
     * 本次生命周期，容器事件的开始时间和结束时间
     */
    private Map<String, Object>  timeMap;
    /**
     * 控件容器(组件程序信息)
     */
    private FlexPanelAp topLeftMainAp;

    /**
     * Query parameters, set only by the six-argument constructor, the (QueryDbVo, List)
     * constructor or setQueryDbVo.
     */
    private QueryDbVo queryDbVo;

    // 查询结果数据
    private List<Map<String, Object>> dataList;

    /**
     * Leaves every reference null and drawFlag false, so fields must be filled through the
     * setters.
     */
    public CardBindDataDTO() {
    }

    /**
     * 构造器(用于构造布局)
     */
    public CardBindDataDTO(IDataModel model, IFormView view, EventObject eventObject, CardViewCompareVo compareVo,
                           BeforeCreatVo beforeCreatVo, AfterCreatVo afterCreatVo, boolean drawFlag, Map<String, Object>  timeMap) {
        // Layout constructor, the only one that sets compareVo, beforeCreatVo, afterCreatVo,
        // drawFlag and timeMap together; queryDbVo, dataList and topLeftMainAp stay null.
        this.model = model;
        this.view = view;
        this.eventObject = eventObject;
        this.compareVo = compareVo;
        this.beforeCreatVo = beforeCreatVo;
        this.afterCreatVo = afterCreatVo;
        this.drawFlag = drawFlag;
        this.timeMap = timeMap;
    }

    /**
     * 构造器
     */
    public CardBindDataDTO(IDataModel model, IFormView view, EventObject eventObject, CardViewCompareVo compareVo,
                           Map<String, Object>  timeMap) {
        // Without the before-create and after-create parameters, drawFlag stays false unless
        // setDrawFlag is called.
        this.model = model;
        this.view = view;
        this.eventObject = eventObject;
        this.compareVo = compareVo;
        this.timeMap = timeMap;
    }

    /**
     * Before-create variant: getEventObject, getCompareVo and getTimeMap return null for objects
     * built here.
     */
    public CardBindDataDTO(IDataModel model, IFormView view, BeforeCreatVo beforeCreatVo, boolean drawFlag) {
        this.model = model;
        this.view = view;
        this.beforeCreatVo = beforeCreatVo;
        this.drawFlag = drawFlag;
    }


    /**
     * After-create variant: drawFlag stays false and beforeCreatVo stays null.
     */
    public CardBindDataDTO(IDataModel model, IFormView view, AfterCreatVo afterCreatVo) {
        this.model = model;
        this.view = view;
        this.afterCreatVo = afterCreatVo;
    }


    /**
     * Event variant without compareVo, so getCompareVo returns null.
     */
    public CardBindDataDTO(IDataModel model, IFormView view, EventObject eventObject, Map<String, Object> timeMap) {
        this.model = model;
        this.view = view;
        this.eventObject = eventObject;
        this.timeMap = timeMap;
    }

    /**
     * Same as the five-argument event constructor, plus queryDbVo.
     */
    public CardBindDataDTO(IDataModel model, IFormView view, EventObject eventObject, CardViewCompareVo compareVo,
                           Map<String, Object> timeMap, QueryDbVo queryDbVo) {
        this.model = model;
        this.view = view;
        this.eventObject = eventObject;
        this.compareVo = compareVo;
        this.timeMap = timeMap;
        this.queryDbVo = queryDbVo;
    }

    /**
     * Sets only the query parameters and their result rows, so getModel and getView return null on
     * objects built this way.
     */
    public CardBindDataDTO(QueryDbVo queryDbVo ,List<Map<String, Object>> dataList){
        this.queryDbVo = queryDbVo ;
        this.dataList = dataList ;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

    /**
     * No constructor sets this panel, so it is null until setTopLeftMainAp is called.
     */
    public FlexPanelAp getTopLeftMainAp() {
        return topLeftMainAp;
    }

    public void setTopLeftMainAp(FlexPanelAp topLeftMainAp) {
        this.topLeftMainAp = topLeftMainAp;
    }

    public IDataModel getModel() {
        return model;
    }

    public void setModel(IDataModel model) {
        this.model = model;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public Map<String, Object> getTimeMap() {
        return timeMap;
    }

    public void setTimeMap(Map<String, Object> timeMap) {
        this.timeMap = timeMap;
    }

    public EventObject getEventObject() {
        return eventObject;
    }

    public void setEventObject(EventObject eventObject) {
        this.eventObject = eventObject;
    }

    public CardViewCompareVo getCompareVo() {
        return compareVo;
    }

    public void setCompareVo(CardViewCompareVo compareVo) {
        this.compareVo = compareVo;
    }
    public BeforeCreatVo getBeforeCreatVo() {
        return beforeCreatVo;
    }

    public void setBeforeCreatVo(BeforeCreatVo beforeCreatVo) {
        this.beforeCreatVo = beforeCreatVo;
    }

    public AfterCreatVo getAfterCreatVo() {
        return afterCreatVo;
    }

    public void setAfterCreatVo(AfterCreatVo afterCreatVo) {
        this.afterCreatVo = afterCreatVo;
    }


    public boolean isDrawFlag() {
        return drawFlag;
    }

    public void setDrawFlag(boolean drawFlag) {
        this.drawFlag = drawFlag;
    }

    public QueryDbVo getQueryDbVo() {
        return queryDbVo;
    }

    public void setQueryDbVo(QueryDbVo queryDbVo) {
        this.queryDbVo = queryDbVo;
    }
}
