package kd.sdk.hr.hspm.business.helper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;

public class CardDrawElyMobHelperTest {

    @Test
    public void theLabelsOfABracketValueHaveKeysOfTheirOwn() {
        CardDrawDTO card = new CardDrawDTO();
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
            if (item.getKey().contains("bk")) {
                keys.add(item.getKey());
                bracketLabels.add(item);
            }
        }
        Set<String> distinct = new HashSet<>(keys);
        assertEquals(6, keys.size());
        assertEquals("each of the six labels has its own key: " + keys, keys.size(), distinct.size());
        assertEquals("高级", bracketLabels.get(1).getName().getLocaleValue());
    }
}
