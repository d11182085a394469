package kd.sdk.hr.hspm.formplugin.mobile.file.base;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.DynamicPanelUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.TemplateEditUtils;

/**
 * @description: 人员档案移动端表单数据渲染基础类
 */
public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin
    implements AfterF7SelectListener, DynConfigConstants, ScheduleDrawConstants, UploadListener {

  private static final Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);
  protected Map<String, Object> tabList = null;
  protected Map<String, Object> diffMap = new HashMap<>();

  protected static String BTN_SAVE = "btn_save";
  protected static String BTN_ABANDON = "btn_abandon";
  protected static String BTN_DELETE = "btn_delete";
  protected static String TIP_LABEL = "tiplabel";
  protected static String ATTACHMENT_PROP = "AttachmentProp";



  /**
   * 展示不通过数据的提示信息页面
   */
  private boolean showNoPassInfoConfirm(boolean isClick) {
    // The PC archive page never shows this dialog; it returns false without any message.
    if (BusinessUtils.isPCFilePage(this.getView().getEntityId())) {
      return Boolean.FALSE;
    }
    HashMap<Integer, String> btnNameMaps = new HashMap<>(16);
    btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("关闭", "AbstractMobileFormDrawEdit_4", "sdk-hr", new Object[0]));
    DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(this.getView());
    if (currentEntry != null && currentEntry.length != 0) {
      StringBuilder info = new StringBuilder();
      DynamicObject dynamicObject = currentEntry[0];
      String billStatus = dynamicObject.getString("billstatus");
      // Only a bill in status "G" opens the dialog on its own; on a click it goes on for any
      // status, so the click can still end with the empty-info message.
      if (!"G".equals(billStatus) && !isClick) {
        return Boolean.FALSE;
      }
      FormShowParameter formShowParameter = this.getView().getFormShowParameter();
      Object paramsObj = formShowParameter.getCustomParam("params");
      String tabInfo = (String) paramsObj;
      // A null or non-JSON "params" leaves tabList unusable, and the targetkey lookups below would
      // then fail.
      this.tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
      // The two education-experience pages take their group info from "expParams", which replaces
      // what was read from "params".
      if (this.getView().getEntityId().equals("hspm_pereduexp_mdg")
              || this.getView().getEntityId().equals("hspm_pereduexp_pdg")) {
        this.getModel().getDataEntity();
        Object expParamsObj = this.getView().getFormShowParameter().getCustomParam("expParams");
        String tabInfoNew = (String) expParamsObj;
        this.tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
      }
      DynamicObjectCollection entryentity = dynamicObject.getDynamicObjectCollection("entryentity");
      String customParam = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
      // A missing "pkid" counts as 0, meaning no particular row; a non-numeric value throws
      // NumberFormatException.
      Long pkid = Long.parseLong(customParam == null ? "0" : customParam);
      if (pkid != 0L) {
        for (DynamicObject next : entryentity) {
          // Only rows that are flagged, belong to the current group (firstgroupnum equal to
          // targetkey) and point at this pkid are reported.
          if (!next.getBoolean("status") || (!next.get("firstgroupnum").equals(this.tabList.get("targetkey")) || !next.get("dataid").equals(pkid))) {
            continue;
          }
          String displayName = next.getString("displayname");
          // In the pkid case only attachment rows are written here; all other rows are left to
          // appendEntryNotPassInfo.
          if (next.getString("fieldtype").equals(FieldTypeEnum.ATTACHMENT.getType())) {
            displayName = ResManager.loadKDString("附件", "AbstractMobileFormDrawEdit_14", "sdk-hr", new Object[0]);
            info.append(displayName).append(":").append(HRStringUtils.isNotEmpty(next.getString("reason")) ? next.getString("reason") : ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "sdk-hr", new Object[0])).append("\r\n");
          }
        }
        appendEntryNotPassInfo(info,entryentity,this.tabList,pkid);
      } else {
        // A "_mdg" page with no pkid lists nothing and shows the empty message only when clicked.
        if (this.getView().getEntityId().endsWith("_mdg")) {
          showEmptyInfo(isClick, btnNameMaps);
          return Boolean.FALSE;
        }
        for (DynamicObject next : entryentity) {
          if (!next.getBoolean("status") || !next.get("firstgroupnum").equals(this.tabList.get("targetkey"))) {
            continue;
          }
          info.append(next.getString("displayname")).append(":").append(HRStringUtils.isNotEmpty(next.getString("reason")) ? next.getString("reason") :  ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "sdk-hr", new Object[0])).append("\r\n");
        }
      }
      // Returns true only when at least one reason line was built and the dialog was shown.
      if (HRStringUtils.isNotEmpty(info.toString())) {
        this.getView().showConfirm(ResManager.loadKDString("修改提示", "AbstractMobileFormDrawEdit_6", "sdk-hr", new Object[0]), info.toString(), MessageBoxOptions.OK, ConfirmTypes.Default, null, btnNameMaps);
        return Boolean.TRUE;
      } else {
        showEmptyInfo(isClick, btnNameMaps);
        return Boolean.FALSE;
      }
    } else {
      if (isClick) {
        String emptyInfo = ResManager.loadKDString("暂无不通过需修改的信息", "AbstractMobileFormDrawEdit_7", "sdk-hr", new Object[0]);
        this.getView().showConfirm(ResManager.loadKDString("修改提示", "AbstractMobileFormDrawEdit_6", "sdk-hr", new Object[0]), emptyInfo, MessageBoxOptions.OK, ConfirmTypes.Default, null, btnNameMaps);
      }
      return Boolean.FALSE;
    }
  }

  /**
   * Hook for subclasses to add entry-level reasons for the given pkid; by default it adds nothing.
   */
  protected void appendEntryNotPassInfo(StringBuilder info, DynamicObjectCollection entryentity, Map<String, Object> tabList,Long pkid) {}

  private void showEmptyInfo(boolean isClick, HashMap<Integer, String> btnNameMaps) {
    if (isClick) {
      String emptyInfo = ResManager.loadKDString("暂无不通过需修改的信息", "AbstractMobileFormDrawEdit_7", "sdk-hr", new Object[0]);
      this.getView().showConfirm(ResManager.loadKDString("修改提示", "AbstractMobileFormDrawEdit_6", "sdk-hr", new Object[0]), emptyInfo, MessageBoxOptions.OK, ConfirmTypes.Default, null, btnNameMaps);
    }
  }

  /**
   * Same as the two-argument form with onlyAttach false, so rows of any field type count.
   */
  protected boolean isExistNotPassBill(Map<String, Object> tabList) {
    return isExistNotPassBill(tabList, false);
  }
  protected boolean isExistNotPassBill(Map<String, Object> tabList, boolean onlyAttach) {
    DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(this.getView());
    if (currentEntry != null && currentEntry.length > 0) {
      DynamicObject dynamicObject = currentEntry[0];
      String billStatus = dynamicObject.getString("billstatus");
      if (!"G".equals(billStatus)) {
        return Boolean.FALSE;
      }
      // The cache key is the group name plus "-entrycache", e.g. group "edu" gives
      // "edu-entrycache"; no cached value means nothing is flagged.
      String entrycache = PageCacheUtils.getHomePageCache(this.getView()).get(tabList.get("groupname") + "-" + "entrycache");
      if (HRStringUtils.isEmpty(entrycache)) {
        return Boolean.FALSE;
      }
      List<HashMap<String, Object>> collection = new ArrayList<>();
      collection = (List<HashMap<String, Object>>) SerializationUtils.fromJsonString(entrycache, List.class);
      if (collection == null) {
        return Boolean.FALSE;
      }
      String customParam = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
      Long pkid = Long.parseLong(customParam == null ? "0" : customParam);
      if (pkid != 0L) {
        // With onlyAttach set, this count is replaced by one that also requires the attachment
        // field type.
        long count = collection.stream().filter(next -> next.get("dataid").equals(pkid) && Boolean.TRUE.equals(next.get("status"))).count();
        if(onlyAttach){
          count = collection.stream().filter(next -> next.get("fieldtype").toString().equals(FieldTypeEnum.ATTACHMENT.getType()) &&
                  next.get("dataid").equals(pkid) && Boolean.TRUE.equals(next.get("status"))).count();
        }
        if (count > 0L) {
          return Boolean.TRUE;
        } else {
          // Only hspm_pereduexp_mdg falls back to its certificates. It loads the current-version
          // certificate rows of this experience with datastatus "1" or "-3" and checks their
          // flagged rows.
          if(!getView().getEntityId().equals("hspm_pereduexp_mdg")){
            return Boolean.FALSE;
          }
          HRBaseServiceHelper certHelper = new HRBaseServiceHelper("hrpi_pereduexpcert");
          QFilter VersionFilter = new QFilter("iscurrentversion", "=", "1");
          QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"1", "-3"});
          DynamicObject[] certDys = certHelper.loadDynamicObjectArray("hrpi_pereduexpcert",new QFilter[]{new QFilter("pereduexp","=",pkid),VersionFilter,statusFilter});
          logger.info("certDys=={}=={}",certDys,certDys.length);
          for(DynamicObject certDy:certDys){
            long num = collection.stream().filter(next -> next.get("dataid").equals(certDy.getPkValue()) && Boolean.TRUE.equals(next.get("status"))).count();
            if(onlyAttach){
              num = collection.stream().filter(next -> next.get("fieldtype").toString().equals(FieldTypeEnum.ATTACHMENT.getType()) &&
                      next.get("dataid").equals(certDy.getPkValue()) && Boolean.TRUE.equals(next.get("status"))).count();
            }
            if(num >0L){
              return Boolean.TRUE;
            }
          }
        }
      } else {
        if (this.getView().getEntityId().endsWith("_mdg")) {
          return Boolean.FALSE;
        }
        // A row with no status value counts as not flagged.
        long count = collection.stream().filter(next -> next.get("status") == null ? false :(boolean) next.get("status")).count();
        if(onlyAttach){
          count = collection.stream().filter(next -> next.get("fieldtype").toString().equals(FieldTypeEnum.ATTACHMENT.getType()) &&
                  next.get("dataid").equals(pkid) && Boolean.TRUE.equals(next.get("status"))).count();
        }
        if (count > 0L) {
          return Boolean.TRUE;
        }
      }
    }
    return Boolean.FALSE;
  }

  @Override
  public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
    super.loadCustomControlMetas(e);
    changeShowFormData(e);
  }

  public void getEntityType(GetEntityTypeEventArgs e) {
    MainEntityType oldMainType = e.getOriginalEntityType();
    MainEntityType newMainType;
    try {
      // The dynamic props are registered on a clone, so the original entity type is left
      // unchanged.
      newMainType = (MainEntityType) oldMainType.clone();
    } catch (CloneNotSupportedException exp) {
      throw new KDException(exp,
          new ErrorCode(this.getClass().getSimpleName(), exp.getMessage()), new Object[0]);
    }
    String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
    List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
    DynamicPanelUtils.registMobileDynamicProps(newMainType, drawFormFields, this.getPageCache());
    e.setNewEntityType(newMainType);
  }

  @Override
  public void onGetControl(OnGetControlArgs e) {
    String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
    if(this.getPageCache().get("newParams") != null){
      param = this.getPageCache().get("newParams");
    }
    List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
    if(this.getPageCache().get("attachParams") != null){
      param = this.getPageCache().get("attachParams");
    }
    List<DrawFormFieldDto> drawFormFields1 = getAllFieldList(param);
    drawFormFields.addAll(drawFormFields1);
    drawFormFields.stream()
        .filter(row -> HRStringUtils.equals(row.getField(), e.getKey()))
        .forEach(row -> {
          // The row is put into the thread-local before the call, so addGetControlForMobile can
          // read the field that is being built.
          TemplateEditUtils.DRAWFIELD_TL.set(row);
          TemplateEditUtils.addGetControlForMobile(row.getClassSimpleName(), row.getField(), e, this);
        });

    String key = e.getKey();
    final Map<String, List<DrawFormFieldDto>> entityFields = this.getEntityFields();
    // Any entity-field key that matches the control key, ignoring case, gets an EntryGrid bound to
    // this view.
    entityFields.forEach((entryKey, value) -> {
      if (entryKey.equalsIgnoreCase(key)) {
        EntryGrid entryGrid = new EntryGrid();
        entryGrid.setKey(key);
        entryGrid.setEntryKey(key);
        entryGrid.setView(this.getView());
        e.setControl(entryGrid);
      }
    });
  }

  /**
   * Sets the caption, builds a column flex panel keyed by number, draws the groups, then sets the
   * buttons and panels from the not-passed state of the bill.
   */
  protected FlexPanelAp drawFlex(EventObject e, Map<String, Object> tabList, String number) {

    this.getView().getFormShowParameter().setCaption((String) tabList.get("groupname"));
    // Only the outer list is copied. The group maps inside are shared, so the field merge in
    // drawMainFlex changes the groups held in tabList.
    List<Map<String, Object>> groups =
        new CopyOnWriteArrayList<Map<String, Object>>(
            (List<Map<String, Object>>) tabList.get("groups"));
    String groupNumber = (String) tabList.get("targetkey");
    FlexPanelAp flexPanelAp = new FlexPanelAp();
    flexPanelAp.setKey(number);
    flexPanelAp.setId(number);
    flexPanelAp.setName(new LocaleString("content"));
    flexPanelAp.setDirection("column");
    flexPanelAp.setJustifyContent("stretch");
    flexPanelAp.setAlignItems("stretch");
    flexPanelAp.setGrow(0);
    flexPanelAp.setShrink(0);
    flexPanelAp.setOverflow("hidden");
    // The tips are hidden first because drawMainFlex shows "tipslabelap" again when any field is
    // audited. Swapping the order would hide it every time.
    this.getView().setVisible(Boolean.FALSE, new String[] {"tipslabelap"});
    this.getView().setVisible(Boolean.FALSE, new String[] {"tipslabelapview"});
    //绘制分组分录
    drawMainFlex(groups, flexPanelAp, groupNumber);
    if (!this.isExistNotPassBill(tabList)) {
      this.getView().setVisible(Boolean.FALSE, new String[] {BTN_ABANDON});
      this.getView().setVisible(Boolean.FALSE, new String[] {TIP_LABEL});
      this.getView().setVisible(Boolean.FALSE, new String[] {"vectorap31"});
      this.getView().setVisible(Boolean.TRUE, new String[] {"labelap3"});
      this.getView().setVisible(Boolean.TRUE, new String[] {"vectorap3"});
    } else {
      this.getView().setVisible(Boolean.FALSE, new String[] {"labelap3"});
      this.getView().setVisible(Boolean.FALSE, new String[] {"vectorap3"});
    }
    // The not-passed panel is shown only when flagged attachment rows exist.
    if (!this.isExistNotPassBill(tabList,true)) {
      this.getView().setVisible(Boolean.FALSE, new String[] {"notpasspanel"});
    } else {
      this.getView().setVisible(Boolean.TRUE, new String[] {"notpasspanel"});
    }
    //当数据有变更单时需要显示变更按钮
    if(CommonUtil.isCurrentDataExistBill(tabList, getView())){
      getView().setVisible(true,new String[] {"container2"});
    }
    return flexPanelAp;
  }

  /**
   * 当表是单表时，则拿第一个组去绘制分录，其余的组需要合并到第一个组的字段中去
   */
  protected void drawMainFlex(
          List<Map<String, Object>> groups,
          FlexPanelAp flexPanelAp,
          String groupNumber) {
    List<DrawFormFieldDto> list = new ArrayList<>();
    // The fields are gathered from every group before the merge, so the audit check covers all
    // groups.
    groups.forEach(group -> list.addAll(formatFlexFields(group)));
    if (isSingleTable()) {
      // A single table needs at least one group; an empty list throws here.
      Map<String, Object> firstGroup = groups.get(0);
      //把其余组的字段都合并到第一个组里，以此来绘制一个组的分录
      List<Map<String, Object>> maps = (List<Map<String, Object>>) firstGroup.get("fields");
      for (int i = 1; i < groups.size(); i++) {
        List<Map<String, Object>> fields = (List<Map<String, Object>>) groups.get(i).get("fields");
        // This adds to the first group's own field list. Running it twice on the same tabList adds
        // the other groups' fields a second time.
        maps.addAll(fields);
      }
      ArrayList<Map<String, Object>> mergeGroup = new ArrayList<>();
      mergeGroup.add(groups.get(0));
      groups = mergeGroup;
    }
    boolean match = list.stream().anyMatch(DrawFormFieldDto::isIsAudit);
    if (match) {
      this.getView().setVisible(Boolean.TRUE, new String[] {"tipslabelap"});
    }
    DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(this.getView());
    for (int i = 0; i < groups.size(); i++) {
      List<DrawFormFieldDto> drawList = formatFlexFields(groups.get(i));
      // Each group must have at least one field, because the data id is taken from the page of its
      // first field.
      Long boid = getDataId(drawList.get(0).getOrigPageId(), drawList);
      flexPanelAp
              .getItems().add(getGroupAp(drawList, (String) groups.get(i).get("gname"), groupNumber,i,boid,currentEntry));
    }
  }


  @Override
  public void beforeClick(BeforeClickEvent evt) {
    super.beforeClick(evt);
    Control source = (Control) evt.getSource();
    String key = source.getKey();
    // This runs before any key check, so it happens even when the click is then cancelled.
    this.diffDialogOrForm();
    if(key.equals("btn_edit")){
      if (CommonUtil.existAuditingEntry(getView())) {
        this.getView()
                .showConfirm(
                        ResManager.loadKDString(
                                "存在流程中的审批单据，不允许修改。", "AbstractMobileFormDrawEdit_1", "sdk-hr", new Object[0]),
                        MessageBoxOptions.None);
        evt.setCancel(true);
      }else {
        if (!checkPerm(key)) {
          evt.setCancel(true);
          return;
        }
      }
    }else if (BTN_DELETE.equals(key)){
      // Deleting needs a separate permission item in the hssc app, not the one that checkPerm
      // checks.
      if (!CommonUtil.hasPerm(getView().getEntityId(),"4715e1f1000000ac","hssc")) {
        this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
        evt.setCancel(true);
        return;
      }
    }else if (BTN_SAVE.equals(key)) {
      if (!checkPerm(key)) {
        evt.setCancel(true);
        return;
      }
      FormShowParameter formShowParameter = this.getView().getFormShowParameter();
      // The max date is set before validation and reset to "0" only when validation fails; a save
      // that passes leaves it at "1".
      setOrClearMaxDate("1");
      Object paramsObj = formShowParameter.getCustomParam("params");
      String param =(String) paramsObj;
      if (this.getView().getEntityId().equals("hspm_pereduexp_pdg") || this.getView().getEntityId().equals("hspm_pereduexp_mdg")) {
        getModel();
        param = getPageCache().get("newParams");
      }
      Set<String> commonSet = new HashSet<>(16);
      String cacheStr = this.getView().getPageCache().get("cacheingore");
      String ignoreFlag = (String) this.diffMap.get("cacheingore");
      // The ignore set is used only when diffMap carries the flag and the page cache holds a
      // non-empty value; otherwise it stays empty.
      if (HRStringUtils.isNotEmpty(ignoreFlag) && cacheStr != null && HRStringUtils.isNotEmpty(cacheStr)) {
        commonSet = (Set<String>) SerializationUtils.fromJsonString(cacheStr, Set.class);
      }
      logger.info("cachestr=={},ignoreflag=={}",cacheStr,ignoreFlag);
      String acrossEntity = (String) this.diffMap.get("across_entity");
      List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
      String attachParams = getPageCache().get("attachParams");
      // The certificate attachment fields are added only if none is in the list yet, so they are
      // never listed twice.
      if(HRStringUtils.isNotEmpty(attachParams) && drawFormFields.stream().filter(dto -> dto.getOrigPageId().equals("hrpi_pereduexpcert") && dto.getClassSimpleName().equals(ATTACHMENT_PROP)).count() == 0){
        drawFormFields.addAll(getAllFieldList(attachParams));
      }

      // displayFields shares its DTO objects with drawFormFields, so the renaming below also
      // changes the names used in the validation messages.
      List<DrawFormFieldDto> displayFields = drawFormFields.stream().filter(dto -> !isFieldHidden(dto)).collect(Collectors.toList());
      drawFormFields.forEach(drawFormFieldDto -> {
        if(drawFormFieldDto.getOrigPageId().equals("hrpi_pereduexpcert") && drawFormFieldDto.getClassSimpleName().equals(ATTACHMENT_PROP)){
          StringBuilder sb = new StringBuilder();
          sb.append(drawFormFieldDto.getName()).append(ResManager.loadKDString("附件","PercreDrawPlugin_8","hr-hspm-formplugin", new Object[0]));
          drawFormFieldDto.setName(sb.toString());
        }
      });
      // Any non-empty error cancels the save and is shown to the user.
      String error =  AttacheHandlerService.getInstance().checkIllegalInput(this.getView(),this.getModel(),displayFields,commonSet,acrossEntity);
      if(HRStringUtils.isNotEmpty(error)){
        setOrClearMaxDate("0");
        evt.setCancel(true);
        this.getView().showErrorNotification(error);
      }
    }
    }

}
