// Stand-in for the host platform: the context of the current request; holds the current user, settable.
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {
    private static volatile RequestContext current = new RequestContext();

    private long currUserId;
    private Lang lang = Lang.from("zh_CN");

    public static RequestContext get() {
        return current;
    }

    /** Makes this the context of the requests that follow (a test or the host sets it). */
    public static void set(RequestContext context) {
        current = context;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getUserId() {
        return String.valueOf(currUserId);
    }

    public Lang getLang() {
        return lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }
}
