// Stand-in for another app (tcct): the fetch parameters InitParamsService names for xfsjfj, xfsjfj_sbb_hz; it gives the parameters every type gets.
package kd.taxc.tcct.business.declare.report;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class TcctInitParams extends DefaultInitParams {
}
