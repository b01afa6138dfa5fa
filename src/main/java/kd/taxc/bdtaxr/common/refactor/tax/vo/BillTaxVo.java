/*
 * Carries the state of one bill's tax calculation: the identifying data, the bill object, the
 * source bill rows and the log collectors. The bill is loaded on the first getDos call and cached.
 * The logger and the material-line collector are created with the vo and shared by everything that
 * receives it.
 */
package kd.taxc.bdtaxr.common.refactor.tax.vo;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The bill a tax calculation runs for: its entity, org and country, the bill itself (given, or loaded
 * by billId), the source bills' rows by entity, and the calculation's log containers.
 */
public class BillTaxVo {
    private String entityNumber;
    private Long billId;
    private Long orgId;
    private Long country;
    private DynamicObject dos;
    /**
     * Keyed by entity number; FetchValueUtils looks entries up by exact key and uses only their
     * first row. Starts empty, not null.
     */
    private Map<String, DynamicObjectCollection> sourceData = new HashMap<>();
    private final BillTaxLogger logger = new BillTaxLogger();
    private final TaxLogMaterialLineDto taxLogMaterialLineDto = new TaxLogMaterialLineDto();

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getCountry() {
        return country;
    }

    public void setCountry(Long country) {
        this.country = country;
    }

    /** The bill; loaded from entityNumber and billId when it was not given. */
    public DynamicObject getDos() {
        // Loads only when no bill was set and billId is present, and entityNumber must be set by
        // then. The result is cached, so later calls do not reload; with neither a bill nor a
        // billId this returns null.
        if (dos == null && billId != null) {
            dos = BusinessDataServiceHelper.loadSingle(billId, entityNumber);
        }
        return dos;
    }

    public void setDos(DynamicObject dos) {
        // Setting null while billId is present makes the next getDos load the bill again.
        this.dos = dos;
    }

    public Map<String, DynamicObjectCollection> getSourceData() {
        return sourceData;
    }

    public void setSourceData(Map<String, DynamicObjectCollection> sourceData) {
        this.sourceData = sourceData;
    }

    public BillTaxLogger getLogger() {
        return logger;
    }

    public TaxLogMaterialLineDto getTaxLogMaterialLineDto() {
        return taxLogMaterialLineDto;
    }
}
