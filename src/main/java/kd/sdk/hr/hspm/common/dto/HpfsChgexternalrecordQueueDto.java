/*
 * Builds the request for an external information change on one person and turns it into a JSON
 * string. build fills the person id and, when the file object is not empty, the employee,
 * company-employee and department-employee ids. Fluent setters add bsed, the bill number, the bill
 * source and the callback queue name, and addDataRow groups change rows by entity number. request
 * then flattens everything into nested maps and serialises them. The static builders create
 * DataRowEntity rows with a preset change mode for insert, update or delete.
 */
package kd.sdk.hr.hspm.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.annotation.SdkPublic;

/**
 * @description 对外信息变更接口入参
 **/
@SdkPublic
public class HpfsChgexternalrecordQueueDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only personId is final; the three other ids stay 0 when build gets an empty file object.
     */
    private final long personId;
    
    private long employeeId = 0;

    private long cmpEmpId = 0;

    private long depEmpId = 0;

    private long bsed;

    private String billNo;

    private String billSource;

    private String resultCallBackQueue;

    /**
     * Each map here holds one entity number and its row list; addDataRow keeps to one key per map,
     * but the list as a whole may carry the same entity number in several maps.
     */
    private List<Map<String, List<DataRowEntity>>> dataRow = new ArrayList<>();

    private HpfsChgexternalrecordQueueDto(long personId) {
        this.personId = personId;
    }

    private HpfsChgexternalrecordQueueDto(long personId, long employeeId, long cmpEmpId, long depEmpId) {
        this.personId = personId;
        this.employeeId = employeeId;
        this.cmpEmpId = cmpEmpId;
        this.depEmpId = depEmpId;
    }

    /**
     * The ids are read through the paths employee.id, cmpemp.id and depemp.id of ermanFileDy, and
     * HRObjectUtils.isEmpty decides when that step is skipped.
     */
    public static HpfsChgexternalrecordQueueDto build(long personId, DynamicObject ermanFileDy) {
        if (HRObjectUtils.isEmpty(ermanFileDy)) {
            return new HpfsChgexternalrecordQueueDto(personId);
        }
        return new HpfsChgexternalrecordQueueDto(personId,
                ermanFileDy.getLong("employee.id"),
                ermanFileDy.getLong("cmpemp.id"),
                ermanFileDy.getLong("depemp.id"));
    }

    public HpfsChgexternalrecordQueueDto setBsed(long bsed) {
        this.bsed = bsed;
        return this;
    }

    public HpfsChgexternalrecordQueueDto setResultCallBackQueue(String resultCallBackQueue) {
        this.resultCallBackQueue = resultCallBackQueue;
        return this;
    }

    public HpfsChgexternalrecordQueueDto setBillNo(String billNo) {
        this.billNo = billNo;
        return this;
    }

    public HpfsChgexternalrecordQueueDto setBillSource(String billSource) {
        this.billSource = billSource;
        return this;
    }

    /**
     * 追加某实体数据行
     *
     * @param entityNumber 实体标识
     * @param consumer     参数为实体数据行集合，添加实体数据行直接往集合中添加数据即可
     * @return 当前实例
     */
    public HpfsChgexternalrecordQueueDto addDataRow(String entityNumber, Consumer<List<DataRowEntity>> consumer) {
        // Searches the maps in order for a non-empty list under entityNumber; the first hit gets
        // the consumer's additions in place, so rows for one entity pile up in a single list
        // across calls.
        boolean isMatch = false;
        for (Map<String, List<DataRowEntity>> dataRowMap : dataRow) {
            List<DataRowEntity> dataRowEntityList = dataRowMap.get(entityNumber);
            if (dataRowEntityList != null && !dataRowEntityList.isEmpty()) {
                isMatch = true;
                consumer.accept(dataRowEntityList);
                // The put stores the same list object back and leaves the map unchanged.
                dataRowMap.put(entityNumber, dataRowEntityList);
                break;
            }
        }
        // With no hit, a new single-entry map is appended even if the consumer added nothing, and
        // an empty list is never matched later. Two calls for entity A that each add one row give
        // one map with two rows. A first call adding none, followed by one adding a row, gives two
        // maps.
        if (!isMatch) {
            Map<String, List<DataRowEntity>> dataRowMap = new HashMap<>(16);
            List<DataRowEntity> dataRowEntityList = new ArrayList<>();
            consumer.accept(dataRowEntityList);
            dataRowMap.put(entityNumber, dataRowEntityList);
            dataRow.add(dataRowMap);
        }
        return this;
    }

    public List<Map<String, List<DataRowEntity>>> getDataRow() {
        return dataRow;
    }

    public String request() {
        Map<String, Object> requestMap = new HashMap<>(16);
        requestMap.put("personId", personId);
        requestMap.put("employeeId", employeeId);
        requestMap.put("cmpEmpId", cmpEmpId);
        requestMap.put("depEmpId", depEmpId);
        // actionId is the same fixed value on every request and has no setter.
        requestMap.put("actionId", 1240L);
        requestMap.put("bsed", bsed);
        requestMap.put("billNo", billNo);
        requestMap.put("billSource", billSource);
        // The order of groups and of rows is kept, since both are lists; only the key order inside
        // each map follows HashMap.
        List<Map<String, List<Map<String, Object>>>> dataRowList = new ArrayList<>(dataRow.size());
        for (Map<String, List<DataRowEntity>> dataRows : dataRow) {
            Map<String, List<Map<String, Object>>> dataRowMap = new HashMap<>(dataRows.size());
            for (Map.Entry<String, List<DataRowEntity>> entry : dataRows.entrySet()) {
                String key = entry.getKey();
                // Each row becomes a map of its six fields, so defaults show through. A row from
                // buildDataRowEntityForHisNonLineInsert(5L) sends idAfter 5, idBefore, vidBefore
                // and vidAfter 0, flowType 0 and chgMode 0.
                List<Map<String, Object>> dataRowEntityMapList = entry.getValue().stream().map(dataRowEntity -> {
                    Map<String, Object> dataRowEntityMap = new HashMap<>(16);
                    dataRowEntityMap.put("idBefore", dataRowEntity.idBefore);
                    dataRowEntityMap.put("vidBefore", dataRowEntity.vidBefore);
                    dataRowEntityMap.put("idAfter", dataRowEntity.idAfter);
                    dataRowEntityMap.put("vidAfter", dataRowEntity.vidAfter);
                    dataRowEntityMap.put("flowType", dataRowEntity.flowType);
                    dataRowEntityMap.put("chgMode", dataRowEntity.chgMode);
                    return dataRowEntityMap;
                }).collect(Collectors.toList());
                dataRowMap.put(key, dataRowEntityMapList);
            }
            dataRowList.add(dataRowMap);
        }
        requestMap.put("dataRow", dataRowList);
        requestMap.put("resultCallBackQueue", resultCallBackQueue);
        // A null billNo, billSource or resultCallBackQueue is put into the map as null and handed
        // to the serialiser that way.
        return SerializationUtils.toJsonString(requestMap);
    }

    /**
     * The factories take boxed Long but the setters take long, so a null argument throws
     * NullPointerException on unboxing. Non-line variants leave vidAfter at 0, while line variants
     * also set vidAfter; insert, update and delete use chgMode 0, 1 and 3.
     */
    public static DataRowEntity buildDataRowEntityForHisNonLineInsert(Long idAfter) {
        DataRowEntity dataRowEntity = new DataRowEntity();
        dataRowEntity.setIdAfter(idAfter);
        dataRowEntity.setChgMode("0");
        return dataRowEntity;
    }

    public static DataRowEntity buildDataRowEntityForHisNonLineUpdate(Long idBefore, Long vidBefore, Long idAfter) {
        DataRowEntity dataRowEntity = new DataRowEntity();
        dataRowEntity.setIdBefore(idBefore);
        dataRowEntity.setVidBefore(vidBefore);
        dataRowEntity.setIdAfter(idAfter);
        dataRowEntity.setChgMode("1");
        return dataRowEntity;
    }

    public static DataRowEntity buildDataRowEntityForHisNonLineDelete(Long idBefore, Long vidBefore) {
        DataRowEntity dataRowEntity = new DataRowEntity();
        dataRowEntity.setIdBefore(idBefore);
        dataRowEntity.setVidBefore(vidBefore);
        dataRowEntity.setChgMode("3");
        return dataRowEntity;
    }

    public static DataRowEntity buildDataRowEntityForHisLineInsert(Long idAfter, Long vidAfter) {
        DataRowEntity dataRowEntity = new DataRowEntity();
        dataRowEntity.setIdAfter(idAfter);
        dataRowEntity.setVidAfter(vidAfter);
        dataRowEntity.setChgMode("0");
        return dataRowEntity;
    }

    public static DataRowEntity buildDataRowEntityForHisLineUpdate(Long idBefore, Long vidBefore,Long idAfter, Long vidAfter) {
        DataRowEntity dataRowEntity = new DataRowEntity();
        dataRowEntity.setIdBefore(idBefore);
        dataRowEntity.setVidBefore(vidBefore);
        dataRowEntity.setIdAfter(idAfter);
        dataRowEntity.setVidAfter(vidAfter);
        dataRowEntity.setChgMode("1");
        return dataRowEntity;
    }

    /**
     * A row starts with all ids 0, flowType 0 and chgMode 4; each setter overwrites one field and
     * returns the row for chaining.
     */
    public static class DataRowEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private long idBefore = 0;
        private long vidBefore = 0;
        private long idAfter = 0;
        private long vidAfter = 0;
        private String flowType = "0";
        private String chgMode = "4";

        public DataRowEntity setIdBefore(long idBefore) {
            this.idBefore = idBefore;
            return this;
        }

        public DataRowEntity setVidBefore(long vidBefore) {
            this.vidBefore = vidBefore;
            return this;
        }

        public DataRowEntity setIdAfter(long idAfter) {
            this.idAfter = idAfter;
            return this;
        }

        public DataRowEntity setVidAfter(long vidAfter) {
            this.vidAfter = vidAfter;
            return this;
        }

        public DataRowEntity setFlowType(String flowType) {
            this.flowType = flowType;
            return this;
        }

        public DataRowEntity setChgMode(String chgMode) {
            this.chgMode = chgMode;
            return this;
        }
    }
}
