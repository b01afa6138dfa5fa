// Stand-in for another app (tcret): the fetch parameters InitParamsService names for latyj; it gives the parameters every type gets.
package kd.taxc.tcret.business.taxsource.initparam;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class YjSyInitParams extends DefaultInitParams {
}
