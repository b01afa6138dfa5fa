// Stand-in for another app (gtcp): the fetch parameters InitParamsService names for USA_CIT; it gives the parameters every type gets.
package kd.taxc.gtcp.formplugin.fetchdata;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class GtcpInitParams extends DefaultInitParams {
}
