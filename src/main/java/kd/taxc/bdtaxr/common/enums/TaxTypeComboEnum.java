/*
 * Lists the tax types that have versioned tax settings. For each type it holds a display title, a
 * code, which entry controls to show and hide, the form id for version records, and the
 * comma-separated fields read from those records. Each constant also builds, through getFieldInfo,
 * the list of changeable fields paired with suppliers of code-to-name maps. Callers look up a
 * constant by code with getEnumByCode, or build a combo list from all constants with
 * generalListboxItems. TaxVerInfoBean.getEnumByCode then picks one field out of the list that
 * getFieldInfo returns.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ListboxItem;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

public enum TaxTypeComboEnum {

    /**
     * 增值税
     */
    ZZS(new MultiLangEnumBridge("增值税", "TaxTypeComboEnum_0", "taxc-bdtaxr-common"), "zzs", "normalentity","yhsentity,xfsentity", "tctb_tax_ver_normal",
            "modifydate,entryentity.modifycontexttitle,entryentity.modifycontexttitleysjbs,entryentity.modifycontexbefore,entryentity.modifycontexbeforecode,entryentity.modifycontexafter,entryentity.modifycontexaftercode,modifier") {
        // Of ZZS's five tracked fields, only taxenddate has no value map; its supplier is null, so
        // callers must not invoke it.
        public List<TaxVerInfoBean> getFieldInfo() {
            return Arrays.asList(
                    new TaxVerInfoBean(ResManager.loadKDString("缴纳期限", "TaxTypeComboEnum_1", "taxc-bdtaxr-common"), "deadline", BizEnumToMapUtils::createDeadlineMap),
                    new TaxVerInfoBean(ResManager.loadKDString("启用状态", "TaxTypeComboEnum_2", "taxc-bdtaxr-common"), "enable", BizEnumToMapUtils::createEnableMap),
                    new TaxVerInfoBean(ResManager.loadKDString("征收方式", "TaxTypeComboEnum_3", "taxc-bdtaxr-common"), "levytype", BizEnumToMapUtils::createLevyTypeMap),
                    new TaxVerInfoBean(ResManager.loadKDString("纳税人所属税期变更", "TaxTypeComboEnum_4", "taxc-bdtaxr-common"), "taxenddate", null),
                    new TaxVerInfoBean(ResManager.loadKDString("纳税人类型", "TaxTypeComboEnum_5", "taxc-bdtaxr-common"), "taxpayertype", BizEnumToMapUtils::createTaxPayerTypeMap)
            );
        }
    },

    /**
     * 企业所得税
     */
    QYSDS(new MultiLangEnumBridge("企业所得税", "TaxTypeComboEnum_6", "taxc-bdtaxr-common"), "qysds", "normalentity","yhsentity,xfsentity", "tctb_tax_ver_normal",
            "modifydate,entryentity.modifycontexttitle,entryentity.modifycontexttitleysjbs,entryentity.modifycontexbefore,entryentity.modifycontexbeforecode,entryentity.modifycontexafter,entryentity.modifycontexaftercode,modifier") {
        // QYSDS uses the same first three fields as ZZS, without the tax period and taxpayer type
        // fields.
        public List<TaxVerInfoBean> getFieldInfo() {
            return Arrays.asList(
                    new TaxVerInfoBean(ResManager.loadKDString("缴纳期限", "TaxTypeComboEnum_1", "taxc-bdtaxr-common"), "deadline", BizEnumToMapUtils::createDeadlineMap),
                    new TaxVerInfoBean(ResManager.loadKDString("启用状态", "TaxTypeComboEnum_2", "taxc-bdtaxr-common"), "enable", BizEnumToMapUtils::createEnableMap),
                    new TaxVerInfoBean(ResManager.loadKDString("征收方式", "TaxTypeComboEnum_3", "taxc-bdtaxr-common"), "levytype", BizEnumToMapUtils::createLevyTypeMap)
            );
        }
    },

    /**
     * 印花税
     */
    YHS(new MultiLangEnumBridge("印花税", "TaxTypeComboEnum_7", "taxc-bdtaxr-common"), "yhs", "yhsentity", "normalentity,xfsentity", "tctb_tax_ver_yhs",
            "modifydate,modifier,entryentity.taxrate,entryentity.period,entryentity.isverify,entryentity.hdrate,entryentity.effectivedate,entryentity.expirydate") {
        // YHS returns null instead of an empty list. Passing that to TaxVerInfoBean.getEnumByCode
        // raises its illegal-argument exception.
        public List<TaxVerInfoBean> getFieldInfo() {
            return null;
        }
    },

    /**
     * 附加税费
     */
    FJSF(new MultiLangEnumBridge("附加税费", "TaxTypeComboEnum_8", "taxc-bdtaxr-common"), "fjsf", "normalentity","yhsentity,xfsentity", "tctb_tax_ver_normal",
            "modifydate,entryentity.modifycontexttitle,entryentity.modifycontexttitleysjbs,entryentity.modifycontexbefore,entryentity.modifycontexbeforecode,entryentity.modifycontexafter,entryentity.modifycontexaftercode,modifier") {
        // FJSF tracks a separate enable flag for each surcharge plus the organization location
        // used for the city maintenance tax.
        public List<TaxVerInfoBean> getFieldInfo() {
            return Arrays.asList(
                    new TaxVerInfoBean(ResManager.loadKDString("城市维护建设税启用状态", "TaxTypeComboEnum_9", "taxc-bdtaxr-common"), "cswhjssenable", BizEnumToMapUtils::createCswhEnableMap),
                    new TaxVerInfoBean(ResManager.loadKDString("城市维护建设税组织所在地", "TaxTypeComboEnum_10", "taxc-bdtaxr-common"), "orgplace", BizEnumToMapUtils::createOrgplaceMap),
                    new TaxVerInfoBean(ResManager.loadKDString("教育费附加启用状态", "TaxTypeComboEnum_11", "taxc-bdtaxr-common"), "jyffjenable", BizEnumToMapUtils::createJyffjEnableMap),
                    new TaxVerInfoBean(ResManager.loadKDString("地方教育附加启用状态", "TaxTypeComboEnum_12", "taxc-bdtaxr-common"), "dfjyffjenable", BizEnumToMapUtils::createDfjyffjEnableMap)
            );
        }
    },

    /**
     * 房产税和城镇土地使用税
     */
    FCSCZTDSYS(new MultiLangEnumBridge("房产税和城镇土地使用税", "TaxTypeComboEnum_13", "taxc-bdtaxr-common"), "fcscztdsys", "normalentity", "yhsentity,xfsentity", "tctb_tax_ver_normal",
            "modifydate,entryentity.modifycontexttitle,entryentity.modifycontexttitleysjbs,entryentity.modifycontexbefore,entryentity.modifycontexbeforecode,entryentity.modifycontexafter,entryentity.modifycontexaftercode,modifier") {
        // Here the labels are the tax names themselves, and each maps to that tax's enable flag.
        public List<TaxVerInfoBean> getFieldInfo() {
            return Arrays.asList(
                    new TaxVerInfoBean(ResManager.loadKDString("城镇土地使用税", "TaxTypeComboEnum_14", "taxc-bdtaxr-common"), "cztdsysenable", BizEnumToMapUtils::createCztdsyEnableMap),
                    new TaxVerInfoBean(ResManager.loadKDString("房产税", "TaxTypeComboEnum_15", "taxc-bdtaxr-common"), "fcsenable", BizEnumToMapUtils::createFcsEnableMap)
            );
        }
    },

    /**
     * 消费税
     */
    XFS(new MultiLangEnumBridge("消费税", "TaxTypeComboEnum_16", "taxc-bdtaxr-common"), "xfs", "xfsentity", "yhsentity,normalentity", "tctb_tax_ver_xfs",
            "modifydate,modifier,entryentity.xfstaxitemrate,entryentity.taxpoint,entryentity.xfsenddate,entryentity.xfsstartdate,entryentity.period") {
        // XFS returns null like YHS, and its changes are read through the xfs-specific fields and
        // form instead.
        public List<TaxVerInfoBean> getFieldInfo() {
            return null;
        }
    },
    /**
     * 水资源税
     */
    SZYS(new MultiLangEnumBridge("水资源税", "TaxTypeComboEnum_17", "taxc-bdtaxr-common"), "szys", "normalentity","yhsentity,xfsentity", "tctb_tax_ver_normal",
        "modifydate,entryentity.modifycontexttitle,entryentity.modifycontexttitleysjbs,entryentity.modifycontexbefore,entryentity.modifycontexbeforecode,entryentity.modifycontexafter,entryentity.modifycontexaftercode,modifier") {
        // SZYS tracks only the payment deadline and enable state, reusing the same resource keys
        // as ZZS.
        public List<TaxVerInfoBean> getFieldInfo() {
            return Arrays.asList(
                    new TaxVerInfoBean(ResManager.loadKDString("缴纳期限", "TaxTypeComboEnum_1", "taxc-bdtaxr-common"), "deadline", BizEnumToMapUtils::createDeadlineMap),
                    new TaxVerInfoBean(ResManager.loadKDString("启用状态", "TaxTypeComboEnum_2", "taxc-bdtaxr-common"), "enable", BizEnumToMapUtils::createEnableMap)
            );
        }
    };
    /**
     * displayControl and hideControl are comma-separated control keys. For example, YHS shows
     * "yhsentity" and hides "normalentity,xfsentity", while the normal-form types do the reverse.
     */
    private String code;
    private String displayControl;
    private String hideControl;
    /**
     * formId is "tctb_tax_ver_normal" for five constants; YHS and XFS each have their own form
     * with its own field list.
     */
    private String formId;
    /**
     * Entries prefixed "entryentity." name columns of the form's entry rows, and the others are
     * header fields.
     */
    private String fields;
    private MultiLangEnumBridge multiLangEnumBridge;

    /**
     * The bridge comes first in the argument list, although code is the first field declared.
     */
    TaxTypeComboEnum(MultiLangEnumBridge multiLangEnumBridge, String code, String displayControl, String hideControl, String formId, String fields) {
        this.multiLangEnumBridge = multiLangEnumBridge;
        this.code = code;
        this.displayControl = displayControl;
        this.hideControl = hideControl;
        this.formId = formId;
        this.fields = fields;
    }

    public String getFields() {
        return fields;
    }

    public String getFormId() {
        return formId;
    }

    public String getDisplayControl() {
        return displayControl;
    }

    public String getHideControl() {
        return hideControl;
    }

    /**
     * The localized title is loaded on each call from the bridge.
     */
    public String getTitle() {
        return multiLangEnumBridge.loadKDString();
    }

    public String getCode() {
        return code;
    }

    /**
     * Every constant overrides this. Each call builds a new list and reloads the label strings.
     */
    public abstract List<TaxVerInfoBean> getFieldInfo();

    public static final TaxTypeComboEnum getEnumByCode(String code) {
        // The match ignores case, so "ZZS" and "zzs" both resolve to ZZS; no match leaves null.
        TaxTypeComboEnum taxTypeComboEnum = Arrays.stream(TaxTypeComboEnum.values()).filter(v -> v.getCode().equalsIgnoreCase(code)).findFirst().orElse(null);
        if (EmptyCheckUtils.isEmpty(taxTypeComboEnum)) {
            // An unmatched code becomes a business exception that puts the given code into the
            // message.
            throw new KDBizException(String.format(ResManager.loadKDString("税种未兼容 code = %s。", "TaxTypeComboEnum_18", "taxc-bdtaxr-common"), code));
        }
        return taxTypeComboEnum;
    }

    public static final List<ListboxItem> generalListboxItems() {
        // Produces one item per constant in declaration order, seven in all, with the code as
        // value and the localized title as label.
        return Arrays.stream(TaxTypeComboEnum.values()).map(v -> new ListboxItem(v.getCode(), v.getTitle())).collect(Collectors.toList());
    }
}
