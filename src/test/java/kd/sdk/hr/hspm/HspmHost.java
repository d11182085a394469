/*
 * Sets up the host that the hspm tests run against. reset clears every global registry and makes
 * user 7 the current user. The declare methods turn compact field specs into registered entity
 * types, and row and set write values into stored rows. declarePersons, person and ermanFile build
 * on these, so reset must run first and declarePersons must run before any person is created.
 * changeMessages reads back what producer calls published, and HrpiPersonService answers save,
 * delete and attachment calls by writing to the host store and the attachment cache.
 */
package kd.sdk.hr.hspm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.host.Operations;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;

/** The host's own entities and services the hspm jobs use, declared the way a test needs them. */
public final class HspmHost {
    /**
     * Fields that declareVersioned appends to an entity: boid and sourcevid as longs and the four
     * status fields as text, which is why rows set those fields with strings such as "1".
     */
    public static final String[] VERSIONED = {"boid:long", "sourcevid:long", "iscurrentversion", "datastatus",
        "initstatus", "businessstatus"};

    private HspmHost() {
    }

    /** A fresh host with user 7 as the current user. */
    public static void reset() {
        // Each registry and cache is cleared so that no entity, form, grant, published message or
        // parameter carries over from an earlier test.
        Host.reset();
        Forms.reset();
        Operations.reset();
        HRAppCache.clearAll();
        HRPluginProxy.reset();
        HRProducerServiceHelper.clear();
        SystemParamServiceHelper.clear();
        // The request context is replaced last; tests grant permissions to user 7 because that is
        // the id the code under test sees as current.
        RequestContext context = new RequestContext();
        context.setCurrUserId(7L);
        RequestContext.set(context);
    }

    /** Fields by spec: "x" text, "x:long", "x:date", "x:bool", "x:lang", "x:dec", "x>entity" reference. */
    public static <T extends DynamicObjectType> T fields(T type, String... specs) {
        for (String spec : specs) {
            // The name ends at the first colon, so "startdate:date" gives "startdate"; a suffix
            // not matched below, such as "x:foo", still becomes a text field named "x".
            String name = spec.contains(":") ? spec.substring(0, spec.indexOf(':')) : spec;
            // Reference specs are checked first and split on the arrow: "person>hrpi_person"
            // registers a base data property "person" that points at the entity "hrpi_person".
            if (spec.contains(">")) {
                String[] parts = spec.split(">");
                type.register(new BasedataProp(parts[0], parts[1]));
            } else if (spec.endsWith(":long")) {
                type.register(new LongProp(name));
            } else if (spec.endsWith(":date")) {
                type.register(new DateProp(name));
            } else if (spec.endsWith(":bool")) {
                type.register(new BooleanProp(name));
            } else if (spec.endsWith(":lang")) {
                type.register(new MuliLangTextProp(name));
            } else if (spec.endsWith(":dec")) {
                type.register(new DecimalProp(name));
            } else {
                type.register(new TextProp(name));
            }
        }
        // The same instance comes back with its own type, so callers can chain register or
        // setInheritPath on it.
        return type;
    }

    public static MainEntityType declare(String name, String... specs) {
        // All fields are registered before Host.declare sees the type.
        return Host.declare(fields(new BillEntityType(name), specs));
    }

    public static MainEntityType declareVersioned(String name, String... specs) {
        // The versioning fields are added, after the given specs, to the type that Host.declare
        // returned.
        return fields(declare(name, specs), VERSIONED);
    }

    /** Stores a row of the entity with the values given as name, value pairs. */
    public static DynamicObject row(String entity, Object... values) {
        // The entity must already be declared; the row is saved only after every pair is set, and
        // the stored row is returned.
        DynamicObject row = new DynamicObject(Host.type(entity));
        set(row, values);
        return Host.save(row);
    }

    public static DynamicObject set(DynamicObject row, Object... values) {
        // Values come as name, value pairs read two at a time; an odd count makes the last name
        // read past the end of the array.
        for (int i = 0; i < values.length; i += 2) {
            // A DynamicObject value is stored as its primary key, so the pair "person", ann writes
            // ann's id into the person field.
            row.set((String) values[i], values[i + 1] instanceof DynamicObject
                ? ((DynamicObject) values[i + 1]).getPkValue() : values[i + 1]);
        }
        return row;
    }

    /** Persons and their primary current erman files (what the change messages read). */
    public static void declarePersons() {
        // Declares every entity that an erman file references, then the two versioned ones;
        // person, ermanFile and the hspm tests need these types.
        declare("hrpi_person", "number", "name");
        declare("hrpi_employee", "number");
        declare("hrpi_cmpemp", "number");
        declare("bos_org", "number");
        declare("hrpi_depemp", "number");
        declare("hrpi_empposorgrel", "isprimary");
        declare("hspm_erfiletype", "erfiletypeassign:long", "enable");
        declare("hbss_labrelstatusprd", "number");
        declare("hbss_laborreltype", "number", "laborreltypecls:long", "enable", "status");
        declare("hbss_laborrelstatus", "number", "labrelstatuscls:long", "labrelstatusprd:long", "enable", "status");
        declareVersioned("hrpi_empentrel", "person>hrpi_person", "labrelstatusprd>hbss_labrelstatusprd",
            "laborreltype>hbss_laborreltype", "laborrelstatus>hbss_laborrelstatus", "startdate:date", "enddate:date");
        declareVersioned("hspm_ermanfile", "number", "person>hrpi_person", "employee>hrpi_employee",
            "cmpemp>hrpi_cmpemp", "depemp>hrpi_depemp", "empposrel>hrpi_empposorgrel", "filetype>hspm_erfiletype",
            "empentrel>hrpi_empentrel", "org>bos_org", "affiliateadminorg>bos_org");
    }

    /** A person with a primary current erman file of an enabled main file type (1010). */
    public static DynamicObject person(String name) {
        // The numbers derive from the name: "Ann" gives person P-Ann, employee E-Ann and file
        // F-Ann.
        DynamicObject person = row("hrpi_person", "number", "P-" + name, "name", name);
        DynamicObject employee = row("hrpi_employee", "number", "E-" + name);
        ermanFile(person, employee, "F-" + name, 1010L);
        return person;
    }

    public static DynamicObject ermanFile(DynamicObject person, DynamicObject employee, String number, long fileTypeAssign) {
        // Each call stores a new primary position relation and a new enabled file type row, so two
        // files never share them; iscurrentversion "1" makes the file the current version.
        return row("hspm_ermanfile", "number", number, "person", person, "employee", employee,
            "empposrel", row("hrpi_empposorgrel", "isprimary", "1"),
            "filetype", row("hspm_erfiletype", "erfiletypeassign", fileTypeAssign, "enable", "1"),
            "iscurrentversion", "1", "datastatus", "1", "initstatus", "2", "businessstatus", "1");
    }

    /** The change messages published to the hpfs queue, parsed. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> changeMessages() {
        List<Map<String, Object>> messages = new ArrayList<>();
        // Only actions sent to the hpfs change record queue are kept, in publishing order. Their
        // message is a JSON string that fastjson parses into a map, so small numbers come back as
        // Integer, which is why the tests compare them through Number.
        for (Map<String, Object> action : HRProducerServiceHelper.published()) {
            if ("hpfs_chgexternalrecord_queue".equals(action.get("queue"))) {
                messages.add(com.alibaba.fastjson.JSON.parseObject((String) action.get("message"), Map.class));
            }
        }
        return messages;
    }

    /**
     * The hrpi app's person service: saves the rows it gets (a new row gets an id and starts its
     * business object) and deletes by id, answering as the service does.
     */
    public static class HrpiPersonService {
        /**
         * saves keeps each attachMap in call order, and syncedPersons keeps the personid of each
         * synced user.
         */
        public final List<Map<String, DynamicObjectCollection>> saves = new ArrayList<>();
        public final List<Object> syncedPersons = new ArrayList<>();

        public Map<String, Object> syncPersonToSysUer(List<Map<String, Object>> users) {
            // Every call reports success, whatever the users hold.
            users.forEach(user -> syncedPersons.add(user.get("personid")));
            return Collections.singletonMap("success", Boolean.TRUE);
        }

        /**
         * For each entity key, each row is saved and its id collected; the answer lists, per
         * entity, the entitynumber and the ids in row order, and success is always true.
         */
        public Map<String, Object> saveOrUpdateInfo(Map<String, DynamicObjectCollection> attachMap) {
            saves.add(attachMap);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<String, DynamicObjectCollection> entry : attachMap.entrySet()) {
                List<Long> ids = new ArrayList<>();
                for (DynamicObject row : entry.getValue()) {
                    // A row whose boid is set and differs from its id is a new version, so the
                    // other current rows of that boid are marked not current. This runs before an
                    // id is generated, so for a row with id 0 the id filter excludes nothing
                    // stored.
                    if (row.containsProperty("boid") && row.getLong("boid") != 0L && row.getLong("boid") != row.getLong("id")) {
                        // a new version of a stored business object: the one it replaces is no longer current
                        for (DynamicObject older : Host.query(entry.getKey(), new QFilter("boid", "=", row.getLong("boid")),
                            new QFilter("iscurrentversion", "=", "1"), new QFilter("id", "!=", row.getLong("id")))) {
                            older.set("iscurrentversion", "0");
                            Host.save(older);
                        }
                    }
                    // A row without an id gets one from the host.
                    if (row.getLong("id") == 0L) {
                        row.set("id", Host.genId());
                    }
                    // This runs after the id is assigned so that boid takes the row's own id: a
                    // row with id 0 and boid 0 ends with id N, boid N and iscurrentversion "1".
                    if (row.containsProperty("boid") && row.getLong("boid") == 0L) {
                        // a new business object: its row is the current version
                        row.set("boid", row.getPkValue());
                        row.set("iscurrentversion", "1");
                    }
                    Host.save(row);
                    ids.add(row.getLong("id"));
                }
                Map<String, Object> item = new HashMap<>();
                item.put("entitynumber", entry.getKey());
                item.put("ids", ids);
                data.add(item);
            }
            Map<String, Object> result = new HashMap<>();
            result.put("success", Boolean.TRUE);
            result.put("data", data);
            return result;
        }

        /** The attachment panels files were saved to, per form and object ("formId/pkId/panelKey"). */
        public final java.util.Set<String> panels = new java.util.LinkedHashSet<>();

        /** Saves the panels' files of an object: a file of a uid already kept is replaced, any other added. */
        @SuppressWarnings("unchecked")
        public DynamicObjectCollection saveTempAttachments(String formId, Object pkId, String appId, Map<String, Object> attachmentMap) {
            for (Map.Entry<String, Object> panel : attachmentMap.entrySet()) {
                // Panels are keyed "formId/pkId/panelKey" and remembered in insertion order so
                // that removeTempAttachments can find them.
                String key = formId + "/" + pkId + "/" + panel.getKey();
                panels.add(key);
                for (Map<String, Object> file : (List<Map<String, Object>>) panel.getValue()) {
                    // Removing the uid first keeps at most one file per uid across the object's
                    // panels, so a resent file replaces the old one.
                    removeTempAttachments(formId, pkId, file.get("uid"));
                    kd.bos.servicehelper.AttachmentServiceHelper.addAttachment(formId, pkId, panel.getKey(), file);
                }
            }
            // Callers always get null back.
            return null;
        }

        /** Removes the file of that uid from the object's panels. */
        @SuppressWarnings("unchecked")
        public void removeTempAttachments(String formId, Object pkId, Object fileUid) {
            // Only panels this service instance has recorded are searched; the trailing slash in
            // the prefix keeps pkId 5 from matching a key for 50.
            for (String key : panels) {
                // Files are read from the "bos-attachments" cache under the panel key; a panel
                // with no cached list is skipped.
                List<Map<String, Object>> files = HRAppCache.get("bos-attachments").get(key, List.class);
                if (key.startsWith(formId + "/" + pkId + "/") && files != null) {
                    // Uids are compared as strings, so 3 and "3" match.
                    files.removeIf(file -> String.valueOf(fileUid).equals(String.valueOf(file.get("uid"))));
                }
            }
        }

        public Map<String, Object> deleteInfo(List<Long> pkIds, String entityName, Boolean delBo) {
            // Success holds only when the delete count equals the number of ids; otherwise the
            // message "数据不存在" is set. data is always an empty list.
            int deleted = Host.delete(entityName, new QFilter("id", "in", pkIds));
            Map<String, Object> result = new HashMap<>();
            result.put("success", deleted == pkIds.size());
            result.put("message", deleted == pkIds.size() ? null : "数据不存在");
            result.put("data", Collections.emptyList());
            return result;
        }
    }
}
