// Stand-in for the host platform: runs an operation (plug-in events, validators, the store write) as the host does.
package host;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public final class OperationRunner {
    private OperationRunner() {
    }

    /** Runs operation opKey on the rows of entity with the plug-in class (may be null). */
    public static OperationResult run(String opKey, String entity, String pluginClass, List<DynamicObject> rows) {
        AbstractOperationServicePlugIn plugin = null;
        if (pluginClass != null) {
            try {
                plugin = (AbstractOperationServicePlugIn) Class.forName(pluginClass).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create plug-in " + pluginClass, e);
            }
        }
        return execute(opKey, entity, plugin, rows.toArray(new DynamicObject[0]));
    }

    /** Validators the operation's metadata adds besides the plug-in's, taken by the next execute. */
    private static final List<AbstractValidator> METADATA_VALIDATORS = new ArrayList<>();

    /**
     * As run, with validators the host's operation metadata binds: [{"class": validator class, "args": [constructor args]}].
     */
    public static OperationResult run(String opKey, String entity, String pluginClass, List<DynamicObject> rows,
                                      com.alibaba.fastjson.JSONArray validators) throws ReflectiveOperationException {
        for (int i = 0; i < validators.size(); i++) {
            com.alibaba.fastjson.JSONObject v = validators.getJSONObject(i);
            com.alibaba.fastjson.JSONArray args = v.getJSONArray("args") == null ? new com.alibaba.fastjson.JSONArray() : v.getJSONArray("args");
            for (java.lang.reflect.Constructor<?> c : Class.forName(v.getString("class")).getConstructors()) {
                if (c.getParameterCount() == args.size()) {
                    Object[] a = new Object[args.size()];
                    for (int j = 0; j < a.length; j++) {
                        a[j] = Run.convert(c.getGenericParameterTypes()[j], args.get(j));
                    }
                    METADATA_VALIDATORS.add((AbstractValidator) c.newInstance(a));
                    break;
                }
            }
        }
        if (pluginClass != null) {
            return run(opKey, entity, pluginClass, rows);
        }
        return execute(opKey, entity, new AbstractOperationServicePlugIn() {
        }, rows.toArray(new DynamicObject[0]));
    }

    public static OperationResult execute(String opKey, String entity, AbstractOperationServicePlugIn plugin, DynamicObject[] rows) {
        OperationResult result = new OperationResult();
        if (plugin != null) {
            plugin.initialize(EntityMetadataCache.getDataEntityType(entity), result);
        }
        try {
            if (plugin != null) {
                plugin.onPreparePropertys(new PreparePropertysEventArgs());
                AddValidatorsEventArgs va = new AddValidatorsEventArgs();
                plugin.onAddValidators(va);
                va.getValidators().addAll(METADATA_VALIDATORS);
                METADATA_VALIDATORS.clear();
                rows = validate(opKey, rows, va.getValidators(), result);
                plugin.beforeExecuteOperationTransaction(new BeforeOperationArgs(opKey, rows));
            }
            try (TXHandle tx = TX.required()) {
                try {
                    if (plugin != null) {
                        BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(opKey, rows);
                        plugin.beginOperationTransaction(begin);
                        rows = begin.getDataEntities();
                    }
                    rows = write(opKey, entity, rows, result);
                    if (plugin != null) {
                        plugin.endOperationTransaction(new EndOperationTransactionArgs(opKey, rows));
                    }
                } catch (RuntimeException e) {
                    tx.markRollback();
                    result.getSuccessPkIds().clear();
                    throw e;
                }
            }
            if (plugin != null) {
                plugin.afterExecuteOperationTransaction(new AfterOperationArgs(opKey, rows));
            }
        } catch (RuntimeException e) {
            result.addErrorInfo(new ValidationErrorInfo("", null, 0, 0, e.getClass().getSimpleName(), "",
                    String.valueOf(e.getMessage()), ErrorLevel.Error));
        }
        return result;
    }

    /** Runs the validators; rows with an error are dropped, their errors go to the result. */
    private static DynamicObject[] validate(String opKey, DynamicObject[] rows, List<AbstractValidator> validators,
                                            OperationResult result) {
        ExtendedDataEntity[] extended = new ExtendedDataEntity[rows.length];
        for (int i = 0; i < rows.length; i++) {
            extended[i] = new ExtendedDataEntity(rows[i], i);
        }
        Set<Integer> failed = new HashSet<>();
        for (AbstractValidator v : validators) {
            v.initialize(opKey, extended);
            v.validate();
            for (ValidationErrorInfo info : v.getErrors()) {
                result.addErrorInfo(info);
                if (info.getLevel() != ErrorLevel.Warning) {
                    failed.add(info.getDataEntityIndex());
                }
            }
        }
        List<DynamicObject> ok = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            if (!failed.contains(i)) {
                ok.add(rows[i]);
            }
        }
        return ok.toArray(new DynamicObject[0]);
    }

    /** The store write an operation implies: save, delete, or a bill status change then save. */
    private static DynamicObject[] write(String opKey, String entity, DynamicObject[] rows, OperationResult result) {
        if (rows.length == 0) {
            return rows;
        }
        String status = statusOf(opKey);
        if ("delete".equals(opKey)) {
            List<Object> pks = new ArrayList<>();
            for (DynamicObject row : rows) {
                pks.add(row.getPkValue());
            }
            DeleteServiceHelper.delete(entity, new QFilter[]{new QFilter("id", "in", pks)});
        } else if ("save".equals(opKey) || status != null) {
            for (DynamicObject row : rows) {
                if (status != null && row.containsProperty("billstatus")) {
                    row.set("billstatus", status);
                }
            }
            rows = SaveServiceHelper.save(rows);
        }
        for (DynamicObject row : rows) {
            result.getSuccessPkIds().add(row.getPkValue());
        }
        return rows;
    }

    private static String statusOf(String opKey) {
        switch (opKey) {
            case "submit":
                return "B";
            case "audit":
                return "C";
            case "unsubmit":
            case "unaudit":
                return "A";
            default:
                return null;
        }
    }
}
