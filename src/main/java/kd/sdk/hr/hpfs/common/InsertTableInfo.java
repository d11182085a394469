/*
 * Builds, from a dynamic entity type's metadata, table descriptors that each hold a table name, a
 * DB route key, a comma-separated column list and a WHERE filter on given ids, so a caller can
 * select the rows of a record and its related tables. The (pks, entryIds, mt) constructor is the
 * full entry point. It derives the main table's columns, then walks entry and sub-entry
 * properties, then splits grouped and multi-language columns into per-group tables and adds one
 * table per multi-select base data property. Every resulting descriptor is gathered into
 * allInseartTableInfos. The other constructors build single descriptors without any walk, and
 * groupTableMap, keyed by table name, lets later fields of a group join one descriptor.
 */
package kd.sdk.hr.hpfs.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.SubEntryProp;

public class InsertTableInfo {
    /**
     * Ids placed in the fid filter; for a sub-entry descriptor they are entry ids and the filter
     * uses fentryid instead.
     */
    String[] pks;
    /**
     * Ids handed to sub-entry tables as their keys; read only while the full constructor walks the
     * properties.
     */
    String[] entryIds;
    String tableName;
    String route;
    String selectField;
    String where;
    DynamicObjectType mt;
    /**
     * Filled only by the three-argument constructor; the single-table constructors leave it empty.
     */
    List<InsertTableInfo> allInseartTableInfos;
    /**
     * Group descriptors keyed by their table name (main alias + '_' + group key), so each group is
     * built once and later fields are appended to it.
     */
    Map<String, InsertTableInfo> groupTableMap = new HashMap<>();

    public String getRoute() {
        return route;
    }

    public String getSelectField() {
        return selectField;
    }

    public String getWhere() {
        return where;
    }

    public List<InsertTableInfo> getAllInseartTableInfos() {
        return allInseartTableInfos;
    }

    /**
     * Has no effect on descriptors already built, since entryIds is read only while sub-entry
     * tables are created during construction.
     */
    public void setEntryIds(String[] entryIds) {
        this.entryIds = entryIds;
    }

    public Map<String, InsertTableInfo> getGroupTableMap() {
        return groupTableMap;
    }

    public String getTableName() {
        return tableName;
    }

    public InsertTableInfo(String[] pks, String[] entryIds, DynamicObjectType mt) {
        allInseartTableInfos = new ArrayList<>();
        this.pks = pks;
        this.entryIds = entryIds;
        this.mt = mt;
        this.tableName = mt.getAlias();
        this.route = mt.getDBRouteKey();
        // A sub-entry type is filtered on fentryid, every other type on fid.
        if (mt instanceof SubEntryType) {
            this.where = generateSubEntryWhere();
        } else {
            this.where = generateWhere();
        }
        this.selectField = generateSelectField();
        // Entries are walked before this table and its groups are added, so entry tables come
        // first in the list; their group tables also reach groupTableMap through putAll.
        generateEntryInsertTableInfo();
        generateGroupInsertTableInfo();
        // A type with no alias contributes no main table, only its entry, group and multi-select
        // tables.
        if (StringUtils.isNotEmpty(this.tableName)) {
            allInseartTableInfos.add(this);
        }
        groupTableMap.forEach((groupTableKey, insertTableInfo) -> {
            // The contains check skips entry group tables that were already copied in from the
            // entry's own list.
            if (StringUtils.isNotEmpty(insertTableInfo.getTableName()) && !allInseartTableInfos.contains(insertTableInfo)) {
                allInseartTableInfos.add(insertTableInfo);
            }
        });
    }


    /**
     * Builds one descriptor without walking entries or groups, as for sub-entry tables, whose key
     * column the caller appends afterwards.
     */
    public InsertTableInfo(String[] pks, DynamicObjectType mt) {
        allInseartTableInfos = new ArrayList<>();
        this.pks = pks;
        this.mt = mt;
        this.tableName = mt.getAlias();
        this.route = mt.getDBRouteKey();
        if (mt instanceof SubEntryType) {
            this.where = generateSubEntryWhere();
        } else {
            this.where = generateWhere();
        }
        this.selectField = generateSelectField();
    }

    /**
     * Names the group table alias + '_' + groupTable and always filters on fid, even when mt is a
     * sub-entry type; the column list comes from the caller.
     */
    public InsertTableInfo(String[] pks, DynamicObjectType mt, String groupTable, String selectField) {
        allInseartTableInfos = new ArrayList<>();
        this.pks = pks;
        this.tableName = mt.getAlias() + '_' + groupTable;
        this.route = mt.getDBRouteKey();
        this.where = generateWhere();
        this.selectField = selectField;
    }

    /**
     * Takes name and route directly, as for the per-property tables of multi-select base data.
     */
    public InsertTableInfo(String[] pks, String route, String tableName, String selectField) {
        allInseartTableInfos = new ArrayList<>();
        this.pks = pks;
        this.tableName = tableName;
        this.route = route;
        this.where = generateWhere();
        this.selectField = selectField;
    }

    public void appendSelectField(String field) {
        // Example: "fid,fname" with field "fdesc" becomes "fid,fname,fdesc".
        this.selectField = selectField + "," + field;
    }

    public void addToAllInseartTableInfos(List<InsertTableInfo> insertTableInfos) {
        // Adds without a duplicate check, unlike the merge at the end of the full constructor.
        allInseartTableInfos.addAll(insertTableInfos);
    }

    private void generateGroupInsertTableInfo() {
        DataEntityPropertyCollection properties = mt.getProperties();
        properties.forEach(iDataEntityProperty -> {
            String field = iDataEntityProperty.getAlias();
            String tableGroupKey = iDataEntityProperty.getTableGroup();
            // Only properties with a column alias that belong to a table group or are
            // multi-language move to a group table; multi-language ones are forced into group "l".
            if (StringUtils.isNotEmpty(field) && (StringUtils.isNotEmpty(tableGroupKey) || iDataEntityProperty instanceof MuliLangTextProp)) {
                if (iDataEntityProperty instanceof MuliLangTextProp) {
                    tableGroupKey = "l";
                }
                // The key matches the name the group constructor builds, since tableName equals
                // mt.getAlias() here.
                InsertTableInfo groupInsertTableInfo = groupTableMap.get(tableName + '_' + tableGroupKey);
                if (groupInsertTableInfo == null) {
                    if ("l".equals(tableGroupKey)) {
                        // Only the first field of a group gets the key columns in front:
                        // multi-language fields fname then fdesc on alias t_x give table t_x_l
                        // with "fpkid,fid,flocaleid,fname,fdesc".
                        field = "fpkid,fid,flocaleid," + field;
                    } else {
                        field = "fid," + field;
                    }
                    if (mt instanceof EntryType && "l".equals(tableGroupKey)) {
                        // no multi-language group table is created for entry types
                    } else {
                        groupInsertTableInfo = new InsertTableInfo(pks, mt, tableGroupKey, field);
                        if (StringUtils.isNotEmpty(groupInsertTableInfo.getTableName())) {
                            groupTableMap.put(groupInsertTableInfo.getTableName(), groupInsertTableInfo);
                        }
                    }
                } else {
                    groupInsertTableInfo.appendSelectField(field);
                }

            }
            // Each multi-select base data property of a non-entry type gets its own table named by
            // the property alias, added straight to the list rather than to the group map.
            if (iDataEntityProperty instanceof MulBasedataProp && !(mt instanceof EntryType)) {
                allInseartTableInfos.add(new InsertTableInfo(pks, route, iDataEntityProperty.getAlias(), "fpkid,fid,fbasedataid"));
            }
        });
    }

    private void generateEntryInsertTableInfo() {
        DataEntityPropertyCollection properties = mt.getProperties();
        properties.forEach(iDataEntityProperty -> {
            if (iDataEntityProperty instanceof SubEntryProp) {
                // Keyed by entryIds rather than pks, and only this descriptor is added, with
                // fentryid appended after construction.
                InsertTableInfo entryInsertTableInfo = new InsertTableInfo(entryIds, ((SubEntryProp) iDataEntityProperty).getDynamicCollectionItemPropertyType());
                entryInsertTableInfo.appendSelectField("fentryid");
                allInseartTableInfos.add(entryInsertTableInfo);
            } else if (iDataEntityProperty instanceof EntryProp) {
                // Built with the full constructor, so nested entries, groups and multi-select
                // tables are collected recursively; appending fid also changes the same object
                // inside the list it returned.
                InsertTableInfo entryInsertTableInfo = new InsertTableInfo(pks, entryIds, ((EntryProp) iDataEntityProperty).getDynamicCollectionItemPropertyType());
                entryInsertTableInfo.appendSelectField("fid");
                allInseartTableInfos.addAll(entryInsertTableInfo.getAllInseartTableInfos());
                groupTableMap.putAll(entryInsertTableInfo.getGroupTableMap());
            }
        });
    }

    private String generateSelectField() {
        DataEntityPropertyCollection properties = mt.getProperties();
        StringBuilder selectFieldSb = new StringBuilder();
        properties.forEach(iDataEntityProperty -> {
            String field = iDataEntityProperty.getAlias();
            // Keeps only columns stored in this table; grouped, multi-language and multi-select
            // base data properties are handled by generateGroupInsertTableInfo.
            if (StringUtils.isNotEmpty(field) && StringUtils.isEmpty(iDataEntityProperty.getTableGroup()) && !(iDataEntityProperty instanceof MuliLangTextProp) && !(iDataEntityProperty instanceof MulBasedataProp)) {
                selectFieldSb.append(field).append(',');
            }
        });
        // Drops the trailing comma, which requires at least one qualifying column.
        selectFieldSb.delete(selectFieldSb.toString().length() - 1, selectFieldSb.toString().length());
        return selectFieldSb.toString();
    }

    // doubles single quotes so a value cannot leave its SQL string literal
    private static String escapeSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private String generateWhere() {
        char quote = '\'';
        // No ids yields an empty string, so the descriptor carries no filter.
        if (pks == null || pks.length == 0) {
            return "";
        }
        // Example: the single id "7" gives fid = '7'.
        if (pks.length == 1) {
            return "fid = '" + escapeSqlValue(pks[0]) + quote;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("fid in (");
        for (String pk : pks) {
            sb.append(quote);
            sb.append(escapeSqlValue(pk)).append("',");
        }
        // Removes the comma after the last quoted id, so ids 1 and 2 give fid in ('1','2').
        sb.delete(sb.length() - 1, sb.length());
        sb.append(')');
        return sb.toString();
    }

    /**
     * Same shape as generateWhere but on fentryid, for rows of a sub-entry table.
     */
    private String generateSubEntryWhere() {
        char quote = '\'';
        if (pks == null || pks.length == 0) {
            return "";
        }
        if (pks.length == 1) {
            return "fentryid = '" + escapeSqlValue(pks[0]) + quote;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("fentryid in (");
        for (String pk : pks) {
            sb.append(quote);
            sb.append(escapeSqlValue(pk)).append("',");
        }
        sb.delete(sb.length() - 1, sb.length());
        sb.append(')');
        return sb.toString();
    }

    @Override
    public String toString() {
        // Leaves out pks, entryIds and the nested collections.
        return "InsertTableInfo{" +
                "tableName='" + tableName + '\'' +
                ", route='" + route + '\'' +
                ", selectField='" + selectField + '\'' +
                ", where='" + where + '\'' +
                '}';
    }
}
