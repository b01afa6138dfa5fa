// Stand-in for another app (tcct): the fetch parameters InitParamsService names for draft_unit_xfs, draft_unit_xfs_hz, tcct_sjjt, tcct_sjjt_hz; it gives the parameters every type gets.
package kd.taxc.tcct.business.draft.report;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class TcctDraftInitParams extends DefaultInitParams {
}
