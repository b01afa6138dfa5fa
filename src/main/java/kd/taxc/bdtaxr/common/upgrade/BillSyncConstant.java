/*
 * Fixed set of draft template type ids; unmodifiableSet makes any add or remove throw
 * UnsupportedOperationException, leaving lookups as its only use.
 */
package kd.taxc.bdtaxr.common.upgrade;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Draft template types whose drafts are synced to the declaration main table (2.0) on save and on list operations.
 */
public class BillSyncConstant {
    public static final Set<String> DRAFT2_TEMPLATETYPEIDS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "draft_zzsybnsr", "draft_zzsxgmnsr", "draft_zzsybnsr_ybhz", "draft_zzsybnsr_hz_zjg", "draft_zzsybnsr_yz_zjg",
            "draft_qysdsjb")));
}
