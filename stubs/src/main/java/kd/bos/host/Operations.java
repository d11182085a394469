// Stand-in for the host platform: the host's operation pipeline. An operation of an entity is registered with its type (what it does to the store: save, delete, submit, unsubmit, audit or donothing) and plug-in classes; one not registered whose key is such a type does that. Running it: plug-ins get setContext and onAddValidators, the validators (on save, first the host's must-input check) check the objects (those with errors drop out), then beginOperationTransaction, the store action, afterExecuteOperationTransaction.
package kd.bos.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.OperationContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

/**
 * Calls fewer plug-in events than the platform's operation service. Plug-ins here get no
 * onPreparePropertys, beforeExecuteOperationTransaction or endOperationTransaction call. The store
 * action also runs without opening a Host transaction.
 */
public final class Operations {
    private static final List<String> TYPES = Arrays.asList("save", "delete", "submit", "unsubmit", "audit", "donothing");
    private static final Map<String, Object[]> OPERATIONS = new ConcurrentHashMap<>();

    private Operations() {
    }

    public static void reset() {
        OPERATIONS.clear();
    }

    @SafeVarargs
    public static void register(String entityName, String operationKey, String type,
        Class<? extends AbstractOperationServicePlugIn>... plugins) {
        if (!TYPES.contains(type)) {
            throw new IllegalArgumentException("unknown operation type " + type);
        }
        OPERATIONS.put(entityName + "/" + operationKey, new Object[] {type, plugins});
    }

    /** Runs the operation on the objects (all of one entity); the result lists the pks done and the errors. */
    @SuppressWarnings("unchecked")
    public static OperationResult invoke(String operationKey, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        if (dataEntities == null || dataEntities.length == 0) {
            return result;
        }
        MainEntityType entityType = Host.type(dataEntities[0].getDynamicObjectType().getName());
        Object[] operation = OPERATIONS.get(entityType.getName() + "/" + operationKey);
        if (operation == null && !TYPES.contains(operationKey)) {
            throw new KDBizException("实体" + entityType.getName() + "没有操作" + operationKey);
        }
        String type = operation == null ? operationKey : (String) operation[0];
        OperateOption actual = option == null ? OperateOption.create() : option;
        Map<String, Object> meta = new HashMap<>();
        meta.put("key", operationKey);
        meta.put("type", type);
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (Class<? extends AbstractOperationServicePlugIn> pluginClass : operation == null
            ? new Class[0] : (Class<? extends AbstractOperationServicePlugIn>[]) operation[1]) {
            try {
                AbstractOperationServicePlugIn plugin = pluginClass.getDeclaredConstructor().newInstance();
                plugin.setContext(entityType, meta, actual);
                plugin.setOperationResult(result);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        OperationContext.get().setOpKey(operationKey);
        OperationContext.get().setOpMethod(type);
        AddValidatorsEventArgs validatorsArgs = new AddValidatorsEventArgs();
        if ("save".equals(type)) {
            validatorsArgs.getValidators().add(new MustInputValidator());
        }
        plugins.forEach(p -> p.onAddValidators(validatorsArgs));
        ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            extended[i] = new ExtendedDataEntity(dataEntities[i], i);
        }
        Set<Integer> refused = new HashSet<>();
        for (AbstractValidator validator : validatorsArgs.getValidators()) {
            validator.setDataEntities(extended);
            validator.setOperateKey(operationKey);
            validator.setEntityKey(entityType.getName());
            validator.setOption(actual);
            validator.validate();
            for (IOperateInfo error : validator.getErrors()) {
                result.getAllErrorOrValidateInfo().add(error);
                refused.add(error.getDataEntityIndex());
            }
        }
        List<DynamicObject> valid = new ArrayList<>();
        for (int i = 0; i < dataEntities.length; i++) {
            if (!refused.contains(i)) {
                valid.add(dataEntities[i]);
            }
        }
        if (!refused.isEmpty()) {
            result.setSuccess(false);
        }
        if (valid.isEmpty()) {
            return result;
        }
        DynamicObject[] objects = valid.toArray(new DynamicObject[0]);
        BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(operationKey, objects);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.beginOperationTransaction(begin);
            if (begin.isCancelOperation()) {
                result.setSuccess(false);
                result.setMessage(begin.getCancelMessage());
                return result;
            }
        }
        store(type, objects);
        AfterOperationArgs after = new AfterOperationArgs(operationKey, objects);
        plugins.forEach(p -> p.afterExecuteOperationTransaction(after));
        for (DynamicObject object : objects) {
            result.getSuccessPkIds().add(object.getPkValue());
        }
        return result;
    }

    /** The host's own check on save: an object whose must-input field is empty is refused, naming the field. */
    private static final class MustInputValidator extends AbstractValidator {
        @Override
        public void validate() {
            for (ExtendedDataEntity entity : getDataEntities()) {
                DynamicObject object = entity.getDataEntity();
                for (IDataEntityProperty property : object.getDynamicObjectType().getProperties()) {
                    if (!(property instanceof FieldProp) || !((FieldProp) property).isMustInput()) {
                        continue;
                    }
                    Object value = object.get(property.getName());
                    if (value == null || value.toString().trim().isEmpty()) {
                        LocaleString name = property.getDisplayName();
                        addErrorMessage(entity, String.format("请填写“%s”。", name == null ? property.getName() : name));
                    }
                }
            }
        }
    }

    private static void store(String type, DynamicObject[] objects) {
        String status = "submit".equals(type) ? "D" : "unsubmit".equals(type) ? "A" : "audit".equals(type) ? "C" : null;
        for (DynamicObject object : objects) {
            if ("delete".equals(type)) {
                Host.delete(object.getDynamicObjectType().getName(),
                    new QFilter("id", "=", object.getPkValue()));
            } else if (!"donothing".equals(type)) {
                if (status != null && object.getDynamicObjectType().getProperty("billstatus") != null) {
                    object.set("billstatus", status);
                }
                Host.save(object);
            }
        }
    }
}
