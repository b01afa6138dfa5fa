// Stand-in for another app (gtcp): the fetch parameters InitParamsService names for globaltax_idn_wht4(2)_sbb; it gives the parameters every type gets.
package kd.taxc.gtcp.formplugin.fetchdata;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class GtcpIdn4_2DeclareReportInitParams extends DefaultInitParams {
}
