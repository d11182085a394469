/*
 * Backs the employee information-classification list pages: it narrows the query to current,
 * active, primary-position records, chooses which columns are pinned and shown, and routes toolbar
 * buttons and hyperlink clicks to hooks. Filtering runs setFilter → getCustomFilter, where the
 * "initbatch" custom parameter chooses between filtering by initialization status and filtering by
 * one batch; the same parameter hides five buttons in beforeBindData. Delete runs beforeItemClick
 * (permission, selection, confirm box) → confirmCallBack → doOperateForListBtnDelete, which
 * deletes and then refreshes. The New, history and hyperlink hooks throw unless a subclass
 * overrides them, and import opens a start page whose close callback refreshes the list.
 */
package kd.sdk.hr.hspm.formplugin.infoclassify;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ListVisible;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.CommonQFilterHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;
import kd.sdk.hr.hspm.common.enums.InfoClassifyListOperateEnum;
import kd.sdk.hr.hspm.common.utils.InfoClassifyOpenWindowUtil;
import kd.sdk.hr.hspm.common.utils.PermUtil;

/**
 * 列表扩展插件基类
 */
public class InfoClassifyListPlugin extends InfoClassifyQueryListPlugin {

    /**
     * Callback id that ties the confirm box opened in beforeItemClick to the delete branch in
     * confirmCallBack; both places must use the same value or a Yes answer is handed to the
     * parent.
     */
    private static final String LISTBTNDELETECONFIRMCALLBACKID = "ListBtnDeleteConfirmCallBack";
    /**
     * Button keys for export and import, also listed among the buttons hidden when an
     * initialization batch is given.
     */
    private static final String BUTTON_EXPORTLIST = "exportlist";
    private static final String BUTTON_IMPORDATA = "importdata";
    //指定初始化批次时页面初始化隐藏的按钮列表
    private static final List<String> INIT_INVISIBLE_BUTTONLIST = Arrays.asList("new", "delete", "close",
            BUTTON_EXPORTLIST, BUTTON_IMPORDATA);

    /**
     * 信息处于在职
     */
    private final static Long WORKING_STATE_ID = 1010L;
    /**
     * Used only when a hyperlink is clicked on a list whose entity has no registered key mapping.
     */
    private static final Log LOGGER = LogFactory.getLog(InfoClassifyListPlugin.class);

    /**
     * 过滤容器初始化
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        // The parent sets up the filter panel first, so the default set below is applied on top of
        // it.
        super.filterContainerInit(args);
        //初始化在职状态为在职
        FilterColumn prdColumn = args.getFilterColumn("hrpi_empentrel.labrelstatusprd.name");
        // The labour-relation status column may not be on the filter panel, so the default is set
        // only when it exists.
        if (Objects.nonNull(prdColumn)) {
            // The filter default is the status id written as a string.
            prdColumn.setDefaultValue(String.valueOf(WORKING_STATE_ID));
        }
    }

    /**
     * Custom filters are appended to the platform's list before super runs, and the sort order is
     * replaced by getCustomOrderBy ("person" unless overridden).
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        List<QFilter> customFilterList = this.getCustomFilter();
        setFilterEvent.getQFilters().addAll(customFilterList);
        //自定义排序
        String orderBy = this.getCustomOrderBy();
        setFilterEvent.setOrderBy(orderBy);
        super.setFilter(setFilterEvent);
    }

    /**
     * 构造自定义的过滤条件，子类可重写
     */
    protected List<QFilter> getCustomFilter() {
        //存放自定义的过滤条件
        final List<QFilter> customFilterList = new ArrayList<>();
        // The custom parameter is cast to String, so any other type passed as "initbatch" throws
        // ClassCastException.
        final String initbatch = (String) this.getView().getFormShowParameter().getCustomParam("initbatch");
        //在职员工信息
        //当前版本
        customFilterList.add(new QFilter("iscurrentversion", "=", "1"));
        //数据状态
        customFilterList.add(new QFilter("datastatus", "=", "1"));
        //当前主职记录
        customFilterList.add(new QFilter("hrpi_empposorgrel.isprimary", "=", "1"));

        //人员档案业务状态
        customFilterList.add(new QFilter("hspm_ermanfile.businessstatus", "=", "1"));
        //是否最新记录
        customFilterList.add(new QFilter("hrpi_empentrel.islatestrecord", "=", "1"));
        //任职记录-在职标识
        customFilterList.add(new QFilter("hrpi_empposorgrel.empposing", "=", "1"));
        //人员档案-在职标识
        customFilterList.add(new QFilter("hspm_ermanfile.ermanfileing", "=", "1"));

        // Position records pass when they are the latest with business status 2, or have business
        // status 1; the chain is built on lastFilter, which is the object added to the list.
        final QFilter lastFilter = new QFilter("hrpi_empposorgrel.islatestrecord", "=", "1");
        final QFilter busFilter = new QFilter("hrpi_empposorgrel.businessstatus", "=", "2");
        lastFilter.and(busFilter).or(new QFilter("hrpi_empposorgrel.businessstatus", "=", "1"));
        customFilterList.add(lastFilter);

        //未指定初始化批次时按初始化状态过滤，否则按批次过滤
        if (HRObjectUtils.isEmpty(initbatch)) {
            // Without a batch, file types come from the main file-type assignment and only records
            // with initialization status 2 are listed.
            customFilterList.add(CommonQFilterHelper.getAllErfiletypeMainErfiletypeassign("hspm_ermanfile.filetype"));
            customFilterList.add(new QFilter("initstatus", "=", "2"));
        } else {
            customFilterList.add(CommonQFilterHelper.getErfiletypeInitErfiletypeassign("hspm_ermanfile.filetype"));
            // The batch id must be numeric text; for example "1024" becomes 1024L, while
            // non-numeric text throws NumberFormatException.
            customFilterList.add(new QFilter("initbatch", "=", Long.valueOf(initbatch)));
        }
        // Subclasses overriding this method can call super and add to or remove from the returned
        // list.
        return customFilterList;
    }

    /**
     * When a batch id is present, new, delete, close, exportlist and importdata are hidden, so the
     * batch list can only be viewed.
     */
    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        final String initbatch = (String) this.getView().getFormShowParameter().getCustomParam("initbatch");
        if (!HRObjectUtils.isEmpty(initbatch)) {
            // Each key is hidden with its own setVisible call.
            INIT_INVISIBLE_BUTTONLIST.forEach((button) -> this.getView().setVisible(false, new String[]{button}));
        }
    }

    /**
     * 导出时封装加查询方案过滤后的初始化过滤条件
     */
    protected List<String> getExportInitQFilterStr() {
        // Export filters come straight from the inherited getQFilterStr; override this to change
        // what an export selects.
        return getQFilterStr();
    }

    /**
     * 自定义排序字段
     */
    protected String getCustomOrderBy() {
        // Rows are sorted by the person field unless a subclass returns another order clause.
        return "person";
    }

    /**
     * 列表列创建前：设置固定列和可见列
     */
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // 获取默认固定列
        List<String> fixedColumnList = this.initDefaultFixedColumnList();
        // 获取自定义固定列
        this.customerFixedColumnList(fixedColumnList);
        // 设置固定列
        fixedColumnList.forEach((column) -> args.getListColumn(column).setFixed(true));

        // 获取默认显示列
        List<String> visibleColumnList = this.initVisibleColumnList();
        // 获取自定义显示列
        this.customerVisibleColumnList(visibleColumnList);
        // 设置可见性
        visibleColumnList.forEach((column) -> args.getListColumn(column).setVisible(ListVisible.LOOKUP.getVisible()));
    }

    /**
     * 默认固定列
     */
    protected List<String> initDefaultFixedColumnList() {
        // A fresh ArrayList is returned so customerFixedColumnList can add to it; avatar, name and
        // number are always pinned.
        List<String> fixedColumnList = new ArrayList<>();
        //头像、姓名和工号列是固定的不可关闭
        fixedColumnList.add("hrpi_person.headsculpture");
        fixedColumnList.add("hrpi_person.name");
        fixedColumnList.add("hrpi_person.number");
        return fixedColumnList;
    }

    /**
     * 自定义固定列
     */
    protected void customerFixedColumnList(List<String> fixedColumnList) {
    }

    /**
     * 默认显示列
     */
    protected List<String> initVisibleColumnList() {
        // These nine columns get LOOKUP visibility in beforeCreateListColumns;
        // customerVisibleColumnList may add more to this mutable list.
        List<String> visibleColumnList = new ArrayList<>();
        //行政组织
        visibleColumnList.add("hspm_ermanfile.affiliateadminorg.name");
        //员工类型
        visibleColumnList.add("hspm_ermanfile.empgroup.name");
        //岗位类型
        visibleColumnList.add("hrpi_empposorgrel.apositiontype");
        //岗位
        visibleColumnList.add("hrpi_empposorgrel.position.name");
        //标准岗位
        visibleColumnList.add("hrpi_empposorgrel.stdposition.name");
        //职务
        visibleColumnList.add("hrpi_empposorgrel.job.name");
        //是否主职
        visibleColumnList.add("hrpi_empposorgrel.isprimary");
        //劳动关系类型
        visibleColumnList.add("hrpi_empentrel.laborreltype.name");
        //劳动关系状态
        visibleColumnList.add("hrpi_empentrel.laborrelstatus.name");
        return visibleColumnList;
    }

    /**
     * 自定义显示列
     */
    protected void customerVisibleColumnList(List<String> visibleColumnList) {
    }

    /**
     * 关闭、删除操作
     */
    public void beforeItemClick(BeforeItemClickEvent evt) {
        // Inherited item-click handling runs before the item key is looked up.
        super.itemClick(evt);
        IListView listView = (IListView) this.getView();
        String itemKey = evt.getItemKey();
        //根据查询列表获取枚举
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByListKey(listView.getBillFormId());
        // Only close and delete are handled here; any key without a matching enum ends the method.
        InfoClassifyListOperateEnum operateKeyEnum = InfoClassifyListOperateEnum.getInfoClassifyListOperateEnumByOperateKey(itemKey);
        if (HRObjectUtils.isEmpty(operateKeyEnum)) {
            return;
        }
        switch (operateKeyEnum) {
            case LIST_BTN_CLOSE:
                // Close acts on the grandparent view, and sendFormAction pushes that view's
                // pending action to the client.
                IFormView parentView = listView.getParentView().getParentView();
                parentView.close();
                listView.sendFormAction(parentView);
                break;
            case LIST_BTN_DELETE:
                //校验删除权限
                if (PermUtil.hasPerm(infoClassifyEntityKeyDTO.getQueryKey(), "4715e1f1000000ac")) {
                    // With no rows selected only a tip is shown and no confirm box opens.
                    ListSelectedRowCollection selectedRows = listView.getSelectedRows();
                    if (selectedRows.isEmpty()) {
                        this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "AbstractListView_0", "bos-form-mvc", new Object[0]));
                    } else {
                        //添加删除自定义二次确认框
                        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(LISTBTNDELETECONFIRMCALLBACKID, this);
                        if (!selectedRows.isEmpty()) {
                            // The row count and a line break fill placeholders {0} and {1}; with 3
                            // rows the text states 3 records, breaks the line, and the confirm
                            // question is appended.
                            String message = MessageFormat.format(ResManager.loadKDString("删除选中的{0}条记录后将无法恢复，{1}", "InfoClassifyListPlugin_4", "hr-hspm-formplugin"),
                                    selectedRows.size(), System.lineSeparator());
                            String confirmMsg = ResManager.loadKDString("确定要删除该记录吗？", "InfoClassifyListPlugin_5", "hr-hspm-formplugin");
                            // A Yes/No delete-style box; the answer comes back through
                            // confirmCallBack under LISTBTNDELETECONFIRMCALLBACKID.
                            this.getView().showConfirm(message + confirmMsg,
                                    MessageBoxOptions.YesNo,
                                    ConfirmTypes.Delete,
                                    confirmCallBacks);
                        }
                    }
                    // Inside the permission branch the click is always cancelled, so the
                    // platform's delete does not run at once; deletion waits for a Yes in
                    // confirmCallBack.
                    evt.setCancel(true);
                }
                break;
            default:
        }
    }

    /**
     * 操作执行前
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // The parent sets byList to TRUE for every operation here; the export branch below changes
        // it to FALSE.
        super.beforeDoOperation(args);
        //获取操作事件源
        FormOperate formOperate = (FormOperate) args.getSource();
        IListView listView = (IListView) this.getView();
        //操作标识
        String operateKey = formOperate.getOperateKey();
        //根据列表查询获取枚举
        InfoClassifyEntityKeyDTO entityKeyEnum = InfoClassifyEntityKeyDTO.getEntityKeyEnumByListKey(listView.getBillFormId());
        InfoClassifyListOperateEnum operateKeyEnum = InfoClassifyListOperateEnum.getInfoClassifyListOperateEnumByOperateKey(operateKey);
        // Operation keys without a matching enum are left to the platform.
        if (HRObjectUtils.isEmpty(operateKeyEnum)) {
            return;
        }
        switch (operateKeyEnum) {
            case LIST_BTN_NEW:
                // 不需要使用平台新增
                args.setCancel(true);
                // The default hook throws KDBizException, so New only works once a subclass
                // overrides it.
                this.beforeDoOperateForListBtnNew(args, entityKeyEnum);
                break;
            case LIST_BTN_HISINFO:
                //只允许操作单条数据
                if (listView.getSelectedRows().size() > 1) {
                    // With more than one row selected the method returns before the hook; the
                    // operation is not cancelled at this point.
                    this.getView().showErrorNotification(ResManager.loadKDString("一次只能操作一条数据", "InfoClassifyListPlugin_2", "hr-hspm-formplugin", new Object[0]));
                    return;
                }
                // The focused row's key is used; with no selection the size check passes and
                // whatever row has focus is taken.
                Long pkId = (Long) listView.getFocusRowPkId();
                this.beforeDoOperateForListBtnHisinfo(args, pkId, entityKeyEnum);
                break;
            // Both export keys share this branch.
            case LIST_BTN_EXPORTLIST:
            case LIST_BTN_EXPORTLIST_EXPT:
                //不按列表导出
                FormOperate operate = (FormOperate) args.getSource();
                Map<String, Object> parameter = operate.getParameter();
                // Overwrites the TRUE written by InfoClassifyQueryListPlugin.beforeDoOperation, so
                // the export does not go by list.
                parameter.put("byList", Boolean.FALSE);
                operate.setParameter(parameter);
                break;
            case LIST_BTN_IMPORT:
                // 不需要使用平台导入
                args.setCancel(true);
                // The platform import is cancelled and the hook opens this module's own import
                // start page.
                this.beforeDoOperateForListBtnImport(args, entityKeyEnum);
                break;
            default:
        }
    }

    /**
     * Must be overridden; the default throws so an unhandled New reports an error instead of
     * silently doing nothing.
     */
    protected void beforeDoOperateForListBtnNew(BeforeDoOperationEventArgs args, InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO) {
        //子类做实现
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类", "InfoClassifyListPlugin_0", "hr-hspm-formplugin", new Object[0]));
    }

    /**
     * Receives the focused row key; the default throws until a subclass overrides it.
     */
    protected void beforeDoOperateForListBtnHisinfo(BeforeDoOperationEventArgs args, Long pkId, InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO) {
        //子类做实现
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类", "InfoClassifyListPlugin_0", "hr-hspm-formplugin", new Object[0]));
    }

    /**
     * @param args              操作事件
     * @param importOperateEnum 实体key
     */
    protected void beforeDoOperateForListBtnImport(BeforeDoOperationEventArgs args, InfoClassifyEntityKeyDTO importOperateEnum) {
        // The start page is built for this entity's import plugin from the key mapping.
        FormShowParameter formShowParameter = InfoClassifyOpenWindowUtil.openWindowForHisNonLineImportStartPage((ListView) this.getView(), importOperateEnum.getImportPlugin());
        // The callback id is the FORM_BTN_IMPORTDATA key, which makes closedCallBack refresh the
        // list when the import page closes.
        formShowParameter.setCloseCallBack(new CloseCallBack(this, InfoClassifyFormOperateEnum.FORM_BTN_IMPORTDATA.getOperateKey()));
        this.getView().showForm(formShowParameter);
    }

    /**
     * 列表超链接点击：交由子类按实体处理
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Default link handling is cancelled first, so even an unregistered entity does not fall
        // through to the platform.
        args.setCancel(true);
        IListView listView = (IListView) this.getView();
        InfoClassifyEntityKeyDTO entityKeyEnum = InfoClassifyEntityKeyDTO.getEntityKeyEnumByListKey(listView.getBillFormId());
        // A list with no registered entity mapping is only logged.
        if (entityKeyEnum == null) {
            LOGGER.error("click hspm_infoclassifycnf is empty,please register");
            return;
        }
        Long pkId = (Long) listView.getFocusRowPkId();
        // Delegates to the three-argument overload, which subclasses override.
        this.billListHyperLinkClick(args, pkId, entityKeyEnum);
    }

    /**
     * Default throws until a subclass handles the click for its entity.
     */
    protected void billListHyperLinkClick(HyperLinkClickArgs args, Long pkId, InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO) {
        //子类做实现
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类", "InfoClassifyListPlugin_0", "hr-hspm-formplugin", new Object[0]));
    }

    /**
     * 二次确认
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        IListView listView = (IListView) this.getView();
        String callBackId = messageBoxClosedEvent.getCallBackId();
        InfoClassifyEntityKeyDTO entityKeyEnum = InfoClassifyEntityKeyDTO.getEntityKeyEnumByListKey(listView.getBillFormId());
        // Only the delete confirm is handled here; every other callback id goes to the parent.
        if (HRStringUtils.equals(callBackId, LISTBTNDELETECONFIRMCALLBACKID)) {
            int result = messageBoxClosedEvent.getResult().getValue();
            // Any answer other than Yes leaves the rows untouched.
            if (result == MessageBoxResult.Yes.getValue()) {
                this.afterConfirmCallBackForListBtnDelete(entityKeyEnum);
            }
        } else {
            super.confirmCallBack(messageBoxClosedEvent);
        }
    }

    protected void afterConfirmCallBackForListBtnDelete(InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO) {
        this.doOperateForListBtnDelete(infoClassifyEntityKeyDTO);
    }

    protected void doOperateForListBtnDelete(InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO) {
        IListView listView = (IListView) this.getView();
        // Delete runs through the list view, so it acts on the rows currently selected.
        OperationResult operationResult = listView.invokeOperation(InfoClassifyListOperateEnum.LIST_BTN_DELETE.getKey());
        // The refresh runs whether or not the delete succeeded; the success notice only follows a
        // successful result.
        this.getView().invokeOperation(InfoClassifyListOperateEnum.LIST_BTN_REFRESH.getOperateKey());
        if (operationResult.isSuccess()) {
            this.deleteAfterDoOperate();
        }
    }

    /**
     * Overridable hook for what happens after a successful delete; by default it shows a notice.
     */
    protected void deleteAfterDoOperate() {
        this.getView().showSuccessNotification(ResManager.loadKDString("删除成功", "InfoClassifyListPlugin_1", "hr-hspm-formplugin", new Object[0]));
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        String actionId = event.getActionId();
        // Callbacks without an action id, or with one not in the form-operate enum, are ignored.
        if (HRStringUtils.isEmpty(actionId)) {
            return;
        }
        InfoClassifyFormOperateEnum formOperateEnum = InfoClassifyFormOperateEnum.getInfoClassifyListOperateEnumByOperateKey(actionId);
        if (formOperateEnum == null) {
            return;
        }
        switch (formOperateEnum) {
            case FORM_BTN_SAVE:
            case FORM_BTN_UPDATE:
                //保存或更新后回调:获取信息id
                Long returnData = (Long) event.getReturnData();
                if (!HRObjectUtils.isEmpty(returnData)) {
                    this.saveOrUpdateClosedCallBack(event);
                }
                break;
            case FORM_BTN_IMPORTDATA:
                // Refreshes after the import page opened by beforeDoOperateForListBtnImport
                // closes.
                this.getView().invokeOperation(InfoClassifyListOperateEnum.LIST_BTN_REFRESH.getOperateKey());
                break;
            default:
        }
    }

    /**
     * Shows the save notice and then refreshes the list.
     */
    private void saveOrUpdateClosedCallBack(ClosedCallBackEvent event) {
        this.getView().showSuccessNotification(ResManager.loadKDString("保存成功", "InfoClassifyListPlugin_3", "hr-hspm-formplugin", new Object[0]));
        //刷新列表
        this.getView().invokeOperation(InfoClassifyListOperateEnum.LIST_BTN_REFRESH.getOperateKey());
    }

}
