// Stand-in for another app (tcwat): the fetch parameters InitParamsService names for szys_a, szys_b; it gives the parameters every type gets.
package kd.taxc.tcwat.formplugin.declare;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class TcwatInitParams extends DefaultInitParams {
}
