// Stand-in for the host platform: a text kept per language code; the current language is zh_CN.
package kd.bos.dataentity.entity;

import java.util.Map;

import java.util.LinkedHashMap;

/**
 * Always reads the zh_CN text in this stub, whereas the platform reads the text for the current
 * request's language.
 */
public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {
    private static final long serialVersionUID = 1L;

    public static final String CURRENT = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    public LocaleString(LocaleString other) {
        super(other);
    }

    public LocaleString(String language, String value) {
        put(language, value);
    }

    @Override
    public String getLocaleValue() {
        // The language is fixed at zh_CN here, whereas the platform follows the current request's
        // language.
        return get(CURRENT);
    }

    @Override
    public void setLocaleValue(String value) {
        put(CURRENT, value);
    }

    public String getLocaleValue_zh_CN() {
        return get("zh_CN");
    }

    public void setItem(String language, String value) {
        put(language, value);
    }

    public String getItem(String language) {
        return get(language);
    }

    @Override
    public String toString() {
        String value = getLocaleValue();
        return value == null ? "" : value;
    }

    public static LocaleString fromMap(Map<String, String> values) {
        LocaleString text = new LocaleString();
        if (values != null) {
            text.putAll(values);
        }
        return text;
    }

    /** The text of the first language that has one. */
    public String getDefaultItem() {
        for (String value : values()) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
