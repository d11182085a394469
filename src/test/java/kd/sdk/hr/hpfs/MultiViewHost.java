/*
 * Builds the host state that a person-file home page needs, and lets tests open and inspect that
 * page. setUp resets the hspm host, declares persons and the configuration entities, and stores
 * one configuration, C1, whose four groups each point at a page registration and a dv form. It
 * then registers the hspm and permission services, plus the home and dynamic file page forms with
 * their plug-ins. Tests call setUp, then grantView for the pages a user may see, then openHome;
 * shown, keys and control read what the opened view produced. The static fields are only valid
 * after setUp has run.
 */
package kd.sdk.hr.hpfs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.model.perm.req.user.GetUsableEntitiesInfoReq;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.sdk.hr.hpfs.formplugin.file.DynFilePagePlugin;
import kd.sdk.hr.hpfs.formplugin.file.MultiViewTemplatePlugin;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.business.service.PageRegConfigService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;

/**
 * The person-file home page as the host serves it: a multi-view configuration with two main groups (contact 1010,
 * education 1020, a list page) and two side groups (hobby 1030, reward 1040), the hspm service answering it, the
 * permission service, and the home and side-bar pages registered with their plug-ins.
 */
public final class MultiViewHost {
    public static final String HOME = "hpfs_personfilehome";
    /**
     * Index i is the dv form of the i-th group row in setUp, so grantView takes indexes 0 to 3.
     */
    public static final String[] PAGES = {"hspm_percontact_dv", "hspm_pereduexp_dv", "hspm_perhobby_dv", "hspm_perreward_dv"};

    /**
     * The stored configuration, person and file; each setUp replaces them.
     */
    public static DynamicObject config;
    public static DynamicObject ann;
    public static DynamicObject annFile;

    private MultiViewHost() {
    }

    public static void setUp() {
        HspmHost.reset();
        HspmHost.declarePersons();
        HspmHost.fields(Host.type("hspm_erfiletype"), "name:lang");
        ann = HspmHost.person("Ann");
        // Ann's file is taken as the first hspm_ermanfile row found after the reset.
        annFile = Host.query("hspm_ermanfile").get(0);
        HspmHost.declare("bos_formmeta", "number", "name", "bizapp");
        HspmHost.declare("hspm_infogrouppagereg", "number", "name", "pageinfo>bos_formmeta", "pagetype", "dyviewpc",
            "dialogpc", "dyviewmobile", "dialogmobile");
        HspmHost.declare("hspm_infogroupfield", "number", "name:lang", "type", "group>hspm_infogrouppagereg",
            "source>bos_formmeta", "configurable:bool", "istagshow:bool");
        MainEntityType type = HspmHost.declare("hspm_multiviewconfig", "number", "name", "enable", "employee", "modifytime",
            "erfiletype>hspm_erfiletype", "skipmiddlelevel:bool", "enablemultilevelmenu:bool");
        // Each group row has its own id, a parent id, a config area, a language name and a
        // sequence.
        EntryType groups = HspmHost.fields(new EntryType("groupentity"), "groupid", "parentgroupid", "configarea",
            "groupname:lang", "seq");
        // Fields sit under each group as a sub-entry, each pointing at a field definition.
        groups.register(new SubEntryProp("fieldentity", HspmHost.fields(new SubEntryType("fieldentity"),
            "field>hspm_infogroupfield")));
        type.register(new EntryProp("groupentity", groups));
        // Menu rows hold a language label for the first level and several page registrations for
        // the second.
        EntryType menus = HspmHost.fields(new EntryType("multilevelmenuentity"), "onelevelmenu:lang");
        menus.register(new MulBasedataProp("twolevelmenu", "hspm_infogrouppagereg"));
        type.register(new EntryProp("multilevelmenuentity", menus));
        type.register(new EntryProp("headentity", HspmHost.fields(new EntryType("headentity"),
            "fieldname>hspm_infogroupfield", "headisedit:bool", "headisaudit:bool")));

        config = HspmHost.row("hspm_multiviewconfig", "number", "C1", "name", "员工档案方案", "enable", "1", "employee", "0",
            "modifytime", "2026-01-01 10:00:00", "erfiletype", HspmHost.row("hspm_erfiletype", "name", "员工档案", "enable", "1"));
        // Columns: group id, config area (1 for the two main groups, 2 for the two side groups),
        // group name, page number, page type, and the hrpi form the group shows.
        String[][] groupRows = {{"101", "1", "联系方式", "1010", "1", "hrpi_percontact"},
            {"102", "1", "教育经历", "1020", "2", "hrpi_pereduexp"}, {"103", "2", "兴趣爱好", "1030", "3", "hrpi_perhobby"},
            {"104", "2", "奖励", "1040", "4", "hrpi_perreward"}};
        for (int i = 0; i < groupRows.length; i++) {
            String[] g = groupRows[i];
            // Each group's hrpi form gets an entity of its own.
            HspmHost.declare(g[5], "number");
            // The page registration is stored with the group id as its primary key, so group 101
            // and registration 101 carry the same number; its dyviewpc is the matching PAGES
            // entry.
            HspmHost.row("hspm_infogrouppagereg", "id", Long.valueOf(g[0]), "number", g[3], "pagetype", g[4],
                "pageinfo", HspmHost.row("bos_formmeta", "number", g[5], "bizapp", "hrpi"), "dyviewpc", PAGES[i]);
            // Each dv page gets a bos_formmeta row under hspm, so the permission service lists it
            // under that app.
            HspmHost.row("bos_formmeta", "number", PAGES[i], "bizapp", "hspm");
            // Every group is top-level (parent 0), and seq follows the array order starting at 1.
            HspmHost.set(config.getDynamicObjectCollection("groupentity").addNew(), "groupid", g[0], "parentgroupid", "0",
                "configarea", g[1], "groupname", g[2], "seq", String.valueOf(i + 1));
        }
        // The single head field comes from a hrpi_person form under hrpi.
        DynamicObject head = HspmHost.row("hspm_infogroupfield", "number", "headsculpture", "name", "头像", "type", "12",
            "source", HspmHost.row("bos_formmeta", "number", "hrpi_person", "bizapp", "hrpi"));
        HspmHost.set(config.getDynamicObjectCollection("headentity").addNew(), "fieldname", head);
        // Saved once, after all group and head entry rows were added, so they are stored together
        // with the configuration.
        Host.save(config);

        // The services are registered only after the data they read exists.
        Host.register("hspm", "IHSPMService", new HspmService());
        Host.register("bos", "PermissionService", new PermissionService());
        HspmHost.declare(HOME, "number");
        HspmHost.declare("hpfs_dynfilepage", "number");
        // Each form id is bound to an entity of the same name and to the plug-in class that
        // handles it.
        Forms.register(HOME, HOME, MultiViewTemplatePlugin.class);
        Forms.register("hpfs_dynfilepage", "hpfs_dynfilepage", DynFilePagePlugin.class);
    }

    /** Grants the user the view permission on the pages of the given groups (0 to 3 in PAGES). */
    public static void grantView(long userId, int... pages) {
        for (int page : pages) {
            // Grants view only; PermissionService also counts a modify grant as usable.
            Host.grant(userId, PAGES[page], PermissionServiceHelper.VIEW_ITEM);
        }
    }

    /** The home page of Ann's file opened with this configuration, as the file list opens it. */
    public static FormView openHome(Object cnfId, String defaultRule) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(HOME);
        // The custom parameters carry the configuration id, Ann's file and person ids, her name,
        // the file type and the default rule.
        parameter.setCustomParam("cnfid", cnfId);
        parameter.setCustomParam("erfileid", annFile.getPkValue());
        parameter.setCustomParam("person", ann.getPkValue());
        parameter.setCustomParam("name", "Ann");
        parameter.setCustomParam("filetype", "员工档案");
        parameter.setCustomParam("defaultrule", defaultRule);
        return Forms.open(parameter);
    }

    /** The forms a view showed, by form id. */
    public static Map<String, FormShowParameter> shown(FormView view) {
        Map<String, FormShowParameter> shown = new LinkedHashMap<>();
        // A form shown twice keeps its last parameters but its first position in the map.
        view.shownForms.forEach(form -> shown.put(form.getFormId(), form));
        return shown;
    }

    /** The keys of a control's metadata and of all its items, depth first. */
    @SuppressWarnings("unchecked")
    public static List<String> keys(Map<String, Object> control) {
        List<String> keys = new ArrayList<>();
        // Every control must carry an items list, even an empty one, or the loop fails on null.
        keys.add((String) control.get("key"));
        for (Map<String, Object> item : (List<Map<String, Object>>) control.get("items")) {
            keys.addAll(keys(item));
        }
        return keys;
    }

    /** The control of that key among a control's metadata and its items, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> control(Map<String, Object> control, String key) {
        // Searches depth first and returns the first match, so a key found in an earlier subtree
        // wins.
        if (key.equals(control.get("key"))) {
            return control;
        }
        for (Map<String, Object> item : (List<Map<String, Object>>) control.get("items")) {
            Map<String, Object> found = control(item, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The hspm app's service: the PC configuration by id, and the persons of a current file in service. */
    public static class HspmService {
        public Map<String, Object> getInfoGroupConfig(long cnfId, String preView) {
            // Always asks for the pc configuration and passes preView through unchanged.
            return PageRegConfigService.getInstance().getInfoGroupConfig(cnfId, "pc", preView);
        }

        public DynamicObject[] getOnBoardPerson(Set<Long> personIds) {
            // Keeps the files of the given persons that are the current version with
            // businessstatus 1, then loads each file's person.
            return Host.query("hspm_ermanfile", new QFilter("person", "in", personIds), new QFilter("iscurrentversion", "=", "1"),
                new QFilter("businessstatus", "=", "1")).stream().map(file -> Host.load("hrpi_person", file.get("person_id")))
                .toArray(DynamicObject[]::new);
        }
    }

    /**
     * The host's permission service: under one root, each app of the forms in bos_formmeta with the forms of it the user
     * may use (viewing or changing granted).
     */
    public static class PermissionService {
        public String getUsableEntitiesInfo(GetUsableEntitiesInfoReq req) {
            // The LinkedHashMap keeps apps in the order their first form is met.
            Map<String, List<Map<String, Object>>> apps = new LinkedHashMap<>();
            for (DynamicObject form : Host.query("bos_formmeta")) {
                // An app with no usable form still gets a node with an empty children list.
                List<Map<String, Object>> usable = apps.computeIfAbsent(form.getString("bizapp"), app -> new ArrayList<>());
                String number = form.getString("number");
                // A form is usable when either a view or a modify grant exists for the user, which
                // a non-null granted result shows.
                if (Host.granted(req.getUserId(), number, PermissionServiceHelper.VIEW_ITEM) != null
                    || Host.granted(req.getUserId(), number, DynConfigConstants.ITEM_MODIFY) != null) {
                    Map<String, Object> entity = new HashMap<>();
                    entity.put("id", number);
                    usable.add(entity);
                }
            }
            List<Map<String, Object>> children = new ArrayList<>();
            apps.forEach((app, entities) -> {
                Map<String, Object> node = new HashMap<>();
                node.put("id", app);
                node.put("children", entities);
                children.add(node);
            });
            Map<String, Object> root = new HashMap<>();
            root.put("id", "root");
            root.put("children", children);
            // The root is wrapped in a one-element list, so the JSON is an array. For example, a
            // user granted page 0 sees only hspm_percontact_dv under the hspm node, and the hrpi
            // node has no children.
            return JSON.toJSONString(java.util.Collections.singletonList(root));
        }
    }
}
