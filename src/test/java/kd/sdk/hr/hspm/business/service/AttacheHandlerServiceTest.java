/*
 * Exercises AttacheHandlerService on a contact form backed by the versioned hrpi_percontact
 * entity. It covers input validation and its per-field messages, saving only the entities whose
 * data changed, and the remote wrappers for deletion and rule-engine configuration lookup. setUp
 * marks both attached entities as perattached in the entity config and registers stubs for the
 * hrpi person service and the hrcs field-permission service. open then shows the contact form for
 * one person. The rule-engine stub and the multi-view configuration are declared inside the test
 * that uses them.
 */
package kd.sdk.hr.hspm.business.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.FormShowParameter;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.threads.ThreadPool;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

public class AttacheHandlerServiceTest {

    /** The hrcs app: the fields a form's users may not read, as its administrator set them. */
    public static class HrcsService {
        /**
         * Keyed by form id. A form with no entry yields null, and no rule exists until the last
         * step of the first validation test.
         */
        final Map<String, FieldControlRule> rules = new HashMap<>();

        /**
         * userId and appId are ignored; only the form id selects the rule.
         */
        public FieldControlRule getFieldRulesSum(Long userId, String appId, String formId) {
            return rules.get(formId);
        }
    }

    /** The rule engine: the config of the rule whose org number the request names, none for other orgs. */
    public static class BrmService {
        final Map<String, DynamicObject> configByOrg = new HashMap<>();

        /**
         * Always answers with code 200. The policy list is empty when no config is mapped to the
         * request's buNumber; otherwise it holds one policy whose single rule result carries the
         * config under matchResults.result.
         */
        public Map<String, Object> callRuleEngine(Map<String, Object> request) {
            Map<String, Object> response = new HashMap<>();
            response.put("responseCode", "200");
            List<Map<String, Object>> policies = new ArrayList<>();
            DynamicObject config = configByOrg.get(request.get("buNumber"));
            if (config != null) {
                Map<String, Object> policy = new HashMap<>();
                policy.put("ruleResults", Collections.singletonList(
                    Collections.singletonMap("matchResults", Collections.singletonMap("result", config))));
                policies.add(policy);
            }
            response.put("policyResults", policies);
            return response;
        }
    }

    private final AttacheHandlerService service = AttacheHandlerService.getInstance();
    private HspmHost.HrpiPersonService hrpi;
    private HrcsService hrcs;
    private DynamicObject ann;
    private DynamicObject bob;

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declarePersons();
        ann = HspmHost.person("Ann");
        bob = HspmHost.person("Bob");
        MainEntityType contact = HspmHost.declareVersioned("hrpi_percontact", "person>hrpi_person", "phone", "peremail",
            "workphone", "birthday:date", "nickname:lang", "remark");
        ((TextProp) contact.getProperty("remark")).setAlias("fremark");
        // Gender is a combo with only the values 1 and 2, so 3 is the illegal value the tests use.
        ComboProp gender = new ComboProp("gender");
        gender.setComboItems(Arrays.asList(new ValueMapItem(null, "1", new LocaleString("男")),
            new ValueMapItem(null, "2", new LocaleString("女"))));
        contact.register(gender);
        HspmHost.declareVersioned("hrpi_emrgcontact", "person>hrpi_person", "phone", "peremail");
        HspmHost.declare("hrpi_personentityconf", "entity", "classify");
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_percontact", "classify", "perattached");
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_emrgcontact", "classify", "perattached");
        hrpi = new HspmHost.HrpiPersonService();
        hrcs = new HrcsService();
        Host.register("hrpi", "IHRPIPersonService", hrpi);
        Host.register("hrcs", "IHRCSDataPermissionService", hrcs);
        Forms.register("hspm_percontact_dv", "hrpi_percontact");
    }

    private FormView open(DynamicObject person) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_percontact_dv");
        // The person pk and a JSON params string naming the dialog page number go in as custom
        // params on the form.
        parameter.setCustomParam("person", person.getPkValue());
        parameter.setCustomParam("params", "{\"dialogpagenumber\":\"hspm_percontact_dv\"}");
        return Forms.open(parameter);
    }

    /**
     * Builds the field description the validator takes. Key and display name are the same, the
     * class simple name picks the kind of check, and maxSize is a string, or null where no length
     * limit is given.
     */
    private static DrawFormFieldDto field(String key, String type, boolean mustInput, String maxSize) {
        return new DrawFormFieldDto().setField(key).setName(key).setClassSimpleName(type).setMustInput(mustInput)
            .setMaxSize(maxSize).setOrigPageId("hrpi_percontact");
    }

    /**
     * phone and workphone are required. remark's limit of 5 is the one a long value breaks.
     */
    private List<DrawFormFieldDto> fields() {
        return Arrays.asList(field("phone", "TextProp", true, "20"), field("peremail", "TextProp", false, "50"),
            field("remark", "TextProp", false, "5"), field("gender", "ComboProp", false, null),
            field("birthday", "DateProp", false, null), field("workphone", "TextProp", true, "20"));
    }

    @Test
    public void checkIllegalInputReportsEachMistakeAndPassesGoodInput() {
        FormView good = open(ann);
        good.getModel().setValue("phone", "13800000001");
        good.getModel().setValue("workphone", "+86-13800000002");
        good.getModel().setValue("peremail", "ann@example.com");
        good.getModel().setValue("remark", "ok");
        good.getModel().setValue("gender", "2");
        good.getModel().setValue("birthday", new java.util.Date());
        // A good value in every field yields an empty string, not null.
        assertEquals("", service.checkIllegalInput(good, good.getModel(), fields(), Collections.emptySet(), null));

        FormView bad = open(bob);
        bad.getModel().setValue("phone", "12345");
        bad.getModel().setValue("peremail", "bob@");
        bad.getModel().setValue("remark", "far too long");
        bad.getModel().setValue("gender", "3");
        bad.getModel().setValue("birthday", "not a date");
        // Messages come back joined in the order of fields(), each ending in a full stop.
        // workphone is never set on this form, so it is reported as empty because it is required.
        String errors = service.checkIllegalInput(bad, bad.getModel(), fields(), Collections.emptySet(), null);
        assertEquals("phone值为非法手机号格式。peremail值为非法邮箱格式。remark已超出最大长度5。gender值为非法下拉框字符。"
            + "birthday值为非法日期控件字符。workphone值不能为空。", errors);

        // Once the hrcs stub marks peremail unreadable for this form, the peremail message is
        // expected to vanish, even though the bad value is still in the model.
        FieldControlRule rule = new FieldControlRule();
        rule.getCanNotReadFields().add("peremail");
        hrcs.rules.put("hspm_percontact_dv", rule);
        assertFalse(service.checkIllegalInput(bad, bad.getModel(), fields(), Collections.singleton("phone"), null)
            .contains("peremail"));
    }

    @Test
    public void anIllegalComboValueIsReportedForCrossEntityAndNumberedKeys() {
        // One field key carries the entity prefix and the other a numeric suffix. Both get the
        // value 3, outside gender's items, and the test expects each to be reported under the
        // display name given below.
        HspmHost.declare("hspm_contactfull_fv", "hrpi_percontact-gender", "gender-2");
        Forms.register("hspm_contactfull_fv", "hspm_contactfull_fv");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_contactfull_fv");
        parameter.setCustomParam("person", ann.getPkValue());
        FormView view = Forms.open(parameter);
        view.getModel().setValue("hrpi_percontact-gender", "3");
        view.getModel().setValue("gender-2", "3");

        // The prefixed key is checked with across_entity as the last argument; the suffixed key is
        // checked below with null.
        assertEquals("性别值为非法下拉框字符。", service.checkIllegalInput(view, view.getModel(),
            Collections.singletonList(field("hrpi_percontact-gender", "ComboProp", false, null).setName("性别")),
            Collections.emptySet(), "across_entity"));
        assertEquals("性别值为非法下拉框字符。", service.checkIllegalInput(view, view.getModel(),
            Collections.singletonList(field("gender-2", "ComboProp", false, null).setName("性别")),
            Collections.emptySet(), null));
    }

    @Test
    public void aMultiLanguageFieldHeldAsPlainTextIsLengthChecked() {
        FormView view = open(ann);
        view.getModel().setValue("remark", "far too long");
        view.getModel().setValue("nickname", "far too long");
        // Both are described as multi-language fields, although the model holds plain strings
        // (nickname declared lang, remark plain). The length limit of 5 is still expected to apply
        // to each.
        List<DrawFormFieldDto> fields = Arrays.asList(field("remark", "MuliLangTextProp", false, "5"),
            field("nickname", "MuliLangTextProp", false, "5"));

        assertEquals("remark已超出最大长度5。nickname已超出最大长度5。",
            service.checkIllegalInput(view, view.getModel(), fields, Collections.emptySet(), null));
    }

    @Test
    public void invokeSaveOrUpdateSavesOnlyChangedRowsAndSendsTheChangeMessage() throws InterruptedException {
        // boid is set to the row's own pk, so the version written on save shares that boid and the
        // query by boid below finds both rows.
        DynamicObject contact = HspmHost.row("hrpi_percontact", "person", ann, "phone", "13800000001",
            "peremail", "ann@example.com", "iscurrentversion", "1");
        contact.set("boid", contact.getPkValue());
        Host.save(contact);
        DynamicObject emergency = HspmHost.row("hrpi_emrgcontact", "person", ann, "peremail", "ann@example.com");
        FormView view = open(ann);
        view.getModel().setValue("phone", "13800000009");
        view.getModel().setValue("peremail", "ann@example.com");
        // The page cache holds each entity's old db data and queried fields as JSON. The contact's
        // old phone differs from the new one, while the emergency contact's email matches, so only
        // hrpi_percontact should count as changed.
        view.getPageCache().put("isAttachChanged", "0");
        view.getPageCache().put("hrpi_percontactoldDbData", "{\"phone\":\"13800000001\"}");
        view.getPageCache().put("hrpi_percontactqueryFields", "[\"phone\"]");
        view.getPageCache().put("hrpi_emrgcontactoldDbData", "{\"peremail\":\"ann@example.com\"}");
        view.getPageCache().put("hrpi_emrgcontactqueryFields", "[\"peremail\"]");
        // A separately loaded copy whose phone is changed to match the form value; it is what gets
        // passed in attachMap.
        DynamicObject changed = Host.load("hrpi_percontact", contact.getPkValue());
        changed.set("phone", "13800000009");
        Map<String, DynamicObjectCollection> attachMap = new LinkedHashMap<>();
        attachMap.put("hrpi_percontact", new DynamicObjectCollection(changed.getDynamicObjectType(), null,
            Collections.singletonList(changed)));
        attachMap.put("hrpi_emrgcontact", new DynamicObjectCollection(emergency.getDynamicObjectType(), null,
            Collections.singletonList(emergency)));

        Map<String, Object> result = service.invokeSaveOrUpdate(view, attachMap, false, "hrpi_percontact", "0");
        // Waits for work queued on the thread pool, so that the person sync and change message
        // checked below have finished.
        ThreadPool.awaitIdle();

        assertEquals(Boolean.TRUE, result.get("success"));
        // The first save sent to the hrpi stub holds only the hrpi_percontact key; the unchanged
        // emergency contact is left out.
        assertEquals(Collections.singleton("hrpi_percontact"), hrpi.saves.get(0).keySet());
        List<DynamicObject> versions = Host.query("hrpi_percontact", new QFilter("boid", "=", contact.getPkValue()));
        // Two rows under one boid: the original, then the new version carrying the changed phone.
        assertEquals(2, versions.size());
        assertEquals("13800000009", versions.get(1).getString("phone"));
        assertEquals(Collections.singletonList(ann.getPkValue()), hrpi.syncedPersons);
        List<Map<String, Object>> messages = HspmHost.changeMessages();
        assertEquals(1, messages.size());
        assertEquals("hspm_percontact_dv", messages.get(0).get("billSource"));
        assertTrue(messages.get(0).get("dataRow").toString().contains("hrpi_percontact"));
    }

    @Test
    public void remoteWrappersReachTheServices() {
        DynamicObject first = HspmHost.row("hrpi_emrgcontact", "person", ann, "phone", "1");
        DynamicObject second = HspmHost.row("hrpi_emrgcontact", "person", bob, "phone", "2");
        // Deleting both rows is expected to succeed and empty the entity. Deleting the first row
        // again is expected to report failure.
        Map<String, Object> deleted = service.invokeDel(Arrays.asList((Long) first.getPkValue(), (Long) second.getPkValue()),
            "hrpi_emrgcontact", Boolean.TRUE);
        assertTrue(AttacheHandlerService.isSuccess(deleted));
        assertTrue(Host.query("hrpi_emrgcontact").isEmpty());
        assertFalse(AttacheHandlerService.isSuccess(service.invokeDel(Collections.singletonList((Long) first.getPkValue()),
            "hrpi_emrgcontact", Boolean.TRUE)));

        HspmHost.declareVersioned("hrpi_managingscope", "cmpemp>hrpi_cmpemp");
        HspmHost.declareVersioned("hrpi_empjobrel", "employee>hrpi_employee");
        HspmHost.declare("hspm_multiviewconfig", "number", "orinumber", "employee", "enable");
        DynamicObject salesConfig = HspmHost.row("hspm_multiviewconfig", "number", "sales", "employee", "0");
        // The sales config has no orinumber. The default one carries orinumber 1010_S and is the
        // one expected when the rule engine matches nothing.
        DynamicObject defaultConfig = HspmHost.row("hspm_multiviewconfig", "number", "default", "orinumber", "1010_S",
            "employee", "0");
        BrmService brm = new BrmService();
        brm.configByOrg.put("SALES", salesConfig);
        Host.register("brm", "IBRMRuleService", brm);
        DynamicObject annFile = Host.query("hspm_ermanfile", new QFilter("person", "=", ann.getPkValue())).get(0);
        // Only the first file gets an org whose number the stub maps to a config. The second file
        // has no org set, so its request gets an empty policy list.
        annFile.set("org", HspmHost.row("bos_org", "number", "SALES").getPkValue());
        DynamicObject bobFile = Host.query("hspm_ermanfile", new QFilter("person", "=", bob.getPkValue())).get(0);

        // getCnfId reads the engine's response for this entity and the pc terminal. item2 is
        // expected to be the matched config's pk, and item1 true for a rule match.
        Tuple<Boolean, Long> annConfig = service.getCnfId(service.invokeRuleEngine(annFile, "hspm_ermanfile",
            "ermanfile_pc_scene"), "hspm_ermanfile", "pc");
        Tuple<Boolean, Long> bobConfig = service.getCnfId(service.invokeRuleEngine(bobFile, "hspm_ermanfile",
            "ermanfile_pc_scene"), "hspm_ermanfile", "pc");
        assertEquals(salesConfig.getPkValue(), annConfig.item2);
        assertTrue(annConfig.item1);
        // With no policy returned, the default config's pk is expected instead.
        assertEquals(defaultConfig.getPkValue(), bobConfig.item2);
    }
}
