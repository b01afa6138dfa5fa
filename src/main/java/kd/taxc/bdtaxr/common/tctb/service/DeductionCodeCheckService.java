/*
 * Resolves a deduction code entered as "code|name" to the id of a matching enabled base data row
 * and stores it in cellValues under the given key. The code is normalized and looked up in the
 * base data named by the first sheet entry. When several rows match, the name part is checked
 * against keywords to pick one. Unresolved cases on tpo_taxdeduction raise KDBizException.
 */
package kd.taxc.bdtaxr.common.tctb.service;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;

public class DeductionCodeCheckService {

    /***
     *
     * @param sheetInfoMap key:basedatanumber,value：selectFieldValues
     * @param cellValues 回填结果，key:code,value：匹配数据的id
     * @param signValue 填写的值，格式为“减免代码|减免名称”
     * @param code 回填结果的key
     */
    public static void queryDeductionData(Map<String,String> sheetInfoMap, Map<String, String> cellValues, String signValue, String code) {
        String[] split = signValue.split("\\|");
        // Parsing drops leading zeros, and one zero is put back if fewer than eight digits remain:
        // "01234567" becomes 1234567 and then "01234567". A non-numeric code throws
        // NumberFormatException.
        String number = String.valueOf(Integer.valueOf(split[0]));
        if(number.length() <8){
            number = 0+number;
        }
        // Only the first entry is used: its key names the base data entity and its value lists the
        // selected fields. An empty map throws NoSuchElementException.
        Map.Entry<String, String> sheetInfoStr = sheetInfoMap.entrySet().iterator().next();
        String basedata = sheetInfoStr.getKey();
        List<String> selectFieldValues = TemplateShowUtils.parseBaseDataFieldList(sheetInfoStr.getValue());

        // The second selected field is used as the code field and the third as the name field, so
        // the multi-row path needs at least three entries.
        DynamicObjectCollection deductions = QueryServiceHelper.query(basedata,String.join(",",selectFieldValues),new QFilter[]
                {new QFilter(selectFieldValues.get(1), "=", number).and("enable","=","1")});
        if(null != deductions && deductions.size() == 1){
            // 单条数据直接回填填充
            cellValues.put(code,deductions.get(0).getString("id"));
        }else if(deductions != null && deductions.size() > 1){
            // 多条数据根据减免名称区分
            if(split.length < 2){
                throw new KDBizException(String.format(ResManager.loadKDString("%s该减免性质代码填写不全，请按格式要求正确填写减免名称，填写格式为“减免代码|减免名称”。","DeductionCodeCheckService_0","taxc-bdtaxr-common",new Object[0]),signValue));
            }
            DynamicObjectCollection keyWordDatas = QueryServiceHelper.query("tpo_taxdeductionkeyword", "id,number,name,keyword", new QFilter[]
                    {new QFilter(selectFieldValues.get(1), "=", number)});
            String name = split[1];
            // Picks the first keyword row whose keyword appears in the entered name; keyword rows
            // are filtered by code only, not by the enable flag.
            Optional<DynamicObject> keywordObj = keyWordDatas.stream().filter(v -> name.contains(v.getString("keyword"))).findFirst();
            if(!keywordObj.isPresent()){
                throw new KDBizException(String.format(ResManager.loadKDString("%s该减免性质代码存在多条减免名称，请按格式要求正确填写减免名称，填写格式为“减免代码|减免名称”。","DeductionCodeCheckService_2","taxc-bdtaxr-common",new Object[0]),signValue));
            }
            DynamicObject deduction = QueryServiceHelper.queryOne(basedata, String.join(",",selectFieldValues), new QFilter[]
                    {new QFilter(selectFieldValues.get(1), "=", number), new QFilter(selectFieldValues.get(2), "=", keywordObj.get().getString("name")),
                            new QFilter("enable", "=", "1")});
            // For base data other than tpo_taxdeduction, no match leaves cellValues unchanged
            // instead of throwing.
            if(deduction != null){
                cellValues.put(code,deduction.getString("id"));
            }else if("tpo_taxdeduction".equals(basedata)){
                throw new KDBizException(String.format(ResManager.loadKDString("%s该减免性质代码数据维护不一致，请联系相关技术人员进行修改。","DeductionCodeCheckService_1","taxc-bdtaxr-common",new Object[0]),signValue));
            }
        }else if("tpo_taxdeduction".equals(basedata)){
            throw new KDBizException(String.format(ResManager.loadKDString("%s减免性质代码已禁用或不存在，请检查。","DeductionCodeCheckService_3","taxc-bdtaxr-common",new Object[0]),signValue));
        }
    }
}
