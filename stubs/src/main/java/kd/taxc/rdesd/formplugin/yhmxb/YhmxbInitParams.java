// Stand-in for another app (rdesd): the fetch parameters InitParamsService names for rdesd_yhmx; it gives the parameters every type gets.
package kd.taxc.rdesd.formplugin.yhmxb;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class YhmxbInitParams extends DefaultInitParams {
}
