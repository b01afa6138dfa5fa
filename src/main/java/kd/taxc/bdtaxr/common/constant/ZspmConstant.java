/*
 * Holds fixed pairs of a collection-item number and its record id, plus four lists of field names
 * for other code to read. Each item is a NUMBER_ String next to an ID_ Long with the same middle
 * name, so code holding one form can find the other by taking the matching constant.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.Arrays;
import java.util.List;

/**
 * 征收品目编号及id常量
 */
public class ZspmConstant {
    /**
     * Each NUMBER_/ID_ pair must change together; editing only one leaves the two constants naming
     * different items. The numbers are Strings, so leading zeros in the four-digit codes are kept,
     * which a numeric type would drop.
     */
    public static final String NUMBER_GHJH_ZPSM = "0086";
    public static final Long ID_GHJH_ZPSM = 1494965873226779648L;
    public static final String NUMBER_GHCBJ_ZPSM = "0087";
    public static final Long ID_GHCBJ_ZPSM = 1494965873226903553L;
    public static final String NUMBER_CSSHLJCZF_ZPSM= "0088";
    public static final Long ID_CSSHLJCZF_ZPSM = 1531887120317415424L;
    public static final String NUMBER_DFSLJSJJ_ZPSM = "0089";
    public static final Long ID_DFSLJSJJ_ZPSM = 1494965873226903554L;
    public static final String NUMBER_DWFHF_ZPSM = "0090";
    public static final Long ID_DWFHF_ZPSM = 1494965873226779650L;
    public static final String NUMBER_CZLJCLF_ZPSM= "0091";
    public static final Long ID_CZLJCLF_ZPSM = 1494965873226903555L;
    public static final String NUMBER_WHSYJSF_ZPSM= "0096";
    public static final Long ID_WHSYJSF_ZPSM = 1527638834936912896L;
    public static final String NUMBER_CJRJYBZJ_ZPSM= "0085";
    public static final Long ID_CJRJYBZJ_ZPSM = 1494965873226903552L;
    /**
     * From here on the numbers are seven- or nine-digit codes; as Strings, any match against them
     * is on the exact text, with no padding or trimming.
     */
    public static final String NUMBER_STBCBCF_ZPSM= "301760101";
    public static final Long ID_STBCBCF_ZPSM = 1995815186145190912L;
    public static final String NUMBER_STBCBCF_JSQSR_ZPSM= "301760102";
    public static final Long ID_STBCBCF_JSQSR_ZPSM = 1995815186145314816L;
    public static final String NUMBER_STBCBCF_KCQSR_ZPSM= "301760103";
    public static final Long ID_STBCBCF_KCQSR_ZPSM = 1995815187277652992L;
    public static final String NUMBER_STBCBCF_QTSR_ZPSM= "301760104";
    public static final Long ID_STBCBCF_QTSR_ZPSM = 1995815187277776896L;
    public static final String NUMBER_DFDZXSKKQJJ_ZPSM= "301580310";
    public static final Long ID_DFDZXSKKQJJ_ZPSM = 2203772844733764608L;
    public static final String NUMBER_PWQCRQTSR_ZPSM= "307150190";
    public static final Long ID_PWQCRQTSR_ZPSM = 2203773118202385408L;
    public static final String NUMBER_FKDXSYDJSF_ZPSM= "304240101";
    public static final Long ID_FKDXSYDJSF_ZPSM     = 2203773363216847872L;
    public static final String NUMBER_GYTDSYQCRSR_ZPSM= "301489900";
    public static final Long ID_GYTDSYQCRSR_ZPSM = 2203773546231108608L;
    public static final String NUMBER_TKQCKQSYFSR_ZPSM= "307140200";
    public static final Long ID_TKQCKQSYFSR_ZPSM = 2203773703215518720L;
    public static final String NUMBER_HYSYJSR_ZPSM= "307510100";
    public static final Long ID_HYSYJSR_ZPSM = 2203774664331891712L;

    public static final String NUMBER_WJMHDSYJ_ZPSM= "307080100";
    public static final Long ID_WJMHDSYJ_ZPSM=  2203774836944278528L;
    public static final String NUMBER_TDXZF_ZPSM= "304320500";
    public static final Long ID_TDXZF_ZPSM = 2203775037784331264L;
    public static final String NUMBER_SLZBHFF_ZPSM= "302220100";
    public static final Long ID_SLZBHFF_ZPSM = 2203775196622623744L;
    public static final String NUMBER_TDCRJKSR_ZPSM= "1030149";
    public static final Long ID_TDCRJKSR_ZPSM =  2265476712743618560L;
    public static final String NUMBER_PWQSYF_ZPSM= "103014801";
    public static final Long ID_PWQSYF_ZPSM =  2265476096667469824L;
    public static final String NUMBER_KYQCRSY_ZPSM= "103071404";
    public static final Long ID_KYQCRSY_ZPSM =  2265250261968783360L;
    public static final String NUMBER_CYZBHFFSR_ZPSM= "103044507";
    public static final Long ID_CYZBHFFSR_ZPSM =  2265249866672408576L;
    public static final String NUMBER_QTYD_ZPSM= "103012701";
    public static final Long ID_QTYD_ZPSM =  2265251806621894656L;
    public static final String NUMBER_SJZDSLGCJSZJ_ZPSM= "103015803";
    public static final Long ID_SJZDSLGCJSZJ_ZPSM =  2265252041704245248L;
    public static final String NUMBER_ZDXSKYMHQFCJJ_ZPSM= "1030150";
    public static final Long ID_ZDXSKYMHQFCJJ_ZPSM = 2265940694185380864L;
    /**
     * In this pair the ID_ constant comes before its NUMBER_ partner; the pairing is by name, not
     * by order in the file.
     */
    public static final Long ID_NWHDZJSR_ZPSM = 2443101953425679360L;
    public static final String NUMBER_NWHDZJSR_ZPSM= "301020100";

    /**
     * Arrays.asList gives a fixed-size list: add or remove throws UnsupportedOperationException,
     * and because the field is public and the one list is shared, set on an element would change
     * it for every reader.
     */
    public static final List<String> zeroFields_ty = Arrays.asList("ysx", "qmzgrs", "jcx", "jsfyjs", "sskcs", "ynse",
            "jmse", "xgmjzbl", "xgmjze", "yjse", "ybse", "yjfjs","yjfjscke","deductioncode");

	/**
	 * All nine names here also appear among the fourteen in zeroFields_ty, in a different order.
	 */
	public static final List<String> zeroFields_fssrty = Arrays.asList("yjfjs","yjfjscke","jsfyjs", "sskcs", "ynse", "jmse", "deductioncode",
			"yjse","ybse");
    /**
     * None of these three names appears in the other lists.
     */
    public static final List<String> emptyFields = Arrays.asList("xgmjmxz", "symc","sybh");
	/**
	 * Entries are two-part table#field keys, unlike the bare names above and unlike the three-part
	 * table#row#field keys ComparableMapUtils splits. Most belong to totf_whsyjsf_zb; the last
	 * five point at three other tables, so a reader must split on '#' and cannot treat them as
	 * field names alone.
	 */
	public static final List<String> zeroFields_whjssyf = Arrays.asList("totf_whsyjsf_zb#asyflzsdjfsr",
			"totf_whsyjsf_zb#mzsr",
			"totf_whsyjsf_zb#kcxmqcje",
			"totf_whsyjsf_zb#kcxmbqfse",
			"totf_whsyjsf_zb#bqkce",			
			"totf_whsyjsf_zb#mzsrjce",
			"totf_whsyjsf_zb#kcxmqmye",
			"totf_whsyjsf_zb#jfxse",			
			"totf_whsyjsf_zb#yjfe",
			"totf_whsyjsf_zb#qcwjfe",
			"totf_whsyjsf_zb#bqyjfe",
			"totf_whsyjsf_zb#qzbqyjfe",
			"totf_whsyjsf_zb#bqjnsqfe",			
			"totf_whsyjsf_zb#bqjnqjfe",
			"totf_whsyjsf_zb#qmwjfe",
			"totf_whsyjsf_zb#qzqjfe",
			"totf_whsyjsf_zb#bqybtse",			
			"totf_whsyjsf_zb#bqjcybjfe",
			"totf_whsyjsf_ysfwjcxmqd#amount",
 			"tctb_declare_entry#bqdybtse",
			"tctb_declare_entry#sjje",
			"tctb_declare_entry#qjje",
			"tcvat_nsrxx#bqybtse");
}
