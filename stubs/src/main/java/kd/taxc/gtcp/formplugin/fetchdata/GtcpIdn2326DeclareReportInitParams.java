// Stand-in for another app (gtcp): the fetch parameters InitParamsService names for globaltax_idn_wht23_sbb; it gives the parameters every type gets.
package kd.taxc.gtcp.formplugin.fetchdata;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class GtcpIdn2326DeclareReportInitParams extends DefaultInitParams {
}
