/*
 * Chooses the data provider behind the list and adjusts the list control. Before the provider is
 * created, the entity's release record is looked up by entity id, and its data-source type and
 * KSQL options decide between a KSQL provider, an ES provider, or null with a log line naming
 * ALGO. After binding, the list control is switched to batch paging with select-all suppressed.
 * Every operation is marked byList TRUE, which subclasses can overwrite after calling super.
 */
package kd.sdk.hr.hspm.formplugin.infoclassify;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.hr.hbp.business.service.query.es.EsListDataProvider;
import kd.hr.hbp.business.service.query.ksql.KsqlConfig;
import kd.hr.hbp.business.service.query.ksql.KsqlListDataProvider;
import kd.hr.hbp.business.servicehelper.EntityReleaseInfoService;
import kd.hr.hbp.common.enums.query.EnumQueryEntityDatasourceType;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.export.HRMultiEntityExportPlugin;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;

/**
 * 基础列表扩展插件基类
 */
public class InfoClassifyQueryListPlugin extends HRMultiEntityExportPlugin {

    /**
     * The logger is registered under QueryListPlugin's class, so its lines appear under that
     * category.
     */
    private static final Log LOGGER = LogFactory.getLog(QueryListPlugin.class);
    private static final int DEFAULT_EXPORT_LIMIT = 10000;

    /**
     * The event source is cast to BillList to read the entity id; the chosen provider, possibly
     * null, replaces whatever super set.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        String entityId = ((BillList) args.getSource()).getEntityId();
        args.setListDataProvider(this.listDataProvider(entityId));
    }

    private ListDataProvider listDataProvider(String entityNum) {
        DynamicObject entityReleaseInfo = EntityReleaseInfoService.getEntityReleaseInfoByName(entityNum);
        // With no release record for the entity, null is returned and no provider is chosen.
        if (entityReleaseInfo == null) {
            return null;
        }
        String dataSourceTypeStr = entityReleaseInfo.getString("datasourcetype");
        // ksql查询参数
        // 查询类型：全sql|id查询
        String ksqlQueryType = entityReleaseInfo.getString("ksqlquerytype");
        // 是否使用union
        boolean ksqlUseUnion = entityReleaseInfo.getBoolean("ksqluseunion");
        // The guard avoids building the log string when info logging is off.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("HR QueryListPlugin dataSourceTypeStr:" + dataSourceTypeStr + ", ksqlQueryType:" + ksqlQueryType + ", ksqlUseUnion:" + ksqlUseUnion);
        }
        // 子类可通过setCustomKSqlConfig提供自定义ksql查询配置
        return this.getListDataProvider(this.getView(), dataSourceTypeStr, this.setCustomKSqlConfig(), ksqlQueryType, ksqlUseUnion);
    }

    /**
     * Data-source types are compared ignoring case; for example "ksql" or "KSQL" both pick the
     * KSQL branch.
     */
    public ListDataProvider getListDataProvider(IFormView formView, String dataSourceType, KsqlConfig ksqlConfig,
                                                String ksqlQueryType, boolean ksqlUseUnion) {
        Object dataProvider = null;
        if (HRStringUtils.equalsIgnoreCase(EnumQueryEntityDatasourceType.KSQL.getType(), dataSourceType)) {
            // A null config from setCustomKSqlConfig falls back to a default KsqlConfig.
            if (ksqlConfig == null) {
                ksqlConfig = new KsqlConfig();
            }
            String queryType = "FULLSQL";
            // Only the exact text "IDQUERY" maps to PKSQL; any other value, null included, keeps
            // FULLSQL.
            if (HRStringUtils.equals(ksqlQueryType, "IDQUERY")) {
                queryType = "PKSQL";
            }
            dataProvider = this.ksqlListDataProvider(formView, ksqlConfig, ksqlUseUnion, queryType);
        } else if (HRStringUtils.equalsIgnoreCase(EnumQueryEntityDatasourceType.ES.getType(), dataSourceType)) {
            // The ES provider is bound to this page by its page id.
            dataProvider = new EsListDataProvider(formView.getPageId());
        } else if (LOGGER.isInfoEnabled()) {
            LOGGER.info("HR ListDataProvider use ALGO");
        }
        // Null is returned for any type other than KSQL or ES.
        return (ListDataProvider) dataProvider;
    }

    protected KsqlListDataProvider ksqlListDataProvider(IFormView formView, KsqlConfig ksqlConfig, boolean ksqlUseUnion, String queryType) {
        // Override to supply a different KSQL provider; the final true is passed as is.
        return new KsqlListDataProvider(formView, ksqlConfig, queryType, ksqlUseUnion, true);
    }

    /**
     * Hook for a custom KSQL config; null means the default config is used.
     */
    protected KsqlConfig setCustomKSqlConfig() {
        return null;
    }

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        Map<String, Object> mapBillListAp = new HashMap<>();
        // 启用批量分页
        mapBillListAp.put("enabledChangePage", true);
        // 抑制全选
        mapBillListAp.put("suppressSelectAllRows", true);
        // Both settings are pushed to the control keyed "billlistap" in one metadata update.
        this.getView().updateControlMetadata("billlistap", mapBillListAp);
    }

    /**
     * 操作执行前
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        //按列表操作
        FormOperate operate = (FormOperate) args.getSource();
        Map<String, Object> parameter = operate.getParameter();
        // Runs for every operation and marks it as by list; subclasses can change the flag after
        // calling super.
        parameter.put("byList", Boolean.TRUE);
        operate.setParameter(parameter);
    }
}
