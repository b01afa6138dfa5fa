/*
 * Shows, hides, requires and defaults the accounting-org and business-dimension fields of a
 * provision bill, based on the provision plan and tax provision rate plan in force today for the
 * bill's tax organization. On new, copied and loaded data it reads the tax org from getOrgField(),
 * works out whether the form uses the "accountorg" or "accorg" key, and passes both to
 * setFiledValueAndStatus. That method first hides all dimension fields and then shows them again
 * as the plans require. The accounting-org F7 is limited to orgs related to the tax org. Clicking
 * the dimension name opens a list of the selected dimension entity, and the close callback writes
 * the chosen row back.
 */
package kd.taxc.bdtaxr.common.plugin;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.constant.AccrualConstant;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bos.orgrelation.OrgRelationDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxcOrgMappingDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

/**
 * Implements BeforeF7SelectListener so that registerListener can attach this instance to the
 * accounting-org control.
 */
public class ProvisionDimensionPlugin extends AbstractBillPlugIn implements ProvisionDimension, BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        // Forms use either "accountorg" or "accorg" for the accounting org, so the second key is
        // tried when the first has no control; one of the two must exist on the form.
        BasedataEdit accountorg = getControl("accountorg");
        if (accountorg == null) {
            accountorg = getControl("accorg");
        }
        accountorg.addBeforeF7SelectListener(this);
        // The click listener is only added when the form has a dimension-name field; click() then
        // opens the dimension picker.
        TextEdit bizdimensionname = getControl("bizdimensionname");
        if (bizdimensionname != null) {
            bizdimensionname.addClickListener(this);
        }
    }

    @Override
    public void afterCopyData(EventObject e) {
        createNewData();
    }

    private void createNewData() {
        // Without a parent view the method returns at once, so the fields keep their designed
        // visibility and no defaults are applied.
        IFormView parentView = this.getView().getParentView();
        if (parentView == null) {
            return;
        }
        DynamicObject taxorg = (DynamicObject) this.getModel().getValue(getOrgField());
        BasedataEdit accountOrgCtrl = getControl("accountorg");
        String accountOrgStr = "accountorg";
        if (accountOrgCtrl == null) {
            accountOrgCtrl = getControl("accorg");
            accountOrgStr = "accorg";
        }
        if (taxorg != null) {
            Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
            // A "source" of "assetdata" passes isInit false, so the accounting org is not filled
            // from the tax org's default; any other source fills it.
            if (params.containsKey("source") && "assetdata".equals(params.get("source"))) {
                setFiledValueAndStatus(taxorg, accountOrgStr, accountOrgCtrl, false);
            } else {
                setFiledValueAndStatus(taxorg, accountOrgStr, accountOrgCtrl, true);
            }
        } else {
            // With no tax org, the accounting org and the dimension type, name and id fields are
            // hidden; "busdimension" is not in this list.
            this.getView().setVisible(Boolean.FALSE, new String[]{accountOrgStr, "bizdimensiontype", "bizdimensionname", "bizdimensionid"});
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Both keys are checked because registerListener attaches to whichever accounting-org
        // control exists.
        if ("accountorg".equals(evt.getProperty().getName()) || "accorg".equals(evt.getProperty().getName())) {
            DynamicObject org = (DynamicObject)this.getModel().getValue(this.getOrgField());
            if (null == org) {
                this.getView().showErrorNotification(ResManager.loadKDString("请先选中税务组织", "ProvisionDimensionPlugin_0", "taxc-bdtaxr-common", new Object[0]));
                evt.setCancel(true);
            } else {
                // 只显示与税务组织存在组织兼并关系的核算组织
                Date now = new Date();
                // The current time is passed as both start and end, so only relations valid right
                // now are returned; the resulting ids become an "id in" filter on the F7 list.
                List<Long> accountOrgs = TaxOrgTakeRelationServiceHelper.getOrgTakeRelation(Collections.singletonList(org.getLong("id")), now, now);
                ListShowParameter showParameter = (ListShowParameter)evt.getFormShowParameter().getShowParameter();
                showParameter.getListFilterParameter().setFilter(new QFilter("id", "in", accountOrgs));
            }
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        createNewData();
    }

    /**
     * Both plan queries use the tax org, this form's tax category, the China tax system and today
     * as the date range. All five fields are hidden first. The provision plan then decides the
     * accounting org and dimension fields. After that, the tax rate plan can show the accounting
     * org again and make it required, but it never hides it.
     */
    protected void setFiledValueAndStatus(DynamicObject taxorg, String accountOrg, BasedataEdit accountOrgCtrl, boolean isInit) {
        // 获取准备金方案
        TaxResult<DynamicObjectCollection> taxResult = ProvisionSharePlanDataServiceHelper
            .queryProvisionSharePlanByOrgIdsAndCategoryIdAndDateRange(Collections.singletonList(taxorg.getLong("id")), getBaseTaxCategory(), AccrualConstant.TAXSYSTEM_CHINA, new Date(), new Date());
        //获取税收计提比率方案
        TaxResult<DynamicObjectCollection> taxtionResult = ProvisionSharePlanDataServiceHelper
            .queryTaxSharePlanByOrgIdsAndCategoryIdAndDateRange(Collections.singletonList(taxorg.getLong("id")), getBaseTaxCategory(), AccrualConstant.TAXSYSTEM_CHINA, new Date(), new Date());
        // 默认隐藏核算组织、业务维度、核算维度类型、核算维度名称、核算维度id
        this.getView().setVisible(Boolean.FALSE, new String[]{accountOrg, "busdimension", "bizdimensiontype", "bizdimensionname", "bizdimensionid"});
        if (EmptyCheckUtils.isNotEmpty(taxResult.getData())) {
            // Only the first plan row is read when several match.
            DynamicObject entry = taxResult.getData().get(0);
            Long provisionId = entry.getLong("ruleentity.rule");
            boolean isdimprovision = entry.getBoolean("ruleentity.rule.isdimprovision");
            String provisiondimension = entry.getString("ruleentity.rule.provisiondimension");
            Long businessdimensionId = entry.getLong("ruleentity.rule.businessdimension.fbasedataid.id");
            setFiledValueAndStatus(taxorg, accountOrg, accountOrgCtrl, isInit, isdimprovision, provisiondimension,
                provisionId, businessdimensionId);
        }
        if (EmptyCheckUtils.isNotEmpty(taxtionResult.getData())) {
            DynamicObject entry = taxtionResult.getData().get(0);
            String taxdimension = entry.getString("ruleentity.rule.provisiondimension");
            // A substring match, so any dimension string containing "accountorg" turns the
            // accounting org on.
            if (taxdimension.contains("accountorg")) {
                setTaxFiledValueAndStatus(taxorg, accountOrg, accountOrgCtrl, isInit);
            }
        }
    }

    /**
     * Same effect as the accounting-org branch of the longer overload, but without the
     * isdimprovision flag check. The default org is only written when isInit is true.
     */
    private void setTaxFiledValueAndStatus(DynamicObject taxorg, String accountOrg, BasedataEdit accountOrgCtrl, boolean isInit) {
        if (isInit) {
            this.getModel().setValue(accountOrg, OrgRelationDataServiceHelper.getDefaultAccountingOrgIdByTaxcOrgId(taxorg.getLong("id")).getData());
        }
        // 核算组织必录
        accountOrgCtrl.setMustInput(true);
        // 显示核算组织
        this.getView().setVisible(Boolean.TRUE, new String[]{accountOrg});
    }

    /**
     * Two independent sections. The first decides the accounting org from isdimprovision and
     * whether provisiondimension contains "accountorg". The second decides the dimension fields
     * from isdimprovision and whether it contains "businessdimension". Each section either shows
     * the fields and makes them required, or hides them and makes them optional.
     */
    public void setFiledValueAndStatus(DynamicObject taxorg, String accountOrg, BasedataEdit accountOrgCtrl,
        boolean isInit, boolean isdimprovision, String provisiondimension, Long provisionId, Long businessdimensionId) {
        TextEdit busdimension = getControl("busdimension");
        BasedataEdit bizdimensiontype = getControl("bizdimensiontype");
        TextEdit bizdimensionname = getControl("bizdimensionname");
        // 核算组织字段相关字段
        if (isdimprovision && provisiondimension.contains("accountorg")) {
            if (isInit) {
                this.getModel().setValue(accountOrg, OrgRelationDataServiceHelper.getDefaultAccountingOrgIdByTaxcOrgId(taxorg.getLong("id")).getData());
            }
            // 核算组织必录
            accountOrgCtrl.setMustInput(true);
            // 显示核算组织
            this.getView().setVisible(Boolean.TRUE, new String[]{accountOrg});
        } else {
            accountOrgCtrl.setMustInput(false);
            this.getView().setVisible(Boolean.FALSE, new String[]{accountOrg});
        }
        // 业务核算维度相关字段
        if (isdimprovision && provisiondimension.contains("businessdimension")) {
            // 查询业务维度相关字段
            TaxResult<List<DynamicObject>> result = TaxcOrgMappingDataServiceHelper.getOrgMappingPlanByIds(Collections.singletonList(businessdimensionId));
            // The dimension type is only defaulted when it is still empty, so a loaded or
            // user-chosen type is kept; it is filled from the mapping plan's mapobject id.
            Object object = this.getModel().getValue("bizdimensiontype");
            if (result.isSuccess() && EmptyCheckUtils.isNotEmpty(result.getData()) && EmptyCheckUtils.isEmpty(object)) {
                // This id is the entity key that click() later opens as a list form, so it must
                // name an existing entity.
                String mapobject = result.getData().get(0).getDynamicObject("mapobject").getString("id");
                this.getModel().setValue("bizdimensiontype", mapobject);
                // Clearing the changed flag keeps this automatic default from marking the bill as
                // modified.
                this.getModel().setDataChanged(false);
            }
            // 是否印花税
            if (BaseTaxCategory.YHS.equals(getBaseTaxCategory())) {
                busdimension.setMustInput(true);
                this.getView().setVisible(Boolean.TRUE, new String[]{"busdimension"});
            } else {
                bizdimensiontype.setMustInput(true);
                bizdimensionname.setMustInput(true);
                this.getView().setVisible(Boolean.TRUE, new String[]{"bizdimensiontype", "bizdimensionname"});
            }
        } else {
            if (BaseTaxCategory.YHS.equals(getBaseTaxCategory())) {
                busdimension.setMustInput(false);
                this.getView().setVisible(Boolean.FALSE, new String[]{"busdimension"});
            } else {
                bizdimensiontype.setMustInput(false);
                bizdimensionname.setMustInput(false);
                this.getView().setVisible(Boolean.FALSE, new String[]{"bizdimensiontype", "bizdimensionname"});
            }
        }
    }

    @Override
    public void afterLoadData(EventObject e) {
        // Unlike createNewData there is no parent-view check here, and isInit is always false, so
        // saved field values are never replaced by defaults.
        DynamicObject taxorg = (DynamicObject) this.getModel().getValue(getOrgField());
        BasedataEdit accountOrgCtrl = getControl("accountorg");
        String accountOrgStr = "accountorg";
        if (accountOrgCtrl == null) {
            accountOrgCtrl = getControl("accorg");
            accountOrgStr = "accorg";
        }
        if (taxorg != null) {
            setFiledValueAndStatus(taxorg, accountOrgStr, accountOrgCtrl, false);
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[]{accountOrgStr, "bizdimensiontype", "bizdimensionname", "bizdimensionid"});
        }
    }

    @Override
    public void click(EventObject evt) {
        Object source = evt.getSource();
        if (source instanceof TextEdit
            && "bizdimensionname".equals(((TextEdit) source).getKey())) {

            // Reads the bill's current data entity, so values the user has edited but not saved
            // are used.
            DynamicObject dynamicObject = this.getModel().getDataEntity(true);
            DynamicObject taxorg = dynamicObject.getDynamicObject(getOrgField());
            if (taxorg == null) {
                this.getView().showTipNotification(ResManager.loadKDString("税务组织为空，请选择。", "ProvisionDimensionPlugin_1", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            DynamicObject bizdimensiontype = dynamicObject.getDynamicObject("bizdimensiontype");
            if (bizdimensiontype == null) {
                this.getView().showTipNotification(ResManager.loadKDString("业务维度为空", "ProvisionDimensionPlugin_2", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            // Bills without both period fields query from now with a null end date; bills with
            // them must have both dates filled before the picker opens.
            Date skssqq = new Date();
            Date skssqz = null;
            // 单据含税款所属期字段时按税款所属期查询
            if (dynamicObject.containsProperty("skssqq") && dynamicObject.containsProperty("skssqz")) {
                skssqq = dynamicObject.getDate("skssqq");
                skssqz = dynamicObject.getDate("skssqz");
                if (skssqq == null || skssqz == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("税款所属期为空，请填写。", "ProvisionDimensionPlugin_3", "taxc-bdtaxr-common", new Object[0]));
                    return;
                }
            }

            String bizdimensiontypeEntity = bizdimensiontype.getString("id");
            // The dimension type's id is used as the entity key for both the list form and the
            // metadata lookup.
            ListShowParameter listShowParameter = ShowFormHelper.createShowListForm(bizdimensiontypeEntity, false);
            Map<String, IDataEntityProperty> allFields = EntityMetadataCache.getDataEntityType(bizdimensiontypeEntity).getAllFields();
            // These filters are added only when the entity has an "enable" or "status" field, so
            // entities without them are listed unfiltered.
            if (allFields.get("enable") != null) {
                listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("enable", "=", "1"));
            }
            if (allFields.get("status") != null) {
                listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("status", "=", "C"));
            }
            List<Map<String, Object>> mappingDatas = TaxcOrgMappingDataServiceHelper.getOrgMappingInfoByOrgIdAndCategoryId(taxorg.getLong("id"),
                    getBaseTaxCategory(), skssqq, skssqz).getData();
            boolean showAll = false;
            if (CollectionUtils.isNotEmpty(mappingDatas)) {
                // Takes the first mapping whose "mappingMeta" equals the chosen entity key; later
                // matches are ignored.
                Optional<Map<String, Object>> mappingInfoOp = mappingDatas.stream().filter(item -> bizdimensiontypeEntity.equals(item.get("mappingMeta"))).findFirst();
                if (mappingInfoOp.isPresent()) {
                    Map<String, Object> info = mappingInfoOp.get();
                    List<Map<String, Object>> detailList = (List<Map<String, Object>>)info.get("detail");
                    if (CollectionUtils.isNotEmpty(detailList)) {
                        // Keeps only details whose "isdefault" is false. For example, two details
                        // both flagged default leave an empty list, so showAll becomes true and no
                        // id filter is added.
                        List<Map<String, Object>> detailListNew = detailList.stream().filter(e -> !(boolean)e.get("isdefault")).collect(Collectors.toList());
                        if (CollectionUtils.isEmpty(detailListNew)) {
                            // 映射明细均为默认时显示全部业务维度
                            showAll = true;
                        }
                    }
                }
            }
            if (!showAll) {
                // Otherwise the list is restricted to the "businessid" values mapped for this
                // entity under the tax org, category and period.
                Map<String, List<Map<String, Object>>> map = TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIdAndCategoryId(taxorg.getLong("id"),
                        getBaseTaxCategory(), skssqq, skssqz).getData();
                if (EmptyCheckUtils.isNotEmpty(map) && EmptyCheckUtils.isNotEmpty(map.get(bizdimensiontypeEntity))) {
                    List<Map<String, Object>> maps = map.get(bizdimensiontypeEntity);
                    List<Object> businessid = maps.stream().map(e -> e.get("businessid")).collect(Collectors.toList());
                    listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", businessid));
                } else {
                    // With no mapping for the entity, an always-false filter makes the list open
                    // empty instead of showing every record.
                    listShowParameter.getListFilterParameter().getQFilters().add(QFilter.of("1!=1"));
                }
            }

            // The action id "bizdimensionname" ties this list to the branch in closedCallBack.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, "bizdimensionname"));
            this.getView().showForm(listShowParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        if ("bizdimensionname".equals(closedCallBackEvent.getActionId())) {
            ListSelectedRowCollection returnData = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            // Nothing is written when the list closes with no selection. Otherwise only the first
            // selected row is used: its name fills the text field and its primary key fills
            // "bizdimensionid".
            if (EmptyCheckUtils.isNotEmpty(returnData)) {
                this.getModel().setValue("bizdimensionname", returnData.get(0).getName());
                this.getModel().setValue("bizdimensionid", returnData.get(0).getPrimaryKeyValue());
            }
        }
    }
}
