/*
 * Tests IDevParamConfigService and HPFSNewChgHelper.configOn against development parameters stored
 * in hpfs_devconfig, where each row belongs to a bizapp by number. setUp clears the host, the HR
 * app cache and the system parameters, then declares both entities with the table and column
 * aliases. It stores two apps, hr and other, with one configuration row for each. The cache must
 * be cleared per test because the first test relies on a value read by key outliving a change to
 * the stored row.
 */
package kd.sdk.hr.hpfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.sdk.hr.hpfs.business.config.service.IDevParamConfigService;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;

/** The development parameters (hpfs_devconfig, table t_hpfs_devconfig) as the service and the raw SQL read them. */
public class DevConfigTest {
    /**
     * The hr app row, kept so a test can add configurations that belong to it.
     */
    private DynamicObject hr;

    @Before
    public void setUp() {
        Host.reset();
        HRAppCache.clearAll();
        SystemParamServiceHelper.clear();
        MainEntityType app = new MainEntityType("bos_devportal_bizapp");
        app.register(new TextProp("number"));
        Host.declare(app);
        MainEntityType config = new MainEntityType("hpfs_devconfig");
        // The aliases give the table and column names that SQL reads use; largebusinessvalue_tag
        // and app are given none.
        config.setAlias("t_hpfs_devconfig");
        ((kd.bos.entity.property.LongProp) config.getProperty("id")).setAlias("fid");
        config.register(new TextProp("businesskey")).setAlias("fbusinesskey");
        config.register(new TextProp("businessvalue")).setAlias("fbusinessvalue");
        config.register(new TextProp("largebusinessvalue_tag"));
        config.register(new BasedataProp("app", "bos_devportal_bizapp"));
        Host.declare(config);
        hr = row("bos_devportal_bizapp", "number", "hr");
        DynamicObject other = row("bos_devportal_bizapp", "number", "other");
        config("k1", "v1", "large 1", hr);
        config("k2", "v2", "large 2", other);
    }

    private static DynamicObject row(String entity, String field, Object value) {
        DynamicObject row = new DynamicObject(Host.type(entity));
        row.set(field, value);
        // Returns the saved row, so callers get its generated primary key.
        return Host.save(row);
    }

    private static DynamicObject config(String key, String value, String large, DynamicObject app) {
        DynamicObject row = new DynamicObject(Host.type("hpfs_devconfig"));
        row.set("businesskey", key);
        row.set("businessvalue", value);
        row.set("largebusinessvalue_tag", large);
        // The reference is stored as the app's primary key, not as the object.
        row.set("app", app.getPkValue());
        return Host.save(row);
    }

    @Test
    public void valueByKeyIsCachedListByAppAndAppParameter() {
        IDevParamConfigService service = IDevParamConfigService.getInstance();
        assertEquals("v1", service.queryBusinessValueByBusinessKey("k1"));
        DynamicObject stored = Host.query("hpfs_devconfig", new QFilter("businesskey", "=", "k1")).get(0);
        stored.set("businessvalue", "changed");
        Host.save(stored);
        // After the row was changed, asking again, even through getInstance, still gives v1: the
        // value comes from the cache filled by the first read.
        assertEquals("v1", IDevParamConfigService.getInstance().queryBusinessValueByBusinessKey("k1"));
        assertEquals("large 1", service.queryLargeBusinessValueByBusinessKey("k1"));
        // Large values are found by key whatever app the row belongs to: k2 belongs to other.
        assertEquals("large 2", service.queryLargeBusinessValueByBusinessKey("k2"));
        // An unknown key gives an empty string, not null.
        assertEquals("", service.queryBusinessValueByBusinessKey("no such key"));

        // The first argument names the fields to load; only rows whose app number is hr come back,
        // so k2 under other is left out.
        DynamicObject[] hrConfigs = service.listDevParamConfigByAppNumber("businesskey", "hr");
        assertArrayEquals(new Object[] {"k1"}, Arrays.stream(hrConfigs).map(d -> d.get("businesskey")).toArray());

        AppParam param = new AppParam();
        param.setAppId("hpfs");
        param.setOrgId(100L);
        SystemParamServiceHelper.saveAppParameter(param, "chgmode", "strict");
        assertEquals("strict", service.getAppParam("hpfs", 100L, "chgmode"));
        // App parameters are kept per app and org: org 200 has nothing saved, so the result is
        // null.
        assertNull(service.getAppParam("hpfs", 200L, "chgmode"));
    }

    @Test
    public void configOnOnlyForTheRowTrue() {
        // No person_model_switch row exists yet, so the switch is off.
        assertFalse(HPFSNewChgHelper.configOn());
        DynamicObject flag = config("person_model_switch", "TRUE", "", hr);
        // The value comparison is case-sensitive: TRUE keeps the switch off, and lower-case true
        // turns it on.
        assertFalse(HPFSNewChgHelper.configOn());
        flag.set("businessvalue", "true");
        Host.save(flag);
        // This call sees the saved change, so configOn does not keep the answer from its earlier
        // calls.
        assertTrue(HPFSNewChgHelper.configOn());
    }
}
