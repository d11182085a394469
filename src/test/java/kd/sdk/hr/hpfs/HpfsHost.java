/*
 * Declares the host entities that hpfs tests need and stores rows in them, taking short string
 * specs in place of property objects. fields turns each spec into one registered property. declare
 * and entry build bill and entry types from those specs, and declareVersioned adds the common
 * audit and version fields. row and set store values given as name, value pairs. declareChgAction
 * must run before chgAction, since chgAction stores rows in entities that only it declares.
 */
package kd.sdk.hr.hpfs;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.host.Host;

/** The host's own entities the hpfs jobs use, declared the way a test needs them. */
final class HpfsHost {
    /**
     * Specs appended by declareVersioned; those without a suffix, such as iscurrentversion, become
     * text fields.
     */
    static final String[] VERSIONED = {"creator:long", "modifier:long", "createtime:date", "modifytime:date",
        "initstatus", "boid:long", "sourcevid:long", "iscurrentversion", "datastatus", "businessstatus"};

    private HpfsHost() {
    }

    /** Fields by spec: "x" text, "x:long", "x:date", "x:bool", "x:lang", "x>entity" reference, "x>>entity" several. */
    static <T extends DynamicObjectType> T fields(T type, String... specs) {
        for (String spec : specs) {
            // The >> check must come first: "x>>e" also contains >, and split(">") would give x,
            // "" and e, a single reference to an empty entity name.
            if (spec.contains(">>")) {
                String[] parts = spec.split(">>");
                type.register(new MulBasedataProp(parts[0], parts[1]));
            } else if (spec.contains(">")) {
                String[] parts = spec.split(">");
                type.register(new BasedataProp(parts[0], parts[1]));
            } else if (spec.endsWith(":long")) {
                // All four suffixes are five characters long, so cutting five keeps the name:
                // createtime:date gives createtime.
                type.register(new LongProp(spec.substring(0, spec.length() - 5)));
            } else if (spec.endsWith(":date")) {
                type.register(new DateProp(spec.substring(0, spec.length() - 5)));
            } else if (spec.endsWith(":bool")) {
                type.register(new BooleanProp(spec.substring(0, spec.length() - 5)));
            } else if (spec.endsWith(":lang")) {
                type.register(new MuliLangTextProp(spec.substring(0, spec.length() - 5)));
            } else {
                // Anything else, an unknown suffix included, becomes a text field named by the
                // whole spec.
                type.register(new TextProp(spec));
            }
        }
        return type;
    }

    static MainEntityType declare(String name, String... specs) {
        // Every entity declared here is a bill type, basedata included.
        return Host.declare(fields(new BillEntityType(name), specs));
    }

    /** A versioned HR entity: its fields, the common audit and version fields. */
    static MainEntityType declareVersioned(String name, String... specs) {
        // The given specs are registered first, then VERSIONED, onto the type that declare has
        // already handed to the host.
        return fields(declare(name, specs), VERSIONED);
    }

    static EntryType entry(MainEntityType owner, String name, String... specs) {
        EntryType entry = fields(new EntryType(name), specs);
        // The entry is registered on its owner under the same name, so rows reach it with
        // getDynamicObjectCollection(name).
        owner.register(new EntryProp(name, entry));
        return entry;
    }

    /** Stores a row of the entity with the values given as name, value pairs. */
    static DynamicObject row(String entity, Object... values) {
        DynamicObject row = new DynamicObject(Host.type(entity));
        set(row, values);
        return Host.save(row);
    }

    static DynamicObject set(DynamicObject row, Object... values) {
        // Values come in name, value pairs; an odd count leaves the last name without a value and
        // fails on values[i + 1].
        for (int i = 0; i < values.length; i += 2) {
            // A row given as a value is stored as its primary key, which is how references are
            // set.
            row.set((String) values[i], values[i + 1] instanceof DynamicObject
                ? ((DynamicObject) values[i + 1]).getPkValue() : values[i + 1]);
        }
        return row;
    }

    /** Basedata with a number and a name. */
    static void basedata(String... names) {
        for (String name : names) {
            // Each basedata entity gets only number and name text fields.
            declare(name, "number", "name");
        }
    }

    /** The change action and what it refers to: category, event, action type. */
    static void declareChgAction() {
        // Referenced entities are declared before the entities that point to them.
        basedata("hbss_actiontype", "hbss_action", "hpfs_chgevent");
        declare("hpfs_chgcategory", "number", "name", "chgevent>hpfs_chgevent", "actiontype>hbss_actiontype");
        MainEntityType mapping = declare("hpfs_filemapping", "number");
        EntryType table = entry(mapping, "entryentity", "sourceentity>bos_entityobject",
            "targetentity>bos_entityobject", "sourceentry", "pairtype");
        // Source and target field pairs sit under each table row of a file mapping.
        EntryType sub = fields(new kd.bos.entity.SubEntryType("subentryentity"), "sourcefield", "targetfield");
        table.register(new kd.bos.entity.property.SubEntryProp("subentryentity", sub));
        declare("hpfs_chgaction", "number", "name:lang", "msgnumber", "action>hbss_action",
            "chgcategory>hpfs_chgcategory", "afterflowtype", "beforeflowtype", "filemapping>hpfs_filemapping");
        MainEntityType entityObject = declare("bos_entityobject", "number", "name");
        entityObject.register(new TextProp("id"));
    }

    static DynamicObject chgAction(String number, long eventId, String msgNumber) {
        // Events are shared by id: the first action for an event stores it with number E plus the
        // id, and later actions reuse it.
        DynamicObject event = Host.load("hpfs_chgevent", eventId);
        if (event == null) {
            event = row("hpfs_chgevent", "id", eventId, "number", "E" + eventId);
        }
        // Each action gets its own category and action type, numbered after it: action X01 gives
        // C-X01 and T-X01.
        DynamicObject category = row("hpfs_chgcategory", "number", "C-" + number, "chgevent", event,
            "actiontype", row("hbss_actiontype", "number", "T-" + number, "name", "type " + number));
        return row("hpfs_chgaction", "number", number, "name", "action " + number, "msgnumber", msgNumber,
            "action", row("hbss_action", "number", "A-" + number), "chgcategory", category,
            "afterflowtype", "1", "beforeflowtype", "2");
    }
}
