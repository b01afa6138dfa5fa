// Stand-in for another app (tcvvt): the fetch parameters InitParamsService names for FR0001, FR0002, FR0003, FR0004, FR0005, FR0011; it gives the parameters every type gets.
package kd.taxc.tcvvt.formplugin.declare;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class TcvvtInitParams extends DefaultInitParams {
}
