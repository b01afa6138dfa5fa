/*
 * Saves the declaration tables downloaded from the tax bureau into intermediate entities. The raw
 * JSON has its source table names rewritten to target names and is parsed into a map. Main and
 * info tables are stripped, and MapToTableUtils converts the rest into entity collections keyed by
 * entity name. Only entities named in TrasEntityMapEnum are kept. For each one with an ewblxh
 * combo field, older rows for the same org and period are deleted, row names are filled from the
 * combo, decimal fields are scaled, and org and period are stamped. DBSaveUtils then saves every
 * remaining collection in one call.
 */
package kd.taxc.bdtaxr.common.declare.handler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.login.utils.LoginUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.db.DBSaveUtils;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.db.NewObjectUtils;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.enums.TrasEntityMapEnum;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.lang3.ObjectUtils;

public class TrasStaffTaxBureauDataService implements TaxBureauDataHandler {

    /**
     * Field keys shared by the target entities: the row number combo, the row name, the
     * organization, and the period start and end dates.
     */
    private static final String EWBLXH = "ewblxh";
    private static final String EWBLNAME = "ewblname";
    private static final String ORG="org";
    private static final String SKSSQQ="skssqq";
    private static final String SKSSQZ="skssqz";

    @Override
    public void saveTaxBureauData(String entryName, DeclareRequestModel requestModel, String data) {
        LoginUtils.logger.info("=====================data===================" + data);

        LoginUtils.logger.info("=====================税局下载申报表开始===================");
        // Any other entryName, or a blank payload, makes the call a no-op.
        if ("bdtaxr_taxbureau_sbb".equals(entryName) && StringUtil.isNotBlank(data)) {
            LoginUtils.logger.info("=====================替换成税局版中间表的报文格式数据===================");
            // Plain text replacement over the whole JSON string, so every occurrence of a source
            // table name, whether in keys or in values, becomes the target name before parsing.
            String tempJsonData = data.replace(TrasEntityMapEnum.TCVVT_TAX.getSourceTableName(),            TrasEntityMapEnum.TCVVT_TAX.getTargetTableName())
                    .replace(TrasEntityMapEnum.TCVVT_DEBTY.getSourceTableName(),            TrasEntityMapEnum.TCVVT_DEBTY.getTargetTableName())
                    .replace(TrasEntityMapEnum.TCVVT_TRAS_QUESTIONARE.getSourceTableName(),            TrasEntityMapEnum.TCVVT_TRAS_QUESTIONARE.getTargetTableName());
            Map newMaps = JsonUtil.fromJson(tempJsonData, Map.class);
            if (ObjectUtils.isEmpty(newMaps)) {
                LoginUtils.logger.info("=====================newMaps数据为空===================" + newMaps);
                return;
            }
            // Maps each target table to itself. It is passed to mapToTable together with the main
            // table name and mainId.
            Map tableMap = new HashMap<String, String>() {
                {
                    put(TrasEntityMapEnum.TCVVT_TAX.getTargetTableName(),  TrasEntityMapEnum.TCVVT_TAX.getTargetTableName());
                    put(TrasEntityMapEnum.TCVVT_DEBTY.getTargetTableName(),  TrasEntityMapEnum.TCVVT_DEBTY.getTargetTableName());
                    put(TrasEntityMapEnum.TCVVT_TRAS_QUESTIONARE.getTargetTableName(),  TrasEntityMapEnum.TCVVT_TRAS_QUESTIONARE.getTargetTableName());

                }
            };
            LoginUtils.logger.info("=====================新增或覆盖已有的数据===================");
            // Read before the loop below removes entries from newMaps.
            String mainId = (String) newMaps.get(NewObjectUtils.getIdByKey("tcvat_nsrxx"));

            for (Iterator<Map.Entry<String, DynamicObjectCollection>> delIter = newMaps.entrySet().iterator(); delIter.hasNext();) {
                Map.Entry<String, DynamicObjectCollection> entry = delIter.next();
                //排除主表名称，排除信息表名称
                if (entry.getKey().contains("tcvat_nsrxx") || entry.getKey().contains("bdtaxr_taxbureau_sbb")
                        || entry.getKey().contains("tcetr_declare_main") || entry.getKey().contains("tcvvt_boom_survey") || entry.getKey().contains("tcvvt_tras_attached")) {
                    delIter.remove();
                }
            }

            LoginUtils.logger.info("=====================将newMaps转成实体保存对象===================");

            Map<String, DynamicObjectCollection> newDbMap = MapToTableUtils.mapToTable("tcvat_nsrxx", mainId, newMaps, tableMap);

            List<String> rangeList = Arrays.stream(TrasEntityMapEnum.values()).map(o -> o.getTargetTableName()).collect(Collectors.toList());

            // Drops any converted entity whose name is not the target table of some
            // TrasEntityMapEnum value.
            newDbMap.keySet().removeIf(
                    entry -> !rangeList.contains(entry)
            );

            for (Map.Entry<String, DynamicObjectCollection> d : newDbMap.entrySet()) {
                String entityName = d.getKey();
                MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityName);
                ComboProp comboProp = (ComboProp) mainEntityType.getAllFields().get(EWBLXH);
                // Entities without ewblxh are skipped here but stay in newDbMap. They are
                // therefore saved below without any deletion of older rows and without name or
                // amount changes.
                if (null==comboProp) {
                    continue;
                }
                //所有的金额字段
                List<String> amountFieldList = new ArrayList<>();
                for (Map.Entry<String, IDataEntityProperty> entry : mainEntityType.getAllFields().entrySet()) {
                    if (entry.getValue() instanceof DecimalProp) {
                        amountFieldList.add(entry.getKey());
                    }
                }
                Map<String, String> ewblxhNameMap = new HashMap<>();
                // Maps each combo value to its localized name; the String.valueOf wrapper only
                // discards the return value of put.
                comboProp.getComboItems().stream().forEach(
                        row -> String.valueOf(ewblxhNameMap.put(row.getValue(), row.getName().getLocaleValue()))
                );

                Date skssqq=StringUtil.isEmpty(requestModel.getSkssqq())?null: DateUtils.stringToDate(requestModel.getSkssqq());
                Date skssqz=StringUtil.isEmpty(requestModel.getSkssqz())?null: DateUtils.stringToDate(requestModel.getSkssqz());

                LoginUtils.logger.info("=====================先根据组织+所属期删除历史下载数据，再插入新数据===================");

                // Deletion matches org and both period dates exactly. A blank period string yields
                // a null date in the filter.
                QFilter sbbidFilter = new QFilter(ORG, "=", requestModel.getOrgId());
                QFilter skssqqFilter =new QFilter(SKSSQQ,"=",skssqq);
                QFilter skssqzFilter =new QFilter(SKSSQZ,"=",skssqz);
                DeleteServiceHelper.delete(d.getKey(), new QFilter[]{sbbidFilter,skssqqFilter, skssqzFilter});

                LoginUtils.logger.info("=====================删除历史下载数据完毕===================");

                LoginUtils.logger.info("=====================二维表行名称赋值，金额转换开始===================");

                for (DynamicObject obj : d.getValue()) {
                    // A row number with no matching combo item gets a null name.
                    obj.set(EWBLNAME, ewblxhNameMap.get(obj.getString(EWBLXH)));
                    // Every decimal field is treated as an amount: null becomes zero, and any
                    // other value is multiplied by 10000, so 1.5 is stored as 15000.
                    amountFieldList.stream().forEach(
                            amountField -> obj.set(amountField, null == obj.getBigDecimal(amountField) ?
                                    BigDecimal.ZERO : obj.getBigDecimal(amountField).multiply(BigDecimal.valueOf(10000)))
                    );
                    // Stamps each row with the same org and period used in the delete filter, so
                    // the next download for this org and period replaces it.
                    obj.set(ORG, requestModel.getOrgId());
                    obj.set(SKSSQQ,null==requestModel.getSkssqq()?null:DateUtils.stringToDate(requestModel.getSkssqq()));
                    obj.set(SKSSQZ, null==requestModel.getSkssqz()?null:DateUtils.stringToDate(requestModel.getSkssqz()));

                }

                LoginUtils.logger.info("=====================二维表行名称赋值，金额转换结束===================");
            }

            LoginUtils.logger.info("=====================先删后插，只留组织+所属期最新的一份===================");

            // Saving is skipped when no entity survived the filtering.
            if (newDbMap.size() > 0) {
                DBSaveUtils.saveTable(newDbMap);
            }
            LoginUtils.logger.info("=====================保存完毕===================");
        }
    }
}
