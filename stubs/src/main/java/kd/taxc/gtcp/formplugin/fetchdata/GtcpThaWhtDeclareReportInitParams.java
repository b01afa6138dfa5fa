// Stand-in for another app (gtcp): the fetch parameters InitParamsService names for globaltax_tha_wht_sbb, globaltax_tha_wht_sbb_3, globaltax_tha_wht_sbb_53; it gives the parameters every type gets.
package kd.taxc.gtcp.formplugin.fetchdata;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class GtcpThaWhtDeclareReportInitParams extends DefaultInitParams {
}
