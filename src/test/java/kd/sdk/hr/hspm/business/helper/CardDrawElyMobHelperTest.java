/*
 * Tests how mobile info cards are drawn. One test sets a time line on a card subclass, opens the
 * card through MobileHome and checks how training rows are drawn into the card's content panel.
 * The other builds a title row directly with CardDrawElyMobHelper and checks the keys of its
 * bracket labels.
 */
package kd.sdk.hr.hspm.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.container.Container;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;
import kd.sdk.hr.hspm.formplugin.mobile.MobileHome;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.EmployeeMobileCardEdit;

public class CardDrawElyMobHelperTest {
    /** A training card as an SDK user writes it: its start and end dates make the time line. */
    public static class TrainingCard extends EmployeeMobileCardEdit {
        @Override
        protected void setTimeLineField(List<Tuple<String, String>> timeLineField) {
            timeLineField.add(Tuple.create("hrpi_emptrain.startdate", "hrpi_emptrain.enddate"));
        }
    }

    @Test
    public void aCardRowShowsAnOpenEndDateAsUpToNow() {
        MobileHome files = new MobileHome();
        // The training entity is listed as attached employee info before it is declared as a
        // versioned entity.
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_emptrain", "classify", "empattached");
        HspmHost.declareVersioned("hrpi_emptrain", "employee>hrpi_employee", "course", "startdate:date", "enddate:date",
            "createtime:date");
        // The card form uses TrainingCard, so the time line above applies, and contentapemptrain
        // is a container on it to draw into.
        Forms.register(MobileHome.CARD, MobileHome.CARD, TrainingCard.class);
        Forms.controls(MobileHome.CARD, Container.class, "contentapemptrain");
        // The trainings hang on the employee of Ann's erman file.
        DynamicObject employee = Host.query("hspm_ermanfile", new QFilter("person", "=", files.ann.getPkValue())).get(0).getDynamicObject("employee");
        // Two courses, one closed and one ending 9999-12-31; each row is created with createtime
        // equal to its start date.
        for (String[] course : new String[][] {{"安全", "2020-01-01", "2020-06-30"}, {"管理", "2021-01-01", "9999-12-31"}}) {
            MobileHome.version(HspmHost.row("hrpi_emptrain", "employee", employee, "course", course[0],
                "startdate", java.sql.Date.valueOf(course[1]), "enddate", java.sql.Date.valueOf(course[2]),
                "createtime", java.sql.Date.valueOf(course[1]), "iscurrentversion", "1", "datastatus", "1", "initstatus", "2"));
        }
        Map<String, Object> trainings = MobileHome.infoGroup(MobileHome.fields(
            MobileHome.field("hrpi_emptrain", "course", "课程", "2", false),
            MobileHome.field("hrpi_emptrain", "startdate", "开始日期", "4", false),
            MobileHome.field("hrpi_emptrain", "enddate", "结束日期", "4", false)));
        trainings.put("mappingFormid", "hrpi_emptrain");
        // mappingFormid ties the group to hrpi_emptrain; the home page, its cards and the opened
        // card follow in that order.
        FormView home = files.home(files.ann, trainings);
        HomeElyMobHelper.createRelatePageInfoPanelAp(home, Collections.singletonList(trainings));
        FormView card = MobileHome.openShown(home);

        String drawn = String.valueOf(card.updatedMetadata.get("contentapemptrain"));
        // The open end date is drawn as "至今" after the start date, and the closed one is drawn
        // with its real end date.
        assertTrue(drawn, drawn.contains("name=开始日期：  2021-01-01 ~ 至今"));
        assertTrue(drawn, drawn.contains("name=开始日期：  2020-01-01 ~ 2020-06-30"));
    }

    @Test
    public void theLabelsOfABracketValueHaveKeysOfTheirOwn() {
        CardDrawDTO card = new CardDrawDTO();
        // One title field and two bracket fields, all on hrpi_perhobby, with empty field settings,
        // data for each field and an id.
        card.getTitleField().addField("hrpi_perhobby.hobby");
        card.getBracketField().addField("hrpi_perhobby.level");
        card.getBracketField().addField("hrpi_perhobby.years");
        Map<String, Map<String, Object>> fieldMap = new HashMap<>();
        fieldMap.put("hrpi_perhobby.hobby", new HashMap<>());
        fieldMap.put("hrpi_perhobby.level", new HashMap<>());
        fieldMap.put("hrpi_perhobby.years", new HashMap<>());
        Map<String, String> data = new HashMap<>();
        data.put("id", "42");
        data.put("hrpi_perhobby.hobby", "围棋");
        data.put("hrpi_perhobby.level", "高级");
        data.put("hrpi_perhobby.years", "3");

        FlexPanelAp titleRow = CardDrawElyMobHelper.createTitleRowAp(fieldMap, card, Collections.emptyMap(), data);

        List<String> keys = new ArrayList<>();
        List<ControlAp<?>> bracketLabels = new ArrayList<>();
        for (ControlAp<?> item : titleRow.getItems()) {
            // Bracket labels are picked out by "bk" in their key.
            if (item.getKey().contains("bk")) {
                keys.add(item.getKey());
                bracketLabels.add(item);
            }
        }
        Set<String> distinct = new HashSet<>(keys);
        // Two bracket values give six labels, none of which share a key; the second label carries
        // the level value "高级".
        assertEquals(6, keys.size());
        assertEquals("each of the six labels has its own key: " + keys, keys.size(), distinct.size());
        assertEquals("高级", bracketLabels.get(1).getName().getLocaleValue());
    }
}
