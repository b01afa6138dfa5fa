/*
 * Ties each accrual list constant to a base tax id, optional provision item number and id,
 * category, tax type, accountsettype, app id, entry entity and the dimprovision flag. Three
 * constructors differ only in which provision item fields they set, and the fields they skip stay
 * null. Every static lookup scans values() in declaration order and returns the first match, or
 * null if none matches. Where constants share a key, the earliest declared one wins, so reordering
 * constants changes lookup results.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.Arrays;
import java.util.List;

import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.common.constant.ProvisionItemConstant;

public enum AccrualListEnum {

    /**
     * ZZS, QYSDSJB, SDSJT_BD and SDSJT_JT use the seven-argument constructor, so both provision
     * item getters return null for them.
     */
    ZZS(BaseTaxCategory.ZZS,"zzs","zzs","","tcvat","tcvat_sjjt_draft_query",false),
    QYSDSJB(BaseTaxCategory.QYSDS,"qysdsjb","qysds","","tccit","tccit_sjjt_list",true),
    /**
     * QYSDSJTSBBD is the only constant with category CITRTA, and the three-argument lookup returns
     * it directly for that category.
     */
    QYSDSJTSBBD(BaseTaxCategory.QYSDS,"JTSX-0060","CITRTA","qysds","","tccit","tccit_citrta_query",false),
    SDSJT_BD(BaseTaxCategory.QYSDS,"sdsjt_bd","qysds","bdzt","itp","itp_draft_query_list",false),
    SDSJT_JT(BaseTaxCategory.QYSDS,"sdsjt_jt","qysds","jtzt","itp","itp_draft_query_list",false),
    YHS(BaseTaxCategory.YHS,"JTSX-0018","yhs","yhs","","tcret","tcret_fcs_accrual_draft",true),
    FCS(BaseTaxCategory.FCS,"JTSX-0019","fcs","fcs","","tcret","tcret_fcs_accrual_draft",true),
    CZTDSYS(BaseTaxCategory.CZTDSYS,"JTSX-0020","cztdsys","cztdsys","","tcret","tcret_fcs_accrual_draft",true),
    HJBHS(BaseTaxCategory.HBS,"JTSX-0021","hjbhs","hjbhs","","tcret","tcret_fcs_accrual_draft",true),
    CCS(BaseTaxCategory.CCS,"JTSX-0022","ccs","ccs","","tcret","tcret_fcs_accrual_draft",false),

    SZYS(BaseTaxCategory.SZYS,"JTSX-0044","szys","szys","","tcret","tcret_fcs_accrual_draft",false),

    GHJF(BaseTaxCategory.GHJF,"","ghjf","ghjf","","totf","totf_sjjt_bill",false),
    SLJSJJ(BaseTaxCategory.SLJSJJ,"","sljsjj","sljsjj","","totf","totf_sjjt_bill",false),
    LJCLF(BaseTaxCategory.LJCLF,"","czljclf","czljclf","","totf","totf_sjjt_bill",false),
    WHSYJSF(BaseTaxCategory.WHSYJSF,"","whsyjsf","whsyjsf","","totf","totf_sjjt_bill",false),
    CJRJYBZJ(BaseTaxCategory.CJRJYBZJ,"","cjrjybzj","cjrjybzj","","totf","totf_sjjt_bill",false),
    GHCBJ(BaseTaxCategory.GHCBJ,"","ghcbj","ghcbj","","totf","totf_sjjt_bill",false),
    DWFHF(BaseTaxCategory.DWFHF,"","dwfhf","dwfhf","","totf","totf_sjjt_bill",false),
    /**
     * These two constants have base tax id 0L and form the whole list from needInvokeTax. HW_QYSDS
     * is declared first, so the category branch of the three-argument lookup reaches it before
     * HW_ZZS.
     */
    HW_QYSDS(0L,"","hwqysds","hwqysds","","gtcp","gtcp_normal_jt_list",false),
    HW_ZZS(0L,"","hwzzs","hwzzs","","gtcp","gtcp_normal_jt_list",false),

    /**
     * Each _BD constant shares its base tax id, category and accountsettype with a constant
     * declared earlier, except STBCBCF_BD. Only valueOfBaseTaxIdAndEntryentity with
     * totf_compare_list can return the others.
     */
    GHJF_BD(BaseTaxCategory.GHJF,"JTSX-0070",ProvisionItemConstant.GHJF_TZ_ITEM_ID,"ghjf","ghjf","","totf","totf_compare_list",false),
    SLJSJJ_BD(BaseTaxCategory.SLJSJJ,"JTSX-0071",ProvisionItemConstant.SLJSJJ_TZ_ITEM_ID,"sljsjj","sljsjj","","totf","totf_compare_list",false),
    CZLJCLF_BD(BaseTaxCategory.LJCLF,"JTSX-0072",ProvisionItemConstant.CZLJCLF_TZ_ITEM_ID,"czljclf","czljclf","","totf","totf_compare_list",false),
    WHSYJSF_BD(BaseTaxCategory.WHSYJSF,"JTSX-0073",ProvisionItemConstant.WHSYJSF_TZ_ITEM_ID,"whsyjsf","whsyjsf","","totf","totf_compare_list",false),
    CJRJYBZJ_BD(BaseTaxCategory.CJRJYBZJ,"JTSX-0074",ProvisionItemConstant.CJRJYBZJ_TZ_ITEM_ID,"cjrjybzj","cjrjybzj","","totf","totf_compare_list",false),
    GHCBJ_BD(BaseTaxCategory.GHCBJ,"JTSX-0075",ProvisionItemConstant.GHCBJ_TZ_ITEM_ID,"ghcbj","ghcbj","","totf","totf_compare_list",false),
    DWFHF_BD(BaseTaxCategory.DWFHF,"JTSX-0076",ProvisionItemConstant.DWFHF_TZ_ITEM_ID,"dwfhf","dwfhf","","totf","totf_compare_list",false),
    STBCBCF_BD(BaseTaxCategory.STBCBCF,"JTSX-0077",ProvisionItemConstant.STBCBCF_TZ_ITEM_ID,"stbcbcf","stbcbcf","","totf","totf_compare_list",false),

    /**
     * The _JTDG constants differ from the _BD ones only in item number, item id, entry entity and
     * dimprovision, so valueOfBaseTaxIdAndEntryentity with totf_jtdg_list selects them.
     */
    GHJF_JTDG(BaseTaxCategory.GHJF,"JTSX-0061",ProvisionItemConstant.GHJF_ITEM_ID,"ghjf","ghjf","","totf","totf_jtdg_list",true),
    SLJSJJ_JTDG(BaseTaxCategory.SLJSJJ,"JTSX-0062",ProvisionItemConstant.SLJSJJ_ITEM_ID,"sljsjj","sljsjj","","totf","totf_jtdg_list",true),
    CZLJCLF_JTDG(BaseTaxCategory.LJCLF,"JTSX-0063",ProvisionItemConstant.CZLJCLF_ITEM_ID,"czljclf","czljclf","","totf","totf_jtdg_list",false),
    WHSYJSF_JTDG(BaseTaxCategory.WHSYJSF,"JTSX-0064",ProvisionItemConstant.WHSYJSF_ITEM_ID,"whsyjsf","whsyjsf","","totf","totf_jtdg_list",true),
    CJRJYBZJ_JTDG(BaseTaxCategory.CJRJYBZJ,"JTSX-0065",ProvisionItemConstant.CJRJYBZJ_ITEM_ID,"cjrjybzj","cjrjybzj","","totf","totf_jtdg_list",false),
    GHCBJ_JTDG(BaseTaxCategory.GHCBJ,"JTSX-0066",ProvisionItemConstant.GHCBJ_ITEM_ID,"ghcbj","ghcbj","","totf","totf_jtdg_list",true),
    DWFHF_JTDG(BaseTaxCategory.DWFHF,"JTSX-0067",ProvisionItemConstant.DWFHF_ITEM_ID,"dwfhf","dwfhf","","totf","totf_jtdg_list",false),
    STBCBCF_JTDG(BaseTaxCategory.STBCBCF,"JTSX-0068",ProvisionItemConstant.STBCBCF_ITEM_ID,"stbcbcf","stbcbcf","","totf","totf_jtdg_list",false),

    ;

    /**
     * 基础税种
     */
    private Long baseTaxId;
    /**
     * 计提项目编码
     */
    private String provistonItemNumber;
    /**
     * 计提项目主键
     */
    private Long provistonItemId;
    /**
     * 税种编码
     */
    private String category;
    /**
     * 税种类型
     */
    private String taxtype;

    /**
     * 核算数据关联获取字段
     */
    private String accountsettype;
    /**
     * 应用标识
     */
    private String appId;
    /**
     * 分录标识
     */
    private String entryentity;
    /**
     * 是否需要考虑维度
     */
    private boolean dimprovision;

    AccrualListEnum(Long baseTaxId, String category, String taxtype, String accountsettype, String appId, String entryentity,boolean dimprovision) {
        this.baseTaxId = baseTaxId;
        this.category = category;
        this.taxtype = taxtype;
        this.accountsettype = accountsettype;
        this.appId = appId;
        this.entryentity = entryentity;
        this.dimprovision = dimprovision;
    }

    AccrualListEnum(Long baseTaxId, String provistonItemNumber, String category, String taxtype, String accountsettype, String appId, String entryentity,boolean dimprovision) {
        this.baseTaxId = baseTaxId;
        this.provistonItemNumber = provistonItemNumber;
        this.category = category;
        this.taxtype = taxtype;
        this.accountsettype = accountsettype;
        this.appId = appId;
        this.entryentity = entryentity;
        this.dimprovision = dimprovision;
    }

    /**
     * Only the _BD and _JTDG constants use this form, so they are the only ones with a non-null
     * provistonItemId.
     */
    AccrualListEnum(Long baseTaxId, String provistonItemNumber, Long provistonItemId, String category, String taxtype, String accountsettype, String appId, String entryentity,boolean dimprovision) {
        this.baseTaxId = baseTaxId;
        this.provistonItemNumber = provistonItemNumber;
        this.provistonItemId = provistonItemId;
        this.category = category;
        this.taxtype = taxtype;
        this.accountsettype = accountsettype;
        this.appId = appId;
        this.entryentity = entryentity;
        this.dimprovision = dimprovision;
    }

    public Long getBaseTaxId() {
        return baseTaxId;
    }

    public String getProvistonItemNumber() {
        return provistonItemNumber;
    }

    public Long getProvistonItemId() {
        return provistonItemId;
    }

    public String getCategory() {
        return category;
    }

    public String getTaxtype() {
        return taxtype;
    }

    public String getAccountsettype() {
        return accountsettype;
    }

    public String getAppId() {
        return appId;
    }

    public String getEntryentity() {
        return entryentity;
    }

    public boolean isDimprovision() {
        return dimprovision;
    }

    /**
     * Returns the first constant with this base tax id. For example, BaseTaxCategory.QYSDS yields
     * QYSDSJB, not the later SDSJT constants. A null argument matches nothing and returns null.
     */
    public static AccrualListEnum valueOfBaseTaxId(Long baseTaxId){
        for (AccrualListEnum value : AccrualListEnum.values()) {
            if(value.getBaseTaxId().equals(baseTaxId)){
                return value;
            }
        }
        return null;

    }

    /**
     * The match is a case-sensitive String.equals. For example, "ghjf" returns GHJF, never GHJF_BD
     * or GHJF_JTDG, and a null category returns null.
     */
    public static AccrualListEnum valueOfCateGory(String category){
        for (AccrualListEnum value : AccrualListEnum.values()) {
            if(value.getCategory().equals(category)){
                return value;
            }
        }
        return null;

    }


    /**
     * Both keys must match. For QYSDS with "jtzt", the scan passes QYSDSJB, QYSDSJTSBBD and
     * SDSJT_BD and returns SDSJT_JT.
     */
    public static AccrualListEnum valueOfBaseTaxIdAndAccountsettype(Long baseTaxId, String accountsettype){
        for (AccrualListEnum value : AccrualListEnum.values()) {
            if(value.getBaseTaxId().equals(baseTaxId) && value.getAccountsettype().equals(accountsettype)){
                return value;
            }
        }
        return null;
    }

    /**
     * Each constant is tried against three branches in turn, and the first constant to satisfy any
     * branch decides the result. With category CITRTA, any constant with the given base tax id
     * makes the method return QYSDSJTSBBD, whichever constant matched. Otherwise a match on both
     * base tax id and accountsettype wins. For USA_CIT, Overseas_CIT or Overseas_VAT, HW_QYSDS is
     * returned unless an earlier constant already hit the second branch.
     */
    public static AccrualListEnum valueOfBaseTaxIdAndAccountsettype(Long baseTaxId, String accountsettype,String category){
        for (AccrualListEnum value : AccrualListEnum.values()) {
            if(value.getBaseTaxId().equals(baseTaxId) && "CITRTA".equals(category)){
                return QYSDSJTSBBD;

            }else if(value.getBaseTaxId().equals(baseTaxId) && value.getAccountsettype().equals(accountsettype)){
                return value;

            }else if(("USA_CIT".equals(category)||"Overseas_CIT".equals(category)||"Overseas_VAT".equals(category))&&
                    (HW_ZZS.getCategory().equals(value.getCategory()) || HW_QYSDS.getCategory().equals(value.getCategory()))){
                return value;
            }
        }
        return null;
    }

    /**
     * This is the same scan as valueOfCateGory, returning just the base tax id. For example,
     * "hwzzs" gives 0L.
     */
    public static Long getBaseTaxIdByCategory(String category){
        for (AccrualListEnum value : AccrualListEnum.values()) {
            if(value.getCategory().equals(category)){
                return value.getBaseTaxId();
            }
        }
        return null;
    }

    /**
     * Each call builds a new fixed-size Arrays.asList view, so add and remove throw
     * UnsupportedOperationException.
     */
    public static List<AccrualListEnum> needInvokeTax(){
        return Arrays.asList(HW_QYSDS,HW_ZZS);
    }


    /**
     * For example, GHJF with totf_jtdg_list gives GHJF_JTDG. SDSJT_JT is never returned, because
     * SDSJT_BD shares both keys and is declared first.
     */
    public static AccrualListEnum valueOfBaseTaxIdAndEntryentity(Long baseTaxId,String entryentity){
        for (AccrualListEnum value : AccrualListEnum.values()) {
            if(value.getBaseTaxId().equals(baseTaxId)  && value.getEntryentity().equals(entryentity)){
                return value;
            }
        }
        return null;
    }
}
