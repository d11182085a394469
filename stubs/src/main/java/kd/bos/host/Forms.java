// Stand-in for the host platform: the part that opens forms. A form id is registered with its entity and plug-in
// classes; opening it creates the view and model, instantiates each plug-in and fires the events in the host's order.
package kd.bos.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.form.MobileFormView;
import kd.bos.mvc.list.ListView;

public final class Forms {
    private static final Map<String, String> ENTITIES = new ConcurrentHashMap<>();
    private static final Map<String, List<Class<? extends IFormPlugin>>> PLUGINS = new ConcurrentHashMap<>();
    private static final Map<String, FormView> VIEWS = new ConcurrentHashMap<>();
    private static final AtomicLong PAGES = new AtomicLong();
    private static final Map<String, Map<String, Function<String, ? extends Control>>> CONTROLS =
        new ConcurrentHashMap<>();
    private static final Map<String, List<String>> FILTER_COLUMNS = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> LIST_COLUMNS = new ConcurrentHashMap<>();

    private Forms() {
    }

    public static void reset() {
        ENTITIES.clear();
        PLUGINS.clear();
        VIEWS.clear();
        CONTROLS.clear();
        FILTER_COLUMNS.clear();
        LIST_COLUMNS.clear();
    }

    @SafeVarargs
    public static void register(String formId, String entityName, Class<? extends IFormPlugin>... plugins) {
        ENTITIES.put(formId, entityName);
        List<Class<? extends IFormPlugin>> list = new ArrayList<>();
        Collections.addAll(list, plugins);
        PLUGINS.put(formId, list);
    }

    /** The open view of that page id, or null. */
    public static FormView view(String pageId) {
        return pageId == null ? null : VIEWS.get(pageId);
    }

    /** Instantiates the plug-ins registered for the form id, each on the view. */
    private static void attachPlugins(FormView view, String formId) {
        for (Class<? extends IFormPlugin> pluginClass : PLUGINS.get(formId)) {
            try {
                IFormPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.getPlugins().add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the registered form; null when a plug-in cancels it in preOpenForm. */
    public static FormView open(FormShowParameter parameter) {
        String formId = parameter.getFormId();
        if (!PLUGINS.containsKey(formId)) {
            throw new IllegalArgumentException("表单" + formId + "未注册");
        }
        if (parameter.getPageId() == null) {
            parameter.setPageId(formId + "-" + PAGES.incrementAndGet());
        }
        FormModel model = new FormModel(Host.type(ENTITIES.get(formId)));
        FormView view = parameter instanceof MobileFormShowParameter
            ? new MobileFormView(parameter, model) : new FormView(parameter, model);
        view.setParentView(view(parameter.getParentPageId()));
        attachPlugins(view, formId);
        model.listeners.addAll(view.getPlugins());
        List<Control> design = designControls(formId);
        view.createControlIndex(design);
        // the controls of the form's design are the top-level controls of its root
        view.getRootControl().getItems().addAll(design);
        List<IFormPlugin> plugins = view.getPlugins();
        plugins.forEach(IFormPlugin::initialize);
        EventObject event = new EventObject(view);
        plugins.forEach(p -> p.registerListener(event));
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        for (IFormPlugin plugin : plugins) {
            plugin.preOpenForm(preOpen);
        }
        if (preOpen.isCancel()) {
            return null;
        }
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(parameter);
        plugins.forEach(p -> p.loadCustomControlMetas(metas));
        view.controlMetas.addAll(metas.getItems());
        GetEntityTypeEventArgs entityType = new GetEntityTypeEventArgs(view, model.getDataEntityType());
        for (IFormPlugin plugin : plugins) {
            plugin.getEntityType(entityType);
            if (entityType.getNewEntityType() != null) {
                model.setType(entityType.getNewEntityType());
            }
        }
        loadData(parameter, model);
        VIEWS.put(parameter.getPageId(), view);
        plugins.forEach(p -> p.beforeBindData(event));
        plugins.forEach(p -> p.afterBindData(event));
        return view;
    }

    /** A control of the form's layout that is not a field (an attachment panel, ...): its key and how it is made. */
    public static void control(String formId, String key, Function<String, ? extends Control> kind) {
        CONTROLS.computeIfAbsent(formId, id -> new LinkedHashMap<>()).put(key, kind);
    }

    /** The fields of a list's filter scheme. */
    public static void filterColumns(String listId, String... fieldNames) {
        FILTER_COLUMNS.put(listId, Arrays.asList(fieldNames));
    }

    /** The columns of a list's grid, by field name. */
    public static void listColumns(String listId, String... fieldNames) {
        LIST_COLUMNS.put(listId, Arrays.asList(fieldNames));
    }

    /** Declares controls of the form's design (buttons, labels, panels ...) of one kind by their keys. */
    public static void controls(String formId, Class<? extends Control> kind, String... keys) {
        for (String key : keys) {
            control(formId, key, k -> {
                try {
                    Control control = kind.getDeclaredConstructor().newInstance();
                    control.setKey(k);
                    return control;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** The controls of the form's design, made anew for each view opened (a form's are its root's items). */
    private static List<Control> designControls(String formId) {
        List<Control> controls = new ArrayList<>();
        CONTROLS.getOrDefault(formId, Collections.emptyMap()).forEach((key, kind) -> controls.add(kind.apply(key)));
        return controls;
    }

    /** A form opened for an object (a pk in its show parameter) shows the stored object, any other a new one. */
    private static void loadData(FormShowParameter parameter, FormModel model) {
        Object pk = parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getPkId() : null;
        if (pk == null) {
            model.createNewData();
            return;
        }
        DynamicObject stored = Host.load(model.getDataEntityType().getName(), pk);
        if (stored == null) {
            throw new KDBizException("数据" + pk + "不存在");
        }
        model.setDataEntity(stored);
    }

    /**
     * Opens a list: the list form (its bill form id) registered with its entity and plug-ins opens as a ListView whose
     * grid (billlistap) lists that entity; its filter container is set up before the data is bound, its columns are
     * created after (beforeCreateListColumns), the rows load last.
     */
    public static ListView openList(ListShowParameter parameter) {
        String listId = parameter.getBillFormId();
        if (!PLUGINS.containsKey(listId)) {
            throw new IllegalArgumentException("列表" + listId + "未注册");
        }
        if (parameter.getPageId() == null) {
            parameter.setPageId(listId + "-" + PAGES.incrementAndGet());
        }
        FormModel model = new FormModel(Host.type(ENTITIES.get(listId)));
        ListView view = new ListView(parameter, model);
        view.setParentView(view(parameter.getParentPageId()));
        attachPlugins(view, listId);
        List<Control> controls = designControls(listId);
        controls.add(new BillList("billlistap", ENTITIES.get(listId)));
        view.createControlIndex(controls);
        for (String field : FILTER_COLUMNS.getOrDefault(listId, Collections.emptyList())) {
            view.filterColumns.put(field, new FilterColumn());
        }
        List<IFormPlugin> plugins = view.getPlugins();
        plugins.forEach(IFormPlugin::initialize);
        EventObject event = new EventObject(view);
        plugins.forEach(p -> p.registerListener(event));
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        plugins.forEach(p -> p.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            return null;
        }
        FilterContainerInitArgs filterArgs = new FilterContainerInitArgs(view, view.filterColumns);
        view.listPlugins().forEach(p -> p.filterContainerInit(filterArgs));
        VIEWS.put(parameter.getPageId(), view);
        plugins.forEach(p -> p.beforeBindData(event));
        plugins.forEach(p -> p.afterBindData(event));
        for (String field : LIST_COLUMNS.getOrDefault(listId, Collections.emptyList())) {
            view.listColumns.put(field, new ListColumn(field));
        }
        BeforeCreateListColumnsArgs columnsArgs = new BeforeCreateListColumnsArgs(view, view.listColumns);
        view.listPlugins().forEach(p -> p.beforeCreateListColumns(columnsArgs));
        view.refresh();
        return view;
    }
}
