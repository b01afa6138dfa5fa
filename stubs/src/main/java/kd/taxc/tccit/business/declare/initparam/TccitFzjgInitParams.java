// Stand-in for another app (tccit): the fetch parameters InitParamsService names for qysdsnb_fzjg; it gives the parameters every type gets.
package kd.taxc.tccit.business.declare.initparam;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class TccitFzjgInitParams extends DefaultInitParams {
}
