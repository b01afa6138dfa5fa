/*
 * Holds Long identifiers for tax categories: a run of small values and a set of large 19-digit
 * ids, with no behavior. No two constants share a value. The small values are not in declaration
 * order: YHS is 8 and FCS is 7, though YHS comes first.
 */
package kd.taxc.bdtaxr.common.constant;

/**
 * Public class with only static fields and the implicit public constructor, so an instance carries
 * no state.
 */
public class BaseTaxCategory {


    /**
     * These are boxed Long objects, and Java caches Long instances only from -128 to 127. For a
     * large id such as SZYS, == compares references and can be false for equal values, so use
     * equals or compare longValue(). equals also returns false when given an Integer, even one
     * holding the same number.
     */
    public static final Long ZZS = 1L;
    public static final Long XFS = 2L;
    public static final Long QYSDS = 3L;
    public static final Long GRSDS = 4L;
    public static final Long YHS = 8L;
    public static final Long FCS = 7L;
    public static final Long CZTDSYS = 9L;
    public static final Long QS = 16L;
    public static final Long TDZZS = 10L;
    public static final Long CCS = 11L;
	public static final Long HBS = 18L;
	public static final Long SZYS = 1307815368747699200L;
	public static final Long GHJF =  1457212597437747200L;
	public static final  Long SLJSJJ = 1457213022396239872L;
	public static final  Long LJCLF = 1457213271932163072L;
	public static final  Long WHSYJSF = 1457213499691257856L;
	public static final  Long GHCBJ=  1549371200977776640L;
	public static final  Long STBCBCF = 1995812124806711296L;

	public static final  Long DZXSKKQJJ = 2203653121597510656L;
	public static final  Long PWQCRSR = 2203653503555998720L;
	public static final  Long RFBXZSYXSFSR =  2203653876438012928L;
	public static final  Long GYTDSYQCRSR = 2203654330907751424L;
	public static final  Long KCZYZXSR = 2203654741504824320L;
	public static final  Long HYSYJSR=2203655253755171840L;
	public static final  Long WJMHDSYJSR = 2203655765007275008L;
	public static final  Long ZRZYXZSYXSFSR = 2203656100828541952L;
	public static final  Long SLZBHFF = 2203656438855767040L;
	public static final  Long LYCYXZSYXSFSR =  2265230278350105600L;
	public static final  Long DZXSKYMHQFCJJ= 2265230870158011392L;
	public static final  Long KZSNYFZJJ =  2265231180704279552L;
	public static final  Long GJZDSLGCJSJJSR =  2265231525803224064L;
	public static final  Long NWHDZJSR =  2443100398119035904L;

	public static final Long CWBB = 35L;
	public static final Long FJSF = 1031650785223514112L;
	public static final Long ZYS = 5L;
	public static final Long CSWHJSS = 6L;
	public static final Long JYFFJ = 19L;
	public static final Long DFJYFFJ = 20L;
	public static final Long TVPT = 13L;
	public static final Long GDZYS = 15L;
	public static final Long YYS = 17L;
	public static final Long DWFHF = 1744188677522933760L;

	public static final Long CJRJYBZJ = 1494840676213682176L;
	public static final Long QTSR = 1494905382647459840L;
	public static final Long SLHSZXSR = 1494907685638999040L;
	public static final Long JSXZSYXSFSR = 1494908195674754048L;

}
