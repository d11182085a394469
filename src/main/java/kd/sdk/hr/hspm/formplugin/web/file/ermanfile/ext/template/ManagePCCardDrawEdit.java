/*
 * Shows an operator-side PC card list of one person's related records from a mapped form. Before
 * binding, it starts from the base PreBindDataVo and returns it unchanged if no person id was
 * passed. Otherwise it builds the content field list from the form's non-inherited items. It then
 * queries current-version rows for that person, newest first, and applies the card's edit and
 * delete prefixes. defineSpecial adds fixed card layout settings to the map returned by the base
 * class.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.AbstractCardDrawEdit;

/**
 * @desc 员工关联关系 小卡片单据体（卡片） PC端经办端
 */
public class ManagePCCardDrawEdit extends AbstractCardDrawEdit {


    /**
     * 实体对齐前缀
     *
     * @param args
     */
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        // The base result is returned on every path; this method only adds side effects on the
        // model and view.
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);

        // 关联关系应从页面传递过来的人获取
        Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
        // A missing or zero person id skips the metadata read and the query entirely.
        if (personId ==null ||  personId ==0) {
            return preBindDataVo;
        }

        // 获取内容控件字段
        FormMetadata entityMetadata = (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(getMappingFormId(), MetaCategory.Form), MetaCategory.Form);
        List<String> fieldNameList = entityMetadata.getItems().stream().filter(dy -> !dy.isInherit()).map(AbstractElement::getKey).collect(Collectors.toList());
        // Example: items "a" and "b" give the content list "a,b".
        String contentFields = String.join(",", fieldNameList);
        // 获取实体内容控件
        CardViewCompareVo compareVo = new CardViewCompareVo("", fieldNameList.get(0), "", contentFields, null);
        // Called before the query so the compare settings are in place when the data is assigned.
        childPointModify(new CardBindDataDTO(this.getModel(), this.getView(), args, compareVo, getTimeMap()));

        // 字段转换
        FieldTransVo fieldTransVo = new FieldTransVo(preBindDataVo.getDataMap(), compareVo);
        // 获取主实体和子实体的关联关系
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(fieldTransVo.getTabMap());
        List<String> fields = setChildFieldVo(fieldTransVo);
        // 查询过滤器
        QFilter[] conFilter = {new QFilter("person", "=", personId),
                new QFilter("iscurrentversion", "=", "1")};
        // 设置查询属性
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, mappingFormId, "createtime desc");
        queryAndAssDataFromDb(queryDbVo);

        // 特殊处理 解决删除等操作
        DefineSpecialVo defineSpecial = new DefineSpecialVo(false, null, null, "shamedit_", "shamdel_");
        defineSpecial(defineSpecial);
        return preBindDataVo;
    }

    private String getMappingFormId(){
        return ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(getView().getFormShowParameter()));
    }

    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecial) {
        Map<String, Object> timeMap = super.defineSpecial(defineSpecial);
        // Put after super, so these layout values replace any the base class set under the same
        // keys.
        timeMap.put("card", "1");
        timeMap.put("cardwidth", "340px");
        timeMap.put("margincontent", "96%");
        timeMap.put("attach", Boolean.TRUE);
        timeMap.put("dyfield", "dyfield");
        timeMap.put("resetap", Boolean.TRUE);

        return timeMap;
    }

}
