// Stand-in for the host platform: the view of an open form; what plug-ins ask of it (visibility, enabling,
// notifications, forms shown, data returned, closing) is kept here where it can be read.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.QueryImportBasedataEventArgs;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageTypes;
import kd.bos.form.container.FormRoot;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.host.Forms;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.host.Host;
import kd.bos.host.Operations;
import kd.bos.orm.query.QFilter;

public class FormView implements IFormView {
    private final FormShowParameter showParameter;
    private final IDataModel model;
    private final List<IFormPlugin> plugins = new ArrayList<>();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }

        @Override
        public Map<String, String> getAll() {
            return new HashMap<>(cache);
        }

        @Override
        public void batchRemove(List<String> keys) {
            keys.forEach(cache::remove);
        }
    };
    private IFormView parentView;

    /** What plug-ins asked of the view, for whoever runs the form to read. */
    public final Map<String, Boolean> visible = new HashMap<>();
    public final Map<String, Boolean> enabled = new HashMap<>();
    public final List<String> notifications = new ArrayList<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<Map<String, Object>> controlMetas = new ArrayList<>();
    public Object returnData;
    public final List<String> downloads = new ArrayList<>();
    public final List<String> updatedViews = new ArrayList<>();
    public boolean closed;

    /** The keys plug-ins were asked about in onGetControl. */
    private final Set<String> asked = new HashSet<>();

    /** More of what plug-ins asked of the view: confirms ({message, options, callback}), metadata updates, refreshes. */
    public final List<Object[]> confirms = new ArrayList<>();
    public final Map<String, Map<String, Object>> updatedMetadata = new HashMap<>();
    public final List<String> clientCallBacks = new ArrayList<>();
    public final List<IFormView> formActionsSent = new ArrayList<>();
    private final ClientViewProxy clientViewProxy = new ClientViewProxy();
    private final FormRoot root = new FormRoot();

    /** Operations run on this view (by key, in order), whether or not a plug-in cancelled them. */
    public final List<String> operations = new ArrayList<>();
    private OperationStatus status;

    public FormView(FormShowParameter showParameter, IDataModel model) {
        this.showParameter = showParameter;
        this.model = model;
    }

    public List<IFormPlugin> getPlugins() {
        return plugins;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public String getPageId() {
        return showParameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return showParameter.getFormId();
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    /**
     * The control of that key: one a plug-in supplies in onGetControl (asked the first time the key is got, also for a
     * control the form already indexes), else the indexed control, else the form's control of that key (see
     * fieldControl), kept by key; null when the form has none.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null || asked.add(key)) {
            asked.add(key);
            OnGetControlArgs args = new OnGetControlArgs(this, key);
            for (IFormPlugin plugin : plugins) {
                plugin.onGetControl(args);
            }
            control = args.getControl() != null ? args.getControl() : control != null ? control : fieldControl(key);
            if (control == null) {
                return null;
            }
            control.setView(this);
            controls.put(key, control);
        }
        return (T) control;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    /**
     * Tip, error and success notifications all go into one list here and lose their kind, unlike
     * the platform, which shows each kind in its own style.
     */
    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        if (parameter.getParentPageId() == null) {
            parameter.setParentPageId(getPageId());
        }
        shownForms.add(parameter);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void close() {
        closed = true;
        closedCallBack();
    }

    /**
     * Only the url is recorded in this stub; the platform has the client download it.
     */
    @Override
    public void download(String url) {
        downloads.add(url);
    }

    /**
     * A field of the form's entity (on the header or in an entry) gets its edit box of its kind, a control plug-ins added
     * to the form's metadata a plain control; any other key none.
     */
    private Control fieldControl(String key) {
        DynamicObjectType type = model.getDataEntityType();
        IDataEntityProperty field = type == null ? null : type.getProperty(key);
        String entryName = null;
        for (IDataEntityProperty entry : type == null || field != null ? new ArrayList<IDataEntityProperty>() : type.getProperties()) {
            if (entry instanceof EntryProp && ((EntryProp) entry).getItemType().getProperty(key) != null) {
                field = ((EntryProp) entry).getItemType().getProperty(key);
                entryName = entry.getName();
            }
        }
        if (field instanceof BasedataProp) {
            return new BasedataEdit(key, (BasedataProp) field, entryName);
        } else if (field instanceof DateProp) {
            return new DateEdit(key);
        } else if (field instanceof TextProp) {
            return new TextEdit(key);
        } else if (field instanceof MulBasedataProp) {
            MulBasedataEdit edit = new MulBasedataEdit();
            edit.setKey(key);
            return edit;
        } else if (field != null && !(field instanceof DynamicCollectionProperty)) {
            return new FieldEdit(key);
        }
        boolean added = false;
        for (Map<String, Object> meta : controlMetas) {
            added |= holds(meta, key);
        }
        for (Map<String, Object> meta : updatedMetadata.values()) {
            added |= holds(meta, key);
        }
        return added ? new Control(key) : null;
    }

    /** Whether the control metadata or one of its items (at any depth) has that key. */
    @SuppressWarnings("unchecked")
    private static boolean holds(Map<String, Object> meta, String key) {
        if (key.equals(meta.get("key")) || key.equals(meta.get("id"))) {
            return true;
        }
        Object items = meta.get("items");
        if (items instanceof List) {
            for (Object item : (List<Object>) items) {
                if (item instanceof Map && holds((Map<String, Object>) item, key)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showMessage(String message) {
        notifications.add(message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options) {
        confirms.add(new Object[] {message, options, null});
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(new Object[] {message, options, listener});
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        confirms.add(new Object[] {message + (detail == null ? "" : "\n" + detail), options, listener});
    }

    /**
     * The button captions are dropped in this stub; the platform shows them on the confirm's
     * buttons.
     */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener,
        Map<Integer, String> buttonCaptions) {
        showConfirm(message, detail, options, type, listener);
    }

    /** The client proxy of this view (what is sent to the client is kept on it). */
    @Override
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.isInstance(clientViewProxy) ? serviceClass.cast(clientViewProxy) : null;
    }

    /** The root control; whoever runs the form adds the form's top-level controls to it. */
    @Override
    public FormRoot getRootControl() {
        return root;
    }

    @Override
    public void createControlIndex(List<Control> items) {
        for (Control item : items) {
            item.setView(this);
            controls.put(item.getKey(), item);
        }
    }

    /**
     * Only a record is kept here and nothing is redrawn, unlike the platform, which sends the
     * model's values to the client.
     */
    @Override
    public void updateView() {
        updatedViews.add("");
    }

    @Override
    public void updateView(String key) {
        updatedViews.add(key);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        updatedMetadata.put(key, metadata);
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return Forms.view(pageId);
    }

    @Override
    public void sendFormAction(IFormView view) {
        formActionsSent.add(view);
    }

    /**
     * The delay is ignored and no callback ever fires in this stub, unlike the platform, which
     * calls the form back once that many milliseconds pass.
     */
    @Override
    public void addClientCallBack(String name, int milliseconds) {
        clientCallBacks.add(name);
    }

    @Override
    public IFormView getView(String pageId) {
        return Forms.view(pageId);
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        operations.add(operateKey);
        FormOperate operate = new FormOperate(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.beforeDoOperation(before);
        }
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            result.setSuccess(false);
            return result;
        }
        result = runOperation(operateKey, operate);
        for (IOperateInfo info : result.getAllErrorOrValidateInfo()) {
            notifications.add(info.getMessage());
        }
        if (!result.isSuccess() && result.getMessage() != null) {
            notifications.add(result.getMessage());
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.afterDoOperation(after);
        }
        return result;
    }

    /** The operation itself: the entity's operation (Operations) on the form's data, with the parameters the plug-ins set. */
    protected OperationResult runOperation(String operateKey, FormOperate operate) {
        return Operations.invoke(operateKey, new DynamicObject[] {model.getDataEntity()},
            option(operate));
    }

    protected static OperateOption option(FormOperate operate) {
        OperateOption option = OperateOption.create();
        operate.getParameter().forEach((name, value) -> option.setVariableValue(name, String.valueOf(value)));
        return option;
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        confirms.add(new Object[] {message, options, listener});
    }

    /** The user answers the last confirm shown. */
    public void answerConfirm(MessageBoxResult answer) {
        answerConfirm(confirms.size() - 1, answer);
    }

    /** The user answers the confirm at that index: its listener's plug-in (all plug-ins when it names none) gets confirmCallBack. */
    public void answerConfirm(int index, MessageBoxResult answer) {
        ConfirmCallBackListener listener = (ConfirmCallBackListener) confirms.get(index)[2];
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(this,
            listener == null ? null : listener.getCallBackId(), answer);
        for (IFormPlugin plugin : listener != null && listener.getPlugin() != null
            ? Collections.singletonList(listener.getPlugin()) : new ArrayList<>(plugins)) {
            plugin.confirmCallBack(event);
        }
    }

    /** The user clicks a toolbar item bound to that operation (or none): beforeItemClick, itemClick, then the operation. */
    public void clickItem(String itemKey, String operationKey) {
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey);
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.beforeItemClick(before);
        }
        if (before.isCancel()) {
            return;
        }
        ItemClickEvent click = new ItemClickEvent(this, itemKey);
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.itemClick(click);
        }
        if (operationKey != null) {
            invokeOperation(operationKey);
        }
    }

    /** A form shown with a close callback tells the plug-in that asked (all of the parent's when none is named). */
    private void closedCallBack() {
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (callBack == null || !(parentView instanceof FormView)) {
            return;
        }
        ClosedCallBackEvent event = new ClosedCallBackEvent(parentView,
            callBack.getActionId(), returnData);
        for (IFormPlugin plugin : callBack.getPlugin() != null ? Collections.singletonList(callBack.getPlugin())
            : new ArrayList<>(((FormView) parentView).getPlugins())) {
            plugin.closedCallBack(event);
        }
    }

    /**
     * An import fills a basedata field from the number it names: the rows of that number are looked up, the plug-ins
     * get queryImportBasedata with their ids and may replace them; when one id is left it is set. Gives the ids left.
     */
    public List<Object> importBasedata(String field, String number) {
        BasedataProp property = (BasedataProp) model.getDataEntityType().getProperty(field);
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : Host.query(property.getBaseEntityId(),
            new QFilter("number", "=", number))) {
            ids.add(row.getPkValue());
        }
        QueryImportBasedataEventArgs args = new QueryImportBasedataEventArgs(this);
        args.getSearchResult().put(new QueryImportBasedataEventArgs.Search(property.getBaseEntityId()), ids);
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.queryImportBasedata(args);
        }
        if (ids.size() == 1) {
            model.setValue(field, ids.get(0));
        }
        return ids;
    }

    /** The view's status: the show parameter's until set. */
    @Override
    public OperationStatus getStatus() {
        return status != null ? status : showParameter.getStatus();
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    @Override
    public void showMessage(String message, String detail, MessageTypes type) {
        notifications.add(detail == null || detail.isEmpty() ? message : message + "\n" + detail);
    }

    /** Kept in enabled under "key#row". */
    @Override
    public void setEnable(Boolean enable, int rowIndex, String... keys) {
        for (String key : keys) {
            enabled.put(key + "#" + rowIndex, enable);
        }
    }

    /** What the host does when the user closes the form: the plug-ins' beforeClosed may cancel it. */
    public boolean requestClose() {
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        for (IFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.beforeClosed(event);
        }
        if (!event.isCancel()) {
            close();
        }
        return !event.isCancel();
    }
}
