/*
 * Describes each rule type by a short name, an entry entity key and a group id. A type is resolved
 * from any one of the three by scanning the constants in declaration order, falling back to ALL
 * when nothing matches.
 */
package kd.taxc.bdtaxr.common.constant;

public enum RuleTypeEnum {

    ALL("all",null, ""),
    INCOME("income","tcvat_rule_income","1870263476069751808"),
    DEDUCT("deduct","tcvat_rule_deduct","1870264820906220544"),
    JZJTSE("jzjtse","tcvat_rule_jzjt_jxse","1952160271401603072"),
    ROLL_OUT("rollout","tcvat_rule_rollout","1870265525532515328"),
    DIFF("diff","tcvat_rule_diff","1870264280101051392"),
    REDUCE("deduction","tcvat_rule_deduction","1870266078643771392"),
    PREPAY("prepay","tcvat_rule_prepay","1889922790833095680"),
    APPORTION("apportion","tcvat_rule_apportion","1890543755803520000"),
    WKPSR("wkpsr","tcvat_rule_wkpsr","1890632930188217344"),
    NCPXM("cpxm","tcvat_ncp_rule","1891260951278477312"),
    /**
     * NCPXM and NCP_CPXM share the name cpxm, so valueOfName("cpxm") always returns NCPXM, which
     * is declared first. Use the entry or the group id to reach NCP_CPXM.
     */
    NCP_CPXM("cpxm","tcvat_ncp_product_rule","1891260790015877120"),
    REFUND("refund","tcvat_rule_refund","1891379881984783360"),
    JXXM("jxxm","tcvat_rule_incomeproject","1891408507782290432"),
    XXXM("xxxm","tcvat_rule_outputproject","1891408824250915840"),
    PERPRE("perpre","tcvat_rule_perpre","1870265821113505792"),
    MDTS("mdts","tcvat_rule_mdts","1870266309020112896"),
    JJDJ("jjdj","tcvat_rule_jjdj","2337819136245234688");

    private String name;
    private String entry;
    private String groupId;


    RuleTypeEnum(String name, String entry,  String groupId) {
        this.name = name;
        this.entry = entry;
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public String getEntry() {
        return entry;
    }

    public String getGroupId() {
        return groupId;
    }


    /**
     * A null name matches nothing and yields ALL, because the test is getName().equals(name).
     */
    public static RuleTypeEnum valueOfName(String name) {
        for (RuleTypeEnum typeEnum : RuleTypeEnum.values()) {
            if(typeEnum.getName().equals(name)) return typeEnum;
        }
        return ALL;
    }

    /**
     * Here and in valueOfGroupId the argument is the receiver of equals, so a null argument throws
     * NullPointerException. ALL's null entry never matches.
     */
    public static RuleTypeEnum valueOfEntry(String entry) {
        for (RuleTypeEnum typeEnum : RuleTypeEnum.values()) {
            if(entry.equals(typeEnum.getEntry())) return typeEnum;
        }
        return ALL;
    }

    public static RuleTypeEnum valueOfGroupId(String groupId) {
        for (RuleTypeEnum typeEnum : RuleTypeEnum.values()) {
            if(groupId.equals(typeEnum.getGroupId())) return typeEnum;
        }
        return ALL;
    }
}
