/*
 * Runs a template's formulas over the cells of a FormulaRequestModel and returns the map the
 * formula engine produces. Both initCal and cal load the template's formula set through
 * CacheFormulaService for the request's dynamic rows, then build a FormulaCalVo with newCalVo.
 * initCal attaches metaTypeMap and passes getFormulas, getRformulas and getMformulas. cal passes
 * getFormulas, getQformulas and getRformulas together with the request's cell keys. The two list
 * getters hand dynamic-row building to DynamicRowService, one from fetch parameters and one from
 * saved tables.
 */
package kd.taxc.bdtaxr.common.declare.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.declare.model.request.FormulaRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.context.CalFormulaContext;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaCollectionVo;
import kd.taxc.bdtaxr.common.refactor.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * Template calculation on the formula engine: the template's formulas over the request's data and parameters.
 */
public class TemplateFormulaSerivce {

    /** Computes every formula of the template, starting from the request's data. */
    public Map<String, String> initCal(FormulaRequestModel request, Map<String, String> metaMap, Map<String, EntityField> metaTypeMap) {
        FormulaCollectionVo formulas = CacheFormulaService.getAllFormulasVo(request.getTemplateId(), request.getDynRowList());
        FormulaCalVo calVo = newCalVo(request, metaMap);
        calVo.setMetaTypeMap(metaTypeMap);
        // The data map is passed both inside calVo and on its own, so both arguments refer to the
        // same copied map.
        return new CalFormulaContext().initCal(calVo, calVo.getDataMap(), formulas.getFormulas(), formulas.getRformulas(), formulas.getMformulas());
    }

    /** Recomputes the formulas that depend on the request's cells, over its current data. */
    public Map<String, String> cal(FormulaRequestModel request, Map<String, String> metaMap) {
        FormulaCollectionVo formulas = CacheFormulaService.getAllFormulasVo(request.getTemplateId(), request.getDynRowList());
        FormulaCalVo calVo = newCalVo(request, metaMap);
        // The key array is taken from the copied data, so every cell sent in the request is passed
        // as a changed cell, and an empty request passes none.
        return new CalFormulaContext().cal(calVo.getDataMap(), calVo, formulas.getFormulas(), formulas.getQformulas(), formulas.getRformulas(),
                calVo.getDataMap().keySet().toArray(new String[0]));
    }

    private FormulaCalVo newCalVo(FormulaRequestModel request, Map<String, String> metaMap) {
        // The request's cells are copied into a fresh map, so writes made to calVo's data map do
        // not reach the request's own map; a null data map gives an empty one.
        Map<String, String> data = new HashMap<>();
        if (request.getDataMap() != null) {
            data.putAll(request.getDataMap());
        }
        // Unlike the data, the parameter map is passed as the request's own object when present,
        // and only a null one is replaced by a new empty map.
        Map<String, Object> param = request.getParamMap() == null ? new HashMap<>() : request.getParamMap();
        return new FormulaCalVo(param, request.getRuleParamMap(), data, metaMap, request.getTemplateId(), request.getDynRowList());
    }

    /** The template's dynamic rows filled by their fetch settings. */
    public List<DynamicRowModel> getDynamicRowList(Long templateId, Map<String, Object> param) {
        return DynamicRowService.getDynamicRowList(templateId, param);
    }

    /** The template's dynamic rows filled from the saved tables. */
    public List<DynamicRowModel> getDBDynamicRowList(Long templateId, Map<String, DynamicObjectCollection> data) {
        return DynamicRowService.getInitedDynData(data, templateId);
    }
}
