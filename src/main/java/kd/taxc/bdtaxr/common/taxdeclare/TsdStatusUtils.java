/*
 * Static helpers for one status row per draft, stored in tpo_declare_main_tsd. A row is identified
 * by five values: template type, org, start date, end date and draft purpose. The filters helper
 * builds that key, and queryOne, createStatus, updateStatus, getStatus and delete all go through
 * it, so they always address the same row. createStatus saves through the platform's save
 * operation. updateStatus loads the full row before changing its status.
 */
package kd.taxc.bdtaxr.common.taxdeclare;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * Status of the tax-accrual ("sjjt") drafts, kept in the TSD declaration main table; same arguments as StatusUtils.
 */
public class TsdStatusUtils {

    public static final String ENTITY = "tpo_declare_main_tsd";

    /**
     * Creates the row only if none exists; an existing row comes back as the light query result,
     * with only id, billno, status, billstatus and accrualplan.
     */
    public static DynamicObject createStatus(String templatetype, String orgid, String startdate, String enddate, String status,
            String draftpurpose, String accountorg) {
        DynamicObject temp = queryOne(templatetype, orgid, startdate, enddate, draftpurpose);
        if (temp != null) {
            return temp;
        }
        DynamicObject draft = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        draft.set("templatetype", templatetype);
        // orgid must be numeric here; Long.valueOf throws on anything else.
        draft.set("org", Long.valueOf(orgid));
        draft.set("skssqq", DateUtils.stringToDate(startdate));
        draft.set("skssqz", DateUtils.stringToDate(enddate));
        draft.set("status", status);
        draft.set("billstatus", "A");
        draft.set("draftpurpose", draftpurpose);
        // A blank accountorg, or the literal text "null", is stored as 0.
        draft.set("accountorg", StringUtil.isNotBlank(accountorg) && !"null".equals(accountorg) ? Long.parseLong(accountorg) : 0L);
        draft.set("creator", RequestContext.get().getUserId());
        // Saving through the "save" operation lets the entity's operation checks run; a failure is
        // thrown with the operation's message.
        OperationResult save = OperationServiceHelper.executeOperate("save", ENTITY, new DynamicObject[]{draft}, OperateOption.create());
        if (!save.isSuccess()) {
            throw new KDBizException(save.getMessage());
        }
        // The new primary key is taken from the save result and set on the object that is
        // returned.
        draft.set("id", save.getSuccessPkIds().get(0));
        return draft;
    }

    public static void updateStatus(String templatetype, String orgid, String startdate, String enddate, String status, String draftpurpose) {
        DynamicObject temp = queryOne(templatetype, orgid, startdate, enddate, draftpurpose);
        if (temp != null) {
            // queryOne returns only selected fields, so the full row is loaded by id before it is
            // changed and saved.
            DynamicObject draft = BusinessDataServiceHelper.loadSingle(temp.get("id"), ENTITY);
            draft.set("status", status);
            SaveServiceHelper.save(new DynamicObject[]{draft});
        }
    }

    /** The draft's status, "1" when there is none. */
    public static String getStatus(String templatetype, String orgid, String startdate, String enddate, String draftpurpose) {
        DynamicObject draft = queryOne(templatetype, orgid, startdate, enddate, draftpurpose);
        // With no row, "1" is returned, so callers treat a missing draft the same as status "1".
        return draft == null ? "1" : draft.getString("status");
    }

    public static DynamicObject queryOne(String templatetype, String orgid, String startdate, String enddate, String draftpurpose) {
        return QueryServiceHelper.queryOne(ENTITY, "id,billno,status,billstatus,accrualplan",
                filters(templatetype, orgid, startdate, enddate, draftpurpose));
    }

    public static void delete(String templatetype, String orgid, String startdate, String enddate, String draftpurpose) {
        // Removes every row that matches all five key values.
        DeleteServiceHelper.delete(ENTITY, filters(templatetype, orgid, startdate, enddate, draftpurpose));
    }

    private static QFilter[] filters(String templatetype, String orgid, String startdate, String enddate, String draftpurpose) {
        // A blank orgid falls back to 0; all five conditions must match exactly, including the
        // draft purpose.
        return new QFilter[]{new QFilter("templatetype", "=", templatetype),
                new QFilter("org", "=", Long.valueOf(StringUtil.isNotBlank(orgid) ? orgid : "0")),
                new QFilter("skssqq", "=", DateUtils.stringToDate(startdate)),
                new QFilter("skssqz", "=", DateUtils.stringToDate(enddate)),
                new QFilter("draftpurpose", "=", draftpurpose)};
    }
}
