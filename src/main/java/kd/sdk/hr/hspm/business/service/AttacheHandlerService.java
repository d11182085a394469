/*
 * Serves the personnel-file pages. It parses the card configuration passed in the "params" custom
 * parameter, asks the remote rule engine which view configuration applies to a file, and then
 * either opens the detail page or hands its parameters back to an RPC caller. It also checks field
 * input before a save and sends saves, deletes and attachment calls to remote HR services. After a
 * successful save it syncs person data to system users and sends change records, each on a
 * three-thread pool without waiting. Callers use the single instance from getInstance, and the
 * static entity-to-field tables are filled once in the static block and only read after that.
 */
package kd.sdk.hr.hspm.business.service;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.container.FormRoot;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.field.DateEdit;
import kd.bos.i18n.api.model.TelephoneParseResult;
import kd.bos.i18n.mservice.I18nServiceHelper;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.ORM;
import kd.bos.orm.impl.ORMImpl;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.BatchVersionChangeRespData;
import kd.hr.hbp.business.domain.model.newhismodel.HisImportBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamListBo;
import kd.hr.hbp.business.domain.model.newhismodel.ImportRespData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.ruleengine.PolicyResult;
import kd.hr.hbp.common.model.ruleengine.RuleEngineResponseUtils;
import kd.hr.hbp.common.model.ruleengine.RuleResult;
import kd.hr.hbp.common.model.ruleengine.SceneResult;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizResult;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.ClientTypeEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.result.HisResponseParse;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;

/**
 * @description 附表处理相关的公共服务类
 */
@SdkService(name = "附表公共处理类")
public class AttacheHandlerService {

  /**
   * Shared by syncHandler, sendChangeInfoSyncToSysUser and the two change-record senders. Work
   * handed to it runs after the calling method has returned, so those methods give the caller no
   * result or error from the task.
   */
  private static ThreadPool THREAD＿POOL = ThreadPools.newFixedThreadPool("AttacheHandlerServiceThread", 3);
  private static final Log LOGGER = LogFactory.getLog(AttacheHandlerService.class);

  /**
   * Eager single instance returned by getInstance; the class keeps no per-call fields, so every
   * caller shares this one object.
   */
  private static final AttacheHandlerService attacheHandlerService = new AttacheHandlerService();

  /**
   * Field keys that checkText runs through phone-number parsing; a key matches only after any
   * "pnumber-" prefix has been stripped.
   */
  private static final Set<String> PHONE_FIELD = new HashSet<>();
  /**
   * Field keys that checkText validates with BusinessUtils.isEmail; filled with the personal and
   * business email keys in the static block.
   */
  private static final Set<String> EMAIL_FIELD = new HashSet<>();

  /**
   * The column sets below are the values of ENTITY_FIELD_MAP. Each lists the fields of one entity
   * whose change must be pushed to the system user record.
   */
  private static final Set<String> PERSON_COLUMN = new HashSet<>(Arrays.asList("name", "number"));

  private static final Set<String> FILE_COLUMN = new HashSet<>(Arrays.asList("name", "number"));

  private static final Set<String> CARD_COLUMN = new HashSet<>(Collections.singletonList("number"));

  private static final Set<String> PER_NO_COLUMN = new HashSet<>(Arrays.asList("name", "birthday", "gender",
      "headsculpture"));

  private static final Set<String> ADDRESS_COLUMN = new HashSet<>(Arrays.asList("countrycode", "addressinfo"));

  private static final Set<String> CONTACT_COLUMN = new HashSet<>(Arrays.asList("peremail", "phone", "workphone"));

  /**
   * Maps an entity number to its sync-relevant columns. validateSyncFieldsUpdateChange skips
   * entities missing from it, and validateSyncFieldsDelChange returns null for them.
   */
  private static final Map<String, Set<String>> ENTITY_FIELD_MAP = new HashMap<>(16);

  /**
   * Reads the platform attachment table; removeAllAttachment uses it to find every file stored
   * under one bill.
   */
  private static final HRBaseServiceHelper attachServiceHelper = new HRBaseServiceHelper("bos_attachment");

  private static final Long CHGACTIONID = 1360L;

  private static final String[] PER_BASEINFO = {"hrpi_pernontsprop",
      "hrpi_pertsprop", "hrpi_perregion"};

  private static final String[] EDU_INFO = {"hrpi_pereduexp",
      "hrpi_pereduexpcert"};

  /**
   * Returns the shared instance. Internal calls also go through it, so all paths use the same
   * object.
   */
  public static AttacheHandlerService getInstance() {
    return attacheHandlerService;
  }


  static {
    // Runs once at class load, before any method can read these sets. Six entities get sync
    // columns; credentials and addresses are later narrowed further by a type filter.
    PHONE_FIELD.add("phone");
    EMAIL_FIELD.add("peremail");
    EMAIL_FIELD.add("busemail");
    ENTITY_FIELD_MAP.put("hrpi_person", PERSON_COLUMN);
    ENTITY_FIELD_MAP.put("hspm_ermanfile", FILE_COLUMN);
    ENTITY_FIELD_MAP.put("hrpi_pernontsprop", PER_NO_COLUMN);
    ENTITY_FIELD_MAP.put("hrpi_percre", CARD_COLUMN);
    ENTITY_FIELD_MAP.put("hrpi_peraddress", ADDRESS_COLUMN);
    ENTITY_FIELD_MAP.put("hrpi_percontact", CONTACT_COLUMN);
  }

  /**
   * 获取卡片map
   *
   * @param formShowParameter
   * @param entityId          主家实体id
   * @return
   */
  public Map<String, Object> getPageCustomParam(FormShowParameter formShowParameter, String entityId) {
    // Reads the "params" custom parameter, a JSON string, and turns it into a map. The tab groups
    // and page numbers that the other methods read come from this map.
    String tabInfo = (String) formShowParameter.getCustomParam("params");
    Map<String, Object> tabMap = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
    LOGGER.info(MessageFormat.format("AttacheHandlerServiceGetMap:【{0}】,entityName:【{1}】", tabMap, entityId));
    return tabMap;
  }

  /**
   * 配置方案信息参数解析改造
   *
   * @param formShowParameter 卡片上下文
   * @param entityId          主家实体id
   * @return
   */
  public Map<String, Object> buildUniqueParam(FormShowParameter formShowParameter, String entityId) {
    // Rewrites each field's "number" into "pnumber-number" and marks it as cross-entity. For
    // example, pnumber "hrpi_percontact" with number "phone" becomes "hrpi_percontact-phone", with
    // "phone" kept under "origfield". The map must hold a "groups" list whose entries each hold a
    // "fields" list.
    Map<String, Object> tabList = getPageCustomParam(formShowParameter, entityId);
    List<Map<String, Object>> origList = (List<Map<String, Object>>) tabList.get("groups");
    for (Map<String, Object> origMap : origList) {
      List<Map<String, Object>> fields = (List<Map<String, Object>>) origMap.get("fields");
      for (Map<String, Object> field : fields) {
        String fieldNumber = (String) field.get("number"); //字段名称
        // A key that already has a hyphen was rewritten before, so the loop leaves that group at
        // once with break, not continue. This stops a second call from adding the prefix twice;
        // any later fields in that group are left unchanged.
        if (fieldNumber.contains("-")) {
          break;
        }
        String fieldFormId = (String) field.get("pnumber"); //字段名称
        field.put("origfield", fieldNumber); //原字段名称
        field.put("number", fieldFormId + "-" + fieldNumber); //新字段名称
        field.put("across_entity", "across_entity");//跨实体字段标志
      }
    }
    // Writes the rewritten map back into the show parameter, so later reads of "params", such as
    // getRealFormId, see the prefixed keys.
    formShowParameter.setCustomParam("params", SerializationUtils.toJsonString(tabList));
    return tabList;
  }


  /**
   * 设置提示语内容
   *
   * @param beforeCreatVo 映射关系、进入卡片前的数据及字段信息
   * @return
   */
  public boolean transferBoolType(BeforeCreatVo beforeCreatVo) {
    // Builds the prompt text for a boolean field from the label stored under "isexistprobation".
    // It returns true when it only set a bare label and false when it wrote a yes/no value.
    Map<String, String> relMap = beforeCreatVo.getRelMap();
    Map<String, Object> dataMap = beforeCreatVo.getDataMap();
    Map<String, Object> labMap = beforeCreatVo.getLabMap();
    String field = (String) labMap.get("number"); //字段简码
    String origWord = relMap.get("isexistprobation");
    // Searches for the full-width colon '：', not the ASCII one, because that is how the label is
    // split.
    int endIndex = origWord.indexOf('：');
    // With no colon, the label gets one appended, such as "Probation" → "Probation：", and no value
    // is read.
    if (endIndex < 0) {
      relMap.put(field, origWord + "：");
    } else {
      // The value is unboxed as Boolean. With a colon present, "Probation：" and true give
      // "Probation： 是", and false gives "Probation： 否". A null value fails when it is unboxed.
      Object obj = dataMap.get(field);
      if ((Boolean) obj) {
        String message = String.format(ResManager.loadKDString("%s 是",
            "AttacheHandlerService_18", "sdk-hr"), origWord.substring(0, endIndex) + "：");
        relMap.put(field, message);
      } else {
        String message = String.format(ResManager.loadKDString("%s 否",
            "AttacheHandlerService_19", "sdk-hr"), origWord.substring(0, endIndex) + "：");
        relMap.put(field, message);
      }
      return false;
    }
    return true;
  }

  /**
   * dyn table保存的rpc方法
   *
   * @param attachMap 待保存
   */
  public Map<String, Object> invokeSaveOrUpdate(Map<String, DynamicObjectCollection> attachMap) {

    // Sends the entity-to-rows map to the remote person service in one call. Callers read
    // "success" from the returned map.
    return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
        "saveOrUpdateInfo", new Object[]{attachMap});
  }

  /**
   * saveBatch rpc
   *
   * @param attachMap 待保存
   */
  public Map<String, Object> invokeSaveBatch(Map<String, Object> attachMap) {

    // Remote batch save on the generic person service; the map is passed through unchanged.
    return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonGenericService",
        "saveBatch", new Object[]{attachMap});
  }

  /**
   * reviseVersionBatch rpc
   *
   * @param attachMap 待保存
   */
  public Map<String, Object> invokeReviseVersion(Map<String, Object> attachMap) {

    // Remote call that revises existing versions in a batch on the generic person service.
    return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi",
        "IHRPIPersonGenericService", "reviseVersionBatch",
        new Object[]{attachMap});
  }

  /**
   * discardBatch rpc
   *
   * @param attachMap 待保存
   */
  public Map<String, Object> invokeDiscardBO(Map<String, Object> attachMap) {

    // Remote call that discards records in a batch on the generic person service.
    return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi",
        "IHRPIPersonGenericService", "discardBatch",
        new Object[]{attachMap});
  }

  /**
   * 获取事务型入参
   *
   * @param params 入参
   * @return 事务型入参
   */
  public Map<String, Object> getActionPersonalChange(Map<String, Object> params) {
    // Goes through invokeHRService on the hpfs application, unlike the hrpi calls above, which use
    // invokeHRMPService.
    return (Map<String, Object>) HRMServiceHelper.invokeHRService("hpfs",
        "IHPFSPersonChgService", "getActionPersonalChange", new Object[]{params});

  }

  /**
   * 执行事任务型生效
   *
   * @param params 入参
   * @return 事务型入参
   */
  public Map<String, Object> executeActionPersonalChange(Map<String, Object> params) {
    // Runs the action-type personnel change. invokeSaveOrUpdate reads "success", "errorMsg" and
    // "data" from the result.
    return (Map<String, Object>) HRMServiceHelper.invokeHRService("hpfs",
        "IHPFSPersonChgService", "executeActionPersonalChange", new Object[]{params});

  }


  /**
   * 删除人员信息
   *
   * @param pkIdList
   * @param entityName
   * @param delBoFlag
   * @return
   */
  public Map<String, Object> invokeDel(List<Long> pkIdList, String entityName, Boolean delBoFlag) {
    // Remote delete of the given primary keys in one entity; delBoFlag is passed straight to the
    // service.
    return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
        "deleteInfo", new Object[]{pkIdList, entityName, delBoFlag});
  }

  /**
   * 调用附件保存
   *
   * @param formId
   * @param pkId
   * @param appId
   * @param attachmentMap
   */

  public DynamicObjectCollection invokeAttachment(String formId, Object pkId, String appId, Map<String, Object> attachmentMap) {
    // Saves temporary attachments against the bill with the given form id and pk through the
    // remote person service, and returns the saved attachment rows.
    return (DynamicObjectCollection) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
        "saveTempAttachments", new Object[]{formId, pkId, appId, attachmentMap});
  }

  /**
   * 删除附件
   *
   * @param formId 单据类型
   * @param pkId   单据id
   * @param fileUid
   */
  public void invokeRemoveAttachment(String formId, Object pkId, Object fileUid) {
    // Removes one attachment, found by its file UID, from the bill with the given form id and pk.
    HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "removeTempAttachments",
        new Object[]{formId, pkId, fileUid});
  }

  /**
   * 删除formid下所有附件
   *
   * @param formId 单据类型
   * @param dataId 单据id
   */

  public void removeAllAttachment(String formId, Object dataId) {
    // Finds every attachment stored for the bill, matching bill type and interior id, the id
    // compared as a string. It then removes each one with its own remote call. A null dataId fails
    // on toString before any query runs.
    QFilter[] filters = new QFilter[]{new QFilter("FBillType", "=", formId),
        new QFilter("FInterID", "=", dataId.toString())};
    // fnumber is read because it holds the file UID that invokeRemoveAttachment expects.
    DynamicObject[] dyArray = attachServiceHelper.query("fbilltype,FInterID,fnumber", filters);
    if (dyArray != null && dyArray.length > 0) {
      for (DynamicObject dynamicObject : dyArray) {
        invokeRemoveAttachment(formId, dataId, dynamicObject.getString("fnumber"));// fnumber 是文件UID
      }
    }
  }

  /**
   * Null-safe: only a Boolean TRUE under "success" counts, so a missing key or the string "true"
   * both give false.
   */
  public static boolean isSuccess(Map<String, Object> resultMap) {
    return resultMap != null && Boolean.TRUE.equals(resultMap.get("success"));
  }

  /**
   * 包装规则引擎总方法
   */
  public Map<String, Object> wrapHandleRuleEngine(IFormView view, long erFileId, String listFormId,
                                                  String type, boolean rpcType) {

    // In RPC mode a result map is created and the erFileId passed in is used. In view mode the
    // view must be a list, the id is taken from its focused row, and rpcMap stays null, so the
    // method returns null.
    Map<String, Object> rpcMap = null;
    if (rpcType) {
      rpcMap = new HashMap<>(16);
    } else {
      IListView listview = (IListView) view;
      erFileId = (Long) listview.getFocusRowPkId();
    }

    HRBaseServiceHelper erFileHelper = new HRBaseServiceHelper("hspm_ermanfile");
    // Loads the whole file record once; handleRuleEngine and showFileDetailPage read its
    // references from this object.
    DynamicObject erFileDy = erFileHelper.loadSingle(erFileId);
    handleRuleEngine(view, erFileId, erFileDy, listFormId, type, rpcMap, rpcType);
    return rpcMap;
  }


  /**
   * 获取规则引擎返回的配置id
   * 和获取相应方案逻辑
   *
   * @param erFileId
   */
  public Tuple<Boolean, Long> handleRuleEngine(IFormView view, long erFileId, DynamicObject erFileDy, String relFormId,
                                               String type, Map<String, Object> rpcMap, boolean rpcType) {
    // Resolves and applies the view configuration in order: rule-engine call, config id, config
    // check, detail page, then relation sync. Every failure shows a notification when there is a
    // view and fills rpcMap when there is one. item1 of the tuple later drives the "defaultrule"
    // parameter.
    String str = "ermanfile_pc_scene";
    if (ClientTypeEnum.EMPLOYEE_MOBILE.getCode().equals(type)) {
      str = "ermanfile_mobile_scene";
    }
    // The mobile client uses its own scene number; every other client type, PC included, uses the
    // PC scene.
    Map<String, Object> responseMap = invokeRuleEngine(erFileDy, relFormId, str);
    // An empty map means invokeRuleEngine caught an exception. Any responseCode other than the
    // string "200" is also treated as a failure.
    if (responseMap.size() == 0 || !"200".equals(responseMap.get("responseCode"))) {
      String errorMsg = (String) responseMap.get("errorMsg");
      LOGGER.info(MessageFormat.format("ERManFileCnfError==={0}", errorMsg));
      // A null or non-numeric code falls back to the generic "rule not matched" message inside
      // convertRuleEngineErrorMsg.
      String errorInfo = convertRuleEngineErrorMsg((String) responseMap.get("responseCode"));
      if (view != null) {
        view.showErrorNotification(errorInfo);
      }
      buildFail(rpcMap, errorInfo);
      return Tuple.create(Boolean.FALSE, 0L);
    }
    // An id of 0 means neither a rule nor the default configuration produced one.
    Tuple<Boolean, Long> cnfTup = getInstance().getCnfId(responseMap, relFormId, type);
    LOGGER.info(MessageFormat.format("ERManFileCnfNumber==={0}==={1}==={2}", cnfTup.item2, type, view));
    if (cnfTup.item2 == 0) {
      String errorInfo = ResManager.loadKDString(
          "调用规则引擎返回的配置编码为空", "AttacheHandlerService_13", "sdk-hr");
      if (view != null) {
        view.showErrorNotification(errorInfo);
      }
      buildFail(rpcMap, errorInfo);
      return cnfTup;
    }
    // true means the config row is missing or disabled and the failure has already been reported,
    // so the flow stops.
    boolean flag = queryCfgInfo(view, cnfTup, rpcMap);
    if (flag) {
      return cnfTup;
    }
    // Only PC opens the detail page. RPC callers always get it, and list views get it unless the
    // view is the info-approval entity. For a mobile RPC call, rpcMap is returned with no keys.
    if (ClientTypeEnum.PC.getCode().equals(type) && (rpcType || !"hspm_infoapproval".equals(view.getEntityId()))) {
      showFileDetailPage(erFileId, cnfTup, erFileDy, view, rpcMap, rpcType, relFormId);
    }
    // Runs whether or not a page was opened, and in the background, so the file-to-config relation
    // is updated after this method has returned.
    syncHandler(cnfTup.item2, erFileId);

    return cnfTup;
  }

  /**
   * Picks the user message from the rule-engine response code. Codes 501 to 505 inclusive give the
   * "engine initialising, try later" text; 500, 506 or anything that cannot be parsed gives the
   * generic text.
   */
  private String convertRuleEngineErrorMsg(String responseCodeStr) {
    String errorInfo = ResManager.loadKDString("业务规则匹配不成功，请联系管理员",
        "AttacheHandlerService_12", "sdk-hr");
    try {
      int responCode = Integer.parseInt(responseCodeStr);
      if (responCode > 500 && responCode <= 505) {
        errorInfo = ResManager.loadKDString("规则引擎初始化执行中，请稍后再试",
            "AttacheHandlerService_35", "sdk-hr");
      }
    } catch (Exception ex) {
      LOGGER.error("ERManFileCnfError convertRuleEngineErrorMsg exception {}");
    }

    return errorInfo;
  }

  /**
   * A null rpcMap, which is view mode, makes this a no-op. RPC callers read "success", "errormsg"
   * and "data".
   */
  private void buildFail(Map<String, Object> rpcMap, String errorInfo) {
    if (rpcMap == null) {
      return;
    }
    rpcMap.put("success", false);
    rpcMap.put("errormsg", errorInfo);
    rpcMap.put("data", null);
  }

  /**
   * Sets the same three keys as buildFail, with data holding the payload, here the prepared
   * FormShowParameter.
   */
  private void buildSuccess(Map<String, Object> rpcMap, Object data) {
    if (rpcMap == null) {
      return;
    }
    rpcMap.put("success", true);
    rpcMap.put("errormsg", null);
    rpcMap.put("data", data);
  }

  /**
   * 判断config配置未启用或为空
   */
  private boolean queryCfgInfo(IFormView view, Tuple<Boolean, Long> cnfTup, Map<String, Object> rpcMap) {
    // Returns true when the caller must stop: the config id has no row, or its enable flag is
    // anything other than "1". It returns false only for an enabled config.
    HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hspm_multiviewconfig");
    QFilter qFilter = new QFilter("id", "=", cnfTup.item2);
    DynamicObject queryDy = hrBaseServiceHelper.queryOne("number,enable,id", new QFilter[]{qFilter});
    if (queryDy == null) {
      String errorInfo = ResManager.loadKDString(
          "调用规则引擎返回的配置编码未找到对应配置方案", "AttacheHandlerService_14", "sdk-hr");
      if (view != null) {
        view.showErrorNotification(errorInfo);
      }
      buildFail(rpcMap, errorInfo);
      return true;
    }
    if (!"1".equals(queryDy.getString("enable"))) {
      String errorInfo = ResManager.loadKDString(
          "调用规则引擎返回的配置编码未找到启用的配置方案", "AttacheHandlerService_15", "sdk-hr");
      if (view != null) {
        view.showErrorNotification(errorInfo);
      }
      buildFail(rpcMap, errorInfo);
      return true;
    }
    return false;
  }

  /**
   * 同步档案与配置关系
   */
  private void syncHandler(long cnfId, long erFileId) {
    // Runs in the background. queryOne reads one relation row for the config. If that row points
    // at another file it is moved to this file, if it already points here nothing is written, and
    // if none exists a new row is saved.
    THREAD＿POOL.execute(() -> {
      HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("hspm_relatedconfig");
      DynamicObject dynamicObject = baseServiceHelper.queryOne("id,ermanfile,config",
          new QFilter[]{new QFilter("config", "=", cnfId)});
      if (!HRObjectUtils.isEmpty(dynamicObject)) {
        // An equal file id means the relation is current, so no update is issued.
        if (erFileId == dynamicObject.getLong("ermanfile.id")) {
          return;
        }
        dynamicObject.set("ermanfile", erFileId);
        baseServiceHelper.updateOne(dynamicObject);
      } else {
        DynamicObject newDy = baseServiceHelper.generateEmptyDynamicObject();
        newDy.set("ermanfile", erFileId);
        newDy.set("config", cnfId);
        baseServiceHelper.saveOne(newDy);
      }
    });
  }

  /**
   * 打开页面详情
   */
  private void showFileDetailPage(long erFileId, Tuple<Boolean, Long> cnfTup,
                                  DynamicObject erFileDy, IFormView view, Map<String, Object> rpcMap, boolean rpcType, String relFormId) {
    // Builds the parameters of the file detail page from the loaded file. It opens the page in a
    // new main tab for a view, or returns the parameters through rpcMap for an RPC caller.
    FormShowParameter formShowParameter = new FormShowParameter();
    try {
      Boolean getRule = cnfTup.item1;
      Long cnfId = cnfTup.item2;
      formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
      // In view mode the form id comes from the list's bill form, and the relFormId argument is
      // replaced.
      if (!rpcType) {
        relFormId = ((ListShowParameter) view.getFormShowParameter()).getBillFormId();
      }
      // The detail page's form id is the base form id with "dv" appended.
      formShowParameter.setFormId(relFormId + "dv");
      formShowParameter.setCustomParam("employee", erFileDy.getLong("employee.id"));
      formShowParameter.setCustomParam("person", erFileDy.getLong("person.id"));
      formShowParameter.setCustomParam("depemp", erFileDy.getLong("depemp.id"));
      formShowParameter.setCustomParam("empentrel", erFileDy.getLong("empentrel.id"));
      formShowParameter.setCustomParam("cmpemp", erFileDy.getLong("cmpemp.id"));
      formShowParameter.setCustomParam("empposrel", erFileDy.getLong("empposrel.id"));
      formShowParameter.setCustomParam("name", erFileDy.getString("name"));
      formShowParameter.setCustomParam("businessstatus", erFileDy.getString("businessstatus"));
      formShowParameter.setCustomParam("cnfid", cnfId);
      // Set to "defaultrule" only when the tuple's item1 is TRUE; otherwise the parameter is
      // stored as null.
      formShowParameter.setCustomParam("defaultrule", getRule ? "defaultrule" : null);

      DynamicObject depDy = erFileDy.getDynamicObject("depemp.adminorg");
      // Stays 0 when the file has no department-employee admin org.
      long adminOrgId = 0L;
      if (depDy != null) {
        adminOrgId = depDy.getLong("id");
      }
      formShowParameter.setCustomParam("adminorgid", adminOrgId);

      // The file type name is passed as text in the current locale, and only when present. The
      // type number below is always set, even if it is null.
      OrmLocaleValue typeName = (OrmLocaleValue) erFileDy.get("filetype.name");
      if (typeName != null) {
        formShowParameter.setCustomParam("filetype",
            typeName.getLocaleValue());
      }
      formShowParameter.setCustomParam("filetypenumber",
          erFileDy.get("filetype.number"));
      formShowParameter.setCustomParam("erfileid", erFileId);

      // RPC callers get the parameter object itself as data, and nothing is opened.
      if (rpcType) {
        buildSuccess(rpcMap, formShowParameter);
      } else {
        // The page id joins the parent page id, "hspm" and the file id, so the same file opened
        // from the same page always gets the same id.
        formShowParameter.setPageId(view.getPageId() + "_" + "hspm" + "_" + erFileId);
        view.showForm(formShowParameter);
      }

    } catch (Exception exc) {
      // A KDException raised while the form is being prepared or shown is reported as a missing
      // detail page; any other exception gets the generic program-error message.
      LOGGER.error("showFilePageDetailError", exc);
      if (exc instanceof KDException) {
        String errorInfo = ResManager.loadKDString("档案详情页不存在，请联系管理员",
            "AttacheHandlerService_16", "sdk-hr");
        if (view != null) {
          view.showErrorNotification(errorInfo);
        }
        buildFail(rpcMap, errorInfo);
        return;
      }
      String errorInfo = ResManager.loadKDString("程序异常，请联系管理员",
          "AttacheHandlerService_17", "sdk-hr");
      if (view != null) {
        view.showErrorNotification(errorInfo);
      }
      buildFail(rpcMap, errorInfo);
    }
  }

  /**
   * 调用规则引擎判断代码
   */
  public Map<String, Object> invokeRuleEngine(DynamicObject erFileDy, String source,
                                              String sceneNumber) {

    // Builds the rule-engine request: the application, scene number, business-unit number taken
    // from the file's org, and an input map of the file's related records. Any exception is logged
    // and an empty map is returned, and handleRuleEngine treats that as a failure.
    Map<String, Object> requestMap = new HashMap<>(16);
    requestMap.put("bizApp", "hspm");
    requestMap.put("sceneNumber", sceneNumber);

    // Without an org the buNumber key is left out of the request, and only a log line records
    // this.
    DynamicObject dynamicObject = erFileDy.getDynamicObject("org");
    if (dynamicObject != null) {
      requestMap.put("buNumber", dynamicObject.getString("number"));
      LOGGER.info(MessageFormat.format("invokeRuleEngineOrg==={0}", dynamicObject.getString("number")));
    } else {
      LOGGER.info("invokeRuleEngineOrgEmpty");
    }

    Map<String, Object> paramMap = new HashMap<>(16);
    requestMap.put("inputParams", paramMap);
    Map<String, Object> responseMap = new HashMap<>(16);
    try {
      DynamicObject depEmp = null;
      DynamicObject empentrelDy = null;

      depEmp = erFileDy.getDynamicObject("depemp");
      empentrelDy = erFileDy.getDynamicObject("empentrel");
      // The mobile source sends no ermanfile input; every other source sends the whole file
      // record.
      if (!"hspmmobile".equals(source)) {
        paramMap.put("ermanfile", erFileDy);
      }
      paramMap.put("depemp", depEmp);
      paramMap.put("empentrel", empentrelDy);
      // Managing scope and job relation are read as their current versions. An unlinked id of 0
      // gives a null input value rather than an error.
      long cmpId = erFileDy.getLong("cmpemp.id");
      DynamicObject cmpemp = getDynamicInfo("hrpi_managingscope", cmpId,
          "cmpemp");
      paramMap.put("managingscope", cmpemp);
      long employId = erFileDy.getLong("employee.id");
      DynamicObject jobRel = getDynamicInfo("hrpi_empjobrel", employId,
          "employee");
      paramMap.put("empjobrel", jobRel);


      printInputLog(erFileDy, depEmp, empentrelDy, cmpemp, jobRel);
      // Remote call to the rule service; the response map goes to getCnfId and to the responseCode
      // check in handleRuleEngine.
      responseMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("brm",
          "IBRMRuleService", "callRuleEngine",
          new Object[]{requestMap});
    } catch (Exception exc) {
      LOGGER.error("ERManFileListPluginInvokeRuleEngineFail", exc);
      LOGGER.error("ERManFileListPluginInvokeRuleEngineFailMessage", responseMap);
    }
    LOGGER.info(MessageFormat.format("ERManFileListPluginInvokeRuleEngineResult==={0}==={1}==={2}",
        responseMap, requestMap.get("buNumber"), source));
    return responseMap;
  }

  /**
   * 打印日志
   *
   * @param erFileDy
   * @param depEmp
   * @param empentrelDy
   * @param cmpemp
   * @param jobRel
   */
  private void printInputLog(DynamicObject erFileDy, DynamicObject depEmp, DynamicObject empentrelDy,
                             DynamicObject cmpemp, DynamicObject jobRel) {
    // Logs only the ids of the inputs, with 0 for missing ones, and the employee number when the
    // record type declares it.
    long fileId = getOkId(erFileDy);
    long depId = getOkId(depEmp);
    long eId = getOkId(empentrelDy);
    long cId = getOkId(cmpemp);
    long jobId = getOkId(jobRel);

    // empnumber is read only when the entity type declares that property.
    String number = null;
    if (empentrelDy != null && empentrelDy.getDataEntityType().getProperties().containsKey("empnumber")) {
      number = empentrelDy.getString("empnumber");
    }

    LOGGER.info(MessageFormat.format("ERManFileListPluginInvokeRuleEngineParams==={0}=={1}==={2}=={3}==={4}==={5}",
        fileId, depId, eId, cId, jobId, number));

  }

  /**
   * 获取OK值
   *
   * @param erFileDy 人员档案
   * @return long
   */
  private long getOkId(DynamicObject erFileDy) {
    // Returns the record's id, or 0 when the record is null, so the log line never fails on a
    // missing input.
    long erMainId = 0L;
    if (erFileDy != null) {
      erMainId = erFileDy.getLong("id");
    }
    return erMainId;
  }

  /**
   * 获取动态信息
   *
   * @param entityName  实体名称
   * @param filterId    筛选条件id
   * @param filterField 筛选字段
   * @return DynamicObject
   */
  private DynamicObject getDynamicInfo(String entityName, Long filterId, String filterField) {
    // An id of 0 means the file has no such link, so no query is run and null goes to the rule
    // engine.
    if (filterId == 0) {
      return null;
    }
    LOGGER.info(MessageFormat.format("ERManFileListGetDynamicInfo==={0}", filterId));

    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
    QFilter qFilter = new QFilter(filterField, "=", filterId);
    // Limits the result to the current version, because the history model keeps several rows per
    // business object.
    QFilter cuFilter = new QFilter("iscurrentversion", "=", "1");
    QFilter[] qFilters = new QFilter[]{qFilter, cuFilter};
    return serviceHelper.loadDynamicObject(qFilters);
  }

  /**
   * 调用规则引擎判断代码
   */
  public Map<String, Object> invokeCollegeCountryRuleEngine(DynamicObject nonProp,
                                                           DynamicObject erFileDy, DynamicObject collegeCountry, String sceneNumber) {

    // Sends a second rule-engine request with two inputs: the person's nationality and the
    // school's country. A null file only drops buNumber, a null nonProp only drops "country", and
    // exceptions give an empty map.
    Map<String, Object> requestMap = new HashMap<>(16);
    requestMap.put("bizApp", "hspm");
    requestMap.put("sceneNumber", sceneNumber);
    if (erFileDy != null) {
      DynamicObject dynamicObject = erFileDy.getDynamicObject("org");
      if (dynamicObject != null) {
        requestMap.put("buNumber", dynamicObject.getString("number"));
      } else {
        LOGGER.info("expInvokeRuleEngineOrgEmpty");
      }
    }

    Map<String, Object> paramMap = new HashMap<>(16);
    requestMap.put("inputParams", paramMap);
    Map<String, Object> responseMap = new HashMap<>(16);
    try {
      // nationality is read from the non-time-sliced person record; without that record the
      // "country" input is left out entirely.
      if (nonProp != null) {
        DynamicObject country = nonProp.getDynamicObject("nationality");
        paramMap.put("country", country);
      }
      paramMap.put("schoolarea", collegeCountry);

      LOGGER.info(MessageFormat.format("EducationEdit==={0}", requestMap));
      responseMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("brm",
          "IBRMRuleService", "callRuleEngine",
          new Object[]{requestMap});
    } catch (Exception exc) {
      LOGGER.error("EducationEditFail--{0}", exc);
      LOGGER.error("EducationEditFailMsg--{0}", responseMap);
    }
    LOGGER.info(MessageFormat.format("EducationEditResult==={0}", responseMap));
    return responseMap;
  }


  /**
   * 获取配置方案id
   *
   * @param responseMap
   * @param relFormId
   * @param type
   * @return
   */
  public Tuple<Boolean, Long> getCnfId(Map<String, Object> responseMap, String relFormId, String type) {

    // Takes the first usable config id from the rule result, policy by policy. A roster result
    // wins first. A policy with no rules falls back to its default results, tagged FALSE.
    // Otherwise the first rule whose match gives an id wins, tagged TRUE. If nothing is found the
    // result is (FALSE, 0).
    SceneResult sceneResult = RuleEngineResponseUtils.transferToSceneResult(responseMap);
    List<PolicyResult> policyResults = sceneResult.getPolicyResults();
    // With no policy result at all, a fixed default configuration is looked up by orinumber and
    // client flag. It returns TRUE with its id, or (FALSE, 0) if it is absent.
    if (policyResults.size() == 0) {
      HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hspm_multiviewconfig");
      String mobileType = "1";
      // PC maps to the flag "0"; mobile and any other type map to "1".
      if (ClientTypeEnum.PC.getCode().equals(type)) {
        mobileType = "0";
      }
      QFilter qFilter = new QFilter("orinumber", "=", "1010_S");
      QFilter sFilter = new QFilter("employee", "=", mobileType);
      DynamicObject dynamicObject = hrBaseServiceHelper.queryOne("id", new QFilter[]{qFilter, sFilter});
      LOGGER.info("ERManCnfIdByDefault");
      if (dynamicObject != null) {
        return Tuple.create(Boolean.TRUE, dynamicObject.getLong("id"));
      }
      return Tuple.create(Boolean.FALSE, 0L);
    }
    // Policies are scanned in the order the engine returned them, and the first non-zero id ends
    // the scan.
    for (PolicyResult policyResult : policyResults) {
      Map<String, Object> rosterResults = policyResult.getRosterResults();
      if (rosterResults != null && rosterResults.size() > 0) {
        DynamicObject dynamicObject = (DynamicObject) rosterResults.get("result");
        if (dynamicObject != null) {
          return Tuple.create(Boolean.TRUE, dynamicObject.getLong("id"));
        }
      }
      // Without rules, a non-zero default result ends the scan as (FALSE, id). A zero default
      // moves on to the next policy.
      List<RuleResult> ruleResults = policyResult.getRuleResults();
      if (ruleResults == null || ruleResults.size() == 0) {
        long cnfId = handlerRule(policyResult.getDefaultResults());
        if (cnfId != 0L) {
          return Tuple.create(Boolean.FALSE, cnfId);
        }
        continue;
      }
      // Rule results are checked in order, and the first matching id wins.
      for (RuleResult ruleResult : ruleResults) {
        long cnfId = handlerRule(ruleResult.getMatchResults());
        if (cnfId != 0L) {
          return Tuple.create(Boolean.TRUE, cnfId);
        }
      }
    }
    // Reached only when no policy yields an id; handleRuleEngine then reports the empty config
    // code.
    return Tuple.create(Boolean.FALSE, 0L);
  }

  @SuppressWarnings("rawtypes")
  private long handlerRule(Map<String, Object> matchResults) {
    HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("hspm_multiviewconfig");
    DynamicObject dynamicObject = baseServiceHelper.generateEmptyDynamicObject();
    // The empty object made on the line above is replaced by the looked-up result and is never
    // returned.
    if (matchResults != null && matchResults.size() > 0) {
      dynamicObject = (DynamicObject) matchResults.get("result");
      if (dynamicObject != null) {
        return dynamicObject.getLong("id");
      }
    }
    return 0L;
  }


  /**
   * 设置分页页面的样式
   *
   * @param view
   */
  public void setMainPageStyle(IFormView view) {
    // A main entry page, with custom param type "mainentry", gets a collapsible panel titled with
    // the group name, a negative top offset, hidden top and bottom bars and a narrower edit
    // button. Any other page hides the left panel and gives edit, save and cancel their button
    // colours instead.
    boolean main = getInstance().judgeIsMain(view.getFormShowParameter());
    if (main) {
      Map<String, Object> params = (Map<String, Object>) SerializationUtils.fromJsonString(
          view.getFormShowParameter().getCustomParams().get("params").toString(), Map.class);
      String pageName = (String) params.get("groupname");
      Map<String, Object> totalPanelMeta = new HashMap<>(16);
      Map<String, Object> flexPanelMeta = new HashMap<>(16);
      totalPanelMeta.put("collapsible", true);
      totalPanelMeta.put("text", new LocaleString(pageName));

      // The nested maps follow the client's control-metadata keys as written. The top margin of
      // -34px pulls the content panel up under the panel header.
      Map<String, Object> style = new HashMap<>();
      Map<String, Object> margin = new HashMap<>();
      margin.put("t", "-34px");
      style.put("m", margin);
      flexPanelMeta.put("s", style);

      view.updateControlMetadata("totalpanel", totalPanelMeta);
      view.updateControlMetadata("flexpanelap2", flexPanelMeta);
      view.setVisible(Boolean.FALSE, "topflexpanelap", "botflexpanelap");

      Map<String, Object> map = new HashMap<>(16);
      Map<String, Object> editWidth = new HashMap<>(16);
      editWidth.put("zh_CN", "70px");
      map.put("w", editWidth);

      view.updateControlMetadata("edit", map);
    } else {
      // Edit and save share one metadata map, so both get the same theme background and white
      // text, while cancel keeps dark text.
      view.setVisible(Boolean.FALSE, "leftflexpanelap");

      Map<String, Object> editAndSaveMeta = new HashMap<>(16);
      editAndSaveMeta.put("btns", "1");
      editAndSaveMeta.put("fc", "#ffffff");
      editAndSaveMeta.put("bc", "themeColor");
      view.updateControlMetadata("edit", editAndSaveMeta);
      view.updateControlMetadata("btnsave", editAndSaveMeta);

      Map<String, Object> cancelMeta = new HashMap<>(16);
      cancelMeta.put("fc", "#212121");
      cancelMeta.put("btns", "1");
      view.updateControlMetadata("btncancel", cancelMeta);
    }
  }


  /**
   * 注册共公的按钮事件
   *
   * @param view
   * @param thisObj
   */
  public void commonBtnReg(IFormView view, HRDataBaseEdit thisObj) {
    // Registers the plugin as click listener on edit, save and cancel. The page must contain
    // controls with exactly these keys.
    Button button = (Button) view.getControl("edit");
    Button btnsave = (Button) view.getControl("btnsave");
    Button btncancel = (Button) view.getControl("btncancel");
    button.addClickListener(thisObj);
    btnsave.addClickListener(thisObj);
    btncancel.addClickListener(thisObj);
  }

  public String checkIllegalInput(IFormView view, IDataModel model,
                                  List<DrawFormFieldDto> drawFormFields, Set<String> ignoreField, String acrossEntity) {

    // All messages collect into one builder. An empty result means the input is valid, and null
    // means the check itself threw, so callers must tell those two apart.
    StringBuilder error = new StringBuilder();
    try {
      // Names of complex, reference-type properties. chooseDiffType uses this set to skip its
      // generic empty check for them.
      List<IComplexProperty> complexProperties = model.getDataEntity().getDataEntityType()
          .getProperties().getComplexProperties(false);
      Set<String> complexSet = complexProperties.stream().map(IMetadata::getName)
          .collect(Collectors.toSet());
      // Fields the user cannot read are skipped, so hidden values never block a save.
      Set<String> canNotReadFields = FieldPermHelper.getCanNotReadFields(view);
      for (DrawFormFieldDto drawFormFieldDto : drawFormFields) {
        String field = drawFormFieldDto.getField();
        // 不校验的字段，字段并列  或者不可读的属性，不需要校验
        if (!ignoreField.contains(field) && !canNotReadFields.contains(field)) {
          chooseDiffType(view, model, error, complexSet, drawFormFieldDto, acrossEntity);
        }
      }
      LOGGER.info(MessageFormat.format("checkIllegalInputErrorMessage==={0}", error));
    } catch (Exception exc) {
      LOGGER.error("checkIllegalInputException", exc);
      return null;
    }
    // Returns the joined messages, or an empty string when every checked field passed.
    return error.toString();
  }


  /**
   * Checks one field. Attachments are checked through the page cache, and all other fields through
   * the model value: first the required rule, then a check chosen by the property's class name.
   */
  private void chooseDiffType(IFormView view, IDataModel model, StringBuilder error,
                              Set<String> complexSet, DrawFormFieldDto drawFormFieldDto, String acrossEntity) {
    String field = drawFormFieldDto.getField();
    boolean mustInput = drawFormFieldDto.isMustInput();
    String maxSize = drawFormFieldDto.getMaxSize();
    String name = drawFormFieldDto.getName();
    String className = drawFormFieldDto.getClassSimpleName();
    String emptyTip = String.format(ResManager.loadKDString("%s值不能为空。",
        "AttacheHandlerService_34", "sdk-hr"), name);

    // Attachment fields are not in the model. Their uploads sit in the page cache as a JSON list
    // under the field key, so an empty cache entry or an empty list means nothing was uploaded.
    if ("AttachmentProp".equals(className)) {
      emptyTip = String.format(ResManager.loadKDString("%s不能为空，请上传附件。",
          "AttacheHandlerService_3", "sdk-hr"), name);
      // A required attachment with no cache entry reports the "please upload" message and stops.
      // An optional one with no entry passes.
      String attachJsonString = view.getPageCache().get(drawFormFieldDto.getField());
      if (HRStringUtils.isEmpty(attachJsonString) && mustInput) {
        error.append(emptyTip);
        return;
      }

      if (HRStringUtils.isEmpty(attachJsonString)) {
        return;
      }

      // A cache entry that holds an empty list counts the same as no upload.
      List<Map<String, Object>> attachments = (List<Map<String, Object>>) SerializationUtils.fromJsonString(
          attachJsonString, List.class);
      if (attachments == null || attachments.size() == 0) {
        if (mustInput) {
          error.append(emptyTip);
        }
      }
      return;
    }

    //获取页面的值
    Object pageValue = model.getValue(field);

    // Complex properties skip this check. For the base-data class names below, checkBaseData
    // reports the empty case with the same text instead.
    if (mustInput && !complexSet.contains(field)) {
      boolean emptyValue = CommonUtil.objIsEmpty(pageValue);
      if (emptyValue) {
        error.append(emptyTip);
      }
    }
    // 较验类型（基础资料都是一样）
    switch (className) {
      // All reference-type class names share one check that the stored id is numeric.
      case "BasedataProp":
      case "CityProp":
      case "CurrencyProp":
      case "AdminDivisionProp":
      case "OrgProp":
      case "AddressProp":
        checkBaseData(error, name, pageValue, model, field, mustInput);
        break;
      case "DecimalProp":
      case "IntegerProp":
      case "BigIntProp":
        checkDigit(error, name, className, pageValue, mustInput);
        break;
      case "TextProp":
      case "TextAreaProp":
      case "I18nNameProp":
        checkText(error, drawFormFieldDto, pageValue, acrossEntity);
        break;
      case "MuliLangTextProp":
        // OrmLocaleValue values are length-checked against the current locale text, and plain
        // text values as they are. maxSize is parsed only when it is non-empty.
        if (pageValue instanceof OrmLocaleValue) {

          OrmLocaleValue localValue = (OrmLocaleValue) pageValue;
          if (!localValue.isEmpty()
              && HRStringUtils.isNotEmpty(maxSize)
              && localValue.getLocaleValue().length() > Integer.parseInt(maxSize)) {
            error.append(String.format(ResManager.loadKDString("%1$s已超出最大长度%2$s。",
                "AttacheHandlerService_4", "sdk-hr"), name, maxSize));
          }
        } else if (pageValue instanceof String
            && HRStringUtils.isNotEmpty((String) pageValue)
            && HRStringUtils.isNotEmpty(maxSize)
            && pageValue.toString().length() > Integer.parseInt(maxSize)) {
          error.append(String.format(ResManager.loadKDString("%1$s已超出最大长度%2$s。",
              "AttacheHandlerService_4", "sdk-hr"), name, maxSize));
        }
        break;
      case "BooleanProp":
        // null passes; any value that is not a Boolean is reported as an illegal switch value.
        if (pageValue != null && !(pageValue instanceof Boolean)) {
          error.append(String.format(
              ResManager.loadKDString("%s值为非法开关控件字符。", "AttacheHandlerService_5",
                  "sdk-hr"), name));
        }
        break;
      case "ComboProp":
        checkCombo(error, drawFormFieldDto, field, name, pageValue, acrossEntity);
        break;
      case "DateProp":
        checkDate(view, error, field, name, pageValue);
        break;
      default:
        break;
    }
  }


  /**
   * Reports text over the maximum length only when the field is stored in a column. Within the
   * limit, plain TextProp fields with a phone or email key also get a format check.
   */
  private void checkText(StringBuilder error, DrawFormFieldDto drawFormFieldDto, Object pageValue, String acrossEntity) {
    String field = drawFormFieldDto.getField();
    // Cross-entity keys carry a "pnumber-" prefix. For example, "hrpi_percontact-phone" becomes
    // "phone" before its database alias and the phone and email sets are checked.
    if (HRStringUtils.isNotEmpty(acrossEntity) && field.contains("-")) {
      field = field.substring(field.indexOf("-") + 1);
    }
    // maxSize is a string; empty means no length limit. The length is taken from String.valueOf of
    // the value.
    String maxSize = drawFormFieldDto.getMaxSize();
    String name = drawFormFieldDto.getName();
    String className = drawFormFieldDto.getClassSimpleName();
    // For example, maxSize "20" with a 25-character value exceeds the limit. The message is still
    // skipped when the field has no database alias.
    if (HRStringUtils.isNotEmpty(maxSize) && String.valueOf(pageValue).length() > Integer.parseInt(maxSize)) {
      boolean hasDbField = judgeHasDbField(drawFormFieldDto, field);
      if (hasDbField) {
        error.append(
            String.format(ResManager.loadKDString("%1$s已超出最大长度%2$s。", "AttacheHandlerService_4",
                "sdk-hr"), name, maxSize));
      }
    } else if ("TextProp".equals(className)) {
      // Format checks run only for TextProp, not for text areas or I18n names, and only for
      // non-empty values.
      String pageStr = (String) pageValue;
      if (HRStringUtils.isEmpty(pageStr)) {
        return;
      }
      // field has already lost any "pnumber-" prefix here, so "hrpi_percontact-phone" matches the
      // phone set as "phone".
      if (PHONE_FIELD.contains(field)) {
        String errorPhone = String.format(ResManager.loadKDString("%s值为非法手机号格式。", "AttacheHandlerService_11",
            "sdk-hr"), name, maxSize);
        validatePhoneStyle(error, pageStr, errorPhone);
      } else if (EMAIL_FIELD.contains(field)) {
        boolean email = BusinessUtils.isEmail(pageStr);
        if (!email) {
          error.append(String.format(
              ResManager.loadKDString("%s值为非法邮箱格式。", "AttacheHandlerService_10",
                  "sdk-hr"), name, maxSize));
        }
      }
    }
  }

  /**
   * The number is invalid if parsing fails, if verification returns nothing, or if its code is not
   * the string "true". The message is added once, on the first failure.
   */
  private void validatePhoneStyle(StringBuilder error, String pageStr, String errorPhone) {

    // Parsing gives the bare number and the countries it could belong to; verification then checks
    // the number against all those countries.
    TelephoneParseResult telephoneParseResult = I18nServiceHelper.parseTelephone(pageStr);
    if (!telephoneParseResult.isSuccess()) {
      error.append(errorPhone);
      return;
    }
    // toArray with an empty String array gives a correctly typed array for the varargs call.
    List<String> countryList = telephoneParseResult.getCountryList();
    // 验证手机号是否合法
    Map<String, String> result = I18nServiceHelper.verifyTelephoneNumberFormat(
        telephoneParseResult.getTelephone(), countryList.toArray(new String[0]));

    // An empty verification result is taken as invalid rather than passed.
    if (HRObjectUtils.isEmpty(result)) {
      error.append(errorPhone);
      return;
    }

    if (!HRStringUtils.equals(Boolean.TRUE.toString(), result.get("code"))) {
      // 手机号格式不合法
      error.append(errorPhone);
    }
  }

  /**
   * Looks up the field in the metadata of its original page. An empty alias means it is not stored
   * in a column, so no length error is reported. An empty field map leaves the default of true.
   */
  private boolean judgeHasDbField(DrawFormFieldDto drawFormFieldDto, String field) {
    boolean hasDbField = true;
    String origPageId = drawFormFieldDto.getOrigPageId();
    Map<String, IDataEntityProperty> fields = MetadataServiceHelper.getDataEntityType(
        origPageId).getAllFields();
    if (!CollectionUtils.isEmpty(fields)) {
      IDataEntityProperty property = fields.get(field);
      String alias = property.getAlias();
      if (HRStringUtils.isEmpty(alias)) {
        hasDbField = false;
      }
    }
    return hasDbField;
  }

  /**
   * Reports an illegal date when the value is not a Date, or when formatting it with the control's
   * format throws.
   */
  private void checkDate(IFormView view, StringBuilder error, String field, String name,
                         Object pageValue) {
    // A null date passes; required-ness is handled separately in chooseDiffType.
    if (pageValue != null) {
      // The control under the field key is cast to DateEdit, because its display format is used
      // for the test.
      DateEdit dateEdit = (DateEdit) view.getControl(field);
      String formatString = dateEdit.getFormatString();
      boolean dataFlag = true;
      try {
        if (!(pageValue instanceof Date)) {
          dataFlag = false;
        } else {
          HRDateTimeUtils.format((Date) pageValue, formatString);
        }
      } catch (Exception exc) {
        dataFlag = false;
      }
      if (!dataFlag) {
        error.append(String.format(
            ResManager.loadKDString("%s值为非法日期控件字符。", "AttacheHandlerService_6",
                "sdk-hr"), name));
      }
    }
  }

  /**
   * Checks that a non-empty string value is one of the options of its combo field. Without options
   * it checks nothing, and non-string values are not checked.
   */
  private void checkCombo(StringBuilder error, DrawFormFieldDto drawFormFieldDto, String field, String name,
                          Object pageValue, String acrossEntity) {
    if (pageValue instanceof String && HRStringUtils.isNotEmpty(String.valueOf(pageValue))) {
      List<ComboItem> comboItem;
      // For cross-entity keys the options are looked up under the part after the hyphen, such as
      // "hrpi_per-gender" → "gender". For other hyphenated keys the part before the hyphen is
      // used, such as "gender-x" → "gender".
      if (HRStringUtils.isNotEmpty(acrossEntity) && field.contains("-")) {
        comboItem = ComboItemUtil.getComboItem(drawFormFieldDto.getOrigPageId(), field.substring(field.indexOf('-') + 1));
      } else if (field.contains("-")) {
        comboItem = ComboItemUtil.getComboItem(drawFormFieldDto.getOrigPageId(), field.substring(0, field.indexOf('-')));
      } else {
        comboItem = ComboItemUtil.getComboItem(drawFormFieldDto.getOrigPageId(), field);
      }
      // Membership is tested against ComboItem values, so the stored value must match an option
      // value exactly.
      if (comboItem != null && comboItem.size() > 0) {
        Set<String> comboItemSet = comboItem.stream()
            .map(ComboItem::getValue)
            .collect(Collectors.toSet());
        if (!comboItemSet.contains(pageValue)) {
          error.append(String.format(
              ResManager.loadKDString("%s值为非法下拉框字符。", "AttacheHandlerService_7",
                  "sdk-hr"), name));
        }
      }
    }
  }

  /**
   * Runs only for required, non-null numbers. A cast that fails because the value has the wrong
   * Java type is caught and reported as an illegal number.
   */
  private void checkDigit(StringBuilder error, String name, String className, Object pageValue, boolean mustInput) {
    boolean numeric = true;
    try {
      if (mustInput && pageValue != null) {
        if ("DecimalProp".equals(className)) {
          BigDecimal bigDecimal = (BigDecimal) pageValue;
          // Zero values skip the format test. intValue drops the fraction, so 0.5 is skipped,
          // while 12.5 gives 12 and is then tested with isDecimal("12.5").
          if (bigDecimal.intValue() != 0) {
            numeric = CommonUtil.isDecimal(String.valueOf(pageValue));
          }
        } else if ("IntegerProp".equals(className)) {
          Integer intValue = (Integer) pageValue;
          if (intValue != 0) {
            numeric = CommonUtil.isNumeric(String.valueOf(intValue));
          }
        } else if ("BigIntProp".equals(className)) {
          Long longValue = (Long) pageValue;
          if (longValue != 0L) {
            numeric = CommonUtil.isNumeric(String.valueOf(longValue));
          }
        }
      }
    } catch (Exception ex) {
      numeric = false;
      LOGGER.error("checkDigitError", ex);
    }

    if (!numeric) {
      error.append(String.format(
          ResManager.loadKDString("%s值为非法数值。", "AttacheHandlerService_8",
              "sdk-hr"), name));
    }
  }

  /**
   * Finds the id of a reference value and requires it to be numeric. It is read from a
   * DynamicObject, else from the value's text, else from the "<field>_id" property of the data
   * entity. No id and required gives the empty message.
   */
  private void checkBaseData(StringBuilder error, String name, Object pageValue, IDataModel model,
                             String field, boolean mustInput) {
    String baseObjId = null;

    // 单据基础资料特殊处理
    if (pageValue instanceof DynamicObject) {
      // A loaded reference object gives its id as a string.
      DynamicObject pageDy = (DynamicObject) pageValue;
      baseObjId = pageDy.getString("id");
    } else {
      if (pageValue != null) {
        baseObjId = String.valueOf(pageValue);
      }
      // An empty value falls back to the "<field>_id" property, and only a non-zero id is used.
      // For example, nationality_id 1001 gives "1001".
      if (HRStringUtils.isEmpty(baseObjId)) {
        if (model.getDataEntityType().getProperties().containsKey(field + "_id")) {
          long value = (Long) model.getDataEntity().get(field + "_id");
          if (value != 0) {
            baseObjId = String.valueOf(value);
          }
        }
      }
    }
    // A non-empty id that is not purely numeric is an illegal base-data value.
    if (HRStringUtils.isNotEmpty(baseObjId)) {
      boolean numeric = CommonUtil.isNumeric(baseObjId);
      if (!numeric) {
        error.append(String.format(
            ResManager.loadKDString("%s值为非法基础资料字符。", "AttacheHandlerService_9",
                "sdk-hr"), name));
      }
    } else if (mustInput) {
      error.append(String.format(
          ResManager.loadKDString("%s值不能为空。", "AttacheHandlerService_34",
              "sdk-hr"), name));
    }
  }

  /**
   * 证件类型国家映射
   */
  @Deprecated
  public Tuple<Boolean, String> getCardCNByEN(String imageStr, String displayName, String number) {
    // Chooses the label for the front or back image of a credential from its type number. The
    // front always gets a label, with the generic front label as the fallback. The back gets no
    // label, and FALSE, for the listed types. Any other image key gives (FALSE, null).
    if ("faceimage".equals(imageStr)) {
      String imageName;
      switch (number) {
        case "1010_S":
          imageName = ResManager.loadKDString("人像面", "AttacheHandlerService_21",
              "sdk-hr");
          break;
        case "1020_S":
          imageName = ResManager.loadKDString("个人资料页", "AttacheHandlerService_29",
              "sdk-hr");
          break;
        case "1080_S":
          imageName = ResManager.loadKDString("内容页", "AttacheHandlerService_30",
              "sdk-hr");
          break;
        case "1110_S":
          imageName = ResManager.loadKDString("驾驶证主页", "AttacheHandlerService_31",
              "sdk-hr");
          break;
        case "1120_S":
        case "1130_S":
        case "1140_S":
          imageName = ResManager.loadKDString("个人信息面", "AttacheHandlerService_20",
              "sdk-hr");
          break;
        default:
          imageName = ResManager.loadKDString("证件正面", "AttacheHandlerService_23",
              "sdk-hr");
          break;
      }
      // The front image always returns TRUE, even when only the generic label applies.
      return Tuple.create(Boolean.TRUE, imageName);
    } else if ("reverseimage".equals(imageStr)) {
      // For the back, listed types with a single-sided document get null, which makes item1 FALSE
      // further down.
      String imageName;
      switch (number) {
        case "1010_S":
          imageName = ResManager.loadKDString("国徽面", "AttacheHandlerService_22",
              "sdk-hr");
          break;
        case "1020_S":
        case "1080_S":
        case "1110_S":
        case "1120_S":
        case "1130_S":
        case "1140_S":
          imageName = null;
          break;
        default:
          imageName = ResManager.loadKDString("证件反面", "AttacheHandlerService_24",
              "sdk-hr");
          break;
      }
      // item1 is derived from the label: TRUE only when a back-side label exists.
      return Tuple.create(HRStringUtils.isNotEmpty(imageName), imageName);
    } else {
      return Tuple.create(Boolean.FALSE, null);
    }
  }

  /**
   * Does the same mapping as the deprecated overload, but keyed by the credential-type id
   * constants instead of number strings.
   */
  public Tuple<Boolean, String> getCardCNByEN(String imageStr, String displayName, long type) {
    if ("faceimage".equals(imageStr)) {
      String imageName;
      if (type == HspmCommonConstants.NUMBER_1010_ID) {
        imageName = ResManager.loadKDString("人像面", "AttacheHandlerService_21",
            "sdk-hr");
      } else if (type == HspmCommonConstants.NUMBER_1020_ID) {
        imageName = ResManager.loadKDString("个人资料页", "AttacheHandlerService_29",
            "sdk-hr");
      } else if (type == HspmCommonConstants.NUMBER_1080_ID) {
        imageName = ResManager.loadKDString("内容页", "AttacheHandlerService_30",
            "sdk-hr");
      } else if (type == HspmCommonConstants.NUMBER_1110_ID) {
        imageName = ResManager.loadKDString("驾驶证主页", "AttacheHandlerService_31",
            "sdk-hr");
      } else if (type == HspmCommonConstants.NUMBER_1120_ID
          || type == HspmCommonConstants.NUMBER_1130_ID
          || type == HspmCommonConstants.NUMBER_1140_ID) {
        imageName = ResManager.loadKDString("个人信息面", "AttacheHandlerService_20",
            "sdk-hr");
      } else {
        imageName = ResManager.loadKDString("证件正面", "AttacheHandlerService_23",
            "sdk-hr");
      }
      return Tuple.create(Boolean.TRUE, imageName);
    } else if ("reverseimage".equals(imageStr)) {
      String imageName;
      if (type == HspmCommonConstants.NUMBER_1010_ID) {
        imageName = ResManager.loadKDString("国徽面", "AttacheHandlerService_22",
            "sdk-hr");
      } else if (type == HspmCommonConstants.NUMBER_1020_ID
          || type == HspmCommonConstants.NUMBER_1080_ID
          || type == HspmCommonConstants.NUMBER_1110_ID
          || type == HspmCommonConstants.NUMBER_1120_ID
          || type == HspmCommonConstants.NUMBER_1130_ID
          || type == HspmCommonConstants.NUMBER_1140_ID) {
        imageName = null;
      } else {
        imageName = ResManager.loadKDString("证件反面", "AttacheHandlerService_24",
            "sdk-hr");
      }
      // As in the overload, item1 is TRUE only when a back-side label was chosen.
      return Tuple.create(HRStringUtils.isNotEmpty(imageName), imageName);
    } else {
      return Tuple.create(Boolean.FALSE, null);
    }
  }

  /**
   * Sets a new head image on both the person and their current non-time-sliced record, and saves
   * both in one remote call. After success it syncs the person to the system user and sends change
   * records. personId must be a numeric string.
   */
  public void saveHeadsCulpture(String personId, Object newValue) {
    Map<String, DynamicObjectCollection> saveOrUpdateMap = new HashMap<>(16);
    HashSet<Long> updateBoIds = new HashSet<>();
    Map<String, DynamicObjectCollection> attachMap = savePicture("hrpi_person", personId,
        newValue, saveOrUpdateMap, updateBoIds);
    Map<String, DynamicObjectCollection> finalMap = savePicture("hrpi_pernontsprop", personId,
        newValue, attachMap, updateBoIds);
    // attachMap and finalMap are the same map object, because savePicture returns the map it was
    // given; so both entities go in one call.
    Map<String, Object> resultMap = invokeSaveOrUpdate(finalMap);
    // The success value is unboxed; on a failed save no sync or change record is sent.
    if ((boolean) resultMap.get("success")) {
      getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(Long.parseLong(personId)));
      // Both business object ids sit in updateBoIds, so the change records are sent as updates,
      // not inserts.
      getInstance().sendHpfsChgSaveOrUpdateRecord(finalMap, updateBoIds, "hspm_dynfilehead");
    }
  }

  /**
   * Loads the person by id, or the current, data-status-"1" non-time-sliced record of that person.
   * It sets the image on a copy and puts that copy in the map under the entity number. Other page
   * numbers, or a record that is not found, leave the map unchanged.
   */
  private Map<String, DynamicObjectCollection> savePicture(String pageNumber, String personId, Object newValue,
                                                           Map<String, DynamicObjectCollection> saveOrUpdateMap,
                                                           HashSet<Long> updateBoIds) {
    HRBaseServiceHelper personHelper = new HRBaseServiceHelper(pageNumber);
    DynamicObject personDy = null;
    if (HRStringUtils.equals(pageNumber, "hrpi_person")) {
      personDy = personHelper.loadSingle(personId);
    } else if (HRStringUtils.equals(pageNumber, "hrpi_pernontsprop")) {
      QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
      QFilter statusFilter = new QFilter("datastatus", "=", "1");
      personDy = personHelper.loadDynamicObject(new QFilter[]{qFilter, statusFilter,
          new QFilter("person", "=", Long.parseLong(personId))});
    }
    if (personDy == null) {
      return saveOrUpdateMap;
    }
    // The boid is recorded before the copy is made, so the change-record sender can tell updates
    // from inserts.
    updateBoIds.add(personDy.getLong("boid"));
    personDy.set("headsculpture", newValue);
    DynamicObject personCopy = personHelper.generateEmptyDynamicObject();
    HRDynamicObjectUtils.copy(personDy, personCopy);
    // The copy keeps every copied value, boid included, but carries id 0 in place of the loaded
    // row's id.
    personCopy.set("id", 0);
    DynamicObjectCollection personDys = new DynamicObjectCollection();
    personDys.add(personCopy);
    saveOrUpdateMap.put(pageNumber, personDys);
    return saveOrUpdateMap;
  }


  /**
   * Throws KDBizException naming the page and the key when no top-level item of the root control
   * has the given key. Only direct children of the root are searched.
   */
  public static void containFlex(IFormView view, String contentName) {
    FormRoot fr = (FormRoot) view.getRootControl();
    List<Control> items = fr.getItems();
    // findAny is enough because only the presence of the key matters.
    Optional<Control> opt = items.stream().filter(val -> contentName.equals(val.getKey())).findAny();
    if (!opt.isPresent()) {
      String errorInfo = MessageFormat.format(
          ResManager.loadKDString("当前页面【{0}】缺少被命名为【{1}】的初始化面板",
              "AttacheHandlerService_25", "sdk-hr"), view.getEntityId(), contentName);
      throw new KDBizException(errorInfo);
    }
  }

  /**
   * Wraps the rows and the import type into one import request for the history model, and returns
   * the parsed response as a map.
   */
  public Map<String, Object> invokeHisNonLineImportData(String importtype, DynamicObject[] importSaveDys) {
    HisImportBo hisImportBo = new HisImportBo();
    hisImportBo.setImportType(importtype);
    hisImportBo.setDataEntities(importSaveDys);
    HisResponse<ImportRespData> importRespDataHisResponse =
        HisModelController.getInstance().hisNonLineImportData(hisImportBo);

    return HisResponseParse.parseImportRespData(importRespDataHisResponse);
  }

  /**
   * Creates history versions for all entities under one event id, inside a required transaction.
   * An empty or null map returns a failure map without opening a transaction.
   */
  public Map<String, Object> invokeHisImportDataByBatchEventid(Map<String, DynamicObjectCollection> attachMap,
                                                               long eventId) {

    if (null == attachMap || attachMap.isEmpty()) {
      return HisResponseParse.getFail("param is empty.");
    }
    // 手动打开关闭事务
    @SuppressWarnings("squid:S2095")
    TXHandle txHandle = TX.required();
    // An exception marks the transaction for rollback and returns a failure map instead of
    // throwing. A failure reported inside the response is only parsed and returned.
    try {
      HisVersionParamListBo params = createParams(attachMap, eventId);
      HisResponse<BatchVersionChangeRespData> response =
          HisModelController.getInstance().batchHisVersionChange(params);
      return HisResponseParse.parseBatchVersionChangeRespData(response);
    } catch (Exception ex) {
      LOGGER.error("request error.", ex);
      txHandle.markRollback();
      return HisResponseParse.getFail("request error.");
    } finally {
      // close runs on every path, the early returns included.
      txHandle.close();
    }
  }

  /**
   * 组装HIS产生版本参数
   *
   * @param attachMap
   * @param eventId
   * @return
   **/
  private HisVersionParamListBo createParams(Map<String, DynamicObjectCollection> attachMap, long eventId) {

    // Requests immediate effect and one atomic batch tied to the event. handleData then adds one
    // version entry per entity.
    HisVersionParamListBo listBo = new HisVersionParamListBo();
    listBo.setEffImmediately(true);
    listBo.setAtomicTrans(true);
    listBo.setEventId(eventId);
    // Sized to the entity count, since handleData adds exactly one entry per map entry.
    List<HisVersionParamBo> paramBoList = new ArrayList<>(attachMap.size());
    listBo.setListHisVersionParamBo(paramBoList);
    return this.handleData(attachMap, listBo, paramBoList);
  }

  /**
   * 数据处理<br>
   *
   * @param attachMap
   * @param listBo
   * @param paramBoList
   * @return HisVersionParamListBo
   */
  private HisVersionParamListBo handleData(
      Map<String, DynamicObjectCollection> attachMap,
      HisVersionParamListBo listBo, List<HisVersionParamBo> paramBoList) {
    // For each entity, it allocates as many new ids as rows, assigns them, stamps the effective
    // date where the entity has one, and adds one entry. The first entity processed becomes the
    // main business object, and with a HashMap that is whichever key iteration gives first.
    Iterator<Map.Entry<String, DynamicObjectCollection>> iterator = attachMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, DynamicObjectCollection> dyInfo = iterator.next();
      HisVersionParamBo paramBo = new HisVersionParamBo();

      String entityName = dyInfo.getKey();
      DynamicObjectCollection dyCollection = dyInfo.getValue();
      MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityName);
      IDataEntityProperty effectiveProp = dataEntityType.findProperty("bsed");
      // The ids are allocated once per entity, one for each row, so row i takes pkIds[i].
      long[] pkIds = this.getORMHelper().genLongIds(entityName, dyCollection.size());
      for (int i = 0; i < dyCollection.size(); i++) {
        DynamicObject row = (DynamicObject) dyCollection.get(i);
        // Rows of an existing business object (boid > 0) and brand-new rows (id 0) get a fresh id.
        // A row that has an id but no boid keeps it.
        if (row.getLong("boid") > 0 || row.getLong("id") == 0) {
          row.set("id", pkIds[i]);
        }
        // When the entity has a "bsed" property, every row's effective start is set to the current
        // time. The forEach repeats this for each row and ends with the same kind of value.
        if (null != effectiveProp) {
          dyCollection.forEach(dy -> dy.set("bsed", new Date()));
        }
      }
      // Only the first call sets the main business object; later entities leave it unchanged.
      this.setMainBo(listBo, entityName, pkIds);
      paramBo.setEntityNumber(entityName);
      paramBo.setHisDyns(dyCollection.toArray(new DynamicObject[0]));
      paramBoList.add(paramBo);
    }
    listBo.setListHisVersionParamBo(paramBoList);
    return listBo;
  }

  /**
   * Returns a new ORM implementation on each call; handleData uses it only to allocate ids.
   */
  public ORM getORMHelper() {
    return new ORMImpl();
  }

  /**
   * Records the first entity and its first new id as the main business object. Later calls keep
   * that first value because one of the two fields is already set.
   */
  private void setMainBo(HisVersionParamListBo listBo, String entityName, long[] pkIds) {
    if (null == listBo.getMainBoId() && HRStringUtils.isEmpty(listBo.getMainEntityNumber())) {
      listBo.setMainBoId(pkIds[0]);
      listBo.setMainEntityNumber(entityName);
    }
  }


  /**
   * @description 设置容器padding值
   * @param centerMainAp
   * @param top
   * @param bot
   * @param left
   * @param right
   */
  public Style setPadding(FlexPanelAp centerMainAp, String top, String bot, String left, String right) {
    // Builds a Style that sets only the non-empty sides. It replaces the panel's whole style, so a
    // later setMargin or setBorder call on the same panel drops this padding.
    Style style = new Style();
    Padding padding = new Padding();
    if (HRStringUtils.isNotEmpty(left)) {
      padding.setLeft(left);
    }
    if (HRStringUtils.isNotEmpty(top)) {
      padding.setTop(top);
    }
    if (HRStringUtils.isNotEmpty(bot)) {
      padding.setBottom(bot);
    }
    if (HRStringUtils.isNotEmpty(right)) {
      padding.setRight(right);
    }
    style.setPadding(padding);
    // The style is also returned, so a caller can add margin or border to the same object and set
    // it again.
    centerMainAp.setStyle(style);
    return style;
  }


  /**
   * 设置margin
   *
   * @param centerMainAp
   * @param top
   * @param bot
   * @param left
   * @param right
   * @return
   */
  public Style setMargin(FlexPanelAp centerMainAp, String top, String bot, String left, String right) {
    // Works like setPadding, but for margins; only non-empty sides are set, and the panel's
    // existing style is replaced.
    Margin margin = new Margin();
    Style style = new Style();
    if (HRStringUtils.isNotEmpty(bot)) {
      margin.setBottom(bot);
    }
    if (HRStringUtils.isNotEmpty(top)) {
      margin.setTop(top);
    }
    if (HRStringUtils.isNotEmpty(left)) {
      margin.setLeft(left);
    }
    if (HRStringUtils.isNotEmpty(right)) {
      margin.setRight(right);
    }
    style.setMargin(margin);
    centerMainAp.setStyle(style);
    return style;
  }


  /**
   * 设置边框
   *
   * @param mainSubAp
   * @param top
   * @param bot
   * @param left
   * @param right
   * @return
   */
  public Style setBorder(FlexPanelAp mainSubAp, String top, String bot, String left, String right) {
    // Works like setPadding, but for borders; any padding or margin set earlier on this panel by
    // these helpers is lost.
    Border border = new Border();
    Style style = new Style();
    if (HRStringUtils.isNotEmpty(top)) {
      border.setTop(top);
    }
    if (HRStringUtils.isNotEmpty(left)) {
      border.setLeft(left);
    }
    if (HRStringUtils.isNotEmpty(bot)) {
      border.setBottom(bot);
    }
    if (HRStringUtils.isNotEmpty(right)) {
      border.setRight(right);
    }
    style.setBorder(border);
    mainSubAp.setStyle(style);
    return style;
  }

  /**
   * 判断当前页面是否为主入口页面
   *
   * @param formShowParameter
   * @return
   */
  public boolean judgeIsMain(FormShowParameter formShowParameter) {
    // Only the exact custom param "mainentry" marks a main entry page; null or any other value
    // gives false.
    String type = (String) formShowParameter.getCustomParam("type");
    return HRStringUtils.isNotEmpty(type) && "mainentry".equals(type);
  }


  /**
   * 判断当前操作的数据，是否为定位进入的数据
   *
   * @param pKId     id
   * @param cacheKey 缓存key
   * @return
   */
  public boolean checkPkId(IFormView view, Long pKId, String cacheKey) {
    // Returns true, after showing an error, when the id is not allowed by the id set cached under
    // cacheKey. With the "formidset" key and a "pkid" custom param, that param's id replaces the
    // argument. Any exception is logged and the id is allowed.
    try {
      String pkId = (String) view.getFormShowParameter().getCustomParam("pkid");
      // The "pkid" custom param overrides the argument only for the "formidset" key; other keys
      // check the id as given.
      if (HRStringUtils.isNotEmpty(pkId) && "formidset".equals(cacheKey)) {
        pKId = Long.parseLong(pkId);
      }
      String pkIdCacheStr = view.getPageCache().get(cacheKey);
      if (HRStringUtils.isNotEmpty(pkIdCacheStr)) {
        Set<Long> pkIdSet = (Set<Long>) SerializationUtils.fromJsonString(pkIdCacheStr, Set.class);
        // The id is allowed when there is no cache entry, when the cached set is empty, when the
        // set contains the id, or when the id is 0.
        boolean pkFlag = CollectionUtils.isEmpty(pkIdSet)
            || pkIdSet.contains(pKId) || pKId == 0L;
        if (!pkFlag) {
          view.showErrorNotification(ResManager.loadKDString("非法操作当前数据",
              "AttacheHandlerService_32", "sdk-hr"));
          return true;
        }
      }
    } catch (Exception esc) {
      LOGGER.error("beforeClickError", esc);
    }
    return false;
  }

  /**
   * 人员信息更新同步至系统用户
   */
  public void sendChangeInfoSyncToSysUser(List<Long> personId) {
    // Queues one remote sync call for all given persons, each sent with synctype "update"; the
    // result is only logged.
    LOGGER.info("sendChangeInfoSyncToSysUserStart");
    // The list is read later on a pool thread, so it must not change after this call.
    THREAD＿POOL.execute(() -> {
      List<Map<String, Object>> userList = new ArrayList<>(10);
      for (Long id : personId) {
        Map<String, Object> temp = new HashMap<>(16);
        temp.put("personid", id);
        temp.put("synctype", "update");
        userList.add(temp);
      }
      Map<String, Object> result = (Map<String, Object>) HRMServiceHelper
          .invokeHRMPService("hrpi", "IHRPIPersonService",
              "syncPersonToSysUer", new Object[]{userList});
      LOGGER.info(MessageFormat.format("entityName,syncPersonToSysUer:[{0}]", result));
    });
  }

  /**
   * 人员信息归档后未提交校验是否涉及人员同步字段删除
   */
  public List<Long> validateSyncFieldsDelChange(String entityName, DynamicObject[] dataEntities) {
    // Keys the rows by their own id, with the person id as value. Two rows with the same id make
    // toMap throw IllegalStateException before anything is queried.
    return validateSyncFieldsDelChange(entityName, Arrays.stream(dataEntities).collect(
        Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getLong("person.id"))));
  }

  /**
   * 人员信息归档后未提交校验是否涉及人员同步字段删除
   */
  public List<Long> validateSyncFieldsDelChange(String entityName, Map<Long, Long> pkPersonIdMap) {
    // Returns the person ids of the given rows that are current and of the fixed type; only
    // credentials and addresses have such a type filter. Other entities, no hits or any exception
    // all give null, so null means no sync is needed.
    try {
      Set<String> setFields = ENTITY_FIELD_MAP.get(entityName);
      // Entities with no sync columns cannot affect the system user, so the check ends here.
      if (setFields == null || setFields.size() <= 0) {
        return null;
      }
      Set<Long> longs = pkPersonIdMap.keySet();
      QFilter qFilter = new QFilter("id", "in", longs);
      QFilter typeFilter = null;
      // Only the fixed type value of each entity is sync-relevant, so other credential or address
      // types are never returned.
      if ("hrpi_percre".equals(entityName)) {
        typeFilter = new QFilter("credentialstype", "=", 1010);
      } else if ("hrpi_peraddress".equals(entityName)) {
        typeFilter = new QFilter("addresstype", "=", 1010);
      }
      // Mapped entities without a type filter, such as the person record, also return null here.
      if (typeFilter == null) {
        return null;
      }
      QFilter statusFilter = new QFilter("iscurrentversion", "=", "1");
      DynamicObject[] typeDy = getBaseInfoList(entityName, new QFilter[]{qFilter, typeFilter,
          statusFilter}, "id,person");
      if (typeDy == null || typeDy.length <= 0) {
        return null;
      }
      // One person id per matching row, so a person can appear more than once.
      return Arrays.stream(typeDy).map(dy -> dy.getLong("person")).collect(Collectors.toList());
    } catch (Exception esc) {
      LOGGER.error("validateSyncFieldsDelChange", esc);
    }

    return null;
  }

  /**
   * 校验是否涉及人员同步字段的更新
   */
  public boolean validateSyncFieldsUpdateChange(String entityName, DynamicObject[] dataEntities, long personId) {
    // Wraps one entity's rows in a map and checks against the database, with validDb set to true.
    Map<String, DynamicObjectCollection> datas = new HashMap<>(16);
    datas.put(entityName, Arrays.stream(dataEntities).collect(Collectors.toCollection(DynamicObjectCollection::new)));
    return validateSyncFieldsUpdateChange(datas, personId, true);
  }

  /**
   * 校验是否涉及人员同步字段的更新
   */
  @SuppressWarnings("unchecked")
  public boolean validateSyncFieldsUpdateChange(Map<String, DynamicObjectCollection> datas, long personId,
                                                boolean validDb) {

    // Returns true as soon as one mapped entity has a sync-relevant change, and false for a null
    // or empty map or when nothing changed. Any exception also gives true, so the person is synced
    // rather than skipped.
    if (datas == null || datas.size() == 0) {
      return false;
    }

    // The current database row is read only for the comparison, so this must run before the save
    // writes the new values.
    try {
      for (Map.Entry<String, DynamicObjectCollection> tmpMap : datas.entrySet()) {
        String entityName = tmpMap.getKey();
        // Entities without sync columns are skipped.
        if (ENTITY_FIELD_MAP.get(entityName) == null) {
          continue;
        }
        DynamicObjectCollection dys = tmpMap.getValue();
        Set<String> fieldSet = ENTITY_FIELD_MAP.get(entityName);
        String fieldStr = CommonUtil.listToString(new ArrayList<>(fieldSet), ',');
        DynamicObject dbDy = null;

        QFilter personIdFilter = new QFilter("person", "=", personId);
        // For credentials and addresses only the row of the fixed type is compared. Without
        // validDb no database row is read, and judgeCustomTypeChange answers from the submitted
        // rows alone.
        if ("hrpi_percre".equals(entityName)) {
          if (validDb) {
            dbDy = getBaseInfo(entityName, new QFilter("credentialstype", "=", 1010),
                personIdFilter, fieldStr);
          }
          if (judgeCustomTypeChange(dys, dbDy, "credentialstype.id", fieldSet, validDb)) {
            return true;
          }
        } else if ("hrpi_peraddress".equals(entityName)) {
          if (validDb) {
            dbDy = getBaseInfo(entityName, new QFilter("addresstype", "=", 1010),
                personIdFilter, fieldStr);
          }
          if (judgeCustomTypeChange(dys, dbDy, "addresstype.id", fieldSet, validDb)) {
            return true;
          }
        } else {
          // Untyped entities always read the person's current row, whatever validDb says.
          dbDy = getBaseInfo(entityName, null, personIdFilter, fieldStr);
          if (judgeCustomTypeChange(dys, dbDy, null, fieldSet, validDb)) {
            return true;
          }
        }
      }
      return false;
    } catch (Exception esc) {
      LOGGER.error("validateSyncFieldsUpdateChange", esc);
      return true;
    }
  }

  /**
   * Returns true when the submitted rows differ from the database row in a sync field. An empty
   * submission against an existing row counts as a change, and so does a fixed-type row with no
   * database row. Typed rows of any other type are ignored.
   */
  @SuppressWarnings("unchecked")
  private boolean judgeCustomTypeChange(DynamicObjectCollection dys, DynamicObject dbDy, String field,
                                        Set<String> fields, boolean validDb) throws Exception {

    // Submitting nothing while the database still holds the row means the sync data was removed,
    // which is a change.
    if (dys == null || dys.size() <= 0) {
      if (dbDy != null) {
        return true;
      }
    } else {
      for (DynamicObject dy : dys) {
        if (HRStringUtils.isNotEmpty(field)) {
          // Without database validation, any submitted row of the fixed type is taken as a change
          // at once.
          if (!validDb && dy.getLong(field) == 1010) {
            return true;
          }
        }
        // Rows of other types are skipped. A fixed-type row with no stored counterpart is new, so
        // it is a change.
        if (HRStringUtils.isNotEmpty(field)) {
          if (dy.getLong(field) != 1010) {
            continue;
          }
          if (dbDy == null) {
            return true;
          }
        }
        // Each sync column is compared with customObjectEquals, which is given a yyyy-MM-dd date
        // pattern; the first difference ends the check.
        for (String validateField : fields) {
          boolean sameWord = CommonUtil.customObjectEquals(dy.get(validateField),
              dbDy.get(validateField), "yyyy-MM-dd");
          if (!sameWord) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Adds the optional type and person filters to the current-version filter with and(), then reads
   * a single row with only the requested fields.
   */
  private DynamicObject getBaseInfo(String entityName, QFilter qFilter, QFilter personIdFilter, String fields) {

    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
    QFilter statusFilter = new QFilter("iscurrentversion", "=", "1");
    if (qFilter != null) {
      statusFilter.and(qFilter);
    }
    if (personIdFilter != null) {
      statusFilter.and(personIdFilter);
    }
    return serviceHelper.queryOne(fields, new QFilter[]{statusFilter});
  }

  /**
   * Reads all rows that match the filters, with only the listed fields.
   */
  private DynamicObject[] getBaseInfoList(String entityName, QFilter[] qFilters, String fields) {
    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
    return serviceHelper.queryOriginalArray(fields, qFilters);
  }

  /**
   * Sends change records in the background. Person and non-time-sliced rows sent together go out
   * as one combined message. Each other eligible row goes out as an update when its boid is in
   * updateBoId and as an insert otherwise.
   */
  public void sendHpfsChgSaveOrUpdateRecord(Map<String, DynamicObjectCollection> attachMap,
                                            Set<Long> updateBoId, String formId) {
    LOGGER.info("sendHpfsChgSaveOrUpdateRecordStart");
    // The map is read later on a pool thread, so callers must not change it after passing it.
    THREAD＿POOL.execute(() -> {
      boolean conPerson = false;
      // Both person entities present means one combined message, built after the loop, replaces
      // their separate messages.
      Set<String> entitySet = attachMap.keySet();
      if (!CollectionUtils.isEmpty(entitySet) && entitySet.contains("hrpi_person")
          && entitySet.contains("hrpi_pernontsprop")) {
        conPerson = true;
      }
      for (Map.Entry<String, DynamicObjectCollection> entry : attachMap.entrySet()) {
        String entityName = entry.getKey();
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityName);
        // A row is skipped if it belongs to the combined person pair, or if its entity is neither
        // classed as attached nor the job relation, person or service-length entity.
        if ((conPerson && ("hrpi_person".equals(entityName) || "hrpi_pernontsprop".equals(entityName)))
            || ((PersonModelClassificationEnum.PERATTACHED != classification
            && !"hrpi_empjobrel".equals(entityName)
            && !"hrpi_person".equals(entityName)
            && !"hrpi_perserlen".equals(entityName)))) {
          continue;
        }
        DynamicObjectCollection value = entry.getValue();
        if (value == null || value.size() <= 0) {
          continue;
        }
        for (DynamicObject sendDy : value) {
          // A boid listed as updated gives an update message; any other boid, including one from a
          // brand-new record, gives an insert message.
          long boId = sendDy.getLong("boid");
          if (updateBoId != null && updateBoId.contains(boId)) {
            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(sendDy, entityName, formId);
          } else {
            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(sendDy, entityName, formId);
          }
        }
      }
      // The combined message takes its person id from the boid of the first person row, and is
      // sent only when person rows exist.
      if (conPerson) {
        DynamicObjectCollection dynamicObjects = attachMap.get("hrpi_person");
        DynamicObjectCollection nonDys = attachMap.get("hrpi_pernontsprop");

        if (!CollectionUtils.isEmpty(dynamicObjects)) {
          Map<String, DynamicObjectCollection> sendMap = new HashMap<>(16);
          sendMap.put("hrpi_person", dynamicObjects);
          sendMap.put("hrpi_pernontsprop", nonDys);
          DynamicObject dynamicObject = (DynamicObject) dynamicObjects.get(0);
          long personId = dynamicObject.getLong("boid");
          HpfsChgexternalrecordQueueHelper.createNoPropInsertOrUpdateMsg(personId, sendMap,
              "hrpi_pernontsprop");
        }
      }

      LOGGER.info("sendHpfsChgSaveOrUpdateRecordEnd");
    });
  }

  /**
   * Sends one batch delete message for all rows in the background; dyArr must not change after the
   * call.
   */
  public void sendHpfsChgDeleteRecord(DynamicObject[] dyArr, String entityName, String formId) {
    LOGGER.info("sendHpfsChgDeleteRecordStart");
    THREAD＿POOL.execute(() -> {
      HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dyArr, entityName, formId);
      LOGGER.info("sendHpfsChgDeleteRecordEnd");
    });
  }


  /**
   * 保存公共方法（单个视图加载）
   *
   * @param view
   * @param attachMap   保存的数据
   * @param closeView   是否关闭页面
   * @param entityName  实体名称
   * @param type
   * @return
   */
  public Map<String, Object> invokeSaveOrUpdate(IFormView view, Map<String, DynamicObjectCollection> attachMap,
                                                boolean closeView, String entityName, String type) {

    // Saves one card. Optionally it narrows the map to changed rows, then checks whether sync
    // fields change. It saves through the action service for job-relation edits, or otherwise the
    // generic save. Then it syncs the user, sends change records and can close the page. It
    // returns null when the action path rejects the input.
    LOGGER.info("invokeSaveOrUpdate#entityName={},type={}", entityName, type);

    // Only with the "isAttachChanged" cache flag "0" and type "0" or "-1" are unchanged rows
    // dropped before saving.
    String isAttachChanged = view.getPageCache().get("isAttachChanged");
    if ("0".equals(isAttachChanged) && ("0".equals(type) || "-1".equals(type))) {
      attachMap = handlerFieldValueChange(view, attachMap, null);
    }
    Map<String, Object> resultMap = null;
    // Nothing left to save counts as success, so the page can still close as after a real save.
    if (attachMap == null || attachMap.size() == 0) {
      LOGGER.warn("AttachInvokeEmpty=====%s", entityName);
      HashMap<String, Object> retMap = new HashMap(16);
      retMap.put("success", Boolean.TRUE);
      if (!closeView) {
        return retMap;
      } else {
        closeView(view, retMap, view.getParentView());
        return retMap;
      }
    }

    // updateBoId用于更新时将变更的bo发送到中台
    Set<Long> updateBoId = BusinessUtils.getUpdateBoIdGenPkId(attachMap, true);
    try {
      //判断是否为当页更新同步人员信息字段
      Long personId = HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("person"));
      // Computed before the save on purpose: it reads the current database values, which the save
      // would overwrite.
      boolean syncFlag = getInstance().validateSyncFieldsUpdateChange(attachMap, personId, true);
      LOGGER.info(MessageFormat.format("entityName[{0}] invokeSaveOrUpdate", entityName));

      // Job-relation rows outside type "0" go through the personnel-change action service, so the
      // change is applied as an action and not written directly.
      if (isEmpJobRelInfo(entityName, type)) {
        //构建入参
        Map<String, Object> params = assembleInputParams(view, attachMap, entityName);
        // Null means the changed-field cache or the first row was missing, so nothing is sent.
        if (params == null) {
          view.showErrorNotification(ResManager.loadKDString("组装操作型事务生效接口入参异常，请联系管理员。",
              "AttacheHandlerService_33", "sdk-hr"));
          return null;
        }
        //保存或更新信息
        resultMap = getInstance().executeActionPersonalChange(params);
        // The service's "success" flag must be present; false shows its "errorMsg" and returns
        // null.
        Object statusObj = resultMap.get("success");
        if (!(boolean) statusObj) {
          view.showErrorNotification((String) resultMap.get("errorMsg"));
          LOGGER.info("executeActionPersonalChange#error={},resultMap={}", SerializationUtils.toJsonString(params),
              resultMap);
          return null;
        }

        if ((boolean) statusObj) {
          Object retDataObj = resultMap.get("data");
          // A successful call can still carry a business error in PerChgBizResult, and a non-empty
          // message also returns null.
          if (retDataObj instanceof PerChgBizResult) {
            PerChgBizResult perChgBizResult = (PerChgBizResult) retDataObj;
            String errMsg = perChgBizResult.getErrMsg();
            if (HRStringUtils.isNotEmpty(errMsg)) {
              view.showErrorNotification(errMsg);
              return null;
            }
          }
        }

        LOGGER.info("executeActionPersonalChange#params={},resultMap={}", SerializationUtils.toJsonString(params),
            resultMap);
      } else {
        //保存或更新信息
        resultMap = getInstance().invokeSaveOrUpdate(attachMap);
      }

      LOGGER.info(MessageFormat.format("entityName[{0}] invokeSaveOrUpdate result:[{1}]", entityName, resultMap));

      // The system-user sync runs only after a successful save that touched sync fields.
      if ((boolean) resultMap.get("success") && syncFlag) {
        getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(personId));
      }

      // The action path sends its own records, so change records go only for the generic save, and
      // only when the model is marked changed.
      if (!isEmpJobRelInfo(entityName, type) && (boolean) resultMap.get("success")) {
        if (view.getModel().getDataChanged()) {
          String tmpFormId = "dialogpagenumber";
          // Cross-entity cards keep their form id under "pagenumber"; others keep it under
          // "dialogpagenumber" in the params JSON.
          if ("across_entity".equals(entityName)) {
            tmpFormId = "pagenumber";
          }
          String formId = getInstance().getRealFormId(view, tmpFormId, false);
          getInstance().sendHpfsChgSaveOrUpdateRecord(attachMap, updateBoId, formId);
        }
      }
    } catch (Exception exc) {
      // The page stays open after an exception. resultMap is null if the failure came before the
      // save returned.
      LOGGER.error("AttachInvokeSaveException", exc);
      view.showErrorNotification(ResManager.loadKDString("保存调用中台服务异常，请联系管理员。",
          "AbstractFormDrawEdit_3", "sdk-hr"));
      return resultMap;
    }

    // Closing happens only after a save or action that did not return early.
    if (!closeView) {
      return resultMap;
    } else {
      closeView(view, resultMap, view.getParentView());
    }
    return resultMap;
  }

  /**
   * True only for the job-relation entity with a type other than "0"; a null type also counts as
   * "not 0".
   */
  private Boolean isEmpJobRelInfo(String entityName, String type) {
    // An empty entity name throws KDException rather than choosing a save path.
    if (HRStringUtils.isEmpty(entityName)) {
      throw new KDException(new RuntimeException(), new ErrorCode("isEmpJobRelInfo", "entityName is not empty"));
    }

    if (HRStringUtils.equals("hrpi_empjobrel", entityName)
        && !HRStringUtils.equals("0", type)) {
      return Boolean.TRUE;
    }

    return Boolean.FALSE;
  }

  /**
   * Builds the action-service input from the first job-relation row and the changed fields
   * recorded in the page cache. Each changed field becomes a value-map entry, and person, employee
   * and file ids come from custom params. Any missing piece returns null.
   */
  private Map<String, Object> assembleInputParams(IFormView view, Map<String, DynamicObjectCollection> attachMap,
                                                  String entityName) {
    if (attachMap == null) {
      return null;
    }

    DynamicObjectCollection dynamicObjects = attachMap.get(entityName);
    if (dynamicObjects == null) {
      return null;
    }

    // Only the first row is sent, since one action changes one job relation.
    DynamicObject dynamicObject = (DynamicObject) dynamicObjects.stream().findFirst().orElse(null);
    if (dynamicObject == null) {
      return null;
    }

    // The cache entry is JSON whose "hrpi_empjobrel" map is keyed by changed field; only those
    // keys are used, not their values.
    String chgField = view.getPageCache().get("hspm_empjobrel_dg");
    if (HRStringUtils.isEmpty(chgField)) {
      LOGGER.info("assembleInputParamsPrint#field={}", chgField);
      return null;
    }

    Map<String, Map<String, Map<String, Object>>> data = (Map<String, Map<String, Map<String, Object>>>) SerializationUtils.fromJsonString(chgField, Map.class);
    if (HRMapUtils.isEmpty(data)) {
      LOGGER.info("assembleInputParamsPrint#params={}", data);
      return null;
    }

    Map<String, Map<String, Object>> empJobRelMap = data.get("hrpi_empjobrel");
    if (HRMapUtils.isEmpty(empJobRelMap)) {
      LOGGER.info("assembleInputParamsPrint#empjobparams={}", empJobRelMap);
      return null;
    }

    Map<String, Object> params = new HashMap<>(16);
    // Each key is prefixed as written; for example, field "position" holding a reference with id
    // 123 becomes "1310_S_empjobrel_position" → 123.
    Set<String> sendKeySet = empJobRelMap.keySet();
    Map<String, Object> valueMap = new HashMap<>(16);
    for (String sendKey : sendKeySet) {
      if (HRStringUtils.isEmpty(sendKey)) {
        continue;
      }
      Object valueObj = dynamicObject.get(sendKey);
      // Reference values are sent as their id, and other values are sent as they are, nulls
      // included.
      if (valueObj instanceof DynamicObject) {
        DynamicObject valueDy = (DynamicObject) valueObj;
        valueMap.put("1310_S" + "_empjobrel_" + sendKey, valueDy.getLong("id"));
        continue;
      }
      valueMap.put("1310_S" + "_empjobrel_" + sendKey, valueObj);
    }
    params.put("personId",
        HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("person")));
    params.put("employeeId",
        HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("employee")));
    params.put("cmpEmpId",
        HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("cmpemp")));
    params.put("depEmpId",
        HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("depemp")));
    params.put("erManFileId",
        HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("erfileid")));
    // The action id is queried each time and not taken from a constant.
    params.put("chgActionId", BusinessUtils.queryEmpJobRelActionId());
    // The effective time is the row's start date in epoch milliseconds when the property exists,
    // and otherwise the current time.
    if (PropertyHelper.existProperty(dynamicObject, "startdate")) {
      params.put("effectTime", ((Date) dynamicObject.get("startdate")).getTime());
    } else {
      params.put("effectTime", System.currentTimeMillis());
    }
    params.put("scheduleIdsMap", null);
    params.put("valueMap", valueMap);

    return params;
  }


  /**
   * Keeps only the rows in which at least one compared field differs from the snapshot cached when
   * the page loaded. An entity without a cached snapshot or field list passes unchanged, and an
   * entity with no changed row is left out.
   */
  public Map<String, DynamicObjectCollection> handlerFieldValueChange(IFormView view,
                                                                      Map<String, DynamicObjectCollection> attachMap, String acrossEntity) {
    // A new map is returned, so the caller's map is not changed.
    Map<String, DynamicObjectCollection> retMap = new HashMap<>(16);
    for (Map.Entry<String, DynamicObjectCollection> entry : attachMap.entrySet()) {
      String tempName = entry.getKey();
      DynamicObjectCollection dynamics = attachMap.get(tempName);
      DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();

      IPageCache pageCache = view.getPageCache();
      // The page cache holds "<entity>oldDbData" as a JSON field→value map and
      // "<entity>queryFields" as a JSON list.
      String content = pageCache.get(tempName + "oldDbData");
      String fields = pageCache.get(tempName + "queryFields");
      // Without a snapshot no comparison is possible, so all rows are kept.
      if (HRStringUtils.isEmpty(content) || HRStringUtils.isEmpty(fields)) {
        retMap.put(tempName, dynamics);
        continue;
      }
      Map<String, Object> pageDbData = (Map<String, Object>) SerializationUtils.fromJsonString(content,
          Map.class);
      List<String> queryFields = (List<String>) SerializationUtils.fromJsonString(fields, List.class);
      // Values are taken from the page model's data entity, not from the row, because the card
      // shows the edited values there.
      DynamicObject dataEntity = view.getModel().getDataEntity();
      for (DynamicObject dynamicObject : dynamics) {
        DataEntityPropertyCollection properties = dynamicObject.getDataEntityType().getProperties();
        for (String field : queryFields) {
          // Fields missing from the row's type are skipped.
          IDataEntityProperty property = (IDataEntityProperty) properties.get(field);
          if (property == null) {
            continue;
          }
          String baseName = property.getName();
          String name = property.getName();
          boolean contKey;
          boolean readOnly = property.getReadOnly();
          // Cross-entity cards store values under "entity-field", for example
          // "hrpi_pernontsprop-gender".
          if (HRStringUtils.isNotEmpty(acrossEntity)) {
            contKey = pageDbData.containsKey(tempName + "-" +
                name);
            baseName = tempName + "-" + baseName;
            name = tempName + "-" + name;
          } else {
            contKey = pageDbData.containsKey(name);
          }

          // Fields not in the snapshot, and read-only fields, cannot show a user edit, so they are
          // skipped.
          if (!contKey || readOnly) {
            continue;
          }
          // Reference fields are compared by id, through the "_id" key of the model, against the
          // snapshot value.
          if (DynamicObject.class.equals(property.getPropertyType())) {
            baseName = baseName + "_id";
          }
          boolean sameWord = false;
          // A comparison that throws leaves sameWord false, so the row is treated as changed and
          // kept.
          try {
            sameWord = CommonUtil.customObjectEquals(dataEntity.get(baseName), pageDbData.get(name), "yyyy-MM-dd");
          } catch (Exception exc) {
            LOGGER.error("handlerFieldValueChange===", tempName);
            LOGGER.error("handlerFieldValueChangeException===", exc);
          }
          // One differing field is enough; break stops the field loop, so the row is added only
          // once.
          if (!sameWord) {
            dynamicObjects.add(dynamicObject);
            break;
          }
        }

        LOGGER.info(MessageFormat.format("recordDataChanged==={0}==={1}", tempName, view.getModel().getDataChanged()));
      }
      if (dynamicObjects.size() > 0) {
        retMap.put(tempName, dynamicObjects);
      }
    }
    return retMap;
  }


  /**
   * 页面关闭方法
   *
   * @param view
   * @param resultMap
   * @param parentView
   */
  public void closeView(IFormView view, Map<String, Object> resultMap, IFormView parentView) {
    // On success it refreshes the parent view, sends it the pending client actions and closes this
    // page. Otherwise it shows the "message" value and leaves the page open. The parentView
    // argument is not read.
    if ((boolean) resultMap.get("success")) {
      view.getParentView().updateView();
      // 刷新左树相关视图
      view.sendFormAction(view.getParentView());
      view.close();
    } else {
      view.showErrorNotification((String) resultMap.get("message"));
    }
  }

  /**
   * 根据卡片中保存的信息，获取真实的formid
   *
   * @param view
   * @param dialogPageNumber //卡片的唯一标志，根据该字段获取
   * @param viewFlag 是否显示消息
   * @return
   */
  public String getRealFormId(IFormView view, String dialogPageNumber, boolean viewFlag) {
    // Reads the form id stored under the given key in the "params" JSON. A missing params string
    // or an empty value returns null, with a notification only when viewFlag is true.
    String tabInfo = (String) view.getFormShowParameter().getCustomParam("params");
    if (HRStringUtils.isEmpty(tabInfo)) {
      LOGGER.info(MessageFormat.format("paramTabInfo===={0}", tabInfo));
      if (viewFlag) {
        view.showErrorNotification(ResManager.loadKDString("数据参数有误",
            "AbstractCardDrawEdit_10", "hr-hspm-formplugin"));
      }
      return null;
    }
    Map<String, Object> tabMap = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo,
        Map.class);
    // The key is the card's page-number entry, such as "dialogpagenumber" or "pagenumber".
    String formId = (String) tabMap.get(dialogPageNumber);
    if (HRStringUtils.isEmpty(formId)) {
      LOGGER.info(MessageFormat.format("paramFormId===={0}", tabInfo));
      if (viewFlag) {
        view.showErrorNotification(ResManager.loadKDString("表单数据有误",
            "AbstractCardDrawEdit_11", "hr-hspm-formplugin"));
      }
      return null;
    }
    return formId;
  }


  /**
   * 获取舍入模式
   *
   * @param fieldKey
   * @return
   */
  public RoundingMode getRoundingMode(String fieldKey) {
    // Service-length and year-count fields round down and all others round half-up. The set is
    // rebuilt on every call.
    Set<String> yearFields = Sets.newHashSet(
        "adjustcomtime", "adjustlength",
        "adjustworktime", "comsercount",
        "entservicelen", "servicelen",
        "servicelength", "socialworkage");
    for (String yearField : yearFields) {
      // The test is substring containment, so prefixed keys match too; for example,
      // "hrpi_perserlen-servicelength" contains "servicelen" and rounds down.
      if (fieldKey.contains(yearField)) {
        return RoundingMode.DOWN;
      }
    }
    return RoundingMode.HALF_UP;
  }
}
