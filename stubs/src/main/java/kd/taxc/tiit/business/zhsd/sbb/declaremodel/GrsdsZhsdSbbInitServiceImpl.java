// Stand-in for another app (tiit): the fetch parameters InitParamsService names for iit_zhsd_sbb; it gives the parameters every type gets.
package kd.taxc.tiit.business.zhsd.sbb.declaremodel;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class GrsdsZhsdSbbInitServiceImpl extends DefaultInitParams {
}
