/*
 * Dynamic form for a left-tree tab that opens a list page inside its pageimplantpanel container
 * after binding. The list's bill form id is derived from this form's entity id, and the tab's own
 * custom parameters are passed on to the list.
 */
package kd.sdk.hr.hspm.formplugin.infoclassify;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 左侧树分级菜单tab切换动态表单插件（tab页需自己实现）
 */
public class InfoClassifyLeftTabDynamicPlugin extends HRDynamicFormBasePlugin {

    private static final String TAB_SUFFIX = "_tab";
    private static final String LIST_SUFFIX = "list";

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        //获取当前动态表单对应的页签列表页面id
        String listViewId = parseListViewId();
        IFormView view = getView();
        //将对应的页面展示到指定容器中
        showRelatedPageInContainer(listViewId, view);
    }


    private void showRelatedPageInContainer(String listViewId, IFormView view) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        listShowParameter.getOpenStyle().setTargetKey("pageimplantpanel");
        listShowParameter.setFormId("hr_list");
        listShowParameter.setBillFormId(listViewId);
        listShowParameter.setLookUp(false);
        // type is set to list before the tab's custom parameters are applied.
        listShowParameter.setCustomParam("type",LIST_SUFFIX);
        listShowParameter.setCustomParams(view.getFormShowParameter().getCustomParams());
        view.showForm(listShowParameter);
    }

    private String parseListViewId() {
        String pageId = getView().getEntityId();
        // Strips the last _tab and appends list, so abc_tab gives abclist; an id without the
        // suffix yields an empty bill form id.
        if (pageId.endsWith(TAB_SUFFIX)) {
            return pageId.substring(0, pageId.lastIndexOf(TAB_SUFFIX)) + LIST_SUFFIX;
        }
        return "";
    }
}
