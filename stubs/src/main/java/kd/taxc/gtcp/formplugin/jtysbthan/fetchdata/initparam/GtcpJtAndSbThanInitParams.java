// Stand-in for another app (gtcp): the fetch parameters InitParamsService names for Overseas_VAT_RTA, Overseas_CIT_RTA, USA_CIT_RTA; it gives the parameters every type gets.
package kd.taxc.gtcp.formplugin.jtysbthan.fetchdata.initparam;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class GtcpJtAndSbThanInitParams extends DefaultInitParams {
}
