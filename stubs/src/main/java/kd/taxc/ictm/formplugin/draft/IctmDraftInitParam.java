// Stand-in for another app (ictm): the fetch parameters InitParamsService names for gljydg; it gives the parameters every type gets.
package kd.taxc.ictm.formplugin.draft;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class IctmDraftInitParam extends DefaultInitParams {
}
