// Stand-in for another app (tcret): the fetch parameters InitParamsService names for ccxws; it gives the parameters every type gets.
package kd.taxc.tcret.business.declare.initparam;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class TcretCcxwsInitParams extends DefaultInitParams {
}
