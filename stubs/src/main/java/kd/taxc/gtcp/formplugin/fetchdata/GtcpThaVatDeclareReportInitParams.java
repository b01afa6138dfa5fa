// Stand-in for another app (gtcp): the fetch parameters InitParamsService names for globaltax_tha_vat_sbb, globaltax_tha_vat_30_sbb; it gives the parameters every type gets.
package kd.taxc.gtcp.formplugin.fetchdata;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class GtcpThaVatDeclareReportInitParams extends DefaultInitParams {
}
