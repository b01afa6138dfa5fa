/*
 * Pairs a changeable tax-setting field's display name and field code with an optional supplier
 * that builds the code-to-name map for that field's values. The static lookup picks one bean out
 * of a list by code and throws a business exception if the list is empty or has no match.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

public class TaxVerInfoBean {
    private String name;
    private String code;
    /**
     * The supplier may be null, as for the taxenddate field, so read it with a null check before
     * calling get.
     */
    private Supplier<Map<String, String>> fieldCode2NameMapSupplier;

    public TaxVerInfoBean(String name, String code, Supplier<Map<String, String>> supplier) {
        this.code = code;
        this.name = name;
        this.fieldCode2NameMapSupplier = supplier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Supplier<Map<String, String>> getFieldCode2NameMapSupplier() {
        return fieldCode2NameMapSupplier;
    }

    public static final TaxVerInfoBean getEnumByCode(String code, List<TaxVerInfoBean> taxVerInfoBeans) {
        // An empty list, including the null that YHS and XFS return from getFieldInfo, is rejected
        // before the search.
        if (EmptyCheckUtils.isEmpty(taxVerInfoBeans)) {
            throw new KDBizException(ResManager.loadKDString("非法参数  taxVerInfoBeans", "TaxVerInfoBean_0", "taxc-bdtaxr-common"));
        }
        for (TaxVerInfoBean changeFieldZZSEnum : taxVerInfoBeans) {
            // The comparison ignores case, and the first bean with a matching code wins.
            if (changeFieldZZSEnum.getCode().equalsIgnoreCase(code)) {
                return changeFieldZZSEnum;
            }
        }

        throw new KDBizException(String.format(ResManager.loadKDString("未检测到  code = %s。", "TaxVerInfoBean_1", "taxc-bdtaxr-common"), code));
    }
}
