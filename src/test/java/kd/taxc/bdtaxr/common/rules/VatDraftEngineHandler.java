package kd.taxc.bdtaxr.common.rules;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandler;
import kd.taxc.bdtaxr.common.onekeygenerate.IEngine;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/** The engines another app hands in for VAT general drafts: one engine, whose rows live in tcvat_draft_detail. */
public class VatDraftEngineHandler implements EngineHandler {

    @Override
    public boolean support(String declareType) {
        return "zzsybnsr".equals(declareType);
    }

    @Override
    public EngineModel getEngineModel(String templateType, String declareType, String orgId, Date startDate, Date endDate,
            String skssqq, String skssqz) {
        return new EngineModel(orgId, skssqq, skssqz, templateType, null);
    }

    @Override
    public List<IEngine> getEngineList(EngineModel model) {
        return Collections.singletonList(m -> DeleteServiceHelper.delete("tcvat_draft_detail", new QFilter[]{
                new QFilter("org", "=", Long.valueOf(m.getOrgId())),
                new QFilter("skssqq", "=", DateUtils.stringToDate(m.getSkssqq())),
                new QFilter("draftpurpose", "=", m.getCustom().get("draftpurpose"))}));
    }
}
