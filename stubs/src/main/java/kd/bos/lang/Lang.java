// Stand-in for the host platform: the current language, read from the request.
package kd.bos.lang;

import kd.bos.context.RequestContext;

public final class Lang {
    private final String tag;

    private Lang(String tag) {
        this.tag = tag;
    }

    public static Lang get() {
        return RequestContext.get().getLang();
    }

    public static Lang from(String tag) {
        return new Lang(tag);
    }

    public String getLangTag() {
        return tag;
    }

    @Override
    public String toString() {
        return tag;
    }
}
