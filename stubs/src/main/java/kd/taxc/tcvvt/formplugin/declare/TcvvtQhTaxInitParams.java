// Stand-in for another app (tcvvt): the fetch parameters InitParamsService names for qhjtydbs, zdsybs_yd, zdsybs_jd; it gives the parameters every type gets.
package kd.taxc.tcvvt.formplugin.declare;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class TcvvtQhTaxInitParams extends DefaultInitParams {
}
