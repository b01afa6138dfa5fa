// Stand-in for another app (itp): the fetch parameters InitParamsService names for jtysbbd_jt, jtysbbd_bd; it gives the parameters every type gets.
package kd.taxc.itp.formplugin.jtysbthan;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class JtysbThanInitParams extends DefaultInitParams {
}
