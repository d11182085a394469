// Stand-in for the host platform: the base of operation plug-ins; the operation pipeline (kd.bos.host.Operations) fires its events in order.
package kd.bos.entity.plugin;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {
    private MainEntityType billEntityType;
    private Map<String, Object> operateMeta;
    private OperateOption option;
    private OperationResult operationResult;

    public void setContext(MainEntityType billEntityType, Map<String, Object> operateMeta, OperateOption operateOption) {
        this.billEntityType = billEntityType;
        this.operateMeta = operateMeta;
        this.option = operateOption;
    }

    public MainEntityType getBillEntityType() {
        return billEntityType;
    }

    public Map<String, Object> getOperateMeta() {
        return operateMeta;
    }

    public OperateOption getOption() {
        return option;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(OperationResult operationResult) {
        this.operationResult = operationResult;
    }

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
