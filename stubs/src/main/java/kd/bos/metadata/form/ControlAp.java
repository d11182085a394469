// Stand-in for the host platform: the layout of a control, a plain object holding what was set; createControl() gives the map of those values with its items.
package kd.bos.metadata.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.Tips;
import kd.bos.metadata.AbstractElement;

public abstract class ControlAp<T extends ControlAp<?>> extends AbstractElement implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Every value set on the layout, by the name of its setter. */
    protected final Map<String, Object> values = new LinkedHashMap<>();
    private String id;
    private String key;
    private LocaleString name;
    private Style style;
    private Tips ctlTips;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Tips getCtlTips() {
        return ctlTips;
    }

    public void setCtlTips(Tips ctlTips) {
        this.ctlTips = ctlTips;
    }

    /** Keeps a layout value under its name (what the named setters below and the builders do). */
    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void setAlignSelf(String value) {
        set("alignSelf", value);
    }

    public void setAutoTextWrap(boolean value) {
        set("autoTextWrap", value);
    }

    public void setBackColor(String value) {
        set("backColor", value);
    }

    public void setForeColor(String value) {
        set("foreColor", value);
    }

    public void setFontSize(int value) {
        set("fontSize", value);
    }

    public void setFontWeight(String value) {
        set("fontWeight", value);
    }

    public void setGrow(int value) {
        set("grow", value);
    }

    public void setShrink(int value) {
        set("shrink", value);
    }

    public void setWidth(LocaleString value) {
        set("width", value);
    }

    public void setHeight(LocaleString value) {
        set("height", value);
    }

    public void setLineHeight(String value) {
        set("lineHeight", value);
    }

    public void setRadius(String value) {
        set("radius", value);
    }

    public void setTextAlign(String value) {
        set("textAlign", value);
    }

    public void setZIndex(int value) {
        set("zIndex", value);
    }

    public void setCustomeStyles(String value) {
        set("customeStyles", value);
    }

    public void setfontClass(String value) {
        set("fontClass", value);
    }

    /** The layouts inside this one (containers have some). */
    public List<ControlAp<?>> getItems() {
        return new ArrayList<>();
    }

    /** The control's metadata: the values set, and its items' metadata. */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>(values);
        control.put("id", id);
        control.put("key", key);
        control.put("name", name);
        if (style != null) {
            control.put("style", style);
        }
        if (ctlTips != null) {
            control.put("tips", ctlTips);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (ControlAp<?> item : getItems()) {
            items.add(item.createControl());
        }
        control.put("items", items);
        return control;
    }

    /** Whether this layout is inherited from a parent form's layout. */
    public boolean isInherit() {
        return Boolean.TRUE.equals(values.get("inherit"));
    }

    public void setInherit(boolean inherit) {
        set("inherit", inherit);
    }
}
