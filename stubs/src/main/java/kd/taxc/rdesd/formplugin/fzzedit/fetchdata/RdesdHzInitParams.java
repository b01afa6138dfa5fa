// Stand-in for another app (rdesd): the fetch parameters InitParamsService names for HZB001; it gives the parameters every type gets.
package kd.taxc.rdesd.formplugin.fzzedit.fetchdata;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class RdesdHzInitParams extends DefaultInitParams {
}
