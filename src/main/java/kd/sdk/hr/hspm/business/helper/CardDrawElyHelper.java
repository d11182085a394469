/*
 * Builds layout metadata for card-style groups on a form. The pieces are full-width column
 * containers per group, fixed-width grey cards, rows of field labels, an add button, and small
 * operation labels and icons for edit, abandon, delete, warning and desensitize. Each factory sets
 * fixed sizes, margins and colors on an HR builder and returns the built metadata object.
 * Operation flex keys come from the row's data id through CardDrawElyMobHelper.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.hr.hbp.common.control.HRButtonAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.control.HRVectorAp;

public class CardDrawElyHelper {
    private static final Log LOGGER = LogFactory.getLog(CardDrawElyHelper.class);

    public static FlexPanelAp createContainer(String contentFlexKey) {
        // A full-width column that grows and shrinks to fill its parent. Its key and name are both
        // contentFlexKey.
        return new HRFlexPanelAp.Builder(contentFlexKey).setName(contentFlexKey)
                .setGrow(1)
                .setShrink(1)
                .setDirection("column")
                .setWidth("100%").build();
    }

    public static FlexPanelAp createGroupFlex(String groupName, boolean collapsible, int groupIndex) {
        HRFlexPanelAp.Builder builder = new HRFlexPanelAp.Builder(groupName)
                .setName(groupName)
                .setGrow(1)
                .setShrink(1)
                .setDirection("column")
                .setWidth("100%")
                .setCollapsible(collapsible);
        // Groups that cannot collapse get a 20px left indent. Every group after the first (index
        // above 0) gets 20px top spacing, so group 0 sits flush at the top.
        if (!collapsible) {
            builder.setPaddingLeft("20px");
        }
        if (groupIndex > 0) {
            builder.setMarginTop("20px");
        }
        return builder.build();
    }

    public static ButtonAp createNewAddButton(String groupName) {
        // The key is addop- plus the group name; for a group named edu it is addop-edu.
        String key = "addop-" + groupName;
        // Each cast brings the chain back to HRButtonAp.Builder after a setter that returns a
        // wider builder type. The result is localized text in the theme color with a 1px
        // theme-colored border on all four sides and a 12px top margin.
        return ((HRButtonAp.Builder)((HRButtonAp.Builder)((HRButtonAp.Builder)((HRButtonAp.Builder)((HRButtonAp.Builder)((HRButtonAp.Builder)(new HRButtonAp.Builder(key)
                .setName(ResManager.loadKDString("新增", "CardDrawElyHelper_0", "hr-hspm-business", new Object[0]))).setMarginTop("12px"))
                .setMarginLeft("0px")).setForeColor("themeColor")
                .setBorderTop("1px_solid_themeColor")).setBorderBottom("1px_solid_themeColor"))
                .setBorderLeft("1px_solid_themeColor"))
                .setBorderRight("1px_solid_themeColor")).build();
    }

    public static FlexPanelAp createCardContainer(String groupName) {
        // With no grow and no shrink, the card container keeps its 100% width and 20px right
        // padding.
        return (FlexPanelAp)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)(new HRFlexPanelAp.Builder(groupName)
                .setName(groupName)).setGrow(0)).setShrink(0)
                .setWidth("100%")
                .setPaddingRight("20px")).build();
    }

    public static FlexPanelAp createCardContentAp(String key) {
        // Cards are fixed at 340px wide, with 12px top and 16px right margins and 12px vertical
        // padding, on a #F5F5F5 background. The card is laid out as a column and the whole card is
        // clickable.
        return (FlexPanelAp)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)(new HRFlexPanelAp.Builder(key)
                .setName(key)).setGrow(0)).setShrink(0)
                .setWidth("340px")).setMarginTop("12px")).setMarginRight("16px")).setPaddingTop("12px")).setPaddingBottom("12px"))
                .setBackColor("#F5F5F5")
                .setDirection("column")
                .setClickable(true)
                .build();
    }

    public static FlexPanelAp createRowFlexAp(String key, String width) {
        // Wrapping is off, so the row's children stay on one line, centred vertically, at the
        // width the caller passes.
        return (FlexPanelAp)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)(new HRFlexPanelAp.Builder(key)
                .setName(key)).setWrap(false)
                .setWidth(width))
                .setMarginLeft("12px")).setAlignItems("center")).build();
    }

    public static LabelAp createTitleLabel(String key, String content) {
        // The title is 14px #212121 text that may shrink but not grow. Bold weight is set on the
        // built LabelAp rather than through the builder.
        LabelAp title = (LabelAp)((HRLabelAp.Builder)(new HRLabelAp.Builder(key)).setName(content).setGrow(0).setShrink(1).setFontSize(Integer.valueOf(14)))
                .setForeColor("#212121")
                .setClickable(true)
                .setAlignSelf("center")
                .build();
        title.setFontWeight("bold");
        return title;
    }

    public static LabelAp createOpLabel(String key, String name) {
        // Shared by the edit, abandon and delete labels: 12px clickable text in the theme color
        // with a 16px left margin. The key names the operation and name is the shown text.
        return (LabelAp)((HRLabelAp.Builder)((HRLabelAp.Builder)((HRLabelAp.Builder)(new HRLabelAp.Builder(key)).setName(name)
                .setGrow(0)).setShrink(1).setFontSize(Integer.valueOf(12))
                .setForeColor("themeColor"))
                .setMarginLeft("16px")).setClickable(true).build();
    }

    public static LabelAp createEditOpLabel(String key) {
        return createOpLabel(key, ResManager.loadKDString("修改", "CardDrawElyHelper_2", "hr-hspm-business", new Object[0]));
    }

    public static LabelAp createAbandonOpLabel(String key) {
        return createOpLabel(key, ResManager.loadKDString("放弃", "CardDrawElyHelper_4", "hr-hspm-business", new Object[0]));
    }

    public static LabelAp createDeleteOpLabel(String key) {
        return createOpLabel(key, ResManager.loadKDString("删除", "CardDrawElyHelper_3", "hr-hspm-business", new Object[0]));
    }

    public static VectorAp createDesensitizeVectorAp(String key) {
        // A 12px clickable icon from the kdfont-yanjing font class, set 8px from its left
        // neighbour.
        VectorAp vectorAp = (VectorAp)((HRVectorAp.Builder)((HRVectorAp.Builder)(new HRVectorAp.Builder(key)
                .setId(key)).setName(key).setGrow(0)
                .setShrink(0))
                .setfontClass("kdfont kdfont-yanjing")
                .setClickable(true)
                .setMarginLeft("8px")).setFontSize(Integer.valueOf(12)).build();
        return vectorAp;
    }

    public static void setMarginLeft(LabelAp labelAp, int left) {
        // Creates a missing Style and Margin first, so a label built without them can still take a
        // left margin. Other margin sides are left as they were. For example, left 8 is stored as
        // 8px.
        if (labelAp.getStyle() == null) {
            labelAp.setStyle(new Style());
        }
        if (labelAp.getStyle().getMargin() == null) {
            labelAp.getStyle().setMargin(new Margin());
        }
        labelAp.getStyle().getMargin().setLeft(left + "px");
    }

    public static FlexPanelAp createOpFlex(Map<String, String> data) {
        // The key is opflex plus the row's data id, the same key createOpLineFlex produces for the
        // same data.
        String key = "opflex" + CardDrawElyMobHelper.getDataId(data);
        // Grows to take the spare width and packs its children against the right end.
        return (FlexPanelAp)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)(new HRFlexPanelAp.Builder(key)
                .setName(key)).setGrow(1))
                .setShrink(0))
                .setJustifyContent("flex-end")).build();
    }

    public static LabelAp createFieldLabel(String key, String content) {
        // Field labels are 12px #666666 clickable text that may shrink but not grow.
        return (LabelAp)((HRLabelAp.Builder)((HRLabelAp.Builder)(new HRLabelAp.Builder(key)).setName(content).setGrow(0)
                .setShrink(1)).setFontSize(Integer.valueOf(12))
                .setForeColor("#666666"))
                .setClickable(true)
                .build();
    }

    public static FlexPanelAp createOpLineFlex(Map<String, String> data) {
        String key = "opflex" + CardDrawElyMobHelper.getDataId(data);
        // The 98% width with space-between pushes the children to both ends, centred vertically.
        HRFlexPanelAp.Builder builder = (HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)((HRFlexPanelAp.Builder)(new HRFlexPanelAp.Builder(key))
                .setName(key))
                .setGrow(1))
                .setShrink(1))
                .setWidth("98%")
                .setAlignItems("center")
                .setJustifyContent("space-between");
        return (FlexPanelAp)builder.build();
    }

    public static VectorAp createNotPassVectorAp(String key) {
        // A red 14px warning icon with a 9px left and 5px right margin, centred vertically.
        VectorAp vectorAp = (VectorAp)((HRVectorAp.Builder)((HRVectorAp.Builder)((HRVectorAp.Builder)((HRVectorAp.Builder)((HRVectorAp.Builder)(new HRVectorAp.Builder(key)
                .setId(key)).setName(key).setGrow(0)
                .setShrink(0))
                .setForeColor("#fb2323"))
                .setfontClass("kdfont kdfont-tishi4")
                .setClickable(true)).setMarginLeft("9px")).setMarginRight("5px")).setFontSize(Integer.valueOf(14))
                .setAlignSelf("center").build();
        // The icon carries a plain-text tooltip without an icon, with localized text telling the
        // user that the row holds failed information to correct.
        String content = ResManager.loadKDString("该行数据包含不通过信息，请修改。", "CardDrawElyHelper_5", "hr-hspm-business", new Object[0]);
        Tips ctlTips = new Tips();
        ctlTips.setType("text");
        ctlTips.setContent(new LocaleString(content));
        ctlTips.setShowIcon(false);
        vectorAp.setCtlTips(ctlTips);
        return vectorAp;
    }

    public static VectorAp createDeleteVectorAp(String key) {
        // A grey 20px clickable delete icon with 12px margins on both sides, centred vertically.
        VectorAp vectorAp = (VectorAp)((HRVectorAp.Builder)((HRVectorAp.Builder)((HRVectorAp.Builder)((HRVectorAp.Builder)((HRVectorAp.Builder)(new HRVectorAp.Builder(key)
                .setId(key)).setName(key).setGrow(0)
                .setShrink(0))
                .setForeColor("#666666"))
                .setfontClass("kdfont kdfont-shanchu")
                .setClickable(true)).setMarginLeft("12px")).setMarginRight("12px")).setFontSize(Integer.valueOf(20))
                .setAlignSelf("center").build();
        return vectorAp;
    }
}
