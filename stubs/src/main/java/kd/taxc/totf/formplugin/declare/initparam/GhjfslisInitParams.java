// Stand-in for another app (totf): the fetch parameters InitParamsService names for qtsf_tysbb, qtsf_fsstysbb; it gives the parameters every type gets.
package kd.taxc.totf.formplugin.declare.initparam;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class GhjfslisInitParams extends DefaultInitParams {
}
