package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.param.AppParam;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IFormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.common.constants.AttachConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.constants.MobileDrawConstants;

/**
 * 档案业务公共方法
 */
@SdkPublic
public class BusinessUtils {

    /**
     * The hspm app parameters read by the switches below.
     */
    public static final String PARAM_ALLOW_INFOCLASSIFY_EDIT = "isallowinfoclassifyedit";
    public static final String PARAM_SHOW_REVISE_BUTTON = "isshowrevisebutton";
    public static final String PARAM_SHOW_UPDATE_BUTTON = "isshowupdatebutton";

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Turns a stored value into the plain value kept in change records: basedata by its id,
     * multi-language text by its current text, multi-basedata by its ids joined with ";".
     */
    public static Object typeChange(Object obj) {
        if (obj instanceof DynamicObject) {
            // Basedata values are stored by their long id.
            return ((DynamicObject) obj).getLong("id");
        }
        if (obj instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) obj).getLocaleValue();
        }
        // 多选基础资料转为以分号分隔的id串
        if (obj instanceof MulBasedataDynamicObjectCollection) {
            // Ids of the "fbasedataid_id" property are joined with ";", e.g. ids 11 and 12 give
            // "11;12". An empty collection gives "".
            List<String> collect = ((MulBasedataDynamicObjectCollection) obj).stream()
                    .map(dy -> dy.get("fbasedataid_id").toString()).collect(Collectors.toList());
            String join = String.join(";", collect);
            return join;
        }
        return obj;
    }

    /**
     * 根据资格证书id获取其教育经历id；找不到证书时为null
     */
    public static Long getEduexpByEduCertId(Long eduCertId) {
        DynamicObject cert = new HRBaseServiceHelper(HspmCommonConstants.HRPI_PEREDUEXPCERT).queryOne("pereduexp", eduCertId);
        return cert == null ? null : cert.getLong("pereduexp.id");
    }

    /**
     * 根据教育经历id获取其资格证书id：当前版本，数据状态为 "1" 或 "-3"
     */
    public static List<Long> getEduCertIdByEduId(Long eduId) {
        HRBaseServiceHelper certHelper = new HRBaseServiceHelper(HspmCommonConstants.HRPI_PEREDUEXPCERT);
        QFilter versionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"1", "-3"});
        DynamicObject[] certDys = certHelper.query("id",
                new QFilter[]{new QFilter("pereduexp", "=", eduId), versionFilter, statusFilter});
        return Arrays.stream(certDys).map(dy -> dy.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 页面数据关联的资格证书id：教育经历页面为其证书，其他页面没有
     */
    public static List<Long> getCertIds(IFormView view, Long pkId) {
        String entityId = view.getEntityId();
        if (entityId != null && entityId.contains("pereduexp")) {
            return getEduCertIdByEduId(pkId);
        }
        return new ArrayList<>();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL_PATTERN.matcher(text.trim()).matches();
    }

    /**
     * The business objects (boid) that the rows update; with genPkId, each such row also gets a
     * new id, so it is saved as a new version of its business object.
     */
    public static Set<Long> getUpdateBoIdGenPkId(Map<String, DynamicObjectCollection> attachMap, boolean genPkId) {
        Set<Long> updateBoIds = new HashSet<>();
        for (Map.Entry<String, DynamicObjectCollection> entry : attachMap.entrySet()) {
            for (DynamicObject row : entry.getValue()) {
                if (!row.containsProperty("boid") || row.getLong("boid") == 0L) {
                    continue;
                }
                updateBoIds.add(row.getLong("boid"));
                if (genPkId) {
                    row.set("id", ORM.create().genLongId(entry.getKey()));
                }
            }
        }
        return updateBoIds;
    }

    /**
     * 任职变动的异动操作id
     */
    public static Long queryEmpJobRelActionId() {
        return HspmCommonConstants.JOB_ACTION_ID;
    }

    /**
     * 是否允许对用工终止的员工维护信息：hspm 应用参数
     */
    public static Boolean isAllowInfoClassifyEdit() {
        return getSwitch(PARAM_ALLOW_INFOCLASSIFY_EDIT);
    }

    /**
     * 档案是否显示修订按钮：hspm 应用参数
     */
    public static Boolean getReviseButtonVisibleForErmanFile() {
        return getSwitch(PARAM_SHOW_REVISE_BUTTON);
    }

    /**
     * 档案是否显示维护按钮：hspm 应用参数
     */
    public static Boolean getUpdateButtonVisibleForErmanFile() {
        return getSwitch(PARAM_SHOW_UPDATE_BUTTON);
    }

    /**
     * A switch is on only when the hspm app parameter is stored as true.
     */
    private static Boolean getSwitch(String paramKey) {
        AppParam appParam = new AppParam();
        appParam.setAppId("hspm");
        Object value = SystemParamServiceHelper.loadAppParameterFromCache(appParam, paramKey);
        return Boolean.TRUE.equals(value) || "true".equals(value) || "1".equals(value);
    }

    /**
     * Mobile file pages are the "_mdg" ones; every other file page is a PC page.
     */
    public static boolean isPCFilePage(String entityId) {
        return entityId == null || !entityId.endsWith(MobileDrawConstants.MDG_SUFFIX);
    }

    /**
     * 人员司龄信息（当前版本）的数值字段，没有时为0
     */
    public static BigDecimal getPerserlenByPersonId(Long personId, String selProp) {
        DynamicObject perserlen = queryPerserlen(personId, selProp);
        return perserlen == null ? BigDecimal.ZERO : perserlen.getBigDecimal(selProp);
    }

    /**
     * 人员司龄信息（当前版本）的日期字段，没有时为null
     */
    public static Date getPerserlenDateByPersonId(Long personId, String selProp) {
        DynamicObject perserlen = queryPerserlen(personId, selProp);
        return perserlen == null ? null : perserlen.getDate(selProp);
    }

    private static DynamicObject queryPerserlen(Long personId, String selProp) {
        return new HRBaseServiceHelper(HspmCommonConstants.HRPI_PERSERLEN).queryOne(selProp,
                new QFilter[]{new QFilter("person", "=", personId), new QFilter("iscurrentversion", "=", "1")});
    }

    /**
     * 两个日期相差的年数（按365天一年），保留一位小数；开始日期为空时为0
     */
    public static BigDecimal calcYearsDiff(Date endDate, Date startDate) {
        if (endDate == null || startDate == null) {
            return BigDecimal.ZERO;
        }
        long days = HspmDateUtils.dateDiff("dd", startDate, endDate);
        return BigDecimal.valueOf(days).divide(BigDecimal.valueOf(365L), 1, RoundingMode.HALF_UP);
    }

    /**
     * 把附件的临时路径改成永久路径：临时文件缓存里有这个 url 的文件时，把它存进附件文件服务，附件的 url 改成存下的路径
     */
    public static void reSetAttachmentUrl(FileService fileService, TempFileCache tempFileCache, Map<String, Object> attachment) {
        Object url = attachment.get(AttachConstants.URL);
        byte[] content = url == null ? null : tempFileCache.getBytes(url.toString());
        if (content == null) {
            return;
        }
        attachment.put(AttachConstants.URL, fileService.upload(String.valueOf(attachment.get("name")), content));
    }

    /**
     * 结束日期是否锁定必录：可编辑的结束日期字段为空时表示至今，平台不校验必录（界面仍显示必录红星）
     */
    public static boolean endDateEditLock(DrawFormFieldDto drawFormField) {
        String field = drawFormField.getField();
        boolean isEndDate = field != null && (field.equals(AttachConstants.ENDDATE) || field.endsWith("-" + AttachConstants.ENDDATE));
        return isEndDate && !"edit".equals(drawFormField.getLock());
    }

    /**
     * 新增的教育经历不是最高学历时：人员当前没有最高学历，则把这条设为最高学历，放入待更新集合
     */
    public static void addHighestDegree(HRBaseServiceHelper helper, long personId, DynamicObjectCollection updates, DynamicObject current) {
        if (currentOfPerson(helper, personId, new QFilter("ishighestdegree", "=", "1")).length == 0) {
            current.set("ishighestdegree", "1");
            updates.add(current);
        }
    }

    /**
     * 新增的教育经历是最高学历时：人员当前的最高学历全部取消，放入待更新集合
     */
    public static void openHighestDegree(HRBaseServiceHelper helper, long personId, DynamicObjectCollection updates) {
        for (DynamicObject row : currentOfPerson(helper, personId, new QFilter("ishighestdegree", "=", "1"))) {
            row.set("ishighestdegree", "0");
            updates.add(row);
        }
    }

    /**
     * 新增的证件不是主证件时：人员当前没有主证件，则把这条设为主证件，放入待更新集合
     */
    public static void addMajorDegree(HRBaseServiceHelper helper, long personId, DynamicObjectCollection updates, DynamicObject current) {
        if (currentOfPerson(helper, personId, new QFilter("ismajor", "=", Boolean.TRUE)).length == 0) {
            current.set("ismajor", Boolean.TRUE);
            updates.add(current);
        }
    }

    /**
     * 新增的证件是主证件时：人员当前的主证件全部取消，放入待更新集合
     */
    public static void openMajor(HRBaseServiceHelper helper, long personId, DynamicObjectCollection updates) {
        for (DynamicObject row : currentOfPerson(helper, personId, new QFilter("ismajor", "=", Boolean.TRUE))) {
            row.set("ismajor", Boolean.FALSE);
            updates.add(row);
        }
    }

    private static DynamicObject[] currentOfPerson(HRBaseServiceHelper helper, long personId, QFilter filter) {
        return helper.loadDynamicObjectArray(new QFilter[]{new QFilter("person", "=", personId),
            new QFilter("iscurrentversion", "=", "1"), filter});
    }

    /**
     * 已存的附件（永久路径）复制一份到临时文件缓存，返回带临时 url 的附件；文件服务里没有时原样返回
     */
    public static List<Map<String, Object>> getTempUrl(String entityName, Map<String, Object> attachment) {
        Map<String, Object> temp = new java.util.HashMap<>(attachment);
        Object url = attachment.get(AttachConstants.URL);
        byte[] content = url == null ? null : FileServiceFactory.getAttachmentFileService().download(url.toString());
        if (content != null) {
            try {
                temp.put(AttachConstants.URL, CacheFactory.getCommonCacheFactory().getTempFileCache()
                    .saveAsUrl(String.valueOf(attachment.get("name")), new java.io.ByteArrayInputStream(content), 7200));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>(1);
        list.add(temp);
        return list;
    }

    /**
     * 保存工龄信息时联动：司龄 = 入职日期至今年数 + 调整司龄，社会工龄 = 参加工作日期至今年数 + 调整工龄；
     * 走审核的字段按库里的值算（改动等审核通过后才生效）
     */
    public static void changeAdjustTime(DynamicObject dbDy, String entityName, Map<String, DynamicObjectCollection> saveOrUpdateMap,
            IFormView view, boolean isAdComTimeAudit, boolean isAdWorkTimeAudit, boolean isJoinWorkTimeAudit) {
        DynamicObjectCollection rows = saveOrUpdateMap.get(entityName);
        if (rows == null) {
            return;
        }
        Date today = new Date();
        for (DynamicObject row : rows) {
            if (isAdComTimeAudit) {
                row.set("adjustcomtime", dbDy.get("adjustcomtime"));
            }
            if (isAdWorkTimeAudit) {
                row.set("adjustworktime", dbDy.get("adjustworktime"));
            }
            if (isJoinWorkTimeAudit) {
                row.set("joinworktime", dbDy.get("joinworktime"));
            }
            if (row.containsProperty("comsercount")) {
                row.set("comsercount", addYears(calcYearsDiff(today, row.getDate("joincomdate")), row.getBigDecimal("adjustcomtime")));
            }
            if (row.containsProperty("socialworkage")) {
                row.set("socialworkage", addYears(calcYearsDiff(today, row.getDate("joinworktime")), row.getBigDecimal("adjustworktime")));
            }
        }
    }

    /**
     * 保存非时序信息时联动：工龄 = 服务开始日期至今年数；服务开始日期走审核时按库里的值算
     */
    public static void changeBeginServiceDate(DynamicObject dbDy, String entityName, Map<String, DynamicObjectCollection> saveOrUpdateMap,
            IFormView view, boolean isAudit) {
        DynamicObjectCollection rows = saveOrUpdateMap.get(entityName);
        if (rows == null) {
            return;
        }
        for (DynamicObject row : rows) {
            if (isAudit) {
                row.set("beginservicedate", dbDy.get("beginservicedate"));
            }
            if (row.containsProperty("servicelen")) {
                row.set("servicelen", calcYearsDiff(new Date(), row.getDate("beginservicedate")));
            }
        }
    }

    private static BigDecimal addYears(BigDecimal years, BigDecimal adjust) {
        return adjust == null ? years : years.add(adjust);
    }
}
