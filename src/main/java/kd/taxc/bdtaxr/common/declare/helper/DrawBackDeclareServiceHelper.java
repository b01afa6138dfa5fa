package kd.taxc.bdtaxr.common.declare.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.db.DataSaveService;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.db.table.DrawbackService;
import kd.taxc.bdtaxr.common.declare.initparam.InitParamsService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.request.FormulaRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.helper.SourceOperateHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * Query and save handler for drawback declarations, whose main table is tcetr_declare_main: the tables are read
 * and written with that main row; the formula checks after a save are those of DeclareServiceHelper.
 */
public class DrawBackDeclareServiceHelper extends DeclareServiceHelper {

    @Override
    public DeclareResponseModel query(DeclareRequestModel declareModel) {
        return queryData(declareModel);
    }

    @Override
    public Map<String, String> save(DeclareRequestModel declareRequest, Map<String, String> newData, Map<String, String> oldData,
            Map<String, String> metaMap) {
        return saveData(declareRequest, newData, oldData, metaMap);
    }

    /**
     * A refresh computes the template as DeclareServiceHelper does, the main row coming from DrawbackService through
     * the template's main table; otherwise the stored rows of the declaration are read back.
     */
    public static DeclareResponseModel queryData(DeclareRequestModel declareModel) {
        if (null == declareModel || Boolean.TRUE.equals(declareModel.getRefresh())) {
            return DeclareServiceHelper.queryData(declareModel);
        }
        DeclareResponseModel responseModel = new DeclareResponseModel();
        Long id = declareModel.getId() != null ? declareModel.getId() : generateSBBId(DrawbackService.TCETR_DECLARE_MAIN);
        declareModel.setId(id);
        Long templateId = declareModel.getTemplateId() != null ? declareModel.getTemplateId() : getTemplateId(declareModel);
        if (null == templateId) {
            return responseModel;
        }
        Map<String, String> metaMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
        declareModel.setTemplateId(templateId);
        declareModel.setMetaDataMap(metaMap);
        Map<String, String> param = new HashMap<>();
        InitParamsService.getInitParams(declareModel.getTemplateType()).buildBizParam(declareModel).forEach((k, v) -> {
            if (v != null) {
                param.put(k, v);
            }
        });
        Map<String, DynamicObjectCollection> tables = DrawbackService.queryDrawbackTable(String.valueOf(id), metaMap);
        FormulaRequestModel formulaRequest = new FormulaRequestModel();
        formulaRequest.setTemplateId(templateId);
        responseModel.setId(id);
        responseModel.setTemplateId(templateId);
        responseModel.setMetaDataMap(metaMap);
        responseModel.setData(MapToTableUtils.tableToMap(tables, metaMap));
        responseModel.setDynRowList(TemplateFormulaServiceHelper.getDynamicRowList(formulaRequest, false, tables));
        responseModel.setParamMap(param);
        return responseModel;
    }

    /**
     * Writes the changed cells (keys table#row#field) with the declaration as main row; a declaration not yet stored
     * takes every cell as new. A unique key is held while saving, and a save under a held key is refused.
     */
    public static Map<String, String> saveData(DeclareRequestModel declareRequest, Map<String, String> newData, Map<String, String> oldData,
            Map<String, String> metaMap) {
        Map<String, String> result = new HashMap<>();
        if (null == declareRequest || null == declareRequest.getId() || null == newData) {
            return result;
        }
        DLock lock = null;
        if (StringUtil.isNotBlank(declareRequest.getUniKey())) {
            lock = DLock.create(declareRequest.getUniKey());
            if (!lock.tryLock()) {
                throw new KDBizException(ResManager.loadKDString("存在正在保存的同组织属期的报表，请稍后重试。", "DrawBackDeclareServiceHelper_0", "taxc-bdtaxr-common", new Object[0]));
            }
        }
        try {
            if (DrawbackService.queryDrawback(String.valueOf(declareRequest.getId())) == null) {
                oldData = new HashMap<>();
            }
            Map<String, String> cells = new HashMap<>(16);
            newData.forEach((k, v) -> {
                if (k.contains("#")) {
                    cells.put(k, v);
                }
            });
            DataSaveService.mapToTable(DrawbackService.TCETR_DECLARE_MAIN, cells, oldData, metaMap, DateUtils.stringToDate(declareRequest.getSkssqq()),
                    DateUtils.stringToDate(declareRequest.getSkssqz()), declareRequest.getOrgId());
        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
        SourceOperateHelper.saveSourceEntity(declareRequest.getTemplateType(), declareRequest.getId().toString());
        return result;
    }
}
