// Stand-in for another app (tcnfep): the fetch parameters InitParamsService names for kjqysds; it gives the parameters every type gets.
package kd.taxc.tcnfep.formplugin.declare.initparam;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class KjqysdsInitParams extends DefaultInitParams {
}
