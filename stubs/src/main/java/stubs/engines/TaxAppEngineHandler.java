// Stand-in for other apps: the tax apps' draft-engine handlers, one for every declare type a draft carries; the engine removes what it wrote for a draft.
package stubs.engines;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandler;
import kd.taxc.bdtaxr.common.onekeygenerate.IEngine;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public class TaxAppEngineHandler implements EngineHandler {

    @Override
    public boolean support(String declareType) {
        return draftTemplate(declareType) != null;
    }

    @Override
    public EngineModel getEngineModel(String templateType, String declareType, String orgId, Date startDate, Date endDate,
            String skssqq, String skssqz) {
        EngineModel model = new EngineModel(orgId, skssqq, skssqz, templateType, null);
        model.addCustom("taxPayerType", declareType);
        return model;
    }

    /**
     * One engine, whose rows live in the app's "<app>_draft_detail" (the app is the draft page's prefix, e.g.
     * tcvat, tccit): it deletes those of the draft's org, period start and draft purpose.
     */
    @Override
    public List<IEngine> getEngineList(EngineModel engineModel) {
        String page = draftTemplate((String) engineModel.getCustom().get("taxPayerType")).getDraftPage();
        String entity = page.substring(0, page.indexOf('_')) + "_draft_detail";
        return Collections.singletonList(m -> DeleteServiceHelper.delete(entity, new QFilter[]{
                new QFilter("org", "=", Long.valueOf(m.getOrgId())),
                new QFilter("skssqq", "=", DateUtils.stringToDate(m.getSkssqq())),
                new QFilter("draftpurpose", "=", m.getCustom().get("draftpurpose"))}));
    }

    /** The template of a draft declared as declareType, or null when no draft carries that type. */
    private static TemplateEnum draftTemplate(String declareType) {
        for (TemplateEnum template : TemplateEnum.values()) {
            if (!template.getDraftType().isEmpty() && template.getDeclareType().equals(declareType)) {
                return template;
            }
        }
        return null;
    }
}
