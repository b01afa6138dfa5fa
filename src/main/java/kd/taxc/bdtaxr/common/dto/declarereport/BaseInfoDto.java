/*
 * Serializable with a fixed version id and no state, so every instance serializes the same way.
 */
package kd.taxc.bdtaxr.common.dto.declarereport;

import java.io.Serializable;

/**
 * Entry of a declaration report's configuration (DeclareReportCfgDto); it carries no fields the code reads.
 */
public class BaseInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
