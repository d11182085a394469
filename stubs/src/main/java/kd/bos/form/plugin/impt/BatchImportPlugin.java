// Stand-in for the host platform: the base of import plug-ins: the form imported into, and the import settings a plug-in gives (type, key fields, override fields, locked options).
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.form.field.ComboItem;

public class BatchImportPlugin {
    private RequestContext ctx;
    private ImportContext context;

    public BatchImportPlugin setContext(RequestContext ctx, ImportContext ic, List<String> agentIdList) {
        this.ctx = ctx;
        this.context = ic;
        return this;
    }

    public RequestContext getRequestContext() {
        return ctx;
    }

    public ImportContext getImportContext() {
        return context;
    }

    public String getBillFormId() {
        return context.getBillFormId();
    }

    public String getDefaultImportType() {
        return null;
    }

    public String getDefaultKeyFields() {
        return null;
    }

    public List<String> getDefaultLockUIs() {
        return new ArrayList<>();
    }

    public List<ComboItem> getOverrideFieldsConfig() {
        return new ArrayList<>();
    }
}
