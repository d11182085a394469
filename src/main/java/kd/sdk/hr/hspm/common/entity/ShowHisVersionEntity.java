/*
 * Holds a set of entity and field names for a version lookup: the entity to read, the list columns
 * for the boid and display field, and, for entries under a parent, the parent entity and the
 * columns that link to it. Callers build it through one of two constructors and then adjust the
 * defaults with setters that return this, so the calls can be chained. The fields are
 * package-private, the getters only return them, and nothing here checks the values.
 */
package kd.sdk.hr.hspm.common.entity;

public class ShowHisVersionEntity {
    String entityName;
    String listBoidName;
    String listFieldName;
    /**
     * entityBoidName and entityFieldName start as "boid" and "name". The three-argument
     * constructor keeps both defaults, while the seven-argument one overwrites entityBoidName with
     * its argument, even when that argument is null.
     */
    String entityBoidName = "boid";
    String entityFieldName = "name";
    String parentEntityName;

    String listParentIdName;
    /**
     * parentEntityBoidName defaults to "boid" with either constructor and changes only through
     * setParentEntityBoidName.
     */
    String parentEntityBoidName = "boid";
    String entryEntityParentIdName;

    /**
     * isMainEntityField stays false and realMainEntityFieldName stays null until their setters are
     * called; no constructor sets them.
     */
    boolean isMainEntityField = false;
    String realMainEntityFieldName;


    public ShowHisVersionEntity(String entityName, String listBoidName, String listFieldName){
        this.entityName = entityName;
        this.listBoidName = listBoidName;
        this.listFieldName = listFieldName;
    }

    /**
     * In the parameter order, entityBoidName comes after listParentIdName rather than next to
     * entityName, so positional arguments must follow this exact order.
     */
    public ShowHisVersionEntity(String entityName, String listBoidName, String listFieldName, String parentEntityName, String listParentIdName, String entityBoidName, String entryEntityParentIdName){
        this.entityName = entityName;
        this.listBoidName = listBoidName;
        this.listFieldName = listFieldName;
        this.parentEntityName = parentEntityName;
        this.listParentIdName = listParentIdName;
        this.entityBoidName = entityBoidName;
        this.entryEntityParentIdName = entryEntityParentIdName;
    }


    public String getEntityName() {
        return entityName;
    }


    public String getListBoidName() {
        return listBoidName;
    }


    public String getListFieldName() {
        return listFieldName;
    }


    public String getEntityFieldName() {
        return entityFieldName;
    }


    public String getEntityBoidName() {
        return entityBoidName;
    }


    public String getParentEntityName() {
        return parentEntityName;
    }


    public String getListParentIdName() {
        return listParentIdName;
    }


    public String getParentEntityBoidName() {
        return parentEntityBoidName;
    }


    public String getEntryEntityParentIdName() {
        return entryEntityParentIdName;
    }

    public boolean isMainEntityField() {
        return isMainEntityField;
    }

    public String getRealMainEntityFieldName() {
        return realMainEntityFieldName;
    }

    /**
     * Each setter returns this, so a caller can write new ShowHisVersionEntity(a, b,
     * c).setEntityFieldName(x).setMainEntityField(true).
     */
    public ShowHisVersionEntity setEntityFieldName(String entityFieldName) {
        this.entityFieldName = entityFieldName;
        return this;
    }

    public ShowHisVersionEntity setEntityBoidName(String entityBoidName) {
        this.entityBoidName = entityBoidName;
        return this;
    }

    public ShowHisVersionEntity setParentEntityBoidName(String parentEntityBoidName) {
        this.parentEntityBoidName = parentEntityBoidName;
        return this;
    }

    public ShowHisVersionEntity setMainEntityField(boolean mainEntityField) {
        isMainEntityField = mainEntityField;
        return this;
    }

    public ShowHisVersionEntity setRealMainEntityFieldName(String realMainEntityFieldName) {
        this.realMainEntityFieldName = realMainEntityFieldName;
        return this;
    }

    @Override
    public String toString() {
        // Includes every field, defaults and nulls alike, so the output shows the full
        // configuration in effect.
        return "ShowHisVersionEntity{" +
                "entityName='" + entityName + '\'' +
                ", listBoidName='" + listBoidName + '\'' +
                ", listFieldName='" + listFieldName + '\'' +
                ", entityBoidName='" + entityBoidName + '\'' +
                ", entityFieldName='" + entityFieldName + '\'' +
                ", parentEntityName='" + parentEntityName + '\'' +
                ", listParentIdName='" + listParentIdName + '\'' +
                ", parentEntityBoidName='" + parentEntityBoidName + '\'' +
                ", entryEntityParentIdName='" + entryEntityParentIdName + '\'' +
                ", isMainEntityField=" + isMainEntityField +
                ", realMainEntityFieldName='" + realMainEntityFieldName + '\'' +
                '}';
    }
}
