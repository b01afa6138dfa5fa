package kd.taxc.bdtaxr.common.util.finance;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * Checks made before financial statements are imported; each throws KDBizException on failure.
 */
public class DeclareCheckFacility {

    /** The org's tax main data must exist, and the accounting standard it names (an FR number), if any, must be the template's. */
    public static void checkAccountstandard(String templateNumber, long orgId) {
        DynamicObject main = QueryServiceHelper.queryOne("tctb_tax_main", "id,accountingstandard", new QFilter[]{new QFilter("orgid", "=", orgId)});
        if (main == null) {
            throw new KDBizException(ResManager.loadKDString("当前组织未维护税务主档，无法引入财务报表。", "DeclareCheckFacility_0", "taxc-bdtaxr-common"));
        }
        String standard = main.getString("accountingstandard");
        if (StringUtil.isNotBlank(standard) && !standard.equals(templateNumber)) {
            throw new KDBizException(String.format(ResManager.loadKDString("当前组织的会计准则（%1$s）与引入的报表模板（%2$s）不一致。", "DeclareCheckFacility_1", "taxc-bdtaxr-common"), standard, templateNumber));
        }
    }

    /** The period must be ordered, lie in the template's validity and, when a tax limit is given, be one whole period of it. */
    public static void checkOrgAndDate(DynamicObject template, String orgId, String taxLimit, Date startDate, Date endDate) {
        if (startDate.after(endDate)) {
            throw new KDBizException(ResManager.loadKDString("所属期起不能晚于所属期止。", "DeclareCheckFacility_2", "taxc-bdtaxr-common"));
        }
        Date tplStart = template.getDate("startdate");
        Date tplEnd = template.getDate("enddate");
        if ((tplStart != null && tplStart.after(startDate)) || (tplEnd != null && tplEnd.before(endDate))) {
            throw new KDBizException(String.format(ResManager.loadKDString("所属期%1$s至%2$s不在模板【%3$s】的有效期内。", "DeclareCheckFacility_3", "taxc-bdtaxr-common"),
                    DateUtils.format(startDate), DateUtils.format(endDate), template.getString("number")));
        }
        if (taxLimit != null && !DateUtils.validDateRange(taxLimit, startDate, endDate)) {
            throw new KDBizException(ResManager.loadKDString("所属期与申报期限不一致。", "DeclareCheckFacility_4", "taxc-bdtaxr-common"));
        }
    }

    /** A statement of the template's type already declared for the org and period blocks the import. */
    public static void queryExistsbb(long orgId, String orgName, Date startDate, Date endDate, DynamicObject template) {
        QFilter[] filters = new QFilter[]{new QFilter("org", "=", orgId), new QFilter("type", "=", template.getString("number")),
                new QFilter("skssqq", "=", startDate), new QFilter("skssqz", "=", endDate), new QFilter("declarestatus", "=", "declared")};
        if (QueryServiceHelper.exists("tcvat_nsrxx", filters)) {
            throw new KDBizException(String.format(ResManager.loadKDString("【%1$s】%2$s至%3$s的财务报表已申报，不允许引入。", "DeclareCheckFacility_5", "taxc-bdtaxr-common"),
                    orgName, DateUtils.format(startDate), DateUtils.format(endDate)));
        }
    }
}
