/*
 * Handles the "delete" operation on declare records in two phases. When the operation transaction
 * begins, it reloads each selected record, runs the template type's status-service delete and
 * TemplateUtils.deleteReport inside a per-record transaction, and keeps only the records whose
 * cleanup succeeded. After the operation transaction, it dispatches an element-refresh business
 * service call for each of those records. The successObj list carries the cleaned records from the
 * first hook to the second, so the refresh depends on beginOperationTransaction having run first
 * on the same plugin instance.
 */
package kd.taxc.bdtaxr.common.taxdeclare.opplugin;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.enums.TableTypeMapTemplateTypeEnum;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.taxdeclare.IStatusService;
import kd.taxc.bdtaxr.common.taxdeclare.StatusServiceFactory;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public class DeclareQueryListOldOp extends AbstractOperationServicePlugIn {
    private static Log logger = LogFactory.getLog(DeclareQueryListOp.class);
    /**
     * Holds the reloaded records whose cleanup succeeded. It is filled in
     * beginOperationTransaction and read after the transaction.
     */
    private List<DynamicObject> successObj = Lists.newArrayList();

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        String operationKey = e.getOperationKey();
        // The refresh runs only for "delete", matching the only operation that fills successObj.
        if ("delete".equals(operationKey)) {
            for (DynamicObject entity : successObj) {
                callElementFresh(entity);
            }
        }
    }

    private void callElementFresh(DynamicObject entity) {
        // Any exception is logged and swallowed, so one failed refresh neither stops the loop over
        // the remaining records nor affects the delete that has already completed.
        try {
            String templatetype = entity.getString("type");
            Long orgId = (Long) entity.getDynamicObject("org").getLong("id");
            Date skssqq = entity.getDate("skssqq");
            Date skssqz = entity.getDate("skssqz");
            // Passes the org id as a string, the formatted skssqq and skssqz dates, and the table
            // type mapped from the record's template type to the remote "executorElement" method.
            DispatchServiceHelper.invokeBizService("taxc", "tctb", "EleAutoUpdate", "executorElement",
                    new Object[]{orgId.toString(), DateUtils.format(skssqq), DateUtils.format(skssqq), DateUtils.format(skssqz), TableTypeMapTemplateTypeEnum.getEnumByTemplateType(templatetype).getTableType()});
            logger.info("调用元素刷新接口参数 orgId："+orgId+"-skssqq:"+skssqq+"-skssqz"+skssqz+"-type"+TableTypeMapTemplateTypeEnum.getEnumByTemplateType(templatetype).getTableType());
        } catch (Exception e1) {
            logger.error("调用元素刷新接口失败：" + e1);
        }
    }

    /**
     * 删除前清理申报相关数据，仅保留处理成功的单据继续删除
     *
     * @param args 操作事务参数
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operationKey = args.getOperationKey();
        if ("delete".equals(operationKey)) {
            DynamicObject[] dataEntities = args.getDataEntities();
            List<DynamicObject> successObjs = new ArrayList<>();
            for (DynamicObject entity : dataEntities) {
                // Each record's cleanup is rolled back on its own when a later step of it fails.
                TXHandle txHandle = TX.required();
                try {
                    Object pkValue = entity.getPkValue();
                    // Reloads the record by primary key from this operation's entity type to read
                    // its type, org and period.
                    DynamicObject declare = BusinessDataServiceHelper.loadSingle(pkValue, this.billEntityType.getName());
                    String templatetype = declare.getString("type");
                    Long orgId = (Long) declare.getDynamicObject("org").getLong("id");
                    Date skssqq = declare.getDate("skssqq");
                    Date skssqz = declare.getDate("skssqz");
                    IStatusService service = StatusServiceFactory.getService(templatetype);
                    // Template types that have no status service skip this step and go straight to
                    // deleting the report.
                    if (service != null) {
                        service.delete(orgId.toString(), DateUtils.format(skssqq), DateUtils.format(skssqz));
                    }
                    TemplateUtils.deleteReport(orgId, templatetype, skssqq, skssqz, null);
                    // The entity from args is kept so the platform can delete it. The reloaded
                    // copy is kept for the later refresh.
                    successObjs.add(entity);
                    successObj.add(declare);
                } catch (Exception e) {
                    // Rolls back only this record's cleanup and reports its billno as an error.
                    // The record is then left out of both success lists.
                    txHandle.markRollback();
                    logger.error(e);
                    String msg = String.format(ResManager.loadKDString("%s：删除申报数据失败。", "DeclareQueryListOldOp_0", "taxc-bdtaxr-common", new Object[0]), entity.getString("billno"));
                    ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "delete_declare_error", "", msg, ErrorLevel.Error);
                    operationResult.addErrorInfo(info);
                } finally {
                    txHandle.close();
                }
            }
            // Narrowing the data entities means records whose cleanup failed are not deleted by
            // the platform.
            args.setDataEntities(successObjs.toArray(new DynamicObject[0]));
        }
    }
}
