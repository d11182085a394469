/*
 * Singleton helpers for building the dynamic personnel file home page. setLabelClick reads a JSON
 * config from the page cache key "cnfjson" and takes the entry list stored under param.
 * setLabelEvent then replaces a control with a Label whose click listener is the plugin whenever
 * the control key matches an entry's "targetkey". showFormType maps a page type code to a
 * show-parameter class, commonForm fills that parameter in, and setApToView merges a built panel's
 * controls into an existing container. The only state is the eager singleton and the logger.
 */
package kd.sdk.hr.hspm.business.service;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Label;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;

@SdkService(name = "动态档案主页页面动态生成服务")
public class MultiViewTemplateService {

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final MultiViewTemplateService multiViewTemplateService = new MultiViewTemplateService();

    public static MultiViewTemplateService getInstance() {
        return multiViewTemplateService;
    }

    private static final Log logger = LogFactory.getLog(MultiViewTemplateService.class);

    /**
     * onGetControlArgs触发时 给控件增加点击事件
     *
     * @param args
     * @param formView
     * @param plugin
     * @param param
     */
    public void setLabelClick(OnGetControlArgs args, FormView formView, AbstractFormPlugin plugin, String param) {
        // A missing or empty cache entry leaves the control untouched.
        String cnfStr = formView.getPageCache().get("cnfjson");
        if (HRStringUtils.isNotEmpty(cnfStr)) {
            Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);
            // The cast is unchecked. If param is absent, null is passed on and setLabelEvent
            // returns at once.
            List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get(param);

            // 设置点击事件
            setLabelEvent(args, formView, plugin, mainEntryList);
        }
    }

    /**
     * 绑定label的点击事件，点击时打开对应屏的详情页
     *
     * @param args
     * @param formView
     * @param plugin
     * @param mainEntryList
     */
    public void setLabelEvent(OnGetControlArgs args, FormView formView, AbstractFormPlugin plugin, List<Map<String, Object>> mainEntryList) {
        // Without entries no control is set, so the platform keeps its default control.
        if (mainEntryList == null || mainEntryList.size() == 0) {
            return;
        }

        /*设置分组标题*/
        for (Map<String, Object> manMap : mainEntryList) {
            // The comparison ignores case, so control key "ABC" matches targetkey "abc". An entry
            // without "targetkey" throws NullPointerException here.
            String pageKey = (String) manMap.get("targetkey");
            if (!HRStringUtils.equals(pageKey.toUpperCase(Locale.ROOT), args.getKey().toUpperCase(Locale.ROOT))) {
                continue;
            }
            // The title label keeps the target key itself as its key, unlike the content labels
            // below.
            Label relateLabel = new Label();
            relateLabel.setKey(pageKey);
            relateLabel.setView(formView);
            relateLabel.addClickListener(plugin);
            args.setControl(relateLabel);
            // Only the first matching entry produces the title label, and the content loop below
            // does not replace it.
            return;
        }

        /*设置内容点击事件*/
        String matchedKey = "";
        // This loop runs only when no entry equals the control key exactly.
        for (Map<String, Object> manMap : mainEntryList) {
            String pageKey = (String) manMap.get("targetkey");
            // Substring match: a control key "infogroupcard_abc" or "abc-lbl" matches targetkey
            // "abc". When several entries match, the longest target key wins.
            if (args.getKey().toUpperCase(Locale.ROOT).contains(pageKey.toUpperCase(Locale.ROOT))
                    && pageKey.length() > matchedKey.length()) {
                // Each better match replaces the control set by an earlier one, so the last
                // setControl call wins. Between keys of equal length, the first one keeps the
                // match, because the length comparison is strict.
                matchedKey = pageKey;
                Label contentLabel = new Label();
                // The "infogroupcard_" prefix is added whatever the control's own key is, so click
                // handlers receive the prefixed key.
                contentLabel.setKey("infogroupcard_" + pageKey);
                contentLabel.setView(formView);
                contentLabel.addClickListener(plugin);
                args.setControl(contentLabel);
            }
        }
    }

    /**
     * 展示该类型控制下的FormShowParameter
     *
     * @param pageType
     * @return kd.bos.form.FormShowParameter
     */
    public FormShowParameter showFormType(String pageType) {
        FormShowParameter form = null;
        // A null pageType throws NullPointerException in the switch. "2" and "4" both give a
        // ListShowParameter. Any other unknown code returns null, and passing that null to
        // commonForm fails.
        switch (pageType) {
            case "1":
                form = new BaseShowParameter();
                break;
            case "2":
            case "4":
                form = new ListShowParameter();
                break;
            case "3":
                form = new FormShowParameter();
                break;
            default:
                break;
        }
        return form;
    }

    /**
     * 通用的页面打开方式， 包括 主页面区域 和 弹窗等
     *
     * @param formShowParameter
     * @param formId
     * @param targetKey
     * @param showType
     * @return void
     */
    public void commonForm(FormShowParameter formShowParameter, String formId, String targetKey, ShowType showType) {
        // An empty targetKey leaves the open style's existing target unchanged.
        if (HRStringUtils.isNotEmpty(targetKey)) {
            formShowParameter.getOpenStyle().setTargetKey(targetKey);
        }
        formShowParameter.setSendToClient(true);
        formShowParameter.setFormId(formId);
        formShowParameter.getOpenStyle().setShowType(showType);
    }

    /**
     * 生成ap内容
     *
     * @param contentAp
     * @param apStr
     * @param view
     */
    public void setApToView(FlexPanelAp contentAp, String apStr, IFormView view) {
        // A control that exists but is not a Container throws ClassCastException.
        Container container = (Container) view.getControl(apStr);

        if (container == null) {
            return;
        }

        // The new items are appended after those already in the container; they do not replace
        // them.
        container.getItems().addAll(((Container) contentAp.buildRuntimeControl()).getItems());
        // The index is rebuilt so the view can find the newly added controls by key before the
        // metadata update is sent.
        view.createControlIndex(container.getItems());
        view.updateControlMetadata(apStr, contentAp.createControl());
    }
}
