/*
 * Maps each rule engine data-fetch entity to the entity type string it is known by, which is read
 * through getEntityType.
 */
package kd.taxc.bdtaxr.common.constant;

/**
 * 启用规则引擎取数aop取数实体标识常量类
 */
public enum RuleEnginEntityTypeEnum {

    /**
     * 通用取数的类的entitytype常量
     */
    YEAR_ACC_ENGINE("YearAccEngineEntityType"),
    /**
     * The strings mix camel case and underscore forms, and TCCIT_YJ_DMSDSE carries only dmsdse, so
     * match each one exactly as written.
     */
    TCCIT_YJ_PROFITS_ACCDET("tccitYjProfitsAccdet"),
    TCCIT_YJ_FBSX("tccitYjFbsx"),
    TCCIT_YJ_DMSDSE("dmsdse"),
    TCCIT_YJ_ZLB("tccitYjZlb"),
    TCCIT_YJ_ASSETS_ACCDET("tccitYjAssetsAccdet"),
    TCCIT_YJ_OTHER_ACCDET("tccitYjOtherAccdet"),
    TCCIT_TECHTRANS_ACCDETAIL("tccit_techtrans_accdetail"),
    TCCIT_INCRED_ACCDETAIL("tccit_incred_accdetail" ),
    TCCIT_TREDUCED_ACCDETAIL("tccit_treduced_accdetail"),
    TCCIT_ADD_DEDUCTION_DETAIL("tccit_add_deduction_detail"),
    TCCIT_NONTAX_ACCDETAIL("tccit_nontax_accdetail"),
    ;

    private String entityType;

    public String getEntityType() {
        return entityType;
    }

    RuleEnginEntityTypeEnum(String entityType) {
        this.entityType = entityType;
    }
}
