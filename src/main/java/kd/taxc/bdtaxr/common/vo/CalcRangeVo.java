package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;

/**
 * Part of a declaration request (DeclareRequestModel); the code reads none of its contents.
 */
public class CalcRangeVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
