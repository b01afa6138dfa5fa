/*
 * Starts from the parent's parameters, then lets TcvatSjjtInitParams add the jzjt values into that
 * same map, so those values can override inherited keys with the same name.
 */
package kd.taxc.bdtaxr.common.declare.initparam;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.formula.biz.impl.TcvatSjjtInitParams;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * Fetch parameters of the immediate-refund draft and application (jzjt_tsjsdg, jzjt_tssqb): the VAT
 * general parameters plus the refund way (tsfs), ratio (tsbl) and relief item (jmxmmc) of the org's
 * filing and product, read as the older engine's sjjt parameters read them.
 */
public class TcvatJzjtInitParams extends TcvatInitParams {
    @Override
    public Map<String, String> buildBizParam(DeclareRequestModel requestModel) {
        Map<String, String> param = super.buildBizParam(requestModel);
        String startDate = requestModel.getSkssqq();
        String endDate = requestModel.getSkssqz();
        // The period goes in twice, as the request's strings and as dates parsed by stringToDate2,
        // together with a filter on the org. String.valueOf passes the org id as text, while the
        // filter receives the id itself.
        new TcvatSjjtInitParams().buildJzjtParams(String.valueOf(requestModel.getOrgId()), startDate, endDate, param,
                DateUtils.stringToDate2(startDate), DateUtils.stringToDate2(endDate), new QFilter("org", "=", requestModel.getOrgId()));
        return param;
    }
}
