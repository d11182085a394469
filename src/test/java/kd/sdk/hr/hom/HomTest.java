/*
 * Covers two hom entry points. HOMLoginServiceHelper.checkUserIdAndPhone is answered by the object
 * registered under hom and IMobCommonAppService. The default addFieldProp of
 * IDynamicFiledViewService adds a field property to an entity type. The anonymous service gives
 * empty bodies for the abstract methods only, so the second test runs the interface's own
 * addFieldProp.
 */
package kd.sdk.hr.hom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.host.Host;
import kd.bos.metadata.entity.commonfield.Field;
import kd.sdk.hr.hom.business.collect.IDynamicFiledViewService;
import kd.sdk.hr.hom.business.mservice.helper.HOMLoginServiceHelper;
import kd.sdk.hr.hom.common.InfoGroupEntity;

public class HomTest {

    /** Knows which phone belongs to which user. */
    public static class MobCommonAppService {
        /**
         * Maps a user id to a phone; an unknown user gives null here, and equals against null is
         * false.
         */
        final Map<String, String> phones = new HashMap<>();

        public Boolean checkUserIdAndPhone(String userId, String phone) {
            // phone must not be null, since equals is called on it.
            return phone.equals(phones.get(userId));
        }
    }

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void loginCheckGivesTheServiceAnswer() {
        MobCommonAppService service = new MobCommonAppService();
        service.phones.put("u1", "13800000001");
        service.phones.put("u2", "13800000002");
        Host.register("hom", "IMobCommonAppService", service);
        assertTrue(HOMLoginServiceHelper.checkUserIdAndPhone("u1", "13800000001"));
        // u2 exists but owns a different number, so the pair is rejected even though the user is
        // known.
        assertFalse(HOMLoginServiceHelper.checkUserIdAndPhone("u2", "13800000001"));
    }

    @Test
    public void addFieldPropRegistersAReadableField() {
        IDynamicFiledViewService service = new IDynamicFiledViewService() {
            @Override
            public Field<?> buildField(IDataEntityProperty property, InfoGroupEntity.InfoGroupField field, String pageId) {
                return null;
            }

            @Override
            public void registerDynamicProps(DynamicObjectType mainType, String pageId, IDataEntityProperty property,
                String existFieldKey, InfoGroupEntity.InfoGroupField field) {
            }

            @Override
            public Control getControl(String pageId, AbstractFormPlugin formPlugin, InfoGroupEntity.InfoGroupField field) {
                return null;
            }
        };
        MainEntityType type = new MainEntityType("hom_onbrdinfo");
        InfoGroupEntity.InfoGroupField field = new InfoGroupEntity.InfoGroupField();
        field.setFieldMustInput(true);
        // Registers ext_hobby as a text field under the given display name, and carries the
        // field's must-input flag onto the new property.
        service.addFieldProp(type, "ext_hobby", null, new TextProp(), "爱好", field);

        FieldProp prop = (FieldProp) type.getProperty("ext_hobby");
        assertEquals("爱好", prop.getDisplayName().getLocaleValue());
        assertTrue(prop.isMustInput());
        // The added property is marked to be ignored by storage.
        assertTrue(prop.isDbIgnore());
        // A fresh row still reads the unset field as an empty string, not null.
        assertEquals("", new DynamicObject(type).getString("ext_hobby"));
    }
}
