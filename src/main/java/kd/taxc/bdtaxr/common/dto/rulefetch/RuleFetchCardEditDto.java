/*
 * Has no state beyond the fixed version id, so any two instances serialize identically.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;

/**
 * An edit of a rule-fetch card held by RuleFetchCellSummaryDto; it carries no fields the code reads.
 */
public class RuleFetchCardEditDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
