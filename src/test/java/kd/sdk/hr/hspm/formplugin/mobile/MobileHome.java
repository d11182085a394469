/*
 * Sets up the mobile person-file tests: the constructor resets the shared host and then declares
 * every entity, service, form control and grant in a fixed order. Records, forms and bills can
 * only be made after that. The helpers create versioned hobby records and build the info-group
 * configuration as nested maps. home() serializes that configuration into the opened home page's
 * cache, and bill() stores an approval bill with one row per changed field. All state sits in
 * HspmHost, Host and Forms statics, so creating a second MobileHome starts again from a reset
 * host.
 */
package kd.sdk.hr.hspm.formplugin.mobile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.control.Label;
import kd.bos.form.control.MenuItem;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hspm.HspmHost;

/**
 * A person's mobile file as the host shows it: the home page (hspm_moberhome) holding the info-group configuration
 * (cnfjson) and the person, the hobby group's card form and its detail form, and the hobby records of two persons.
 */
public final class MobileHome {
    /**
     * Form id of the hobby card; infoGroup() puts it in pagenumber, and the constructor registers
     * its controls and grants on it.
     */
    public static final String CARD = "hspm_perhobby_mcard";
    /**
     * Form id of the hobby detail form; each field() and infoGroup() names it as the dialog page.
     */
    public static final String DETAIL = "hspm_perhobby_mdg";
    /**
     * User id that receives all four permission strings on both CARD and DETAIL.
     */
    public static final long USER = 7L;

    public DynamicObject ann;
    public DynamicObject bob;
    /**
     * The same instance is registered as hrpi's IHRPIPersonService in the constructor, so tests
     * can reach the service the forms call.
     */
    public final HspmHost.HrpiPersonService hrpi = new HspmHost.HrpiPersonService();

    /** Declares the entities, the two persons and their files; the user may view, add, edit and delete. */
    public MobileHome() {
        // Everything below assumes an empty host, so the reset must come before any declaration or
        // row.
        HspmHost.reset();
        HspmHost.declarePersons();
        HspmHost.fields(Host.type("hspm_ermanfile"), "name");
        HspmHost.declare("hrpi_personentityconf", "entity", "classify");
        // Marks hrpi_perhobby as perattached in the entity configuration; hrpi_perlang gets the
        // same row below.
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_perhobby", "classify", "perattached");
        // Declared versioned because hobby() and current() work through the boid and
        // iscurrentversion fields of these rows.
        HspmHost.declareVersioned("hrpi_perhobby", "person>hrpi_person", "hobby", "level", "createtime:date",
            "startdate:date", "enddate:date");
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_perlang", "classify", "perattached");
        HspmHost.declareVersioned("hrpi_perlang", "person>hrpi_person", "language", "createtime:date");
        HspmHost.declare("hspm_moberhome", "selectinfogroup");
        HspmHost.declare(CARD);
        HspmHost.declare(DETAIL);
        // Approval bill whose entryentity holds one row per changed field; bill() fills these same
        // field names.
        kd.bos.entity.MainEntityType bill = HspmHost.declare("hspm_infoapproval", "billno", "person>hrpi_person",
            "billstatus", "auditstatus", "isexistsworkflow");
        bill.register(new kd.bos.entity.property.EntryProp("entryentity", HspmHost.fields(
            new kd.bos.entity.EntryType("entryentity"), "entityname", "fieldname", "displayname", "fieldtype",
            "isnew:bool", "isdel:bool", "oldvalue", "newvalue", "change:bool", "status:bool", "reason:lang",
            "firstgroupnum", "firstgroup", "secondgroup", "dataid:long", "extrainfo")));
        HspmHost.declare("hspm_infoapprovalcache", "personid:long", "cachelog_tag", "modifytime:date");
        Host.register("hrpi", "IHRPIPersonService", hrpi);
        Host.register("hrcs", "IHRCSDataPermissionService", new kd.sdk.hr.hspm.business.service.AttacheHandlerServiceTest.HrcsService());
        ann = HspmHost.person("Ann");
        bob = HspmHost.person("Bob");
        Forms.register("hspm_moberhome", "hspm_moberhome");
        Forms.controls(CARD, Container.class, "contentapperhobby");
        Forms.controls(CARD, MenuItem.class, "mbaritemap");
        Forms.controls(DETAIL, Container.class, "container");
        Forms.controls(DETAIL, kd.bos.form.control.Button.class, "btn_edit", "btn_save", "btn_delete", "btn_cancel",
            "btn_abandon", "btn_saveadd");
        Forms.controls(DETAIL, Label.class, "notpassinfo", "openlabel", "closelabel");
        Forms.controls(DETAIL, kd.bos.form.control.Vector.class, "openvector", "closevector");
        Forms.controls(DETAIL, Container.class, "openpanel", "closepanel");
        // Grants each of the four permission strings to USER on both the card and the detail form.
        for (String perm : new String[] {"47150e89000000ac", "47156aff000000ac", "4715a0df000000ac", "4715e1f1000000ac"}) {
            Host.grant(USER, CARD, perm);
            Host.grant(USER, DETAIL, perm);
        }
    }

    /** A hobby record of the person, current and effective. */
    public DynamicObject hobby(DynamicObject person, String hobby, String level, String created) {
        // The flag values make the row the current, effective version; version() then points its
        // boid at its own key and saves it.
        return version(HspmHost.row("hrpi_perhobby", "person", person, "hobby", hobby, "level", level,
            "createtime", java.sql.Date.valueOf(created), "iscurrentversion", "1", "datastatus", "1", "initstatus", "2",
            "businessstatus", "1"));
    }

    /** The current version of a record's business object. */
    public static DynamicObject current(DynamicObject record) {
        // Finds the row of the same entity whose boid is this record's key and whose
        // iscurrentversion is "1"; get(0) fails if nothing matches.
        return Host.query(record.getDynamicObjectType().getName(), new kd.bos.orm.query.QFilter("boid", "=", record.getPkValue()),
            new kd.bos.orm.query.QFilter("iscurrentversion", "=", "1")).get(0);
    }

    /** A stored record made the first version of its business object. */
    public static DynamicObject version(DynamicObject record) {
        // A first version is its own business object, so boid takes the record's own primary key
        // before the save.
        record.set("boid", record.getPkValue());
        return Host.save(record);
    }

    /** A field of the group's configuration. */
    public static Map<String, Object> field(String number, String name, String type, boolean audit) {
        // Shorthand for a field of hrpi_perhobby.
        return field("hrpi_perhobby", number, name, type, audit);
    }

    /**
     * Every field is editable and optional and opens DETAIL as its dialog; only entity, number,
     * display name, type and audit flag vary. A LinkedHashMap keeps the keys in insertion order.
     */
    public static Map<String, Object> field(String entity, String number, String name, String type, boolean audit) {
        Map<String, Object> field = new LinkedHashMap<>();
        field.put("pnumber", entity);
        field.put("number", number);
        field.put("displayname", name);
        field.put("type", type);
        field.put("dialogpagenumber", DETAIL);
        field.put("isedit", Boolean.TRUE);
        field.put("isrequired", Boolean.FALSE);
        field.put("isaudit", audit);
        return field;
    }

    /** The hobby info group as the configuration gives it, with its groups of fields. */
    @SafeVarargs
    public static Map<String, Object> infoGroup(List<Map<String, Object>>... groups) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("targetkey", "perhobby");
        tab.put("groupname", "兴趣爱好");
        tab.put("mappingFormid", "hrpi_perhobby");
        tab.put("pagenumber", CARD);
        tab.put("dialogpagenumber", DETAIL);
        List<Map<String, Object>> list = new ArrayList<>();
        // Group names come from position: the first list becomes group0, the second group1.
        for (int i = 0; i < groups.length; i++) {
            Map<String, Object> group = new HashMap<>();
            group.put("gname", "group" + i);
            group.put("fields", groups[i]);
            list.add(group);
        }
        tab.put("groups", list);
        return tab;
    }

    /** Opens the person's home page with that configuration. */
    public FormView home(DynamicObject person, Map<String, Object> infoGroup) {
        // Wraps the single group so both overloads build the same mainentry list.
        return home(person, Collections.singletonList(infoGroup));
    }

    public FormView home(DynamicObject person, List<Map<String, Object>> infoGroups) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId("hspm_moberhome");
        FormView home = Forms.open(parameter);
        // The configuration is cached as JSON of the form {"mainentry": [groups]}, and the person
        // key is cached as a string. Both are written after Forms.open returns, so only handlers
        // that run on later events can read them.
        home.getPageCache().put("cnfjson", SerializationUtils.toJsonString(
            Collections.singletonMap("mainentry", infoGroups)));
        home.getPageCache().put("personId", String.valueOf(person.getPkValue()));
        return home;
    }

    /** A bill of the person's changes in the approval flow (status G: sent back to the person), with a row per field. */
    public DynamicObject bill(DynamicObject person, String status, DynamicObject record, String field, String newValue) {
        // The bill number is always B-1, and its single row is a TextProp change that is neither
        // new nor deleted, with status false; dataid ties the row to the changed record.
        DynamicObject bill = new DynamicObject(Host.type("hspm_infoapproval"));
        HspmHost.set(bill, "billno", "B-1", "person", person, "billstatus", status, "isexistsworkflow", "1");
        DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
        HspmHost.set(row, "entityname", "hrpi_perhobby", "fieldname", field, "displayname", field, "fieldtype", "TextProp",
            "isnew", Boolean.FALSE, "isdel", Boolean.FALSE, "newvalue", newValue, "firstgroupnum", "perhobby",
            "dataid", record.getPkValue(), "status", Boolean.FALSE);
        return Host.save(bill);
    }

    /** Opens the form a view asked to show last. */
    public static FormView openShown(FormView view) {
        // Takes the last requested form; with an empty shownForms the index is -1 and get fails.
        FormShowParameter shown = view.shownForms.get(view.shownForms.size() - 1);
        return Forms.open(shown);
    }

    /**
     * Copies into a mutable ArrayList so callers can still add fields to the list.
     */
    public static List<Map<String, Object>> fields(Map<String, Object>... fields) {
        return new ArrayList<>(Arrays.asList(fields));
    }

    public static Label label(FormView view, String key) {
        return view.getControl(key);
    }
}
