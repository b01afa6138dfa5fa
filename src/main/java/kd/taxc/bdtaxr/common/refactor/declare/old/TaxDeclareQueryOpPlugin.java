/*
 * Runs when a delete operation opens its transaction: it cascades the deletion to six related
 * entities by removing every row whose sbbid equals the id of one of the records being deleted.
 * Any other operation key falls through with no extra work, so the delete hook is the only path
 * that touches the related entities.
 */
package kd.taxc.bdtaxr.common.refactor.declare.old;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class TaxDeclareQueryOpPlugin extends AbstractOperationServicePlugIn {
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        //操作编号（如 submit、save 等）
        String operationKey = e.getOperationKey();
        //删除申报
        if(operationKey.equals("delete")){
            DynamicObject[] dataEntities = e.getDataEntities();
            // Ids are collected as strings because each related entity links back through its
            // sbbid field, which the filters below match with "in".
            List<String> ids = Arrays.stream(dataEntities).map(o -> o.getString("id")).collect(Collectors.toList());
            // All six deletes use the same sbbid filter and run inside the operation's
            // transaction. A new dependent entity needs another identical line here.
            DeleteServiceHelper.delete("tcvvt_tax",new QFilter[]{new QFilter("sbbid", "in",ids)});
            DeleteServiceHelper.delete("tcvvt_boom_survey",new QFilter[]{new QFilter("sbbid", "in",ids)});
            DeleteServiceHelper.delete("tcvvt_product",new QFilter[]{new QFilter("sbbid", "in",ids)});
            DeleteServiceHelper.delete("tcvvt_tras_attached",new QFilter[]{new QFilter("sbbid", "in",ids)});
            DeleteServiceHelper.delete("tcvvt_tras_questionare",new QFilter[]{new QFilter("sbbid", "in",ids)});
            DeleteServiceHelper.delete("tcvvt_debty",new QFilter[]{new QFilter("sbbid", "in",ids)});
        }
    }
}
