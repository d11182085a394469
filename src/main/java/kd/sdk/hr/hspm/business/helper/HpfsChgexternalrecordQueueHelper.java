/*
 * Builds person-change messages for history-tracked HR data and sends them through PerChgSend, one
 * message per person. Every message starts from initHpfsChgexternalrecordQueueDto, which looks up
 * the person's primary ermanfile record and stamps the build time, the bill source and the result
 * callback queue. Callers then append data rows per entity number as insert, update or delete rows
 * and hand the dto to sendMsg. Batch variants group input objects by person id in a map so each
 * person gets a single message, and mergeRecordAndSend folds two such maps together before
 * sending. Most of the public sending methods catch and log any exception instead of propagating
 * it.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.business.repository.ErmanFileRepository;
import kd.sdk.hr.hspm.common.dto.HpfsChgexternalrecordQueueDto;
import kd.sdk.hr.hspm.common.enums.PereduexpinfoFieldEnum;
import kd.sdk.hr.hspm.common.enums.PersoninfoFieldEnum;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.result.PerChgSend;

/**
 * Used only through its static methods; the logger is its only field.
 */
@SdkService(name = "调用人事物变动接口前的工具类，帮助构建报文和发送消息")
public class HpfsChgexternalrecordQueueHelper {

    private final static Log LOGGER = LogFactory.getLog(HpfsChgexternalrecordQueueHelper.class);

    /**
     * Sends a single-row message holding an insert row built from the object's own id under
     * entityNumber. The person comes from getPersonId. Any failure, including the primary-file
     * lookup or the send itself, is logged and swallowed, so the caller never sees it.
     */
    public static void sendHisNonLineInsertMsg(final DynamicObject dataEntity, final String entityNumber, final String sourceNumber) {
        try {
            long personId = getPersonId(dataEntity);
            final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = initHpfsChgexternalrecordQueueDto(personId, sourceNumber);
            final long pkId = dataEntity.getLong("id");
            hpfsChgexternalrecordQueueDto.addDataRow(entityNumber, dataRowEntityList -> {
                HpfsChgexternalrecordQueueDto.DataRowEntity dataRowEntity = HpfsChgexternalrecordQueueDto.buildDataRowEntityForHisNonLineInsert(pkId);
                dataRowEntityList.add(dataRowEntity);
            });
            sendMsg(hpfsChgexternalrecordQueueDto);
        } catch (final Exception e) {
            LOGGER.error("HpfsChgexternalrecordQueueHelper#sendHisNonLineInsertMsg has error!", e);
        }
    }

    /**
     * Batch form of the insert message, grouped by person: for objects of persons A, A and B the
     * result is two messages, A's carrying two insert rows under entityNumber and B's carrying
     * one. Sending starts only after the loop, so an exception on any object means no message of
     * the batch goes out, and an exception while sending stops the remaining ones; both cases are
     * only logged.
     */
    public static void sendBatchHisNonLineInsertMsg(final DynamicObject[] dataEntities, final String entityNumber, final String sourceNumber) {
        try {
            // 按人员分组，每个人员发送一条消息
            final Map<Long, HpfsChgexternalrecordQueueDto> hpfsChgexternalrecordQueueDtoMap = new HashMap<>(16);
            for (final DynamicObject dataEntity : dataEntities) {
                long personId = getPersonId(dataEntity);
                final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = getHpfsChgexternalrecordQueueDto(hpfsChgexternalrecordQueueDtoMap, personId, sourceNumber);
                final long pkId = dataEntity.getLong("id");
                hpfsChgexternalrecordQueueDto.addDataRow(entityNumber, dataRowEntityList -> {
                    HpfsChgexternalrecordQueueDto.DataRowEntity dataRowEntity = HpfsChgexternalrecordQueueDto.buildDataRowEntityForHisNonLineInsert(pkId);
                    dataRowEntityList.add(dataRowEntity);
                });
                // getHpfsChgexternalrecordQueueDto does not store a newly created dto, so this put
                // is what registers it for the person; for an existing entry it rewrites the same
                // reference.
                hpfsChgexternalrecordQueueDtoMap.put(personId, hpfsChgexternalrecordQueueDto);
            }
            hpfsChgexternalrecordQueueDtoMap.values().forEach(HpfsChgexternalrecordQueueHelper::sendMsg);
        } catch (final Exception e) {
            LOGGER.error("HpfsChgexternalrecordQueueHelper#sendHisNonLineInsertMsg has error!", e);
        }
    }

    /**
     * Update row: the object's boid is passed to the builder in the first and third positions and
     * its sourcevid in the second, whereas the insert path uses the object's own id.
     */
    public static void sendHisNonLineUpdateMsg(final DynamicObject dataEntity, final String entityNumber, final String sourceNumber) {
        try {
            long personId = getPersonId(dataEntity);
            final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = initHpfsChgexternalrecordQueueDto(personId, sourceNumber);
            final long boId = dataEntity.getLong("boid");
            final long sourceVid = dataEntity.getLong("sourcevid");
            hpfsChgexternalrecordQueueDto.addDataRow(entityNumber, dataRowEntityList -> {
                HpfsChgexternalrecordQueueDto.DataRowEntity dataRowEntity = HpfsChgexternalrecordQueueDto.buildDataRowEntityForHisNonLineUpdate(boId, sourceVid, boId);
                dataRowEntityList.add(dataRowEntity);
            });
            sendMsg(hpfsChgexternalrecordQueueDto);
        } catch (final Exception e) {
            LOGGER.error("HpfsChgexternalrecordQueueHelper#sendHisNonLineUpdateMsg has error!", e);
        }
    }

    /**
     * Same grouping and failure behaviour as sendBatchHisNonLineInsertMsg, but each object
     * contributes an update row from its boid and sourcevid.
     */
    public static void sendBatchHisNonLineUpdateMsg(final DynamicObject[] dataEntities, final String entityNumber, final String sourceNumber) {
        try {
            // 按人员分组，每个人员发送一条消息
            final Map<Long, HpfsChgexternalrecordQueueDto> hpfsChgexternalrecordQueueDtoMap = new HashMap<>(16);
            for (final DynamicObject dataEntity : dataEntities) {
                long personId = getPersonId(dataEntity);
                final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = getHpfsChgexternalrecordQueueDto(hpfsChgexternalrecordQueueDtoMap, personId,
                    sourceNumber);
                final long boId = dataEntity.getLong("boid");
                final long sourceVid = dataEntity.getLong("sourcevid");
                hpfsChgexternalrecordQueueDto.addDataRow(entityNumber, dataRowEntityList -> {
                    HpfsChgexternalrecordQueueDto.DataRowEntity dataRowEntity = HpfsChgexternalrecordQueueDto.buildDataRowEntityForHisNonLineUpdate(boId, sourceVid, boId);
                    dataRowEntityList.add(dataRowEntity);
                });
                // Registers a newly created dto for the person, as in the insert batch.
                hpfsChgexternalrecordQueueDtoMap.put(personId, hpfsChgexternalrecordQueueDto);
            }
            hpfsChgexternalrecordQueueDtoMap.values().forEach(HpfsChgexternalrecordQueueHelper::sendMsg);
        } catch (final Exception e) {
            LOGGER.error("HpfsChgexternalrecordQueueHelper#sendHisNonLineInsertMsg has error!", e);
        }
    }

    /**
     * 批量发送非时序数据的新增或修改消息
     *
     * @param personId      人员id
     * @param paramMap      数据发送集合
     * @param operateResult 各实体操作的结果
     * @param sourceEntity  来源实体
     */
    public static void sendBatchHisNonLineInsertOrUpdateMsg(final long personId, final Map<String, DynamicObjectCollection> paramMap, final HrpiServiceOperateResult operateResult,
                                                            final String sourceEntity) {
        try {
            // Unlike createBatchHisNonLineInsertOrUpdateMsg, which lets errors propagate, this
            // wrapper logs them, and a failure while building means nothing is sent.
            final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = createBatchHisNonLineInsertOrUpdateMsg(personId, paramMap, operateResult, sourceEntity);
            sendMsg(hpfsChgexternalrecordQueueDto);
        } catch (final Exception e) {
            LOGGER.error("HpfsChgexternalrecordQueueHelper#sendBatchHisNonLineInsertOrUpdateMsg has error!", e);
        }
    }

    /**
     * Adds rows only for entity numbers reported in operateResult's data, one pass per result
     * entry. For each of them, every object paramMap holds under that number becomes an insert row
     * if its boid is 0 and an update row otherwise. An entity number reported twice is processed
     * twice. Every reported number needs a paramMap entry, because the collection is read without
     * a null check and an absent key throws NullPointerException.
     */
    public static HpfsChgexternalrecordQueueDto createBatchHisNonLineInsertOrUpdateMsg(final long personId, final Map<String, DynamicObjectCollection> paramMap,
                                                                                       final HrpiServiceOperateResult operateResult, final String sourceEntity) {
        final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = initHpfsChgexternalrecordQueueDto(personId, sourceEntity);
        final List<Map<String, Object>> resultData = operateResult.getData();
        for (final Map<String, Object> resultDataMap : resultData) {
            final String entityNumber = operateResult.getDataMapForEntitynumber(resultDataMap);
            hisNonLineInsertOrUpdateMsg(paramMap, hpfsChgexternalrecordQueueDto, entityNumber);
        }
        return hpfsChgexternalrecordQueueDto;
    }

    /**
     * Variant without an operation result: it iterates all paramMap keys, so every entity in the
     * map gets rows, and it sends at once. There is no try/catch here, so lookup, building and
     * send errors reach the caller.
     */
    public static void createNoPropInsertOrUpdateMsg(final long personId, final Map<String, DynamicObjectCollection> paramMap, final String sourceEntity) {
        final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = initHpfsChgexternalrecordQueueDto(personId, sourceEntity);
        for (Map.Entry<String, DynamicObjectCollection> entry : paramMap.entrySet()) {
            String entityNumber = entry.getKey();
            hisNonLineInsertOrUpdateMsg(paramMap, hpfsChgexternalrecordQueueDto, entityNumber);
        }
        sendMsg(hpfsChgexternalrecordQueueDto);
    }

    /**
     * Sends one delete message per person from createBatchHisNonLineDeleteMsg, logging rather than
     * rethrowing any failure.
     */
    public static void sendBatchHisNonLineDeleteMsg(final DynamicObject[] dataEntities, final String entityNumber, final String sourceNumber) {
        try {
            final Map<Long, HpfsChgexternalrecordQueueDto> hpfsChgexternalrecordQueueDtoMap = createBatchHisNonLineDeleteMsg(dataEntities, entityNumber, sourceNumber);
            hpfsChgexternalrecordQueueDtoMap.values().forEach(HpfsChgexternalrecordQueueHelper::sendMsg);
        } catch (final Exception e) {
            LOGGER.error("HpfsChgexternalrecordQueueHelper#sendBatchHisNonLineDeleteMsg has error!", e);
        }
    }

    /**
     * Returns the per-person map without sending it, so it can be combined, for example through
     * mergeRecordAndSend, before anything goes out. Each object adds a delete row from its boid
     * and sourcevid, and grouping works as in the other batch methods. An empty array yields an
     * empty map.
     */
    public static Map<Long, HpfsChgexternalrecordQueueDto> createBatchHisNonLineDeleteMsg(final DynamicObject[] dataEntities, final String entityNumber, final String sourceNumber) {
        final Map<Long, HpfsChgexternalrecordQueueDto> hpfsChgexternalrecordQueueDtoMap = new HashMap<>(16);
        for (final DynamicObject dataEntity : dataEntities) {
            long personId = getPersonId(dataEntity);
            final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = getHpfsChgexternalrecordQueueDto(hpfsChgexternalrecordQueueDtoMap, personId, sourceNumber);
            final long boId = dataEntity.getLong("boid");
            final long sourcevId = dataEntity.getLong("sourcevid");
            hpfsChgexternalrecordQueueDto.addDataRow(entityNumber, dataRowEntityList -> {
                HpfsChgexternalrecordQueueDto.DataRowEntity dataRowEntity = HpfsChgexternalrecordQueueDto.buildDataRowEntityForHisNonLineDelete(boId, sourcevId);
                dataRowEntityList.add(dataRowEntity);
            });
            hpfsChgexternalrecordQueueDtoMap.put(personId, hpfsChgexternalrecordQueueDto);
        }
        return hpfsChgexternalrecordQueueDtoMap;
    }

    /**
     * Some entities hold the person as a plain id instead of a reference, so a zero "person.id"
     * falls back to the "person" field when that property exists.
     */
    private static long getPersonId(final DynamicObject dataEntity) {
        long personId = dataEntity.getLong("person.id");
        if (personId == 0L && dataEntity.containsProperty("person")) {
            personId = dataEntity.getLong("person");
        }
        return personId;
    }

    /**
     * Reuses the person's dto if the map already has one and otherwise creates a fresh one. The
     * third argument is passed on as the bill source, not as a data-row entity number. The new dto
     * is not put into the map here, so callers must put it themselves.
     */
    private static HpfsChgexternalrecordQueueDto getHpfsChgexternalrecordQueueDto(final Map<Long, HpfsChgexternalrecordQueueDto> hpfsChgexternalrecordQueueDtoMap, final long personId,
                                                                                  final String entityNumber) {
        HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = hpfsChgexternalrecordQueueDtoMap.get(personId);
        if (HRObjectUtils.isEmpty(hpfsChgexternalrecordQueueDto)) {
            hpfsChgexternalrecordQueueDto = initHpfsChgexternalrecordQueueDto(personId, entityNumber);
        }
        return hpfsChgexternalrecordQueueDto;
    }

    public static HpfsChgexternalrecordQueueDto initHpfsChgexternalrecordQueueDto(final long personId, final String sourceNumber) {
        // Each call queries the repository for the person's primary file, so the batch methods
        // build at most one dto per distinct person instead of one per object. bsed is the current
        // time in milliseconds at build time, not at send time.
        final DynamicObject ermanFileDy = ErmanFileRepository.getPrimaryErmanFile(personId);
        return HpfsChgexternalrecordQueueDto.build(personId, ermanFileDy)
            .setBsed(System.currentTimeMillis())
            .setBillSource(sourceNumber)
            // 请求人事物变动接口之后的结果回调队列
            .setResultCallBackQueue("hspm_chgexternalrecord_result_queue");
    }

    /**
     * 发送消息
     *
     * @param hpfsChgexternalrecordQueueDto 发送队列
     */
    public static void sendMsg(final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto) {
        // request() turns the dto into the payload string, and the whole payload is logged at info
        // level before sending. Exceptions are not caught here, so each caller decides whether a
        // failure is logged or propagated.
        final String request = hpfsChgexternalrecordQueueDto.request();
        LOGGER.info(String.format("send message : %s", request));
        PerChgSend.sendMsg(request);
    }

    /**
     * Builds one message for a personinfo save from operateResult. Each reported entity number
     * gets rows chosen by which entity it is, with the first object paramMap holds for it taken as
     * the changed record. The pertsprop and ermanfile entities get history-line rows, and any
     * other entity gets a non-history-line insert or update row. The message is sent once after
     * all entities. Any exception is logged instead of rethrown, and a failure before the send
     * means the message is not sent at all.
     */
    public static void sendCustomerHisNonLineUpdateMsgByPersoninfo(final long personId, final Map<String, DynamicObjectCollection> paramMap, final DynamicObject hrpiPertspropDy,
                                                                   final Map<Long, DynamicObject> ermanFileDbMap, final HrpiServiceOperateResult operateResult) {
        try {
            final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = initHpfsChgexternalrecordQueueDto(personId, "hspm_personinfo");
            final List<Map<String, Object>> resultData = operateResult.getData();
            for (final Map<String, Object> resultDataMap : resultData) {
                final String entityNumber = operateResult.getDataMapForEntitynumber(resultDataMap);
                final List<Long> returnIds = operateResult.getDataMapForIds(resultDataMap);
                // Only the first object of the entity's collection is used. A missing entity key
                // or an empty collection throws, which aborts the whole message.
                final DynamicObject updateDy = paramMap.get(entityNumber).get(0);
                final long idAfter = updateDy.getLong("id");
                hpfsChgexternalrecordQueueDto.addDataRow(entityNumber, dataRowEntityList -> {
                    if (HRStringUtils.equals(entityNumber, PersoninfoFieldEnum.HRPI_PERTSPROP.getFormKey())) {
                        // 返回的id中与变更后id不同的第一个作为变更后版本id
                        final long vidAfter = returnIds.stream().filter(id -> id != idAfter).collect(Collectors.toList()).get(0);
                        HpfsChgexternalrecordQueueDto.DataRowEntity dataRowEntity;
                        // With no earlier pertsprop record the change becomes a history-line
                        // insert. Otherwise that record's boid and sourcevid form the before pair,
                        // and idAfter and vidAfter form the after pair.
                        if (HRObjectUtils.isEmpty(hrpiPertspropDy)) {
                            dataRowEntity = HpfsChgexternalrecordQueueDto.buildDataRowEntityForHisLineInsert(idAfter, vidAfter);
                        } else {
                            final long idBefore = hrpiPertspropDy.getLong("boid");
                            final long vidBefore = hrpiPertspropDy.getLong("sourcevid");
                            dataRowEntity = HpfsChgexternalrecordQueueDto.buildDataRowEntityForHisLineUpdate(idBefore, vidBefore, idAfter, vidAfter);
                        }
                        dataRowEntityList.add(dataRowEntity);
                    } else if (HRStringUtils.equals(entityNumber, PersoninfoFieldEnum.HSPM_ERMANFILE.getFormKey())) {
                        // Returned ids that are keys of ermanFileDbMap are treated as business
                        // ids, and all others as history version ids, which are loaded and indexed
                        // by their boid. Example: returned [10, 501] with map keys {10} loads
                        // record 501. If its boid is 10, the row takes stored record 10's boid and
                        // sourcevid as the before pair and 10 and 501 as the after pair.
                        final Set<Long> idAfterSet = ermanFileDbMap.keySet();
                        final List<Long> boIdList = returnIds.stream().filter(id -> idAfterSet.contains(id)).collect(Collectors.toList());
                        final List<Long> hisIdList = returnIds.stream().filter(id -> !idAfterSet.contains(id)).collect(Collectors.toList());
                        final DynamicObject[] hisDyArr = ErmanFileRepository.listErmanfiles(hisIdList);
                        // toMap throws IllegalStateException if two loaded history records share a
                        // boid.
                        final Map<Long, DynamicObject> hisDyMap = Arrays.stream(hisDyArr).collect(Collectors.toMap(hisDy -> hisDy.getLong("boid"), hisDy -> hisDy));
                        for (final Long boId : boIdList) {
                            final DynamicObject ermanFileDbDy = ermanFileDbMap.get(boId);
                            // A business id with no loaded history record gives null here and a
                            // NullPointerException two lines below, which aborts the message.
                            final DynamicObject ermanFileHisDbDy = hisDyMap.get(boId);
                            final long idBefore = ermanFileDbDy.getLong("boid");
                            final long vidBefore = ermanFileDbDy.getLong("sourcevid");
                            final long vidAfter = ermanFileHisDbDy.getLong("id");
                            HpfsChgexternalrecordQueueDto.DataRowEntity dataRowEntity = HpfsChgexternalrecordQueueDto.buildDataRowEntityForHisLineUpdate(idBefore, vidBefore, boId, vidAfter);
                            dataRowEntityList.add(dataRowEntity);
                        }
                    } else {
                        // Any other entity follows the boid rule: insert when updateDy's boid is
                        // 0, update otherwise.
                        hisNonLineInsertOrUpdateMsg(updateDy, idAfter, dataRowEntityList);
                    }
                });
            }
            sendMsg(hpfsChgexternalrecordQueueDto);
        } catch (final Exception e) {
            LOGGER.error("HpfsChgexternalrecordQueueHelper#sendHisNonLineAndLineUpdateMsgByPersoninfo has error!", e);
        }
    }

    /**
     * Builds one message for a pereduexpinfo save. The pereduexp entity always contributes rows,
     * while every other reported entity contributes only when pereduexpcertDyCollection is
     * non-empty, so with no certificate objects the message may carry pereduexp rows alone. The
     * message is sent even when no entity added rows.
     */
    public static void sendCustomerHisNonLineMsgBySavePereduexpinfo(final long personId, final Map<String, DynamicObjectCollection> paramMap, final DynamicObjectCollection pereduexpcertDyCollection,
                                                                    final HrpiServiceOperateResult operateResult) {
        try {
            final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = initHpfsChgexternalrecordQueueDto(personId, "hspm_pereduexpinfo");
            final List<Map<String, Object>> resultData = operateResult.getData();
            for (final Map<String, Object> resultDataMap : resultData) {
                final String entityNumber = operateResult.getDataMapForEntitynumber(resultDataMap);
                if (HRStringUtils.equals(entityNumber, PereduexpinfoFieldEnum.HRPI_PEREDUEXP.getFormKey())) {
                    hisNonLineInsertOrUpdateMsg(paramMap, hpfsChgexternalrecordQueueDto, entityNumber);
                } else if (!pereduexpcertDyCollection.isEmpty()) {
                    hisNonLineInsertOrUpdateMsg(paramMap, hpfsChgexternalrecordQueueDto, entityNumber);
                }
            }
            sendMsg(hpfsChgexternalrecordQueueDto);
        } catch (final Exception e) {
            LOGGER.error("HpfsChgexternalrecordQueueHelper#sendHisNonLineUpdateMsgBySavePereduexpinfo has error!", e);
        }
    }

    /**
     * 合并两边的发送队列，并发送发送队列
     *
     * @param pereduexpHpfsChgexternalrecordQueueDtoMap  教育经历关联发送的队列
     * @param pereduexpcertBatchHisNonLineDeleteMsg 教育经历删除关联的专业证书发送的队列
     */
    public static void mergeRecordAndSend(final Map<Long, HpfsChgexternalrecordQueueDto> pereduexpHpfsChgexternalrecordQueueDtoMap,
                                          final Map<Long, HpfsChgexternalrecordQueueDto> pereduexpcertBatchHisNonLineDeleteMsg) {
        // When there are education-experience messages, the certificate-delete rows for the same
        // person are folded into that person's message. The merged map is then sent, and a
        // certificate-only person whose id is not in the first map gets its own message.
        if (!pereduexpHpfsChgexternalrecordQueueDtoMap.isEmpty()) {
            for (final Map.Entry<Long, HpfsChgexternalrecordQueueDto> entry : pereduexpHpfsChgexternalrecordQueueDtoMap.entrySet()) {
                final Long personId = entry.getKey();
                final HpfsChgexternalrecordQueueDto value = entry.getValue();
                final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto = pereduexpcertBatchHisNonLineDeleteMsg.get(personId);
                if (!HRObjectUtils.isEmpty(hpfsChgexternalrecordQueueDto)) {
                    List<Map<String, List<HpfsChgexternalrecordQueueDto.DataRowEntity>>> dataRow = hpfsChgexternalrecordQueueDto.getDataRow();
                    for (Map<String, List<HpfsChgexternalrecordQueueDto.DataRowEntity>> dataRowMap : dataRow) {
                        for (Map.Entry<String, List<HpfsChgexternalrecordQueueDto.DataRowEntity>> dataRowEntry : dataRowMap.entrySet()) {
                            // Each certificate row list is appended to the education dto under the
                            // same entity key.
                            value.addDataRow(dataRowEntry.getKey(), dataRowEntityList -> dataRowEntityList.addAll(dataRowEntry.getValue()));
                        }
                    }
                }
            }
            pereduexpHpfsChgexternalrecordQueueDtoMap.values().forEach(HpfsChgexternalrecordQueueHelper::sendMsg);
            // Example: an education map {A} and a certificate map {A, B} send A's combined message
            // and then B's. A's certificate dto is skipped because its rows already went out with
            // A.
            pereduexpcertBatchHisNonLineDeleteMsg.forEach((certPersonId, certDto) -> {
                if (!pereduexpHpfsChgexternalrecordQueueDtoMap.containsKey(certPersonId)) {
                    sendMsg(certDto);
                }
            });
        } else {
            // With no education messages, every certificate dto is sent as it is.
            pereduexpcertBatchHisNonLineDeleteMsg.values().forEach(HpfsChgexternalrecordQueueHelper::sendMsg);
        }
    }

    /**
     * Appends one row per object stored under entityNumber. An empty collection adds nothing, and
     * an absent key throws NullPointerException on the isEmpty call.
     */
    private static void hisNonLineInsertOrUpdateMsg(final Map<String, DynamicObjectCollection> paramMap, final HpfsChgexternalrecordQueueDto hpfsChgexternalrecordQueueDto,
                                                    final String entityNumber) {
        final DynamicObjectCollection saveOrUpdateDyCollection = paramMap.get(entityNumber);
        if (!saveOrUpdateDyCollection.isEmpty()) {
            for (final DynamicObject saveOrUpdateDy : saveOrUpdateDyCollection) {
                final long idAfter = saveOrUpdateDy.getLong("id");
                hpfsChgexternalrecordQueueDto.addDataRow(entityNumber, dataRowEntityList -> {
                    hisNonLineInsertOrUpdateMsg(saveOrUpdateDy, idAfter, dataRowEntityList);
                });
            }
        }
    }

    /**
     * Chooses the row type from boid: boid 0 with id 77 gives an insert row for 77, while boid 55
     * with sourcevid 60 gives an update row built as (55, 60, 55). idAfter is used only in the
     * insert case.
     */
    private static void hisNonLineInsertOrUpdateMsg(final DynamicObject saveOrUpdateDy, final long idAfter, final List<HpfsChgexternalrecordQueueDto.DataRowEntity> dataRowEntityList) {
        final long boId = saveOrUpdateDy.getLong("boid");
        HpfsChgexternalrecordQueueDto.DataRowEntity dataRowEntity;
        if (boId == 0L) {
            // 无boid视为新增
            dataRowEntity = HpfsChgexternalrecordQueueDto.buildDataRowEntityForHisNonLineInsert(idAfter);
        } else {
            final long sourceVid = saveOrUpdateDy.getLong("sourcevid");
            dataRowEntity = HpfsChgexternalrecordQueueDto.buildDataRowEntityForHisNonLineUpdate(boId, sourceVid, boId);
        }
        dataRowEntityList.add(dataRowEntity);
    }
}
