// Stand-in for the host platform: the part that opens forms. A form id is registered with its entity and plug-in
// classes; opening it creates the view and model, instantiates each plug-in and fires the events in the host's order.
package kd.bos.host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.mvc.form.FormView;

public final class Forms {
    private static final Map<String, String> ENTITIES = new ConcurrentHashMap<>();
    private static final Map<String, List<Class<? extends IFormPlugin>>> PLUGINS = new ConcurrentHashMap<>();
    private static final Map<String, FormView> VIEWS = new ConcurrentHashMap<>();
    private static final AtomicLong PAGES = new AtomicLong();
    private static final Map<String, Map<String, Class<? extends kd.bos.form.control.Control>>> CONTROLS = new ConcurrentHashMap<>();

    private Forms() {
    }

    public static void reset() {
        ENTITIES.clear();
        PLUGINS.clear();
        VIEWS.clear();
        CONTROLS.clear();
    }

    @SafeVarargs
    public static void register(String formId, String entityName, Class<? extends IFormPlugin>... plugins) {
        ENTITIES.put(formId, entityName);
        List<Class<? extends IFormPlugin>> list = new ArrayList<>();
        java.util.Collections.addAll(list, plugins);
        PLUGINS.put(formId, list);
    }

    /** The open view of that page id, or null. */
    public static FormView view(String pageId) {
        return pageId == null ? null : VIEWS.get(pageId);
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
        FormView view = parameter instanceof kd.bos.form.MobileFormShowParameter
            ? new kd.bos.mvc.form.MobileFormView(parameter, model) : new FormView(parameter, model);
        view.setParentView(view(parameter.getParentPageId()));
        view.createControlIndex(designControls(formId));
        for (Class<? extends IFormPlugin> pluginClass : PLUGINS.get(formId)) {
            try {
                IFormPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.getPlugins().add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        model.listeners.addAll(view.getPlugins());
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
        model.createNewData();
        VIEWS.put(parameter.getPageId(), view);
        plugins.forEach(p -> p.beforeBindData(event));
        plugins.forEach(p -> p.afterBindData(event));
        return view;
    }

    /** Declares controls of the form's design (buttons, labels, panels ...) by kind and key; each open view gets its own. */
    public static void controls(String formId, Class<? extends kd.bos.form.control.Control> kind, String... keys) {
        Map<String, Class<? extends kd.bos.form.control.Control>> controls = CONTROLS.computeIfAbsent(formId, id -> new ConcurrentHashMap<>());
        for (String key : keys) {
            controls.put(key, kind);
        }
    }

    private static List<kd.bos.form.control.Control> designControls(String formId) {
        List<kd.bos.form.control.Control> controls = new ArrayList<>();
        CONTROLS.getOrDefault(formId, java.util.Collections.emptyMap()).forEach((key, kind) -> {
            try {
                kd.bos.form.control.Control control = kind.getDeclaredConstructor().newInstance();
                control.setKey(key);
                controls.add(control);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        return controls;
    }
}
