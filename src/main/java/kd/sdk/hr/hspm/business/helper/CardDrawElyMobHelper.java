/*
 * Builds the mobile layout pieces for person-record cards: flex panels, labels and vector icons
 * whose keys are derived from each record's data map. fieldSort first orders the title, bracket,
 * tag and content field lists of a CardDrawDTO by their position in the configured groups.
 * createTitleRowAp then lays out the title labels, then the bracket values through
 * drawBraketField, then the tags. createContentField builds one row per content field. All of
 * these record drawn field names in cDto.usedFieldSet, so a field already used is skipped by later
 * steps. getContent and createContentField join the start and end fields of a timeLineFieldMap
 * pair into one "start ~ end" text, and handleEndDate formats date values shown on the cards.
 */
package kd.sdk.hr.hspm.business.helper;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.KDDateUtils;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRImageAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.control.HRVectorAp;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;

public class CardDrawElyMobHelper {

    /**
     * Used only to log a date parse failure in handleEndDate.
     */
    private static final Log LOGGER = LogFactory.getLog(CardDrawElyMobHelper.class);

    /**
     * Suffix that marks id-bearing keys in a record map. getDataId and getMainTabNameId take the
     * first key in iteration order that ends with it.
     */
    private static final String ID_SUFIXX = ".id";

    /**
     * Gives every configured field one global position by walking the groups in order and each
     * group's fields in order, keyed by "pnumber.number". Groups [g1:{a,b}, g2:{c}] yield a=0,
     * b=1, c=2. The four field lists of cDto are then sorted in place with that order, so they
     * must be mutable.
     */
    public static void fieldSort(CardDrawDTO cDto, List<Map<String, Object>> groups) {
        Map<String, Integer> fIdxMap = new HashMap<>(8);
        int index = 0;
        for (Map<String, Object> group : groups) {
            List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
            // A group without fields is skipped and uses up no position.
            if (CollectionUtils.isEmpty(fields)) {
                continue;
            }
            for (Map<String, Object> field : fields) {
                // If a full name repeats, the later put overwrites it, so the field keeps its last
                // position.
                fIdxMap.put(getFullFieldName(field), index++);
            }
        }
        ComparatorImpl impl = new ComparatorImpl(fIdxMap);
        Collections.sort(cDto.getTitleField().getFields(), impl);
        Collections.sort(cDto.getBracketField().getFields(), impl);
        Collections.sort(cDto.getTagField().getFields(), impl);
        Collections.sort(cDto.getContentField().getFields(), impl);
    }

    /**
     * Raw Comparator over mixed list items (LabelAp templates or plain names). A name missing from
     * the map counts as position 0, so it ties with the first indexed field. Because
     * Collections.sort is stable, tied items keep their relative order.
     */
    private static class ComparatorImpl implements Comparator {

        Map<String, Integer> fIdxMap;

        public ComparatorImpl(Map<String, Integer> fIdxMap) {
            this.fIdxMap = fIdxMap;
        }

        @Override
        public int compare(Object o1, Object o2) {
            String key1 = getField(o1);
            String key2 = getField(o2);
            // The positions are small and non-negative, so the subtraction cannot overflow.
            return fIdxMap.getOrDefault(key1, 0) - fIdxMap.getOrDefault(key2, 0);
        }
    }

    /**
     * Sort key for a list item: the key of a LabelAp, otherwise toString. A null item maps to " ",
     * which is not a position-map key, so it sorts as 0.
     */
    private static String getField(Object field) {
        if (field instanceof LabelAp) {
            return ((LabelAp)field).getKey();
        }
        return field != null ? field.toString() : " ";
    }

    /**
     * Outer column container that grows to fill the space, with a 12px bottom padding.
     */
    public static FlexPanelAp createContainer(String contentFlexKey) {
        return new HRFlexPanelAp.Builder(contentFlexKey).setName(contentFlexKey)
            .setGrow(1).setShrink(0).setDirection("column").setJustifyContent("flex-start").setAlignItems("stretch")
            .setMarginTop("1px").setWidth("100%").setPaddingBottom("12px")
                .setBackColor("initial").build();
    }

    /**
     * Arrow icon keyed "click" + the map's "id" value, so id 100 gives "click100" as key, id and
     * name. This reads data.get("id") directly and does not fall back the way getDataId does.
     */
    public static VectorAp createVectorAp(Map<String, String> data) {
        String key = "click" + data.get("id");
        return new HRVectorAp.Builder(key).setId(key).setName(key)
            .setGrow(0).setShrink(0).setForeColor("#cccccc")
            .setfontClass("kdfont kdfont-jinru").setClickable(false).build();
    }


    /**
     * Edit icon, built like createVectorAp but keyed "clickedit" + id and drawn at font size 18.
     */
    public static VectorAp createEditVectorAp(Map<String, String> data) {
        String key = "clickedit" + data.get("id");
        return new HRVectorAp.Builder(key).setId(key).setName(key)
                .setGrow(0).setShrink(0).setForeColor("#666666")
                .setfontClass("kdfont kdfont-bianjixiugai").setClickable(false).setFontSize(18).build();
    }

    /**
     * Row panel for one card, keyed "card" + getDataId(data). The margin flag adds 12px top
     * padding, used to space a card from the one above it.
     */
    public static FlexPanelAp createCardAp(Map<String, String> data, boolean margin) {
        String key = "card" + getDataId(data);
        HRFlexPanelAp.Builder builder = new HRFlexPanelAp.Builder(key).setName(key)
                .setGrow(0).setWrap(true).setWidth("100%")
                .setDirection("row").setJustifyContent("space-between").setAlignItems("center");
        if (margin) {
            builder.setPaddingTop("12px");
        }
        return builder.build();
    }

    /**
     * Clickable content panel keyed "cflext:<main tab>:<data id>". Data with "abc.id" = "5" and no
     * "id" gives "cflext:abc:5". getDataId also stores "5" under "id" in that case.
     */
    public static FlexPanelAp createContenFlextAp(Map<String, String> data) {
        String key = "cflext:" + getMainTabNameId(data) + ":" + getDataId(data);
        return new HRFlexPanelAp.Builder(key).setName(key)
                .setWidth("100%").setBackColor("#ffffff").setWrap(false).setDirection("row")
                .setJustifyContent("space-between").setAlignItems("stretch")
                .setPaddingBottom("12px").setClickable(true).setRadius("4px").setBackColor("#F8F8F8")
                .setPaddingTop("12px").setPaddingLeft("16px").setPaddingRight("16px").build();
    }

    /**
     * Delete action: a bordered label carrying operation key "do_del" and key "del:<main
     * tab>:<data id>", placed in a right-aligned row panel keyed "delflext" + data id.
     */
    public static FlexPanelAp createDeleteOpFlextAp(Map<String, String> data) {
        String delKey = "del:" + getMainTabNameId(data) + ":"  + getDataId(data);
        LabelAp delLabelAp = new HRLabelAp.Builder(delKey).setId(delKey)
                .setShrink(0).setGrow(0).setFontSize(12).setForeColor("themeColor").setClickable(true)
                .setName(ResManager.loadKDString("删除", "CardDrawHelper_0", "hr-hspm-business", new Object[0])).setPaddingTop("6px")
                .setPaddingBottom("6px").setPaddingLeft("24px").setPaddingRight("24px")
                .setBorderTop("0.5px_solid_themeColor").setBorderBottom("0.5px_solid_themeColor")
                .setBorderLeft("0.5px_solid_themeColor").setBorderRight("0.5px_solid_themeColor")
                .setMarginTop("10px").setMarginBottom("10px").setRadius("4px")
                .setOperationKey("do_del").build();
        // Line height is set on the built label, outside the builder chain.
        delLabelAp.setLineHeight("16px");

        String key = "delflext" + getDataId(data);

        FlexPanelAp flexPanelAp = new HRFlexPanelAp.Builder(key).setName(key)
                .setWidth("100%").setShrink(1).setGrow(1).setBackColor("#ffffff").setDirection("row")
                .setJustifyContent("flex-end").setAlignItems("center").setMarginTop("1px")
                .setPaddingRight("12px").setOverflow("hidden").build();
        flexPanelAp.getItems().add(delLabelAp);
        return flexPanelAp;
    }

    /**
     * Column panel, keyed "cardcontent" + data id, that stacks a card's rows.
     */
    public static FlexPanelAp createCardContentAp(Map<String, String> data) {
        String key = "cardcontent" + getDataId(data);
        return new HRFlexPanelAp.Builder(key).setName(key).setWrap(false).setWidth("100%")
                .setDirection("column").setAlignItems("stretch").build();
    }

    /**
     * Default label for a title field given by name only. The name serves as both id and key until
     * createTitleRowAp rewrites them.
     */
    public static LabelAp createDefaultTitleLabel(String key) {
        LabelAp titleLabelAp = new LabelAp();
        titleLabelAp.setId(key);
        titleLabelAp.setKey(key);
        titleLabelAp.setShrink(1);
        titleLabelAp.setGrow(0);
        titleLabelAp.setFontSize(14);
        titleLabelAp.setForeColor("#212121");
        titleLabelAp.setFontWeight("500");
        return titleLabelAp;
    }

    /**
     * Creates Style and Margin only when they are absent, so only the left margin changes and the
     * rest of a copied template style is kept.
     */
    private static void setLefMargin(LabelAp titleLabelAp) {
        if (titleLabelAp.getStyle() == null) {
            titleLabelAp.setStyle(new Style());
        }
        if (titleLabelAp.getStyle().getMargin() == null) {
            titleLabelAp.getStyle().setMargin(new Margin());
        }
        titleLabelAp.getStyle().getMargin().setLeft("4px");
    }


    /**
     * Default tag label: a rounded box with a thin grey border, 16px left margin and 8px side
     * padding, centred in the row.
     */
    public static LabelAp createDefaultTagLabel(String key) {
        LabelAp tagLabel = new LabelAp();
        tagLabel.setId(key);
        tagLabel.setKey(key);
        tagLabel.setShrink(0);
        tagLabel.setStyle(new Style());
        tagLabel.getStyle().setBorder(new Border());
        tagLabel.getStyle().getBorder().setTop("0.5px_solid_#CCCCCC");
        tagLabel.getStyle().getBorder().setLeft("0.5px_solid_#CCCCCC");
        tagLabel.getStyle().getBorder().setRight("0.5px_solid_#CCCCCC");
        tagLabel.getStyle().getBorder().setBottom("0.5px_solid_#CCCCCC");
        tagLabel.setForeColor("#666666");
        tagLabel.setRadius("10px");
        tagLabel.getStyle().setMargin(new Margin());
        tagLabel.getStyle().getMargin().setLeft("16px");
        tagLabel.getStyle().setPadding(new Padding());
        tagLabel.getStyle().getPadding().setLeft("8px");
        tagLabel.getStyle().getPadding().setRight("8px");
        tagLabel.setAlignSelf("center");
        tagLabel.setLineHeight("16px");
        tagLabel.setFontSize(12);
        return tagLabel;
    }

    /**
     * Builds the 24px title row of one record: title labels, then bracket values (only if a title
     * was drawn), then tags. Each label's original key names the data field and is checked against
     * fieldMap and cDto.usedFieldSet, so a field is never drawn twice while that set holds it.
     */
    public static FlexPanelAp createTitleRowAp(Map<String, Map<String, Object>> fieldMap, CardDrawDTO cDto, Map<String, Tuple<String, String>> timeLineFieldMap, Map<String, String> data) {

        List<Object> titleFields = cDto.getTitleField().getFields();
        List<Object> tagFields = cDto.getTagField().getFields();
        String gName = data.get("@groupname");
        // Adds "@groupname" to the front of cDto's own tag list, so the change lasts for later
        // records. The contains check keeps it from being added twice.
        if (HRStringUtils.isNotEmpty(gName) && !tagFields.contains("@groupname")) {
            tagFields.add(0, "@groupname");
        }

        String dataId = getDataId(data);
        String key = "title" + dataId;

        FlexPanelAp titleRowAp = new HRFlexPanelAp.Builder(key).setWrap(false).setHeight("24px")
                .setJustifyContent("flex-start").setAlignItems("center")
                .build();

        if (CollectionUtils.isEmpty(titleFields) && CollectionUtils.isEmpty(tagFields)) {
            return titleRowAp;
        }

        boolean first = true;

        for (int i = 0; i < titleFields.size(); i++) {

            Object field = titleFields.get(i);

            if (field == null) {
                continue;
            }

            // A LabelAp template is deep-copied through a JSON round trip so the shared template
            // is not changed. A plain name gets a default title label.
            LabelAp titleLabelAp = field instanceof LabelAp
                    ? (LabelAp)JSON.parseObject(JSON.toJSONString(field), LabelAp.class)
                    : createDefaultTitleLabel(field.toString());
            String fieldName = titleLabelAp.getKey();
            // usedFieldSet.add runs only for fields in fieldMap and returns false for a repeat. A
            // field marked here stays used even when its content turns out empty below.
            if (!fieldMap.containsKey(fieldName) || !cDto.usedFieldSet.add(fieldName)) {
                continue;
            }
            String content = getContent(fieldMap, fieldName, cDto, timeLineFieldMap, data);

            // An empty content, or the null that getContent returns for a half-filled time pair,
            // leaves the field out of the title.
            if (HRStringUtils.isEmpty(content)) {
                continue;
            }

            // The first drawn title is plain. Each later one gets a "· " prefix and a 4px left
            // margin, so titles A, B, C show as "A", "· B", "· C".
            if (first) {
                first = false;
            } else {
                content = "· " + content;
                setLefMargin(titleLabelAp);
            }

            // The field name moves to id and the key becomes dataId + "tf" + i, with i the index
            // in titleFields (dataId 7, i 2 gives "7tf2"). Skipped fields leave gaps in the
            // numbering.
            titleLabelAp.setName(new LocaleString(content));
            titleLabelAp.setId(titleLabelAp.getKey());
            titleLabelAp.setKey(dataId + "tf" + i);
            titleRowAp.getItems().add(titleLabelAp);
        }

        if (!CollectionUtils.isEmpty(titleRowAp.getItems())) {
            drawBraketField(titleRowAp, cDto, fieldMap, data);
        }

        // Tags show the raw data value and are never joined with a time-pair partner.
        for (int i = 0; i < tagFields.size(); i++) {

            Object field = tagFields.get(i);

            if (field == null) {
                continue;
            }

            LabelAp tagLabelAp = field instanceof LabelAp
                    ? (LabelAp)JSON.parseObject(JSON.toJSONString(field), LabelAp.class)
                    : createDefaultTagLabel(field.toString());
            String fieldName = tagLabelAp.getKey();
            // usedFieldSet.add is evaluated first, so a tag is marked used even when it then fails
            // the fieldMap or empty-value check. "@groupname" passes without being in fieldMap.
            if (!cDto.usedFieldSet.add(fieldName) || (!fieldMap.containsKey(fieldName) && !"@groupname".equals(fieldName))
                    || HRStringUtils.isEmpty(data.get(fieldName))) {
                continue;
            }

            String content = data.get(fieldName);
            tagLabelAp.setName(new LocaleString(content));
            tagLabelAp.setId(tagLabelAp.getKey());
            // Key dataId + "tg" + i keeps tag keys apart from title keys.
            tagLabelAp.setKey(dataId + "tg" + i);
            titleRowAp.getItems().add(tagLabelAp);
        }


        return titleRowAp;
    }

    /**
     * Appends each non-empty, unused bracket field to the title row as "(" value ")", using the
     * same copy-or-default and used-set rules as the tags.
     */
    private static void drawBraketField(FlexPanelAp titleRowAp, CardDrawDTO cDto, Map<String, Map<String, Object>> fieldMap, Map<String, String> data) {
        List<Object> bracketFields = cDto.getBracketField().getFields();


        for (int i = 0; i < bracketFields.size(); i++) {

            Object field = bracketFields.get(i);

            if (field == null) {
                continue;
            }

            LabelAp tagLabelAp = field instanceof LabelAp
                    ? (LabelAp)JSON.parseObject(JSON.toJSONString(field), LabelAp.class)
                    : createDefaultBraketLabel(field.toString());
            String fieldName = tagLabelAp.getKey();

            if (!cDto.usedFieldSet.add(fieldName) || !fieldMap.containsKey(fieldName) || HRStringUtils.isEmpty(data.get(fieldName))) {
                continue;
            }

            String dataId = getDataId(data);

            // Each bracket value is drawn as three labels, "(", value and ")". Their keys use
            // "bkl"+i, "bk"+i and "bkr"+i, so they do not clash.
            LabelAp lb = createDefaultBraketLabel(dataId + "bkl" + i);
            // Replaces the style with a new one carrying a 10px left and 2px right margin, which
            // sets the opening bracket apart from the preceding title.
            lb.setStyle(new Style());
            lb.getStyle().setMargin(new Margin());
            lb.getStyle().getMargin().setLeft("10px");
            lb.getStyle().getMargin().setRight("2px");
            lb.setName(new LocaleString("("));
            titleRowAp.getItems().add(lb);

            String content = data.get(fieldName);
            tagLabelAp.setName(new LocaleString(content));
            tagLabelAp.setId(tagLabelAp.getKey());
            // The value label takes the "bk" key after its field name moves to id.
            tagLabelAp.setKey(getDataId(data) + "bk" + i);
            titleRowAp.getItems().add(tagLabelAp);

            // The closing bracket label gets only a 2px left margin.
            lb = createDefaultBraketLabel(dataId + "bkr" + i);
            lb.setStyle(new Style());
            lb.getStyle().setMargin(new Margin());
            lb.getStyle().getMargin().setLeft("2px");

            lb.setName(new LocaleString(")"));
            titleRowAp.getItems().add(lb);

        }


    }

    /**
     * Default label for bracket values and the bracket characters: 14px dark text that neither
     * grows nor shrinks.
     */
    public static LabelAp createDefaultBraketLabel(String key) {
        LabelAp tagLabelAp;
        tagLabelAp = new LabelAp();
        tagLabelAp.setId(key);
        tagLabelAp.setKey(key);
        tagLabelAp.setShrink(0);
        tagLabelAp.setGrow(0);
        tagLabelAp.setFontSize(14);
        tagLabelAp.setForeColor("#212121");
        return tagLabelAp;
    }

    /**
     * Title text for a field. A field outside any time pair returns its raw value. For a pair (s,
     * e) with s = "X" and e = "Y", either field returns "X ~ Y" and marks its partner used, so the
     * partner is not drawn again. The partner must be in fieldMap with a non-empty value;
     * otherwise null is returned and the caller drops the field.
     */
    private static String getContent(Map<String, Map<String, Object>> fieldMap, String fieldName, CardDrawDTO cDto, Map<String, Tuple<String, String>> timeLineFieldMap, Map<String, String> data) {
        Tuple<String, String> timeLineTuple = timeLineFieldMap.get(fieldName);
        if (timeLineTuple == null) {
             return data.get(fieldName);
        }

        if (fieldName.equals(timeLineTuple.item1)) {
            if (fieldMap.containsKey(timeLineTuple.item2) && HRStringUtils.isNotEmpty(data.get(timeLineTuple.item2))) {
        	cDto.usedFieldSet.add(timeLineTuple.item2);
        	return data.get(timeLineTuple.item1) + " ~ " + data.get(timeLineTuple.item2);
	    }
         } else {
            if (fieldMap.containsKey(timeLineTuple.item1) && HRStringUtils.isNotEmpty(data.get(timeLineTuple.item1))) {
        	cDto.usedFieldSet.add(timeLineTuple.item1);
        	return data.get(timeLineTuple.item1)+ " ~ " + data.get(timeLineTuple.item2);
             }
          }
        return null;
    }

    /**
     * Builds a 20px content row around a copied or default label for conField. For a time-pair
     * field, the partner is marked used before its value is checked, and null is returned when the
     * partner is empty, so callers must handle a null row.
     */
    public static FlexPanelAp createContentField(Map<String, Object> field, Object conField
            , CardDrawDTO cDto, Map<String, Tuple<String, String>> timeLineFieldMap, Map<String, String> data, boolean hasContentTitle) {
        LabelAp labelAp = conField instanceof LabelAp
                ? (LabelAp) JSON.parseObject(JSON.toJSONString(conField), LabelAp.class)
                : createDefaultContentLabel(conField.toString());

        String fieldName = labelAp.getKey();
        labelAp.setId(fieldName);
        String contentText = data.get(fieldName);

        Tuple<String, String> timeLineTuple = timeLineFieldMap.get(fieldName);
        if (timeLineTuple != null) {
            if (fieldName.equals(timeLineTuple.item1)) {
                cDto.usedFieldSet.add(timeLineTuple.item2);
                if (HRStringUtils.isEmpty(data.get(timeLineTuple.item2))) {
                    return null;
                }
                // A start field keeps its own value first: "X ~ Y".
                contentText += " ~ " + data.get(timeLineTuple.item2);
            } else {
                cDto.usedFieldSet.add(timeLineTuple.item1);
                if (HRStringUtils.isEmpty(data.get(timeLineTuple.item1))) {
                    return null;
                }
                // An end field puts the start value in front, which gives the same "X ~ Y" text as
                // the start field.
                contentText = data.get(timeLineTuple.item1) + " ~ " + contentText;
            }
        }

        // With content titles on, the field's display name comes first after a full-width colon,
        // for example "Phone：  123".
        if (hasContentTitle && field.get("displayname") != null) {
            contentText = field.get("displayname") + "：  " + contentText;
        }

        labelAp.setName(new LocaleString(contentText));

        String dataId = getDataId(data);
        // Row key is dataId + "cr" + field name, for example "7crphone".
        String key = dataId + "cr" + fieldName;

        FlexPanelAp contentRowAp = new HRFlexPanelAp.Builder(key).setName(key).setHeight("20px")
                .setMarginTop("8px").build();

        contentRowAp.getItems().add(labelAp);
        return contentRowAp;

    }

    /**
     * Default content label in grey 14px text. Its name starts as the key and is replaced in
     * createContentField.
     */
    public static LabelAp createDefaultContentLabel(String key) {
        LabelAp labelAp;
        labelAp = new LabelAp();
        labelAp.setName(new LocaleString(key));
        labelAp.setKey(key);
        labelAp.setForeColor("#999999");
        labelAp.setFontSize(14);
        return labelAp;
    }

    /**
     * Returns the record's "id" value when non-empty. Otherwise it takes the value of the first
     * key ending in ".id" and writes it back under "id", which changes the caller's map and saves
     * later calls the scan. It returns null when neither exists, and the keys built from it then
     * contain "null".
     */
    public static String getDataId(Map<String, String> data) {

        if (HRStringUtils.isNotEmpty(data.get("id"))) {
            return data.get("id");
        }

        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getKey().endsWith(ID_SUFIXX)) {
                data.put("id", entry.getValue());
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Main table name taken from the first key ending in ".id", so "abc.id" gives "abc".
     * String.replace removes every ".id" in the key, not only the suffix. Nothing is cached.
     */
    public static String getMainTabNameId(Map<String, String> data) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getKey().endsWith(ID_SUFIXX)) {
                return entry.getKey().replace(ID_SUFIXX, "");
            }
        }
        return null;
    }

    /**
     * Joins the parent and field numbers, for example "p1" and "n1" give "p1.n1". A missing entry
     * shows up as the text "null".
     */
    public static String getFullFieldName(Map<String, Object> field) {
        return field.get("pnumber") + "." + field.get("number");
    }

    /**
     * Formats endDate as yyyy-MM-dd. The prefix before the first dot of field selects the model
     * classification, and PERATTACHED fields always return the plain date.
     */
    public static String handleEndDate(String field, Date endDate, List<Tuple<String, String>> timeLineList) {
        String[] parts = field.split("\\.");
        String dbDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(parts[0]);
        if (PersonModelClassificationEnum.PERATTACHED != classification) {
            // Both dates are cut to midnight in the system time zone through a format and parse
            // round trip, so only the calendar days are compared.
            String dbDateTimeStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd", KDDateUtils.getSysTimeZone()) + " 00:00:00";
            String currDateTimeStr = HRDateTimeUtils.format(new Date(), "yyyy-MM-dd", KDDateUtils.getSysTimeZone()) + " 00:00:00";

            Date dbDate = null;
            Date currDate = null;
            try {
                dbDate = HRDateTimeUtils.parseDate(dbDateTimeStr, "yyyy-MM-dd HH:mm:ss");
                currDate = HRDateTimeUtils.parseDate(currDateTimeStr, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException exc) {
                LOGGER.error("handlerDateException", exc);
            }
            // When HRDateTimeUtils.dayAfter holds for these days, the end field of a pair shows
            // the localized up-to-now text. A field that is neither an end nor a start of any pair
            // shows "-", and a start field keeps its date.
            if (HRDateTimeUtils.dayAfter(dbDate, currDate)) {
                boolean isEndDate = timeLineList.stream().anyMatch(val ->
                        val.item2 != null && field.equals(val.item2)
                );
                if (isEndDate) {
                    return getUpToNowString();
                } else {
                    boolean isInterDate = timeLineList.stream().anyMatch(val ->
                            val.item1 != null && field.equals(val.item1)
                    );
                    if (!isInterDate) {
                        return "-";
                    }
                }
            }
        }
        // This date is formatted without the system time zone argument, unlike the values compared
        // above.
        return dbDateStr;

    }


    /**
     * Localized up-to-now text (resource CardDrawHelper_1) that handleEndDate uses in place of an
     * end date.
     */
    public static String getUpToNowString() {
        return ResManager.loadKDString("至今", "CardDrawHelper_1", "hr-hspm-business", new Object[0]);
    }


    /**
     * Empty-state panel: a centred 224x128 image above a localized no-data label, with 156px
     * bottom padding.
     */
    public static FlexPanelAp createNotDataFlext(String contentFlexKey) {
        FlexPanelAp flexPanelAp = new HRFlexPanelAp.Builder(contentFlexKey).setName(contentFlexKey)
                .setDirection("column").setJustifyContent("center").setAlignItems("center")
                .setWrap(true).setAlignContent("center").setBackColor("#ffffff").setMarginTop("1px")
                .setPaddingBottom("156px").build();
        ImageAp imageAp = new HRImageAp.Builder(contentFlexKey + "_img").setImageKey("/images/pc/emotion/fxjd_no_data.png")
                .setWidth("224px").setHeight("128px").setMarginBottom("16px").build();
        LabelAp labelAp = new HRLabelAp.Builder(contentFlexKey + "_lab").setName(ResManager.loadKDString("暂无数据", "CardDrawHelper_2", "hr-hspm-business", new Object[0])).setForeColor("#666").setFontSize(14).build();

        flexPanelAp.getItems().add(imageAp);
        flexPanelAp.getItems().add(labelAp);
        return flexPanelAp;
    }

    /**
     * Card-sized empty state: a 112px-wide mobile image and a lighter label, with a 12px bottom
     * margin instead of the large padding.
     */
    public static FlexPanelAp createNotDataFlextForCard(String contentFlexKey) {
        FlexPanelAp flexPanelAp = new HRFlexPanelAp.Builder(contentFlexKey).setName(contentFlexKey)
                .setDirection("column").setJustifyContent("center").setAlignItems("center")
                .setWrap(true).setAlignContent("center")
                .setBackColor("#ffffff").setMarginTop("1px").setMarginBottom("12px").build();
        ImageAp imageAp = new HRImageAp.Builder(contentFlexKey + "_img").setImageKey("/images/mobile/emotion/hr_wsjcard_112_64.png")
                .setWidth("112px").setMarginBottom("16px").build();
        LabelAp labelAp = new HRLabelAp.Builder(contentFlexKey + "_lab").setName(ResManager.loadKDString("暂无数据", "CardDrawHelper_2", "hr-hspm-business", new Object[0])).setForeColor("#999999").setFontSize(14).build();
        flexPanelAp.getItems().add(imageAp);
        flexPanelAp.getItems().add(labelAp);
        return flexPanelAp;
    }


}
