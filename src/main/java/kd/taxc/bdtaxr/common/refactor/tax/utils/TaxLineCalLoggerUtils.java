/*
 * Builds a text trace of one tax-line tax calculation in a per-instance buffer that starts with
 * "tax-", then writes it as a single info log entry. Each add method appends a section: tax types
 * per line, formulas per tax type or tax code, formula inputs, or the final amount. They run in
 * whatever order callers use. printLog writes the text and resets the buffer, so the text keeps
 * growing until it is called. The Log is static and shared, while each instance has its own
 * buffer.
 */
package kd.taxc.bdtaxr.common.refactor.tax.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.taxc.vo.TaxAmountLineVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.ObjectUtils;

public class TaxLineCalLoggerUtils {

    /**
     * This is set to true and no method here changes it, so every add method appends.
     */
    private boolean islog = true;
    private static Log logger = LogFactory.getLog(TaxLineCalLoggerUtils.class);
    /**
     * This seed text marks the start of each logged block; printLog puts it back after writing.
     */
    private StringBuilder sb = new StringBuilder("tax-");

    /**
     * Writes one line per tax line, with its index and the name of the tax type found under
     * taxTypeKey, or null when that reference is empty. A null collection writes only the header
     * and the divider.
     */
    public void addTaxLineTaxType(DynamicObjectCollection internationalTax, String taxTypeKey){
        if(islog){
            sb.append("\r\n");
            sb.append(ResManager.loadKDString("----------1.税务明细行税种信息----------", "TaxLineCalLoggerUtils_0", "taxc-bdtaxr-common"));
            sb.append("\r\n");
            if(null != internationalTax){
                for(int i=0;i<internationalTax.size();i++){
                    DynamicObject taxRow = internationalTax.get(i).getDynamicObject(taxTypeKey);
                    String taxTypeName = null==taxRow?null:taxRow.getString("name");
                    sb.append("taxLine:").append(i).append(",taxType:").append(taxTypeName);
                    sb.append("\r\n");
                }
            }
            sb.append("\r\n");
            sb.append("-------------------------------");
        }
    }

    /**
     * Array rows are read through the taxtype.id and caltaxformula.formula paths, while the
     * collection overload reads taxtype and formula.name under the same localized header.
     */
    public void addTaxTypeFormula(DynamicObject[] doc){
        if(islog){
            sb.append("\r\n");
            sb.append(ResManager.loadKDString("----------2.税种配置的公式信息----------", "TaxLineCalLoggerUtils_1", "taxc-bdtaxr-common"));
            sb.append("\r\n");
            if(null != doc){
                for(int i=0;i<doc.length;i++){
                    DynamicObject row = doc[i];
                    sb.append("taxTypeId:").append(row.get("taxtype.id"))
                    .append(",taxType:").append(row.getString("taxtype.name"))
                    .append(",formula:").append(row.getString("caltaxformula.formula"));
                    sb.append("\r\n");
                }
            }
            sb.append("\r\n");
            sb.append("-------------------------------");
        }
    }

    public void addTaxTypeFormula(DynamicObjectCollection doc){
        if(islog){
            sb.append("\r\n");
            sb.append(ResManager.loadKDString("----------2.税种配置的公式信息----------", "TaxLineCalLoggerUtils_1", "taxc-bdtaxr-common"));
            sb.append("\r\n");
            if(null != doc){
                for(int i=0;i<doc.size();i++){
                    DynamicObject row = doc.get(i);
                    sb.append("taxTypeId:").append(row.get("taxtype"))
                            .append(",taxType:").append(row.getString("taxtype.name"))
                            .append(",formula:").append(row.getString("formula.name"));
                    sb.append("\r\n");
                }
            }
            sb.append("\r\n");
            sb.append("-------------------------------");
        }
    }

    public void addTaxTypeValueHead(){
        if(islog){
            sb.append("\r\n");
            sb.append(ResManager.loadKDString("----------3.税种计算的值----------", "TaxLineCalLoggerUtils_2", "taxc-bdtaxr-common"));
            sb.append("\r\n");
        }
    }
    /**
     * Entries are written in the map's own iteration order, one line per key, followed by a blank
     * line.
     */
    public void addTaxTypeFormulaKey(Map<String, Object> params){
        if(islog){
            sb.append("\r\n");
            if(null != params){
                params.forEach((k,v)->{
                    sb.append("formulaKey:").append(k).append(",value:").append(v);
                    sb.append("\r\n");
                });
            }
            sb.append("\r\n");
        }
    }
    /**
     * Closes one tax line's trace; taxAmountLineVo must not be null, because its tax amount is
     * read.
     */
    public void addTaxTypeValue(Long taxTypeValue,TaxAmountLineVo taxAmountLineVo){
        if(islog){
            sb.append("\r\n");
            sb.append("last result taxTypeId:").append(taxTypeValue).append(",value:").append(taxAmountLineVo.getTaxAmount());
            sb.append("\r\n");
            sb.append("-------------taxLine end ------------------");
        }
    }

    /**
     * Nothing reaches the log until this runs. Afterwards the buffer restarts at "tax-", so each
     * call logs only what was added since the previous call.
     */
    public void printLog(){
        if(islog){
            String log = sb.toString();
            logger.info(log);
            sb = new StringBuilder("tax-");
        }
    }

    /**
     * Writes the tax line label, then the tax code with its tax type and formula, including the
     * saved formula JSON.
     */
    public void addTaxCode(String taxLine, DynamicObject taxCode) {
        if(islog){
            sb.append("\r\n");
            sb.append(ResManager.loadKDString("----------2.税种配置的公式信息----------", "TaxLineCalLoggerUtils_1", "taxc-bdtaxr-common"));
            sb.append("\r\n");
            sb.append("-----------------------taxLine:");
            sb.append(taxLine);
            sb.append("\r\n");
            // The commons-lang isEmpty is true here only for null, since a DynamicObject is not a
            // string, array, collection, map or Optional; the early return adds no line break
            // after its message.
            if(ObjectUtils.isEmpty(taxCode)){
                sb.append("taxCode is null");
                return;
            }
            sb.append("taxCodeId:").append(taxCode.getLong("id"))
                    .append(",taxcode.number").append(taxCode.getString("number"))
                    .append(",taxcode.name").append(taxCode.getString("name"));
            sb.append("taxtypeId:").append(taxCode.getLong("taxtype.id"))
                    .append(",taxtype.number:").append(taxCode.getString("taxtype.number"))
                    .append(",taxtype.name:").append(taxCode.getString("taxtype.name"));
            sb.append("caltaxformulaId:").append(taxCode.getLong("caltaxformula.id"))
                    .append("caltaxformula").append(taxCode.getString("caltaxformula.name"));
            sb.append("\r\n");
            sb.append("caltaxformula:").append(taxCode.getString("caltaxformula.formula"));
            sb.append("\r\n");
            sb.append("caltaxformulajson:").append(taxCode.getString("caltaxformula.saveformula"));
            sb.append("\r\n");
        }
    }
}
