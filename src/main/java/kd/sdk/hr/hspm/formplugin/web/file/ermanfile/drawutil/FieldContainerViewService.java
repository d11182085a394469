/*
 * Builds layout metadata for person-file info groups: flex panels, field controls, labels, icons
 * and attachment panels, for PC cards, PC edit pages and mobile view and edit pages. Each public
 * redrawAdcon* entry point creates and styles the outer panel for one group. A "perattach" group
 * then goes to an attachment and picture path; any other group goes to a per-field layout method.
 * Those methods set attachment fields aside and append them after the ordinary ones. A field's
 * approval status comes from matching the first record's "entryentity" rows against a JSON list in
 * the home page cache, and shows as a label, colour, lock or icon.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.Tips;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.ClientTypeEnum;
import kd.sdk.hr.hspm.common.ext.file.DialogBindDataDTO;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;

/**
 * Has no instance fields. Methods read only their arguments, the view's show parameters and page
 * cache, and the services they call, and they add controls to the panels passed in.
 */
@SdkService(name = "页面绘制代码")
public class FieldContainerViewService {

    /**
     * Used only by getDataId, to warn when the page lacks the person id custom parameter.
     */
    private static final Log logger = LogFactory.getLog(FieldContainerViewService.class);

    /**
     * Entity ids compared with view.getEntityId(). On card pages, full-line fields in these views
     * get a zero left margin with 15px left and 65px right padding. On PC edit pages only the left
     * margin is zeroed, and with vertical labels the full-line control is fixed at 790px.
     */
    public static final Set<String> BIG_880_FLEX = Collections.unmodifiableSet(
            Sets.newHashSet(
                    "hspm_managingscope_dg", "hspm_empentrel_dg", "hspm_empposorgrel_dg",
                    "hspm_empjobrel_dg", "hspm_empnonentrel_dg", "hspm_languageskills_dg", "hspm_familymemb_dg",
                    "hspm_perpractqual_dg", "hspm_emptrainfile_dg", "hspm_perprotitle_dg", "hspm_rsmpatinv_dg",
                    "hspm_preworkexp_dg", "hspm_empproexp_dg", "hspm_emrgcontact_dg", "hspm_perocpqual_dg",
                    "hspm_perrprecord_dg", "hspm_laborrelrecord_dg", "hspm_emporgrelout_dg",
                    "hspm_managingscope_pdg", "hspm_empentrel_pdg", "hspm_empposorgrel_pdg",
                    "hspm_empjobrel_pdg", "hspm_empnonentrel_pdg",
                    "hspm_languageskills_pdg", "hspm_familymemb_pdg",
                    "hspm_perpractqual_pdg", "hspm_emptrainfile_pdg", "hspm_perprotitle_pdg",
                    "hspm_rsmpatinv_pdg", "hspm_preworkexp_pdg", "hspm_empproexp_pdg",
                    "hspm_emrgcontact_pdg", "hspm_perocpqual_pdg", "hspm_perrprecord_pdg",
                    "hspm_laborrelrecord_pdg", "hspm_percre_pdg"));

    /**
     * Entity ids whose full-line fields get a zero left margin. Padding is 15px left and 55px
     * right on card pages, and 0px left and 20px right on PC edit pages.
     */
    public static final Set<String> MIDDLE_600_FLEX = Collections.unmodifiableSet(
            Sets.newHashSet(
                    "hspm_rsmproskl_dg", "hspm_peraddress_dg", "hspm_workcalenrel_dg", "hspm_rsmproskl_pdg",
                    "hspm_peraddress_pdg", "hspm_workcalenrel_pdg"));

    /**
     * Given the same values as the previous set in both full-line branches. The branches test the
     * sets in order, so an id also present in an earlier set takes that set's values.
     */
    public static final Set<String> MIDDLE_600_SPEC_FLEX = Collections.unmodifiableSet(
            Sets.newHashSet(
                    "hspm_fertilityinfo_dg", "hspm_perhobby_dg", "hspm_fertilityinfo_pdg",
                    "hspm_baselocation_dg", "hspm_personrolerel_dg",
                    "hspm_contrworkloc_dg", "hspm_perhobby_pdg", "hspm_emptutor_dg"));

    /**
     * 折叠面板的绘制
     */
    public FlexPanelAp redrawAdconAp(List<DrawFormFieldDto> drawFormFieldList,
                                     String key, String name, String type, Map<String, Object> diffMap, IFormView view, FlexPanelAp fieldsetPanelAp) {

        // Card-page entry point. A "perattach" group yields only attachment or picture controls.
        // Other types go through redrawFieldAp, which on a main page may place the fields into
        // fieldsetPanelAp rather than into the returned panel.
        FlexPanelAp flexAp = ApCreateUtils.createOriginalFlexAp(key, name);
        flexAp.setOverflow("visible");

        if ("perattach".equals(type)) {
            // 绘制附件
            drawAttachmentPanelAp(drawFormFieldList, flexAp, view);
            return flexAp;
        }

        // 绘制控件
        redrawFieldAp(flexAp, key, drawFormFieldList, name, diffMap, view, fieldsetPanelAp);
        return flexAp;
    }


    /**
     * Same as redrawAdconAp, except that the attachment path also receives dataid, groupNumber and
     * the loaded records so picture fields can show approval status. The field path ignores those
     * three values.
     */
    public FlexPanelAp redrawAdconApForPic(DynamicObject[] dyArray, List<DrawFormFieldDto> drawFormFieldList,
                                           String key, String name, String type, Map<String, Object> diffMap, IFormView view, FlexPanelAp fieldsetPanelAp, Long dataid, String groupNumber) {
        FlexPanelAp flexAp = ApCreateUtils.createOriginalFlexAp(key, name);
        flexAp.setOverflow("visible");
        if ("perattach".equals(type)) {
            // 绘制附件
            drawAttachmentPanelAp(drawFormFieldList, flexAp, view, dataid, groupNumber, dyArray);
            return flexAp;
        }
        // 绘制控件
        redrawFieldAp(flexAp, key, drawFormFieldList, name, diffMap, view, fieldsetPanelAp);
        return flexAp;
    }

    /**
     * 移动端查看面板绘制
     */
    public FlexPanelAp redrawAdconApMobile(DynamicObject[] dyArray, IFormView view,
                                           List<DrawFormFieldDto> drawFormFieldList, String key, String name, String type,
                                           Long dataid, String groupNumber) {
        // Mobile read-only entry point: a full-width white column with 6px top and bottom padding
        // and a 12px bottom margin between groups. Ordinary fields become label-plus-text rows
        // through redrawFieldApMobile.
        FlexPanelAp flexAp = ApCreateUtils.createOriginalFlexAp(key, name);
        flexAp.setGrow(1);
        flexAp.setShrink(1);
        flexAp.setDirection("column");
        flexAp.setBackColor("#FFFFFF");
        flexAp.setWidth(new LocaleString("100%"));
        flexAp.setOverflow("visible");

        Style style = new Style();
        Margin margin = new Margin();
        Padding padding = new Padding();
        margin.setBottom("12px");
        padding.setBottom("6px");
        padding.setTop("6px");

        style.setMargin(margin);
        style.setPadding(padding);
        flexAp.setStyle(style);

        if ("perattach".equals(type)) {
            // 绘制附件
            drawAttachmentPanelAp(drawFormFieldList, flexAp, view, dataid, groupNumber, dyArray);
            return flexAp;
        }
        redrawFieldApMobile(dyArray, view, flexAp, key, drawFormFieldList, name, dataid, groupNumber);
        return flexAp;
    }

    /**
     * 移动端编辑面板绘制
     */
    public FlexPanelAp redrawAdconApMobileEdit(DynamicObject[] dyArray, IFormView view,
                                               List<DrawFormFieldDto> drawFormFieldList, String key, String name, String type,
                                               Long dataid, String groupNumber, String status) {
        // Mobile edit entry point. It differs from the read-only version in several ways: a 13px
        // bottom margin, no padding, auto overflow, and editable rows from
        // redrawFieldApMobileEdit, which uses status to decide lock values.
        FlexPanelAp flexAp = ApCreateUtils.createOriginalFlexAp(key, name);
        flexAp.setGrow(1);
        flexAp.setShrink(1);
        flexAp.setDirection("column");
        flexAp.setBackColor("#FFFFFF");
        flexAp.setWidth(new LocaleString("100%"));
        flexAp.setOverflow("auto");

        Style style = new Style();
        Margin margin = new Margin();
        margin.setBottom("13px");
        style.setMargin(margin);
        flexAp.setStyle(style);

        if ("perattach".equals(type)) {
            // 绘制附件
            drawAttachmentPanelAp(drawFormFieldList, flexAp, view, dataid, groupNumber, dyArray);
            return flexAp;
        }
        redrawFieldApMobileEdit(dyArray, view, flexAp, key, drawFormFieldList, name, dataid, groupNumber, status);
        return flexAp;
    }

    /**
     * 按页面参数中的人员查询当前版本有效数据的boid，查不到时返回0
     */
    protected Long getDataId(DrawFormFieldDto drawFormFieldDto, IFormView view) {
        // Starts at 0, so every failure path returns 0, which the status methods treat as no data
        // and skip. personType is the main key of the person classification for the DTO's source
        // entity, and the page's custom parameter under that key holds the person id.
        Long boid = 0L;
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        String personType = PersonModelUtil.getClassification(drawFormFieldDto.getOrigPageId()).getMainKey();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(drawFormFieldDto.getOrigPageId());
        Long id = HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam(personType));
        // Example: a page opened without the person parameter yields null here, so the method logs
        // a warning with the entity name and returns 0 without querying.
        if (id == null || id == 0) {
            logger.warn("miss_personType_entityName:{}", drawFormFieldDto.getOrigPageId());
            return boid;
        }
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        // Reads only the current-version row with data status "1" for this person and keeps only
        // its boid. If no row matches, boid stays 0.
        DynamicObject dynamicObject = helper.queryOne("id,boid", new QFilter[]{qFilter, statusFilter, new QFilter(personType + ".id", "=", id)});
        if (dynamicObject != null) {
            boid = (Long) dynamicObject.get("boid");
        }
        return boid;
    }

    /**
     * PC端编辑面板绘制
     */
    public FlexPanelAp redrawAdconApPCEdit(DynamicObject[] dyArray, IFormView view,
                                           List<DrawFormFieldDto> drawFormFieldList, String key, String name, String type,
                                           Long dataid, String groupNumber, String status) {
        // PC edit entry point: a full-width, non-growing, centred row panel. Attachments use
        // drawAttachmentPanelApForPC, which never switches locks to "new". Ordinary fields go
        // through redrawFieldApPCEdit.
        FlexPanelAp flexAp = ApCreateUtils.createOriginalFlexAp(key, name);
        flexAp.setGrow(0);
        flexAp.setShrink(0);
        flexAp.setDirection("row");
        flexAp.setBackColor("#FFFFFF");
        flexAp.setWidth(new LocaleString("100%"));
        flexAp.setOverflow("auto");
        flexAp.setAlignItems("center");
        flexAp.setJustifyContent("center");

        if ("perattach".equals(type)) {
            // 绘制附件
            drawAttachmentPanelApForPC(drawFormFieldList, flexAp, view, dataid, groupNumber, dyArray);
            return flexAp;
        }
        redrawFieldApPCEdit(dyArray, view, flexAp, key, drawFormFieldList, name, dataid, groupNumber, status);
        return flexAp;
    }

    /**
     * Sets flexAp's margin, and for special dialog cards centres fieldsetPanelAp's content in a
     * row. A fresh Style replaces flexAp's style on every path, so any style flexAp already had is
     * lost.
     */
    private void setMarginLef(Map<String, Object> diffMap, FlexPanelAp flexAp, FlexPanelAp fieldsetPanelAp, IFormView view) {
        Style style = new Style();
        Margin margin = new Margin();
        // The dialog branch needs a non-empty diffMap whose "isdia" is true and that has no
        // "isEdu" entry. A non-empty map must carry a Boolean "isdia", because the value is
        // unboxed directly. In this branch flexAp gets an empty margin.
        if (diffMap != null && diffMap.size() > 0 && (Boolean) diffMap.get("isdia") && diffMap.get("isEdu") == null) {
            if (HRStringUtils.isEmpty((String) diffMap.get("specialcard"))) {
                if (HRStringUtils.isEmpty((String) diffMap.get("card"))) {
                }
            } else {
                // Only a non-empty "specialcard" value reaches this: the fields panel is laid out
                // as a centred row.
                fieldsetPanelAp.setJustifyContent("center");
                fieldsetPanelAp.setAlignItems("center");
                fieldsetPanelAp.setDirection("row");
            }
        } else {
            // Outside the dialog case, non-main pages get a 1px left, 16px right and 8px bottom
            // margin, while main pages keep an empty margin.
            boolean main = AttacheHandlerService.getInstance().judgeIsMain(view.getFormShowParameter());
            if (!main) {
                margin.setLeft("1px");
                margin.setRight("16px");
                margin.setBottom("8px");
            }
        }
        style.setMargin(margin);
        flexAp.setStyle(style);
    }


    private void redrawFieldAp(FlexPanelAp flexAp, String key, List<DrawFormFieldDto> drawFormFieldList,
                               String name, Map<String, Object> diffMap, IFormView view, FlexPanelAp totalFieldsetPanelAp) {

        // The per-group fields panel has the key key + "_". On a main page with a total panel
        // supplied, list points at the total panel's items, so fields land there; this panel is
        // still added to flexAp but stays empty.
        FlexPanelAp fieldsetPanelAp = ApCreateUtils.createFieldPanelAp(key + "_");
        List<ControlAp<?>> list = fieldsetPanelAp.getItems();

        boolean main = AttacheHandlerService.getInstance().judgeIsMain(view.getFormShowParameter());
        if (main && totalFieldsetPanelAp != null) {
            list = totalFieldsetPanelAp.getItems();
        }
        List<DrawFormFieldDto> attachDto = new ArrayList<>();

        for (DrawFormFieldDto drawFormField : drawFormFieldList) {

            // Read for each field. On a "cus_addnew" page, an "edit" lock turns into "new".
            // Example: status "cus_addnew" with lock "edit" gives editFlag true and lock "new";
            // status "cus_view" leaves the lock unchanged.
            String status = (String) view.getFormShowParameter().getCustomParam("cus_status");
            String lock = drawFormField.getLock();
            String field = drawFormField.getField();
            String classSimpleName = drawFormField.getClassSimpleName();
            boolean editFlag = "cus_addnew".equals(status) && "edit".equals(lock);
            //如果是附件控件就另行处理
            if ("AttachmentProp".equals(classSimpleName)) {
                // Attachment fields are not drawn here. Their DTO lock is changed so that
                // drawAttachmentAp later maps it to "view,new", and handleAttach draws them after
                // all other fields.
                if (editFlag) {
                    drawFormField.setLock("new");
                }
                attachDto.add(drawFormField);
                continue;
            }
            //字段通过配置 判断是否需要通栏展示
            if (CommonUtil.fullLineField().contains(field)) {
                // The DTO is marked before the control is built, so createFieldAp and the
                // full-line block below both see the flag, and the DTO stays marked afterwards.
                drawFormField.setFullLine(true);
            }

            FieldAp fieldAp = ApCreateUtils.createFieldAp(drawFormField);

            if (editFlag) {
                fieldAp.setLock("new");
            }
            //判断控件是否需要添加自定义样式
            setCustomStyleRedStar(drawFormField, fieldAp);
            // Edits the style the control already holds rather than a new one. The fresh margin is
            // attached to it only for probationunit, but it is always handed to the full-line DTO.
            Style style = fieldAp.getStyle();
            Margin margin = new Margin();
            // The probation unit control is pulled 65px to the left, narrowed to 50px and given a
            // newline as its title, while the probation field itself is widened to 210px.
            if ("probationunit".equals(field)) {
                margin.setLeft("-65px");
                margin.setRight("34px");
                style.setMargin(margin);
                fieldAp.setWidth(new LocaleString("50px"));
                fieldAp.setName(new LocaleString("\n"));
            }
            if ("probation".equals(field)) {
                fieldAp.setWidth(new LocaleString("210px"));
            }
            // Padding depends on which entity-id set the view is in; the sets are tested in order
            // and the first hit wins. hspm_pereduexp_dg instead gets 4% right padding and hides
            // overflow on the fields panel, and any other entity gets empty padding.
            if (drawFormField.isFullLine()) {
                Padding padding = new Padding();
                if (BIG_880_FLEX.contains(view.getEntityId())) {
                    fieldAp.getStyle().getMargin().setLeft("0px");
                    padding.setLeft("15px");
                    padding.setRight("65px");
                } else if (MIDDLE_600_FLEX.contains(view.getEntityId())) {
                    fieldAp.getStyle().getMargin().setLeft("0px");
                    padding.setLeft("15px");
                    padding.setRight("55px");
                } else if (MIDDLE_600_SPEC_FLEX.contains(view.getEntityId())) {
                    fieldAp.getStyle().getMargin().setLeft("0px");
                    padding.setLeft("15px");
                    padding.setRight("55px");
                } else if (view.getEntityId().equals("hspm_pereduexp_dg")) {
                    padding.setRight("4%");
                    fieldsetPanelAp.setOverflow("hidden");
                }
                style.setPadding(padding);
                // The helper receives every object involved: both fields panels, flexAp, diffMap,
                // and the style, padding and margin. It runs after the padding above is set, so
                // its changes are applied on top of these values.
                DialogBindDataDTO dialogBindDataDTO = new DialogBindDataDTO(view, drawFormField, fieldsetPanelAp, diffMap, flexAp, totalFieldsetPanelAp, style, padding, margin, fieldAp);
                //添加通栏样式
                new CardExtCommon().setFullLineStyle(dialogBindDataDTO);
            }
            // list is either this group's fields panel or the total panel, depending on the
            // main-page choice made before the loop.
            fieldAp.setStyle(style);
            list.add(fieldAp);
        }
        // The name and the non-collapsible state are set once after the loop, so the name passed
        // in replaces whatever name flexAp received at creation.
        flexAp.setCollapsible(false);
        flexAp.setName(new LocaleString(name));

        // Runs before the fields panel is added to flexAp. In the dialog branch it changes
        // fieldsetPanelAp's layout rather than flexAp's margin.
        setMarginLef(diffMap, flexAp, fieldsetPanelAp, view);

        flexAp.getItems().add(fieldsetPanelAp);

        // Attachments come after the fields panel in flexAp, or after the fields in the total
        // panel on a main page.
        if (attachDto.size() > 0) {
            handleAttach(flexAp, attachDto, main, totalFieldsetPanelAp);
        }
    }

    /**
     * 满足结束日期锁定条件且控件必录时，去掉必录并改用自定义样式
     *
     * @param drawFormField
     * @param fieldAp
     */
    private void setCustomStyleRedStar(DrawFormFieldDto drawFormField, FieldAp fieldAp) {
        // The flag is changed on the control's Field metadata, so anything that later reads
        // isMustInput from this control sees false, and the control gets a fixed custom style
        // string instead. Fields that are not must-input are left alone.
        if (BusinessUtils.endDateEditLock(drawFormField)) {
            Field<?> dataField = fieldAp.getField();
            boolean mustInput = dataField.isMustInput();
            if (mustInput) {
                dataField.setMustInput(false);
                fieldAp.setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiQ+ZGl2PmRpdj5zcGFuOmZpcnN0LWNoaWxkOmFmdGVye1xuIMKgY29udGVudDogJyonO1xuICBmb250LWZhbWlseTogU2ltU3VuLHNhbnMtc2VyaWY7XG4gIGNvbG9yOiByZWQ7XG4gIHBvc2l0aW9uOiByZWxhdGl2ZTtcbn0ifQ==");
            }
        }
    }

    /**
     * For each attachment this adds a label row, holding the DTO name or a localized default plus
     * a red star when must-input, followed by the PC attachment panel. flexAp switches to column
     * direction as soon as one attachment exists.
     */
    private void handleAttach(FlexPanelAp flexAp, List<DrawFormFieldDto> attachDto, boolean main, FlexPanelAp totalFieldsetPanelAp) {
        // 绘制附件列表
        for (DrawFormFieldDto drawFormFieldDto : attachDto) {
            AttachmentPanelAp attachmentPanelAp = drawAttachmentAp(drawFormFieldDto, ClientTypeEnum.PC.getCode());

            // Default label text, used only when the DTO name is empty.
            String attName = ResManager.loadKDString("附件信息",
                    "FieldContainerViewService_5", "sdk-hr", new Object[0]);
            if (HRStringUtils.isNotEmpty(drawFormFieldDto.getName())) {
                attName = drawFormFieldDto.getName();
            }

            // 创建一个新的 FlexPanelAp 来放置附件名称标签
            FlexPanelAp attPanel = ApCreateUtils.createFlexAp("attachnamelabel", "attachnamelabel");

            // Label key is field + "label"; the 15px left padding lines the name up with the PC
            // attachment panel's 15px left padding.
            LabelAp nameLabel = ApCreateUtils.createLabelAp(drawFormFieldDto.getField() + "label", attName);
            Style style = new Style();
            Padding padding = new Padding();
            padding.setLeft("15px");
            style.setPadding(padding);
            nameLabel.setStyle(style);
            attPanel.getItems().add(nameLabel);
            flexAp.setDirection("column");
            if (drawFormFieldDto.isMustInput()) {
                LabelAp mustInputLabel = ApCreateUtils.createLabelAp(drawFormFieldDto.getField() + "labelstar", "*");
                mustInputLabel.setForeColor("red");
                attPanel.getItems().add(mustInputLabel);
            }

            // 主信息页面时附件放入主信息的面板，否则放入当前面板
            if (main && totalFieldsetPanelAp != null) {
                attPanel.setWidth(new LocaleString("100%"));
                attachmentPanelAp.setWidth(new LocaleString("100%"));
                totalFieldsetPanelAp.getItems().add(attPanel);
                totalFieldsetPanelAp.getItems().add(attachmentPanelAp);

            } else {
                flexAp.getItems().add(attPanel);
                flexAp.getItems().add(attachmentPanelAp);
            }
        }
    }

    /**
     * Read-only mobile rows. Each ordinary field becomes a row panel holding a fixed 84px label
     * panel, a text label keyed by the field name, and possibly a status label. Attachments are
     * collected and appended after all rows, using the employee mobile client code.
     */
    private void redrawFieldApMobile(DynamicObject[] dyArray, IFormView view, FlexPanelAp flexAp, String key, List<DrawFormFieldDto> drawFormFieldList, String name, Long dataid, String groupNumber) {
        List<DrawFormFieldDto> attachDto = new ArrayList<>();
        for (DrawFormFieldDto drawFormField : drawFormFieldList) {
            if ("AttachmentProp".equals(drawFormField.getClassSimpleName())) {
                drawFormField.setName(drawFormField.getName());
                attachDto.add(drawFormField);
                continue;
            }
            // The value is shown through a LabelAp whose id and key are the field name, not
            // through an editable control.
            LabelAp fieldAp = new LabelAp();
            fieldAp.setId(drawFormField.getField());
            fieldAp.setKey(drawFormField.getField());
            fieldAp.setFontSize(14);
            fieldAp.setForeColor("#212121");
            fieldAp.setLineHeight("20px");
            fieldAp.setAlignSelf("center");
            fieldAp.setAutoTextWrap(true);

            Style fieldStyle = new Style();
            Margin fieldMargin = new Margin();
            fieldMargin.setLeft("16px");
            fieldMargin.setRight("0px");
            fieldStyle.setMargin(fieldMargin);
            fieldAp.setStyle(fieldStyle);

            if (drawFormField.getField().contains("description")) {
                fieldAp.setAutoTextWrap(true);
            }


            FlexPanelAp flexPanelAp = new FlexPanelAp();
            Style styleflex = new Style();
            Margin marginflex = new Margin();
            marginflex.setBottom("6px");
            marginflex.setTop("6px");
            styleflex.setMargin(marginflex);
            flexPanelAp.setStyle(styleflex);
            // Row panel key is key + field name, so the same field in two groups with different
            // keys gets distinct rows.
            flexPanelAp.setKey(key + drawFormField.getField());
            flexPanelAp.setName(new LocaleString(key + drawFormField.getField()));

            LabelAp labelAp = ApCreateUtils.createLabelAp(drawFormField.getField() + "label", drawFormField.getName());
            labelAp.setForeColor("#666666");
            labelAp.setFontSize(14);
            labelAp.setWidth(new LocaleString("84px"));


            // The 12px left label margin applies only when the page has no "isfrominitopen" custom
            // parameter; otherwise the label style has no margin.
            Style style = new Style();
            //没有isfrominitopen参数时才设置标签左边距
            Object isfrominitopen = view.getFormShowParameter().getCustomParam("isfrominitopen");
            if (isfrominitopen == null) {
                Margin margin = new Margin();
                margin.setLeft("12px");
                style.setMargin(margin);
            }
            labelAp.setStyle(style);
            labelAp.setAutoTextWrap(true);
            labelAp.setAlignSelf("center");
            labelAp.setLineHeight("20px");

            flexPanelAp.setDirection("row");
            flexPanelAp.setShrink(1);
            flexPanelAp.setGrow(0);
            flexPanelAp.setOverflow("visible");
            flexPanelAp.setWrap(false);
            flexPanelAp.setWidth(new LocaleString("100%"));
            flexPanelAp.setAlignItems("flex-start");
            flexPanelAp.setJustifyContent("stretch");

            FlexPanelAp flexPanelLableAp = new FlexPanelAp();
            flexPanelLableAp.setKey(key + drawFormField.getField() + "lablepanel");
            flexPanelLableAp.setName(new LocaleString(key + drawFormField.getField() + "lablepanel"));
            flexPanelLableAp.setDirection("row");
            flexPanelLableAp.setShrink(0);
            flexPanelLableAp.setGrow(0);
            flexPanelLableAp.setWrap(true);
            flexPanelLableAp.setAlignItems("flex-start");
            flexPanelLableAp.getItems().add(labelAp);
            flexPanelAp.getItems().add(flexPanelLableAp);
            flexPanelAp.getItems().add(fieldAp);
            // For single-row templates, dataid is replaced by the boid from getDataId. Because the
            // parameter itself is reassigned, every later field in the same call, from any
            // template, uses that value.
            if (InfoGroupHelper.isSingleRowTpl(drawFormField.getOrigPageId())) {
                dataid = getDataId(drawFormField, view);
            }
            // Runs after the label panel and the value are added, so any status label becomes the
            // last item in the row.
            setEntryFieldStatusForViewStatus(dyArray, view, drawFormField, flexPanelAp, dataid, groupNumber);
            flexAp.getItems().add(flexPanelAp);
        }
        flexAp.setCollapsible(false);
        flexAp.setName(new LocaleString(name));
        // Attachments are appended in list order after every field row, each as a full-width
        // panel.
        if (attachDto.size() > 0) {
            // 绘制附件
            for (DrawFormFieldDto drawFormFieldDto : attachDto) {
                AttachmentPanelAp attachmentPanelAp = drawAttachmentAp(drawFormFieldDto, ClientTypeEnum.EMPLOYEE_MOBILE.getCode());
                flexAp.getItems().add(attachmentPanelAp);
            }
        }
    }

    /**
     * 设置分录类型的字段的状态，是否是审批中
     *
     * @param dyArray
     * @param view
     * @param drawFormField
     * @param flexPanelAp
     * @param dataid
     */
    private void setEntryFieldStatusForViewStatus(DynamicObject[] dyArray, IFormView view, DrawFormFieldDto drawFormField,
                                                  FlexPanelAp flexPanelAp, Long dataid, String groupNumber) {
        // Adds a status label to the read-only row only if all of these hold: a non-zero dataid
        // and a non-empty record array; "entryentity" rows on the first record; a row for this
        // field with matching dataid, first group number and entity name; and a cached entry with
        // the same dataid and field name whose status is non-null.
        if (dataid == null || dataid == 0 || dyArray == null || dyArray.length == 0) {
            return;
        }
        // Only the first record is consulted; its "entryentity" rows and its "billstatus" drive
        // the result.
        DynamicObject dynamicObject = dyArray[0];
        DynamicObjectCollection entryentity = dynamicObject.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(entryentity)) {
            return;
        }
        // Names may contain "-". Example: "x-y" on hrpi_pereduexpcert becomes "x", while on any
        // other entity the suffix step below turns it into "y". A name without "-" is used
        // unchanged.
        String field = drawFormField.getField();
        if (drawFormField.getOrigPageId().equals("hrpi_pereduexpcert")) {
            field = field.split("-")[0];
        }
        // Rows are grouped by "fieldname", so the lookup below scans only the rows for this field.
        Map<String, List<DynamicObject>> fields = entryentity.stream().collect(Collectors.groupingBy(ee -> ee.getString("fieldname")));
        if (field.contains("-")) {
            field = field.substring(field.indexOf("-") + 1);
        }
        if (!fields.containsKey(field)) {
            return;
        } else {
            // Compared with equals, so a row's "dataid" must be a Long with the same value, and
            // the group number and entity name must match exactly.
            Optional<DynamicObject> first = fields.get(field).stream().filter(item -> dataid.equals(item.get("dataid")) && item.getString("firstgroupnum").equals(groupNumber) &&
                    item.get("entityname").equals(drawFormField.getOrigPageId())).findFirst();
            if (!first.isPresent()) {
                return;
            }
        }
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        // These two entity ids read tab info from "expParams" instead of "params". The JSON must
        // contain "groupname", which names the cache key.
        if (view.getEntityId().equals("hspm_pereduexp_mdg") || view.getEntityId().equals("hspm_pereduexp_pdg")) {
            tabInfo = (String) view.getFormShowParameter().getCustomParam("expParams");
        }
        Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        List<HashMap<String, Object>> collection = new ArrayList<>();
        // The key is the group name plus "-entrycache"; for example, group "g1" reads
        // "g1-entrycache". The value is a JSON list of maps with dataid, fieldname, status and
        // reason entries, and an empty value means no label is added.
        String entrycache = PageCacheUtils.getHomePageCache(view).get(tabList.get("groupname") + "-" + "entrycache");
        if (HRStringUtils.isNotEmpty(entrycache)) {
            collection = (List<HashMap<String, Object>>) SerializationUtils.fromJsonString(entrycache, List.class);
            Long finalDataid = dataid;
            String finalField = field;
            // Cache entries are matched on both dataid and normalized field name. The first match
            // wins, so duplicate entries after it are ignored.
            Optional<HashMap<String, Object>> cacheData = collection.stream().filter(e -> e.get("dataid").equals(finalDataid) && e.get("fieldname").equals(finalField)).findFirst();
            if (!cacheData.isPresent()) {
                return;
            }
            HashMap<String, Object> entry = cacheData.get();
            String billStatus = dynamicObject.getString("billstatus");
            Boolean fieldStatus = (Boolean) entry.get("status");
            // A null status means the field has no approval outcome, so nothing is added.
            if (fieldStatus == null) {
                return;
            }
            // The label key uses the raw field name plus "entrylable", not the normalized name.
            LabelAp entryLable = ApCreateUtils.createLabelAp(drawFormField.getField() + "entrylable", "");
            entryLable.setFontSize(12);
            entryLable.setShrink(0);
            entryLable.setAlignSelf("center");
            entryLable.setLineHeight("18px");
            // Text and colour come from the first record's "billstatus". "B" means pending
            // approval and "D" means in approval. "G" means not approved when status is true and
            // in approval when it is false. Any other value appends the label with empty text.
            switch (billStatus) {
                case "B":
                    entryLable.setName(new LocaleString(ResManager.loadKDString("（待审批）", "FieldContainerViewService_1", "sdk-hr", new Object[0])));
                    entryLable.setForeColor("#FF991C");
                    break;
                case "G":
                    if (fieldStatus) {
                        // A rejected field also makes the abandon button and the tips label
                        // visible for the whole view. The label's text tip shows the reason, or a
                        // localized default when the reason is empty.
                        view.setVisible(Boolean.TRUE, "btn_abandon");
                        view.setVisible(Boolean.TRUE, "tipslabelapview");
                        entryLable.setName(new LocaleString(ResManager.loadKDString("（不通过）", "FieldContainerViewService_2", "sdk-hr", new Object[0])));
                        entryLable.setForeColor("#FB2323");
                        // 原因提示
                        Tips tips = new Tips();
                        String reason = HRStringUtils.isNotEmpty((String) entry.get("reason")) ? (String) entry.get("reason") : ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "sdk-hr", new Object[0]);
                        tips.setContent(new LocaleString(reason));
                        tips.setType("text");
                        tips.setShowIcon(false);
                        entryLable.setCtlTips(tips);
                        break;
                    }
                    entryLable.setName(new LocaleString(ResManager.loadKDString("（审批中）", "FieldContainerViewService_3", "sdk-hr", new Object[0])));
                    entryLable.setForeColor("#276FF5");
                    break;
                case "D":
                    entryLable.setName(new LocaleString(ResManager.loadKDString("（审批中）", "FieldContainerViewService_4", "sdk-hr", new Object[0])));
                    entryLable.setForeColor("#276FF5");
                    break;
                default:
                    break;
            }
            flexPanelAp.getItems().add(entryLable);
        }
    }

    /**
     * 设置分录类型的字段的状态，是否是审批中
     *
     * @param dyArray
     * @param view
     * @param drawFormField
     * @param fieldAp
     */
    private void setEntryFieldStatusForViewEdit(DynamicObject[] dyArray, IFormView view, DrawFormFieldDto drawFormField, Long dataid,
                                                String groupNumber, FieldAp fieldAp, FlexPanelAp panelAp) {
        // Uses the same lookup as the read-only variant, but an empty cache returns early and the
        // result is shown differently. On PC file pages an icon is added to panelAp; elsewhere the
        // field control is recoloured and may be locked.
        if (dataid == null || dataid == 0 || dyArray == null || dyArray.length == 0) {
            return;
        }
        DynamicObject dynamicObject = dyArray[0];
        DynamicObjectCollection entryentity = dynamicObject.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(entryentity)) {
            return;
        }
        String field = drawFormField.getField();
        if (drawFormField.getOrigPageId().equals("hrpi_pereduexpcert")) {
            field = field.split("-")[0];
        }
        Map<String, List<DynamicObject>> fields = entryentity.stream().collect(Collectors.groupingBy(ee -> ee.getString("fieldname")));
        if (field.contains("-")) {
            field = field.substring(field.indexOf("-") + 1);
        }
        if (!fields.containsKey(field)) {
            return;
        } else {
            Optional<DynamicObject> first = fields.get(field).stream().filter(item -> dataid.equals(item.get("dataid")) && item.getString("firstgroupnum").equals(groupNumber) &&
                    item.get("entityname").equals(drawFormField.getOrigPageId())).findFirst();
            if (!first.isPresent()) {
                return;
            }
        }
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        if (view.getEntityId().equals("hspm_pereduexp_mdg") || view.getEntityId().equals("hspm_pereduexp_pdg")) {
            tabInfo = (String) view.getFormShowParameter().getCustomParam("expParams");
        }
        Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        List<HashMap<String, Object>> collection = new ArrayList<>();
        String entrycache = PageCacheUtils.getHomePageCache(view).get(tabList.get("groupname") + "-" + "entrycache");
        if (HRStringUtils.isEmpty(entrycache)) {
            return;
        }
        collection = (List<HashMap<String, Object>>) SerializationUtils.fromJsonString(entrycache, List.class);
        Long finalDataid = dataid;
        String finalField = field;
        Optional<HashMap<String, Object>> cacheData = collection.stream().filter(e -> e.get("dataid").equals(finalDataid) && e.get("fieldname").equals(finalField)).findFirst();
        if (!cacheData.isPresent()) {
            return;
        }
        HashMap<String, Object> entry = cacheData.get();
        String billStatus = dynamicObject.getString("billstatus");
        Boolean fieldStatus = (Boolean) entry.get("status");
        // The reason is resolved before the branch, falling back to a localized default, but only
        // setFieldIcon uses it.
        String reason = HRStringUtils.isNotEmpty((String) entry.get("reason")) ? (String) entry.get("reason") : ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "sdk-hr", new Object[0]);
        if (BusinessUtils.isPCFilePage(view.getEntityId())) {
            // field is the normalized name here, so the icon key follows it; for example, "y"
            // gives "yicon".
            setFieldIcon(panelAp, field, billStatus, fieldStatus, reason);
            return;
        }
        setMobileFieldStyle(fieldAp, billStatus, fieldStatus);
    }

    /**
     * Colours the mobile control. "B" is orange and "D" is blue, and both lock the control in edit
     * mode. "G" is red when status is true and green when false, with no lock. Other statuses and
     * a null status leave the control unchanged.
     */
    private void setMobileFieldStyle(FieldAp fieldAp, String billStatus, Boolean fieldStatus) {
        if (fieldStatus == null) {
            return;
        }
        switch (billStatus) {
            case "B":
                fieldAp.setForeColor("#FF991C"); // 橙色
                // 待审批状态不允许编辑
                fieldAp.setLock("edit");
                break;
            case "G":
                // 已否决
                if (fieldStatus) {
                    // 不通过的   字体红色
                    fieldAp.setForeColor("#FB2323"); // 红色
                } else {
                    // 审批通过的 字体绿色
                    fieldAp.setForeColor("#1BA854"); // 绿色
                }
                break;
            case "D":
                // 审批中
                fieldAp.setForeColor("#276FF5");
                // 审批中状态不允许编辑
                fieldAp.setLock("edit");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a 14px icon with a 5px right margin and z-index 10. Only "G", "B" and "D" add it to
     * panelAp; for any other status it is created and dropped.
     */
    private void setFieldIcon(FlexPanelAp panelAp, String field, String billStatus, Boolean fieldStatus, String reason) {
        if (fieldStatus == null) {
            return;
        }
        VectorAp vectorAp = new VectorAp();
        vectorAp.setKey(field + "icon");
        vectorAp.setWidth(new LocaleString("14px"));
        vectorAp.setHeight(new LocaleString("14px"));
        vectorAp.setFontSize(14);
        vectorAp.setAlignSelf("flex-start");
        vectorAp.setZIndex(10);

        Style style = new Style();
        Margin margin = new Margin();
        margin.setRight("5px");
        style.setMargin(margin);
        vectorAp.setStyle(style);

        switch (billStatus) {
            // "G" with status true gives a red warning icon whose tip, under a localized title,
            // shows the reason. "G" with status false uses the same blue in-progress icon as "B"
            // and "D", with no tip.
            case "G":
                // 已否决
                if (fieldStatus) {
                    vectorAp.setfontClass("kdfont kdfont-jinggao");
                    vectorAp.setForeColor("#fb2323");
                    // 原因提示
                    Tips tips = new Tips();
                    tips.setContent(new LocaleString(reason));
                    tips.setType("text");
                    tips.setTitle(new LocaleString(ResManager.loadKDString("不通过的原因", "FieldContainerViewService_6", "sdk-hr", new Object[0])));
                    tips.setShowIcon(false);
                    vectorAp.setCtlTips(tips);
                } else {
                    vectorAp.setfontClass("kdfont kdfont-jinxingzhong");
                    vectorAp.setForeColor("#276ff5");
                }
                panelAp.getItems().add(vectorAp);
                break;
            case "B":
            case "D":
                // 待审批/审批中
                vectorAp.setfontClass("kdfont kdfont-jinxingzhong");
                vectorAp.setForeColor("#276ff5");
                panelAp.getItems().add(vectorAp);
                break;
            default:
                break;
        }
    }

    /**
     * Editable mobile rows. Each row has a bottom border and holds, from left to right: a growing
     * label panel with the label, required star, audit tag and possibly a status icon; then a
     * right-aligned panel with the title-less field control. Attachments follow all rows.
     */
    private void redrawFieldApMobileEdit(DynamicObject[] dyArray, IFormView view, FlexPanelAp flexAp, String key,
                                         List<DrawFormFieldDto> drawFormFieldList, String name, Long dataid, String groupNumber, String status) {
        List<DrawFormFieldDto> attachDto = new ArrayList<>();
        for (DrawFormFieldDto drawFormField : drawFormFieldList) {
            if ("AttachmentProp".equals(drawFormField.getClassSimpleName())) {
                drawFormField.setName(drawFormField.getName());
                attachDto.add(drawFormField);
                continue;
            }
            // The field panel key combines the field name, the source entity id and "-", so the
            // same field from two entities gets distinct keys.
            FieldAp fieldAp = ApCreateUtils.createMobileFieldAp(drawFormField);
            FlexPanelAp fieldFlexPanelAp = new FlexPanelAp();
            fieldFlexPanelAp.setKey(drawFormField.getField() + drawFormField.getOrigPageId() + "-");
            fieldFlexPanelAp.setDirection("row");
            fieldFlexPanelAp.setJustifyContent("flex-end");
            fieldFlexPanelAp.setShrink(1);
            fieldFlexPanelAp.setGrow(0);
            fieldFlexPanelAp.getItems().add(fieldAp);
            fieldFlexPanelAp.setWidth(new LocaleString("100%"));
            fieldAp.setDateSelectType(1);
            // Same add-page rule as the card path: on "cus_addnew", an "edit" lock becomes "new".
            if ("cus_addnew".equals(status) && "edit".equals(drawFormField.getLock())) {
                fieldAp.setLock("new");
            }
            if (fieldAp != null) {
                fieldAp.setShowTitle(false);
                fieldAp.setFontSize(16);
                fieldAp.setForeColor("#666666");
                fieldAp.setWidth(new LocaleString("100%"));
                fieldAp.setShrink(0);

                FlexPanelAp flexPanelLableAp = new FlexPanelAp();
                // A fixed custom style string goes on the label panel of every editable row.
                flexPanelLableAp.setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cblxuJCB7XG7CoG1heC13aWR0aDoxODJweDtcbsKgfVxuXG4ifQ==");

                FlexPanelAp flexPanelAp = new FlexPanelAp();
                flexPanelAp.setKey(key + drawFormField.getField());
                flexPanelAp.setName(new LocaleString(key + drawFormField.getField()));
                flexPanelAp.setWrap(false);
                Style styleflex = new Style();
                Border border = new Border();
                styleflex.setBorder(border);
                // The border is attached to the style before its value is set; it is the same
                // object, so the 1px bottom line applies.
                border.setBottom("1px_solid_#E5E5E5");
                flexPanelAp.setStyle(styleflex);

                LabelAp labelAp = ApCreateUtils.createLabelAp(drawFormField.getField() + "labeledit", drawFormField.getName());
                labelAp.setForeColor("#212121");
                labelAp.setFontSize(16);
                labelAp.setShrink(1);
                labelAp.setAutoTextWrap(true);
                labelAp.setAlignSelf("center");

                //备注字段换行显示并调整内边距
                if (drawFormField.getField().contains("description")) {
                    // Fields whose name contains "description" may wrap onto a second line. Their
                    // control's style is replaced with one holding 0px top and 8px bottom padding.
                    flexPanelAp.setWrap(true);
                    fieldAp.setWidth(new LocaleString("100%"));
                    Style fieldStyle = new Style();
                    Padding fieldPadding = new Padding();
                    fieldStyle.setPadding(fieldPadding);
                    fieldPadding.setTop("0px");
                    fieldPadding.setBottom("8px");
                    fieldAp.setStyle(fieldStyle);
                }

                Style style = new Style();
                Margin margin = new Margin();
                margin.setLeft("12px");
                style.setMargin(margin);
                labelAp.setStyle(style);


                flexPanelAp.setDirection("row");
                flexPanelAp.setShrink(0);
                flexPanelAp.setGrow(0);
                flexPanelAp.setWidth(new LocaleString("100%"));
                flexPanelAp.setOverflow("hidden");

                flexPanelAp.setAlignItems("center");
                flexPanelAp.setJustifyContent("space-between");



                flexPanelLableAp.setKey(key + drawFormField.getField() + "lablepanel");
                flexPanelLableAp.setName(new LocaleString(key + drawFormField.getField() + "lablepanel"));
                flexPanelLableAp.setDirection("row");
                flexPanelLableAp.setShrink(0);
                flexPanelLableAp.setGrow(1);
                flexPanelLableAp.setOverflow("visible");

                flexPanelLableAp.setWrap(false);
                flexPanelLableAp.setJustifyContent("flex-start");
                flexPanelLableAp.setAlignSelf("center");
                flexPanelLableAp.getItems().add(labelAp);
                // Order matters here: label, required star, audit tag, then the status pieces,
                // then the field panel. On PC file pages the status step adds an icon to this row
                // panel; elsewhere it restyles fieldAp.
                addMustInputLableAp(flexPanelLableAp, drawFormField);
                addLableAp(flexPanelLableAp, key, drawFormField);
                flexPanelAp.getItems().add(flexPanelLableAp);
                // Same single-row boid replacement as the read-only path, and it also carries over
                // to later fields in this call.
                if (InfoGroupHelper.isSingleRowTpl(drawFormField.getOrigPageId())) {
                    dataid = getDataId(drawFormField, view);
                }
                setEntryFieldStatusForViewEdit(dyArray, view, drawFormField, dataid, groupNumber, fieldAp, flexPanelAp);
                flexPanelAp.getItems().add(fieldFlexPanelAp);
                flexAp.getItems().add(flexPanelAp);
            }
        }
        flexAp.setCollapsible(false);
        flexAp.setName(new LocaleString(name));
        if (attachDto.size() > 0) {
            // 绘制附件
            for (DrawFormFieldDto drawFormFieldDto : attachDto) {
                AttachmentPanelAp attachmentPanelAp = drawAttachmentAp(drawFormFieldDto, ClientTypeEnum.EMPLOYEE_MOBILE.getCode());
                flexAp.getItems().add(attachmentPanelAp);
            }
        }
    }

    /**
     * Adds an orange localized audit tag, with a 4px left margin, only for audit fields. Its key
     * is key + field + "lableImage", so different key prefixes give distinct ids.
     */
    private void addLableAp(FlexPanelAp flexPanelAp, String key, DrawFormFieldDto drawFormField) {
        if (!drawFormField.isIsAudit()) {
            return;
        }
        LabelAp lableAp = new LabelAp();
        lableAp.setHeight(new LocaleString("20px"));
        lableAp.setName(new LocaleString(ResManager.loadKDString("【审】", "FieldContainerViewService_0", "sdk-hr", new Object[0])));
        lableAp.setTextAlign("center");
        lableAp.setAlignSelf("center");
        lableAp.setKey(key + drawFormField.getField() + "lableImage");
        lableAp.setForeColor("#FF991c");
        lableAp.setFontSize(14);
        lableAp.setShrink(0);
        lableAp.setGrow(0);
        lableAp.setFontWeight("400");
        lableAp.setfontClass("PingFang SC");
        Style style = new Style();
        Margin margin = new Margin();
        margin.setLeft("4px");
        style.setMargin(margin);
        lableAp.setStyle(style);
        flexPanelAp.getItems().add(lableAp);
    }

    /**
     * PC edit layout. Each ordinary field gets a row panel with a 20px icon panel for status and a
     * line panel holding the control, and the rows go into one fields panel keyed key + "_".
     * hrpi_pereduexpcert attachments are added to flexAp inside the loop, before the fields panel;
     * other attachments are added after it.
     */
    private void redrawFieldApPCEdit(DynamicObject[] dyArray, IFormView view, FlexPanelAp flexAp, String key,
                                     List<DrawFormFieldDto> drawFormFieldList, String name, Long dataid,
                                     String groupNumber, String status) {
        FlexPanelAp fieldPanelAp = ApCreateUtils.createFieldPanelAp(key + "_");
        List<DrawFormFieldDto> attachDto = new ArrayList<>();
        for (DrawFormFieldDto drawFormField : drawFormFieldList) {
            // Any audit field makes the view control "flexpanelap3" visible; nothing here hides it
            // again.
            if (drawFormField.isIsAudit()) {
                view.setVisible(Boolean.TRUE, "flexpanelap3");
            }

            if ("AttachmentProp".equals(drawFormField.getClassSimpleName())) {
                drawFormField.setName(drawFormField.getName());
                attachDto.add(drawFormField);
                if (drawFormField.getOrigPageId().equals("hrpi_pereduexpcert")) {
                    // 绘制附件
                    AttachmentPanelAp attachmentPanelAp = drawAttachmentAp(drawFormField, ClientTypeEnum.EMPLOYEE_PC.getCode());
                    flexAp.getItems().add(attachmentPanelAp);
                }
                continue;
            }
            // Each row has 5px left and 25px right padding and does not wrap.
            FlexPanelAp flexPanelAp = new FlexPanelAp();
            flexPanelAp.setKey(key + drawFormField.getField());
            flexPanelAp.setName(new LocaleString(key + drawFormField.getField()));
            flexPanelAp.setWrap(false);
            fieldPanelAp.setAlignItems("flex-start");
            Style flexPanelApStyle = new Style();
            Padding linePadding = new Padding();
            linePadding.setLeft("5px");
            linePadding.setRight("25px");
            flexPanelApStyle.setPadding(linePadding);
            flexPanelAp.setStyle(flexPanelApStyle);
            FieldAp fieldAp = ApCreateUtils.createFieldAp(drawFormField);
            if ("cus_addnew".equals(status) && "edit".equals(drawFormField.getLock())) {
                fieldAp.setLock("new");
            }
            if (fieldAp != null) {
                // The control's style is replaced with a zero left and right margin; this margin
                // is the one the full-line block later edits.
                Style style = new Style();
                Margin margin = new Margin();
                margin.setLeft("0px");
                margin.setRight("0px");
                style.setMargin(margin);
                fieldAp.setStyle(style);
                fieldAp.setForeColor("#666666");
                fieldAp.setShrink(0);
                // Audit fields on pages not in "cus_view" status get a fixed custom style string
                // on the control.
                if (drawFormField.isIsAudit() && !"cus_view".equals(status)) {
                    fieldAp.setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiQgPmRpdjpmaXJzdC1jaGlsZDphZnRlcnsgY29udGVudDogJ+OAkOWuoeOAkSc7d2lkdGg6IDIwcHg7aGVpZ2h0OiAxNnB4O1xuICAgICAgICAgICAgICAgIGZvbnQtZmFtaWx5OiBQaW5nRmFuZ1NDLVJlZ3VsYXI7IGZvbnQtc2l6ZTogMTJweDtjb2xvcjogI0ZGODU0RDtcbiAgICAgICAgICAgICAgICBsZXR0ZXItc3BhY2luZzogMDt0ZXh0LWFsaWduOiBjZW50ZXI7bGluZS1oZWlnaHQ6IDE2cHg7XG4gICAgICAgICAgICAgICAgZm9udC13ZWlnaHQ6IDQwMDt3aWR0aDogMzBweDtoZWlnaHQ6IDE2cHg7XG4gIG1hcmdpbi1sZWZ0OiA0cHg7XG4gIHBhZGRpbmctdG9wOiAwcHg7fVxuIn0=");
                }
                flexPanelAp.setDirection("row");
                flexPanelAp.setShrink(0);
                flexPanelAp.setGrow(0);
                flexPanelAp.setOverflow("visible");
                flexPanelAp.setAlignItems("flex-start");
                flexPanelAp.setJustifyContent("stretch");

                FlexPanelAp panelAp = ((HRFlexPanelAp.Builder) new HRFlexPanelAp.Builder(drawFormField.getField() + "iconpanel")
                        .setGrow(1).setShrink(1).setWrap(true).setMarginTop("2px"))
                        .setJustifyContent("flex-start").setDirection("row").setAlignItems("flex-start").setAlignContent("flex-start")
                        .setName(drawFormField.getField() + "iconpanel")
                        .build();
                panelAp.setAlignItems("flex-start");
                panelAp.setAlignSelf("flex-start");
                panelAp.setWidth(new LocaleString("20px"));
                panelAp.setHeight(new LocaleString("60px"));

                // isCompactThemeOrHorizontalField queries the theme on every call, and the
                // branches below rely on it returning the same value each time. With vertical
                // labels, or horizontal labels on a multi-row template, the icon panel comes
                // before the field line. With horizontal labels on a single-row template it comes
                // after. In every case the status is computed exactly once.
                if (!isCompactThemeOrHorizontalField()) {
                    flexPanelAp.getItems().add(panelAp);
                }
                if (isCompactThemeOrHorizontalField() && !InfoGroupHelper.isSingleRowTpl(drawFormField.getOrigPageId())) {
                    flexPanelAp.getItems().add(panelAp);
                }

                fieldPanelAp.setAlignItems("flex-start");
                if (InfoGroupHelper.isSingleRowTpl(drawFormField.getOrigPageId())) {
                    dataid = getDataId(drawFormField, view);
                }
                if (!isCompactThemeOrHorizontalField()) {
                    setEntryFieldStatusForViewEdit(dyArray, view, drawFormField, dataid, groupNumber, fieldAp, panelAp);
                }
                if (isCompactThemeOrHorizontalField() && !InfoGroupHelper.isSingleRowTpl(drawFormField.getOrigPageId())) {
                    setEntryFieldStatusForViewEdit(dyArray, view, drawFormField, dataid, groupNumber, fieldAp, panelAp);
                }

                // 每个控件放入单独的一行Panel
                FlexPanelAp fieldLinePanel = new HRFlexPanelAp.Builder(drawFormField.getField() + "fieldlinepanel")
                        .setGrow(1).setShrink(1).setWrap(true).setJustifyContent("flex-start").setDirection("row").setAlignItems("flex-start").setAlignContent("flex-start")
                        .setName(drawFormField.getField() + "fieldlinepanel").build();

                // Width rules apply only with vertical labels. Full-line fields in the first
                // entity-id set become 790px; other full-line fields make the control, row and
                // line panel 100% wide; ordinary fields get a 280px row. With horizontal labels,
                // the full-line flag stays as the DTO carried it.
                if (!isCompactThemeOrHorizontalField()) {
                    //字段通过配置 判断是否需要通栏展示
                    if (CommonUtil.fullLineField().contains(drawFormField.getField())) {
                        drawFormField.setFullLine(true);
                        //通栏时按页面宽度设置控件宽度
                        if (BIG_880_FLEX.contains(view.getEntityId())) {
                            fieldAp.setWidth(new LocaleString("790px"));
                        } else {
                            fieldAp.setWidth(new LocaleString("100%"));
                            flexPanelAp.setWidth(new LocaleString("100%"));
                            fieldLinePanel.setWidth(new LocaleString("100%"));
                        }
                    } else {
                        flexPanelAp.setWidth(new LocaleString("280px"));
                    }
                }
                fieldLinePanel.getItems().add(fieldAp);
                flexPanelAp.getItems().add(fieldLinePanel);
                // Example: horizontal labels on a single-row template put the icon panel after the
                // field line, with a 10px top and 5px left margin, and then fill it with the
                // status icon.
                if (isCompactThemeOrHorizontalField() && InfoGroupHelper.isSingleRowTpl(drawFormField.getOrigPageId())) {
                    Margin mag = new Margin();
                    Style css = new Style();
                    css.setMargin(mag);
                    mag.setTop("10px");
                    mag.setLeft("5px");
                    panelAp.setStyle(css);
                    flexPanelAp.getItems().add(panelAp);
                    setEntryFieldStatusForViewEdit(dyArray, view, drawFormField, dataid, groupNumber, fieldAp, panelAp);
                }
                fieldPanelAp.getItems().add(flexPanelAp);

                // Uses the same ordered set checks as redrawFieldAp but with PC edit values: the
                // first set only zeroes the left margin, the next two add 0px left and 20px right
                // padding, and hspm_pereduexp_dg gets 6.5% right padding.
                if (drawFormField.isFullLine()) {
                    Padding padding = new Padding();
                    if (BIG_880_FLEX.contains(view.getEntityId())) {
                        fieldAp.getStyle().getMargin().setLeft("0px");
                    } else if (MIDDLE_600_FLEX.contains(view.getEntityId())) {
                        fieldAp.getStyle().getMargin().setLeft("0px");
                        padding.setLeft("0px");
                        padding.setRight("20px");
                    } else if (MIDDLE_600_SPEC_FLEX.contains(view.getEntityId())) {
                        fieldAp.getStyle().getMargin().setLeft("0px");
                        padding.setLeft("0px");
                        padding.setRight("20px");
                    } else if (view.getEntityId().equals("hspm_pereduexp_dg")) {
                        padding.setRight("6.5%");
                    }
                    // style and margin are the control's own from above, so the padding lands on
                    // the control itself.
                    style.setPadding(padding);
                    // An empty map is passed in place of diffMap, and the row panel fills the slot
                    // the card path gives to the total fields panel.
                    DialogBindDataDTO dialogBindDataDTO = new DialogBindDataDTO(view, drawFormField, fieldPanelAp, new HashMap<>(), flexAp, flexPanelAp, style, padding, margin, fieldAp);
                    //添加通栏样式
                    new CardExtCommon().setFullLineStyle(dialogBindDataDTO);
                }
            }
        }
        flexAp.setCollapsible(false);
        flexAp.setName(new LocaleString(name));

        // The fields panel is added after the loop, so hrpi_pereduexpcert attachments added during
        // the loop sit before it in flexAp.
        flexAp.getItems().add(fieldPanelAp);

        if (attachDto.size() > 0) {
            // 绘制附件
            for (DrawFormFieldDto drawFormFieldDto : attachDto) {
                // Skipped because these were already added inside the loop.
                if (drawFormFieldDto.getOrigPageId().equals("hrpi_pereduexpcert")) {
                    continue;
                }
                AttachmentPanelAp attachmentPanelAp = drawAttachmentAp(drawFormFieldDto, ClientTypeEnum.EMPLOYEE_PC.getCode());
                flexAp.getItems().add(attachmentPanelAp);
            }
        }
    }

    /**
     * 判断当前用户主题中字段标签是否为水平方向
     *
     * @return
     */
    protected boolean isCompactThemeOrHorizontalField() {
        // Returns true only when the theme CSS JSON has defaultProps.common.field.labelDirection
        // equal to "h". A missing level at any depth returns false. The request context's user id
        // must parse as a long.
        long userId = Long.parseLong(RequestContext.get().getUserId());
        Map<String, Object> themeMap = UserServiceHelper.getUserThemeNumAndVerNew(userId);
        String themeNumber = (String) themeMap.get("number");
        // Each call performs a user theme lookup and a BOS service call, and nothing is cached
        // between calls.
        String css = (String) DispatchServiceHelper.invokeBOSService("bos", "FormService", "getThemeCSS", new Object[]{themeNumber});
        Map<String, Object> cssMap = (Map<String, Object>) SerializationUtils.fromJsonString(css, Map.class);
        if (cssMap.isEmpty()) {
            return false;
        }
        Map defaultProps = (Map) cssMap.get("defaultProps");
        if (defaultProps == null) {
            return false;
        }
        Map common = (Map) defaultProps.get("common");
        if (common == null) {
            return false;
        }
        Map field = (Map) common.get("field");
        if (field == null) {
            return false;
        }
        Object labelDirection = field.get("labelDirection");
        if ("h".equals(labelDirection)) {
            return true;
        }
        return false;
    }

    /**
     * Adds a red 16px "*" label, 8px wide and 48px high, only for must-input fields. Its key is
     * field + "mustinput" and its id is the field name.
     */
    private void addMustInputLableAp(FlexPanelAp flexPanelAp, DrawFormFieldDto drawFormField) {
        if (!drawFormField.isMustInput()) {
            return;
        }
        LabelAp isMustInputAp = new LabelAp();
        isMustInputAp.setKey(drawFormField.getField() + "mustinput");
        isMustInputAp.setId(drawFormField.getField());
        isMustInputAp.setName(new LocaleString("*"));
        isMustInputAp.setForeColor("red");
        isMustInputAp.setFontSize(16);
        isMustInputAp.setShrink(0);
        isMustInputAp.setGrow(0);
        isMustInputAp.setLineHeight("54px");
        isMustInputAp.setWidth(new LocaleString("8px"));
        isMustInputAp.setHeight(new LocaleString("48px"));
        flexPanelAp.getItems().add(isMustInputAp);
    }

    /**
     * Card attachment drawing without record context. Non-attachment fields go to setPictureAp
     * with dataid 0, so its status lookups return at once and only layout and audit tagging apply.
     * Attachment fields get the PC panel and the add-page "new" lock, in list order.
     */
    private void drawAttachmentPanelAp(List<DrawFormFieldDto> attachDtoList, FlexPanelAp flexAp,
                                       IFormView view) {
        for (DrawFormFieldDto drawFormFieldDto : attachDtoList) {

            if (!"AttachmentProp".equals(drawFormFieldDto.getClassSimpleName())) {
                FieldAp fieldAp = ApCreateUtils.createFieldAp(drawFormFieldDto);
                setPictureAp(flexAp, drawFormFieldDto, fieldAp, view, 0L, null, null);
                continue;
            }

            AttachmentPanelAp attAp = drawAttachmentAp(drawFormFieldDto, ClientTypeEnum.PC.getCode());

            String status = (String) view.getFormShowParameter().getCustomParam("cus_status");
            String lock = drawFormFieldDto.getLock();
            boolean editFlag = "cus_addnew".equals(status) && "edit".equals(lock);
            if (editFlag) {
                attAp.setLock("new");
            }
            // attachmentpanelap_std附件面板单独设置内边距
            if ("attachmentpanelap_std".equals(drawFormFieldDto.getField())) {
                // Replaces the style drawAttachmentAp gave this panel (15px left and 65px right
                // padding) with one holding 65px padding on both sides.
                Style style = new Style();
                Padding padding = new Padding();
                padding.setLeft("65px");
                padding.setRight("65px");
                style.setPadding(padding);
                attAp.setStyle(style);
            }
            flexAp.getItems().add(attAp);
        }
    }

    /**
     * 附件绘制
     *
     * @param attachDtoList
     * @param flexAp
     * @param view
     */
    private void drawAttachmentPanelAp(List<DrawFormFieldDto> attachDtoList, FlexPanelAp flexAp,
                                       IFormView view, Long dataid, String groupNumber, DynamicObject[] dyArray) {
        // Like the three-argument version, but it passes dataid, groupNumber and the records on,
        // so picture fields can show approval status.
        for (DrawFormFieldDto drawFormFieldDto : attachDtoList) {

            if (!"AttachmentProp".equals(drawFormFieldDto.getClassSimpleName())) {
                FieldAp fieldAp = ApCreateUtils.createFieldAp(drawFormFieldDto);
                setPictureAp(flexAp, drawFormFieldDto, fieldAp, view, dataid, groupNumber, dyArray);
                continue;
            }
            AttachmentPanelAp attAp = drawAttachmentAp(drawFormFieldDto, ClientTypeEnum.PC.getCode());
            String status = (String) view.getFormShowParameter().getCustomParam("cus_status");
            String lock = drawFormFieldDto.getLock();
            boolean editFlag = "cus_addnew".equals(status) && "edit".equals(lock);
            if (editFlag) {
                attAp.setLock("new");
            }
            // attachmentpanelap_std附件面板单独设置内边距
            if ("attachmentpanelap_std".equals(drawFormFieldDto.getField())) {
                Style style = new Style();
                Padding padding = new Padding();
                padding.setLeft("65px");
                padding.setRight("65px");
                style.setPadding(padding);
                attAp.setStyle(style);
            }
            flexAp.getItems().add(attAp);
        }
    }

    /**
     * PC端附件绘制
     *
     * @param attachDtoList
     * @param flexAp
     * @param view
     * @param dataid
     * @param groupNumber
     * @param dyArray
     */
    private void drawAttachmentPanelApForPC(List<DrawFormFieldDto> attachDtoList, FlexPanelAp flexAp, IFormView view,
                                            Long dataid, String groupNumber, DynamicObject[] dyArray) {
        // PC edit attachments. Locks keep the drawAttachmentAp mapping with no add-page switch.
        // The std panel's style is replaced by one with only a 65px left and 50px right margin,
        // which drops the padding set earlier.
        for (DrawFormFieldDto drawFormFieldDto : attachDtoList) {
            if (!"AttachmentProp".equals(drawFormFieldDto.getClassSimpleName())) {
                FieldAp fieldAp = ApCreateUtils.createFieldAp(drawFormFieldDto);
                setPictureAp(flexAp, drawFormFieldDto, fieldAp, view, dataid, groupNumber, dyArray);
                continue;
            }
            AttachmentPanelAp attAp = drawAttachmentAp(drawFormFieldDto, ClientTypeEnum.PC.getCode());
            // attachmentpanelap_std附件面板单独设置外边距
            if ("attachmentpanelap_std".equals(drawFormFieldDto.getField())) {
                Style style = new Style();
                Margin margin = new Margin();
                margin.setLeft("65px");
                margin.setRight("50px");
                style.setMargin(margin);
                attAp.setStyle(style);
            }
            flexAp.getItems().add(attAp);
        }
    }

    /**
     * Picture fields are wrapped in a centred column holding an image panel and a label row below
     * it. Any other field is appended directly when non-null. The early return keeps a picture
     * from also being added as a plain control.
     */
    private void setPictureAp(FlexPanelAp flexAp,
                              DrawFormFieldDto drawFormFieldDto,
                              FieldAp fieldAp,
                              IFormView view,
                              Long dataid,
                              String groupNumber, DynamicObject[] dyArray) {
        if ("PictureProp".equals(drawFormFieldDto.getClassSimpleName())) {
            FlexPanelAp bigPicAp = ApCreateUtils.createNewFlexAp(drawFormFieldDto.getField() + "bigpic",
                    drawFormFieldDto.getField() + "bigpic");
            bigPicAp.setDirection("column");
            bigPicAp.setAlignItems("center");

            FlexPanelAp picAp = ApCreateUtils.createNewFlexAp(drawFormFieldDto.getField() + "pic",
                    drawFormFieldDto.getField() + "pic");
            fieldAp.setShowTitle(false);
            String width = drawFormFieldDto.getWidth();
            // Example: with no configured width or height the image is 200px by 128px with a 20px
            // left margin. A configured width such as "300px" is used as given, with no margin.
            fieldAp.setWidth(new LocaleString(HRStringUtils.isNotEmpty(width) ? width : "200px"));
            String height = drawFormFieldDto.getHeight();
            fieldAp.setHeight(new LocaleString(HRStringUtils.isNotEmpty(height) ? height : "128px"));

            Style style = new Style();
            Margin margin = new Margin();
            if (HRStringUtils.isEmpty(width)) {
                margin.setLeft("20px");
            }
            style.setMargin(margin);
            fieldAp.setStyle(style);

            picAp.getItems().add(fieldAp);
            bigPicAp.getItems().add(picAp);

            FlexPanelAp labelAp = ApCreateUtils.createNewFlexAp(drawFormFieldDto.getField() + "piclabel",
                    drawFormFieldDto.getField() + "piclabel");
            Style labelStyle = new Style();
            Margin labelMargin = new Margin();
            labelMargin.setTop("14px");
            labelMargin.setBottom("20px");
            labelStyle.setMargin(labelMargin);
            labelAp.setStyle(labelStyle);
            labelAp.setAlignItems("center");

            String status = (String) view.getFormShowParameter().getCustomParam("cus_status");
            String lock = drawFormFieldDto.getLock();
            // Same add-page rule as elsewhere: "cus_addnew" with an "edit" lock gives "new".
            boolean editFlag = "cus_addnew".equals(status) && "edit".equals(lock);
            if (editFlag) {
                fieldAp.setLock("new");
            }
            // Only "faceimage" and "reverseimage" get an empty show label and, when must-input, a
            // red star. On PC file pages their status icon goes into the label row first.
            if ("faceimage".equals(drawFormFieldDto.getField())) {
                if (BusinessUtils.isPCFilePage(view.getEntityId())) {
                    setEntryFieldStatusForViewEdit(dyArray, view, drawFormFieldDto, dataid, groupNumber,
                            fieldAp, labelAp);
                }
                labelAp.getItems().add(ApCreateUtils.createLabelAp("faceimageshowlabel", ""));
                if (drawFormFieldDto.isMustInput()) {
                    LabelAp mustLabel = ApCreateUtils.createLabelAp("faceimageshowlabelstar", "*");
                    mustLabel.setForeColor("#ff0000");
                    labelAp.getItems().add(mustLabel);
                }
            } else if ("reverseimage".equals(drawFormFieldDto.getField())) {
                if (BusinessUtils.isPCFilePage(view.getEntityId())) {
                    setEntryFieldStatusForViewEdit(dyArray, view, drawFormFieldDto, dataid, groupNumber,
                            fieldAp, labelAp);
                }
                labelAp.getItems().add(ApCreateUtils.createLabelAp("reverseimageshowlabel", ""));
                if (drawFormFieldDto.isMustInput()) {
                    LabelAp mustLabel = ApCreateUtils.createLabelAp("reverseimageshowlabelstar", "*");
                    mustLabel.setForeColor("#ff0000");
                    labelAp.getItems().add(mustLabel);
                }
            }

            // Outside PC file pages, a "cus_view" page shows the status label, and any other
            // status shows the audit tag, using groupNumber as the tag's key prefix.
            if(!BusinessUtils.isPCFilePage(view.getEntityId())){
                if ("cus_view".equals(view.getFormShowParameter().getCustomParam("cus_status"))){
                    setEntryFieldStatusForViewStatus(dyArray, view, drawFormFieldDto, labelAp, dataid, groupNumber);
                }else {
                    addLableAp(labelAp, groupNumber, drawFormFieldDto);
                }
            }
            // On PC file pages, audit picture fields get a fixed custom style string on the label
            // row instead of the tag.
            if (drawFormFieldDto.isIsAudit() && BusinessUtils.isPCFilePage(view.getEntityId())){
                labelAp.setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiQgPmRpdjpsYXN0LWNoaWxkOmFmdGVyeyBjb250ZW50OiAn44CQ5a6h44CRJzt3aWR0aDogMjBweDtoZWlnaHQ6IDE2cHg7XG4gICAgICAgICAgICAgICAgZm9udC1mYW1pbHk6IFBpbmdGYW5nU0MtUmVndWxhcjsgZm9udC1zaXplOiAxMnB4O2NvbG9yOiAjRkY4NTREO1xuICAgICAgICAgICAgICAgIGxldHRlci1zcGFjaW5nOiAwO3RleHQtYWxpZ246IGNlbnRlcjtsaW5lLWhlaWdodDogMTZweDtcbiAgICAgICAgICAgICAgICBmb250LXdlaWdodDogNDAwO3dpZHRoOiAzMHB4O2hlaWdodDogMTZweDtcbiAgbWFyZ2luLWxlZnQ6IDRweDtcbiAgcGFkZGluZy10b3A6IDBweDt9XG4ifQ==");
            }
            bigPicAp.getItems().add(labelAp);

            flexAp.getItems().add(bigPicAp);
            return;
        }

        if (fieldAp != null) {
            flexAp.getItems().add(fieldAp);
        }
    }


    /**
     * Builds a non-collapsible attachment panel keyed by the field name, with the listed file
     * sources and the DTO's maximum count. The lock, size and padding depend on the DTO and on the
     * source code passed in.
     */
    public AttachmentPanelAp drawAttachmentAp(DrawFormFieldDto drawFormFieldDto, String source) {
        AttachmentPanelAp attachmentPanelAp = new AttachmentPanelAp();
        attachmentPanelAp.setShrink(0);
        attachmentPanelAp.setCollapsible(false);
        attachmentPanelAp.setKey(drawFormFieldDto.getField());
        attachmentPanelAp.setName(new LocaleString(drawFormFieldDto.getName()));

        // For these two entities, a fixed list of extensions is set as the extension hint.
        if (drawFormFieldDto.getOrigPageId().equals("hrpi_pereduexpcert") || drawFormFieldDto.getOrigPageId().equals("hrpi_pereduexp")) {
            attachmentPanelAp.setExtendName("jpeg、pdf、jpg、png……");
        }

        // Lock mapping: DTO lock "new" gives "view,new", "edit" gives "view,edit", and anything
        // else, null included, gives "view".
        if ("new".equals(drawFormFieldDto.getLock())) {
            attachmentPanelAp.setLock("view,new");
        } else if ("edit".equals(drawFormFieldDto.getLock())) {
            attachmentPanelAp.setLock("view,edit");
        } else {
            attachmentPanelAp.setLock("view");
        }
        attachmentPanelAp.setAttachmentFileSource("clouddrive,album,photo,localfile");

        String maxSize = drawFormFieldDto.getMaxSize();
        // Maximum size is applied only when set and must be an integer string; a non-numeric value
        // throws NumberFormatException.
        if (HRStringUtils.isNotEmpty(maxSize)) {
            attachmentPanelAp.setMaxAtmSize(Integer.parseInt(maxSize));
        }

        attachmentPanelAp.setMaxAtmCount(drawFormFieldDto.getMaxCount());
        Style style = new Style();
        Padding padding = new Padding();
        // The padding is attached before its values are set; because it is the same object, the
        // values set below take effect.
        style.setPadding(padding);
        attachmentPanelAp.setStyle(style);
        // Padding depends on the source code. PC gets 15px left and 65px right. Employee PC gets
        // 25px and 35px, or 25px on both sides with shrinking allowed for the two entities above.
        if (ClientTypeEnum.PC.getCode().equals(source)) {
            padding.setLeft("15px");
            padding.setRight("65px");
        } else if (ClientTypeEnum.EMPLOYEE_PC.getCode().equals(source)) {
            padding.setLeft("25px");
            padding.setRight("35px");
            if (drawFormFieldDto.getOrigPageId().equals("hrpi_pereduexpcert") || drawFormFieldDto.getOrigPageId().equals("hrpi_pereduexp")) {
                padding.setRight("25px");
                attachmentPanelAp.setShrink(1);
            }
        } else {
            // Any other source, such as employee mobile, gets no padding values and full width.
            attachmentPanelAp.setWidth(new LocaleString("100%"));
        }
        return attachmentPanelAp;
    }

}
