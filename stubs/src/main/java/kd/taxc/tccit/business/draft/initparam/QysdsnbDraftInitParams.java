// Stand-in for another app (tccit): the fetch parameters InitParamsService names for draft_qysdsnb; it gives the parameters every type gets.
package kd.taxc.tccit.business.draft.initparam;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class QysdsnbDraftInitParams extends DefaultInitParams {
}
