/*
 * Serializable type with no fields, so an instance carries nothing beyond its class.
 */
package kd.taxc.bdtaxr.common.tctb.common.vo.formula;

import java.io.Serializable;

/**
 * Template relations carried by FormulaCalVo; the code reads none of its contents.
 */
public class TempRelationVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
