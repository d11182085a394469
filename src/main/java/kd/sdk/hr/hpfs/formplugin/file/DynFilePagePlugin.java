/*
 * Drives a person file page that has side tabs. The tab list arrives as a JSON list of maps in the
 * custom parameter "tabentryparam", and each hook parses it again. loadCustomControlMetas builds
 * the tab controls into "flexpanelrelateinfo", and onGetControl wires their label events.
 * afterBindData opens the tab named by "currpage" and builds the header from "headentryparam". A
 * label click opens the tab that matches the label key. Opening a tab finds the map whose
 * targetkey matches, checks permission on its "pagenumber" form, and shows that form inside
 * "mainpagepanel". All building and styling is delegated to MultiViewTempService.
 */
package kd.sdk.hr.hpfs.formplugin.file;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hpfs.business.file.MultiViewTempService;

@SdkPlugin(name = "人员档案动态侧边栏页面插件")
public class DynFilePagePlugin extends AbstractFormPlugin {


    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        // Here the event source is the show parameter itself, not a view, so the tab list is read
        // from it directly.
        FormShowParameter showParameter = (FormShowParameter) args.getSource();
        String tabInfo = (String) showParameter.getCustomParam("tabentryparam");
        List<Map<String, Object>> tabList = SerializationUtils.fromJsonString(tabInfo, List.class);
        FlexPanelAp headPanelAp = MultiViewTempService.getInstance().createTabPageInfoPanelAp(tabList);
        // Only the id and the "items" list of the generated panel are passed on; other properties
        // of the built panel are dropped.
        Map<String, Object> mapHead = new HashMap<>(16);
        mapHead.put("id","flexpanelrelateinfo");
        mapHead.put("items", headPanelAp.createControl().get("items"));
        args.getItems().add(mapHead);
    }

    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);
        // In this hook the source is the FormView, so the show parameter is reached through it.
        FormView formView = (FormView) args.getSource();
        String tabInfo = (String) formView.getFormShowParameter().getCustomParam("tabentryparam");
        List<Map<String, Object>> tabList = SerializationUtils.fromJsonString(tabInfo, List.class);
        MultiViewTempService.getInstance().setLabelEvent(args,formView,this, tabList);
    }

    @Override
    public void afterBindData(EventObject args) {
        super.afterBindData(args);
        IFormView view = getView();
        // "currpage" must be present, because it is upper-cased below; the upper-cased key is also
        // what click passes to setSelectStyle.
        String regNumber = (String) view.getFormShowParameter().getCustomParam("currpage");
        Long erFileId = HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("erfileid"));
        showRightPageInContainer(regNumber,erFileId);

        MultiViewTempService.getInstance().setSelectStyle(regNumber.toUpperCase(Locale.ENGLISH), getView());
        //设置人员头像和姓名
        setPersonHeadPanel(view);
        FormShowParameter formShowParameter = view.getFormShowParameter();
        // The tip appears only when isSkipMiddleLevel is exactly Boolean.TRUE and both "preview"
        // and "defaultrule" are empty.
        if (Boolean.TRUE.equals(formShowParameter.getCustomParam("isSkipMiddleLevel")) && HRStringUtils.isEmpty((String) formShowParameter.getCustomParam("preview")) && HRStringUtils.isEmpty((String) formShowParameter.getCustomParam("defaultrule"))) {
            getView().showTipNotification(ResManager.loadKDString("没有匹配的业务规则，当前页面将为您显示默认方案。若不符合要求，请联系管理员调整业务规则","MultiViewTemplatePlugin_1","sdk-hr", new Object[0]));
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs event) {
        super.preOpenForm(event);
        String msg = null;
        // The "关联信息" caption is passed only when the middle level is not skipped; otherwise null
        // goes to openFormPre.
        if (!Boolean.TRUE.equals(event.getFormShowParameter().getCustomParam("isSkipMiddleLevel"))) {
            msg = ResManager.loadKDString("关联信息", "DynFilePagePlugin_0", "sdk-hr", new Object[0]);
        }
        MultiViewTempService.getInstance().openFormPre(event, msg);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Only Label clicks open tabs. Upper-casing the key does not affect matching, because
        // showRightPageInContainer compares case-insensitively.
        if (evt.getSource()  instanceof Label) {
            Label curClickLabel = (Label) evt.getSource();
            String labelName = curClickLabel.getKey();
            FormShowParameter formShowParameter = getView().getFormShowParameter();
            Long erFileId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
            showRightPageInContainer(labelName.toUpperCase(Locale.ENGLISH),erFileId);
            MultiViewTempService.getInstance().setSelectStyle(labelName.toUpperCase(Locale.ENGLISH), getView());
        }
    }

    /**
     * 右侧动态页面显示
     */
    private void showRightPageInContainer(String relatedNumber,Long erFileId){
        IFormView view = getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String tabParam = (String) formShowParameter.getCustomParam("tabentryparam");
        List<Map<String, Object>> tabList = SerializationUtils.fromJsonString(tabParam, List.class);
        Map<String,Object> currentAssoci = null;
        // The first map whose targetkey matches wins. A null targetkey never matches, because
        // equalsIgnoreCase(null) is false. With no match the method returns and shows nothing.
        for (Map<String, Object> tabMap : tabList) {
            String regNumber  = (String) tabMap.get("targetkey");
            if (relatedNumber.equalsIgnoreCase(regNumber)) {
                currentAssoci = tabMap;
                break;
            }
        }
        if(currentAssoci == null){
            return;
        }
        String formId = (String) currentAssoci.get("pagenumber");
        // When permission is missing, an error is shown and no form opens.
        boolean hasPerm = MultiViewTempService.hasPerm(formId, "47150e89000000ac");
        if (!hasPerm) {
            getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return;
        }
        // 显示
        FormShowParameter formType = MultiViewTempService.getInstance().showFormType("3");
        MultiViewTempService.getInstance().commonForm(formType,formId,"mainpagepanel", ShowType.InContainer);
        //页签名称
        formType.setCaption((String) currentAssoci.get("groupname"));
        // 当前档案id
        formType.setCustomParam("erfileid",erFileId);
        // "erfileid" and "preview" are forwarded so the tab page works on the same file in the
        // same mode. "params" below carries the whole tab map as JSON, including targetkey,
        // pagenumber and groupname.
        formType.setCustomParam("preview", getView().getFormShowParameter().getCustomParam("preview"));
        // 标识当前是页签页面
        formType.setCustomParam("tabentry","tabentry");
        //设置公共参数
        MultiViewTempService.getInstance().setCommonCustomParam(formType, view);
        //关联信息项的基本信息
        formType.setCustomParam("params", SerializationUtils.toJsonString(currentAssoci));
        // All caption and custom parameters must be set before this call, since they travel with
        // the show parameter.
        view.showForm(formType);
    }
    /**
     * 设置人员头像标题
     *
     */
    private void setPersonHeadPanel(IFormView view) {
        // The header has its own JSON list, read from "headentryparam" rather than the tab list,
        // and is rendered into "baseinfopanel".
        String headInfo = (String) view.getFormShowParameter().getCustomParam("headentryparam");
        List<Map<String, Object>> tabList = SerializationUtils.fromJsonString(headInfo, List.class);
        FormShowParameter dyFrom = new FormShowParameter();
        dyFrom.setCustomParam("erfiletype", view.getFormShowParameter().getCustomParam("erfiletype"));
        dyFrom.setCustomParam("preview", getView().getFormShowParameter().getCustomParam("preview"));
        // 标识当前是页签页面
        dyFrom.setCustomParam("tabentry","tabentry");
        MultiViewTempService.getInstance().showHeadFrom(dyFrom,tabList,this,"baseinfopanel", view);

    }


}
