/*
 * Immutable body of a data-synchronize request: all fields are set once in the constructor and
 * only getters follow. Any of them may be null, since none is checked.
 */
package kd.taxc.bdtaxr.common.mq.datasynchronize;

import java.io.Serializable;

/**
 * What a data-synchronize message names: the declaration, its template type and org.
 */
public class SynchronizeParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long sbbid;
    private String templateType;
    private Long orgId;

    public SynchronizeParam(Long sbbid, String templateType, Long orgId) {
        this.sbbid = sbbid;
        this.templateType = templateType;
        this.orgId = orgId;
    }

    public Long getSbbid() {
        return sbbid;
    }

    public String getTemplateType() {
        return templateType;
    }

    public Long getOrgId() {
        return orgId;
    }
}
