/*
 * Switches the cell-type formula map inside a DeclareResponseModel between a CellFormulaVisitor
 * wrapper and the plain map it wraps. encode unwraps the visitor so the plain map travels onward,
 * and decode wraps whatever non-empty map is present so that lookups fall back to static keys.
 */
package kd.taxc.bdtaxr.common.domain;

import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

/**
 * 可以自动处理普通公式map和CellFormulaVisitor 编码和解码
 *
 */
public class CellFormulaEncoder {
    /**
     * 需要注意的一点，这样改写后传递出去的是内部的公式map
     *
     * @param declareResponseModel
     */
    public static void encode(DeclareResponseModel declareResponseModel) {
        // Nothing changes unless the formula container and its cell-type map are both non-empty
        // and the map is already a visitor.
        if (EmptyCheckUtils.isNotEmpty(declareResponseModel.getAllFormulas())
                && EmptyCheckUtils.isNotEmpty(declareResponseModel.getAllFormulas().getCelltypeFormulas())
                && declareResponseModel.getAllFormulas().getCelltypeFormulas() instanceof CellFormulaVisitor) {
            CellFormulaVisitor celltypeFormulas = (CellFormulaVisitor) declareResponseModel.getAllFormulas().getCelltypeFormulas();
            // getFormulaMap returns the visitor's own field, so the same map object is handed on.
            declareResponseModel.getAllFormulas().setCelltypeFormulas(celltypeFormulas.getFormulaMap());
        }
    }

    public static void decode(DeclareResponseModel declareResponseModel) {
        if (EmptyCheckUtils.isNotEmpty(declareResponseModel.getAllFormulas())
                && EmptyCheckUtils.isNotEmpty(declareResponseModel.getAllFormulas().getCelltypeFormulas())) {
            // decode does not check for an existing visitor, so it wraps any non-empty map it
            // finds.
            declareResponseModel.getAllFormulas().setCelltypeFormulas(new CellFormulaVisitor(declareResponseModel.getAllFormulas().getCelltypeFormulas()));
        }
    }
}
