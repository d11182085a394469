/*
 * Configures a PC large form for a mapped form that is always handled across entities. Before the
 * base class loads controls, the show parameter is extended for the mapped form id. The title bar
 * is always drawn, and the diff map gets isdia=false and an across_entity marker. The page
 * parameters point PAGE_ID at the mapped form with type "person".
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.formplugin.web.file.employee.base.AbstractPCFormDrawEdit;

/**
 * @desc 员工关联关系 大表单
 */
public class EmployeePCFormDrawEdit extends AbstractPCFormDrawEdit {

    private static final Log logger = LogFactory.getLog(EmployeePCFormDrawEdit.class);

    /**
     * 跨实体使用
     * 特别方法二，自定义，默认不使用，主要用在动态表单使用单张任务表子实体
     *
     * @param args 参数
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        FormShowParameter formShowParameter = (FormShowParameter) args.getSource();
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));
        // Unlike a conditional single-row check, this runs for every mapped form, and it must
        // precede super so the base class sees the extended parameter.
        AttacheHandlerService.getInstance().buildUniqueParam(formShowParameter, mappingFormId);

        super.loadCustomControlMetas(args);
    }

    /**
     * 大表单重新构建标题栏
     *
     * @param index
     * @param groups
     * @param flexPanelAp
     */
    @Override
    protected void drawFormTitleFlex(int index, List<Map<String, Object>> groups, FlexPanelAp flexPanelAp, boolean isNeedTitle) {
        // The caller's isNeedTitle is ignored; true is always passed, so the title bar is always
        // built.
        super.drawFormTitleFlex(index, groups, flexPanelAp, true);
    }

    /**
     * 部分个性化处理
     *
     * @return
     */
    @Override
    protected Map<String, Object> diffDialogOrForm() {
        Map<String, Object> diffMap = super.diffDialogOrForm();
        // 单表关闭浏览时使用
        diffMap.put("isdia", false);
        // The key and the value are both "across_entity".
        diffMap.put("across_entity", "across_entity");
        return diffMap;
    }

    /**
     * 获取页面参数
     *
     * @return
     */
    @Override
    protected Map<String, String> getPageParams() {
        Map<String, String> pageParams = super.getPageParams();
        // Values put here replace any that the base map already held for PAGE_ID or TYPE_CONSTANT.
        pageParams.put(PAGE_ID, getMappingFormId());
        pageParams.put(TYPE_CONSTANT, "person");
        return pageParams;
    }

    private String getMappingFormId(){
        return ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(getView().getFormShowParameter()));
    }
}
