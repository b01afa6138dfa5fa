/*
 * Form plugin listing the change records of one declaration cell, filtered by the sbbid and cellid
 * custom params. During initialize it attaches at most one package-data listener, chosen by
 * whether a formulaVo param exists, by two fixed ID-number cell ids, or by privacy metadata. Each
 * listener rewrites the displayed text of the original-value and target-value columns: it
 * translates it by cell type, masks it, or desensitizes it through TaxcPrivacyHelper. Each
 * listener reads the show parameters again on every row event.
 */
package kd.taxc.bdtaxr.common.refactor.declare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.helper.TaxcPrivacyHelper;
import kd.taxc.bdtaxr.common.taxdeclare.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class TaxDeclareDetailPlugin extends AbstractFormPlugin {
    /**
     * Column key of the value before the change; only this column and TARGET_VALUE are
     * reformatted.
     */
    public static final String ORIGINAL_VALUE = "originalvalue";
    public static final String TARGET_VALUE = "targetvalue";

    @Override
    public void initialize() {

        // The list control whose rows the listeners format and whose filter is set below.
        BillList billList = (BillList) this.getView().getControl("billlistap");
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        Map<String, String> formulaVo = (Map<String, String>) params.get("formulaVo");
        String sbbid = (String) this.getView().getFormShowParameter().getCustomParam("sbbid");
        String cellid = (String) this.getView().getFormShowParameter().getCustomParam("cellid");
        // cellid must not be null. A show id (entity_row_field) is read as entity#row#field; privacy
        // masking applies only to ids with exactly three parts, using the first and third part.
        String[] ary = cellid.replaceFirst("^(.+)_(\\d+)_", "$1#$2#").split("#");
        boolean privacyProp = ary.length == 3 && TaxcPrivacyHelper.isPrivacyProp(ary[0], ary[2]);
        // The branches are exclusive: formulaVo wins, then the two fixed ID-number cells, then
        // privacy metadata. If none applies, no listener is added and values show unformatted.
        if (formulaVo != null) {
            billList.addPackageDataListener(this::packageDataByFormulaVo);
        } else if ("tcvat_ybnsr_zb_5_jbrysfzjhm".equals(cellid) || "tcvat_xgm_zb_7_jbrysfzjhm".equals(cellid)) {
            billList.addPackageDataListener(this::packageDataByCustom);
        } else if (privacyProp) {
            billList.addPackageDataListener(this::packageDataByPrivacyProp);
        }
        // The filter is applied whichever listener was chosen, limiting rows to this declaration
        // and this cell.
        QFilter q = new QFilter("sbbid", "=", sbbid);
        q.and(new QFilter("cellid", "=", cellid));
        billList.setFilter(q);
    }

    public void packageDataByFormulaVo(PackageDataEvent evt) {
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        Map<String, String> formulaVo = (Map<String, String>) params.get("formulaVo");
        Map<String, String> businessMap = (Map<String, String>) params.get("businessMap");
        String sbbid = (String) this.getView().getFormShowParameter().getCustomParam("sbbid");
        String cellid = (String) this.getView().getFormShowParameter().getCustomParam("cellid");
        // The greedy group binds to the last "_digits_" pair. For example,
        // "tcvat_ybnsr_zb_5_jbrysfzjhm" becomes "tcvat_ybnsr_zb#5#jbrysfzjhm" and splits into
        // three parts.
        String[] ary = cellid.replaceFirst("^(.+)_(\\d+)_", "$1#$2#").split("#");
        boolean privacyProp = ary.length == 3 && TaxcPrivacyHelper.isPrivacyProp(ary[0], ary[2]);
        DynamicObject data = (DynamicObject) evt.getRowData();
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
        // formulaVo must carry cellType; a null value makes the switch below throw once a value
        // column is reached.
        String cellType = formulaVo.get("cellType");
        if (ORIGINAL_VALUE.equals(columnDesc.getKey()) || TARGET_VALUE.equals(columnDesc.getKey())) {

            // "5" shows base-data display text, "7" masks the text, "4" maps it through parsed
            // cell items, "2" maps it through select options, and any other type keeps the raw
            // value.
            switch (cellType) {
                case "5":
                    evt.setFormatValue(setBaseDataFormatValue(columnDesc.getKey(), formulaVo, data, businessMap));
                    break;
                case "7":
                    evt.setFormatValue(StringUtil.dealWithSensitive(data.getString(columnDesc.getKey())));
                    break;
                case "4":
                    evt.setFormatValue(setTextTypeFormatValue(data.getString(columnDesc.getKey()), formulaVo));
                    break;
                case "2":
                    evt.setFormatValue(setSelectTypeFormatValue(data.getString(columnDesc.getKey()), formulaVo));
                    break;
                default:
                    evt.setFormatValue(data.get(columnDesc.getKey()));
                    break;
            }

            // Privacy desensitizing replaces whatever the switch produced and works from the raw
            // column text, not the formatted value.
            if (privacyProp) {
                String dataTxt = data.getString(columnDesc.getKey());
                String desensitize = TaxcPrivacyHelper.desensitizeByMeta(ary[0], ary[2], dataTxt);
                evt.setFormatValue(desensitize);
            }
        }
    }

    /**
     * Active only when there is no formulaVo and the cell is not one of the two fixed ID-number
     * cells.
     */
    public void packageDataByPrivacyProp(PackageDataEvent evt) {
        String cellid = (String) this.getView().getFormShowParameter().getCustomParam("cellid");
        // Called only when initialize found exactly three parts, so ary[2] exists here.
        String[] ary = cellid.replaceFirst("^(.+)_(\\d+)_", "$1#$2#").split("#");
        DynamicObject data = (DynamicObject) evt.getRowData();
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
        if (ORIGINAL_VALUE.equals(columnDesc.getKey()) || TARGET_VALUE.equals(columnDesc.getKey())) {
            String dataTxt = data.getString(columnDesc.getKey());
            String desensitize = TaxcPrivacyHelper.desensitizeByMeta(ary[0], ary[2], dataTxt);
            evt.setFormatValue(desensitize);
        }
    }

    /**
     * Masks both value columns; other columns keep their default display.
     */
    public void packageDataByCustom(PackageDataEvent evt) {
        DynamicObject data = (DynamicObject) evt.getRowData();
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
        if (ORIGINAL_VALUE.equals(columnDesc.getKey())) {
            evt.setFormatValue(StringUtil.dealWithSensitive(data.getString(ORIGINAL_VALUE)));
        } else if (TARGET_VALUE.equals(columnDesc.getKey())) {
            evt.setFormatValue(StringUtil.dealWithSensitive(data.getString(TARGET_VALUE)));
        }
    }

    private Object setBaseDataFormatValue(String key, Map<String, String> formulaVo, DynamicObject data, Map<String, String> businessMap) {
        // The display text comes from the formula name and businessMap; the raw column value is
        // the lookup input.
        return TemplateShowUtils.getBaseDataDisplayText(data.getString(key), formulaVo.get("formulaName"), businessMap);
    }

    private Object setTextTypeFormatValue(String value, Map<String, String> formulaVo) {
        // An empty item map yields null, and a value absent from a non-empty map also yields null.
        Map<String, String> itemMap = TemplateShowUtils.parseCellType(formulaVo.get("formulaName"));
        if (!itemMap.isEmpty()) {
            return itemMap.get(value);
        } else {
            return null;
        }
    }

    public Object setSelectTypeFormatValue(String value, Map<String, String> formulaVo) {
        String formula = formulaVo.get("formulaName");
        if (StringUtil.isNotBlank(formula)) {
            // 解析下拉选项，建立值到显示文本的映射
            Map<String, String> map = JSON.parseArray(formula).stream().map(p -> (JSONObject) p).collect(Collectors.toMap(k -> k.getString("val"), v -> v.getString("text")));
            return map.get(value);
        } else {
            return null;
        }
    }

}
