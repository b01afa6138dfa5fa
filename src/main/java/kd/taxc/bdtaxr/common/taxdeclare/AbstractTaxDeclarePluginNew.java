/*
 * Base page plug-in for a declaration form. It covers attachments and real-time risk
 * recalculation. showAttachment decides if the attachment panel shows, then copies the stored
 * attachments of the declaration's tcvat_nsrxx row into the page cache as JSON. saveAttachment
 * later reads that JSON back and writes it to the same row's attachment field. The page cache is
 * the only state the two share, so saveAttachment does nothing unless showAttachment has filled
 * the cache first. sendRiskCalRealTimeTask stands apart: it finds the risk handling records for
 * the org, type and period, and hands their ids to the tctrc service.
 */
package kd.taxc.bdtaxr.common.taxdeclare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.helper.AttachmentHelper;
import kd.taxc.bdtaxr.common.tctb.helper.LicenseCheckServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * 申报表页面基类：附件的展示与保存、实时风险计算任务。
 * Subclasses name the declaration's attachment field and the panel showing it. No own log field:
 * subclasses also implement DeclareReportTaskInterface, whose log they use.
 */
public abstract class AbstractTaxDeclarePluginNew extends AbstractFormPlugin {
    /** Page-cache key of the attachments the panel holds (JSON list of {uid, name, url, description}). */
    public static final String CACHE_ATTACHMENTS = "attachments";
    /**
     * Attachments are both read from and saved to this entity, and its name is also passed as the
     * owning entity when the attachment field is updated.
     */
    private static final String DECLARE_MAIN = "tcvat_nsrxx";

    public abstract String getAttachmentFieldName();

    public abstract String getAttachmentPanelName();

    /** Shows the declaration's stored attachments; the panel is editable only in edit mode. */
    public void showAttachment(String sbbid, String operation, String templateType) {
        // The panel shows only for a declaration attachment type that is not on the black list;
        // otherwise the cache is left as it was.
        boolean show = AttachmentHelper.isDeclareAttachmentType(templateType) && !AttachmentHelper.isAttachmentBlackType(templateType);
        getView().setVisible(show, getAttachmentPanelName());
        if (!show) {
            return;
        }
        // The field can be edited only when operation is exactly "edit"; a null or any other
        // operation leaves it read-only.
        getView().setEnable("edit".equals(operation), getAttachmentFieldName());
        List<Map<String, Object>> list = new ArrayList<>();
        // attachments returns null for an empty or "-1" id, for a missing row, or for a row
        // without the field; in each case the list stays empty.
        DynamicObjectCollection atts = attachments(sbbid);
        if (atts != null) {
            for (DynamicObject row : atts) {
                // Each entry row points to an attachment record through fbasedataid; rows without
                // one are skipped.
                DynamicObject att = row.getDynamicObject("fbasedataid");
                if (att != null) {
                    // A LinkedHashMap keeps the keys in the order uid, name, url, description in
                    // the cached JSON.
                    Map<String, Object> m = new java.util.LinkedHashMap<>();
                    for (String key : Arrays.asList("uid", "name", "url", "description")) {
                        m.put(key, att.get(key));
                    }
                    list.add(m);
                }
            }
        }
        // The cache is written even when the list is empty, so a later save can clear the field's
        // attachments.
        getPageCache().put(CACHE_ATTACHMENTS, SerializationUtils.toJsonString(list));
    }

    /** Saves the panel's attachments to the declaration. */
    @SuppressWarnings("unchecked")
    public void saveAttachment(String sbbid, String templateType) {
        // With no cached JSON the panel was never filled, so there is nothing to save; a template
        // type that is not a declaration attachment type is skipped the same way.
        String json = getPageCache().get(CACHE_ATTACHMENTS);
        if (json == null || !AttachmentHelper.isDeclareAttachmentType(templateType)) {
            return;
        }
        // sbbid has to be a numeric id here; unlike attachments(), there is no empty or "-1" check
        // before parsing.
        DynamicObject main = BusinessDataServiceHelper.loadSingle(Long.parseLong(sbbid), DECLARE_MAIN);
        if (main == null || !main.containsProperty(getAttachmentFieldName())) {
            return;
        }
        // The cached JSON is read back as the list of uid/name/url/description maps that
        // showAttachment wrote, plus any changes the panel made in between.
        List<Map<String, Object>> list = SerializationUtils.fromJsonString(json, List.class);
        AttachmentHelper.updateAttachmentField(list, main.getDynamicObjectCollection(getAttachmentFieldName()),
                getView().getFormShowParameter().getAppId(), DECLARE_MAIN, main.getPkValue());
        SaveServiceHelper.save(new DynamicObject[]{main});
    }

    /**
     * 实时风险计算：修改了申报表时重算该组织所属期内此申报表类型的风险处理记录。
     * Only for an org licensed for risk control (tctrc).
     */
    public void sendRiskCalRealTimeTask(DeclareRequestModel request, Map<String, String> updateMap, Map<String, Object> ext) {
        // Nothing is sent when the update map is empty, or when LicenseCheckServiceHelper.check
        // answers true for the org and "tctrc".
        if (EmptyCheckUtils.isEmpty(updateMap) || LicenseCheckServiceHelper.check(request.getOrgId(), null, "tctrc")) {
            return;
        }
        // The period is widened to whole months: records are taken from the first day of the start
        // date's month to the last day of the end date's month, so a period starting mid-month
        // still matches records that start on the 1st.
        QFilter filter = new QFilter("runorg.id", "=", request.getOrgId())
                .and(new QFilter("risk.sbbtype.fbasedataid.number", "=", request.getTemplateType()))
                .and(new QFilter("startdate", ">=", DateUtils.getFirstDateOfMonth(DateUtils.stringToDate(request.getSkssqq()))))
                .and(new QFilter("enddate", "<=", DateUtils.getLastDateOfMonth(DateUtils.stringToDate(request.getSkssqz()))));
        DynamicObject[] rows = BusinessDataServiceHelper.load("tctrc_handle_list", "id", new QFilter[]{filter});
        List<Long> ids = Arrays.stream(rows).map(r -> r.getLong("id")).collect(Collectors.toList());
        // The tctrc service is called only when at least one record matched, and it gets the
        // record ids together with the current view.
        if (!ids.isEmpty()) {
            DispatchServiceHelper.invokeBizService("taxc", "tctrc", "TctrcRiskReCal", "riskReCal", new Object[]{ids, getView()});
        }
    }

    /**
     * The sbbid values "-1" and empty both stand for a declaration without a saved row, so nothing
     * is loaded for them.
     */
    private DynamicObjectCollection attachments(String sbbid) {
        if (EmptyCheckUtils.isEmpty(sbbid) || "-1".equals(sbbid)) {
            return null;
        }
        DynamicObject main = BusinessDataServiceHelper.loadSingle(Long.parseLong(sbbid), DECLARE_MAIN);
        return main == null || !main.containsProperty(getAttachmentFieldName()) ? null
                : main.getDynamicObjectCollection(getAttachmentFieldName());
    }
}
