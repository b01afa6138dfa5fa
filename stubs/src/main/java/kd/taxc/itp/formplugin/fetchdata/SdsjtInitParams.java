// Stand-in for another app (itp): the fetch parameters InitParamsService names for sdsjt_jt, sdsjt_bd; it gives the parameters every type gets.
package kd.taxc.itp.formplugin.fetchdata;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class SdsjtInitParams extends DefaultInitParams {
}
