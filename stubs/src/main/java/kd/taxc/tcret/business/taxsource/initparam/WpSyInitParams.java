// Stand-in for another app (tcret): the fetch parameters InitParamsService names for latwp; it gives the parameters every type gets.
package kd.taxc.tcret.business.taxsource.initparam;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class WpSyInitParams extends DefaultInitParams {
}
