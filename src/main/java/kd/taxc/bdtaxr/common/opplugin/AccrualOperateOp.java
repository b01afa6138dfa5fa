/*
 * Operation plugin for a bill that carries an organization, tax period and template type. Before
 * the operation runs, it lists the fields to load and adds a validator that blocks saving when the
 * bill's organization is not a confirmed taxpayer main entity. After the operation transaction, it
 * passes each processed bill to AccrualMQSender. For audit and unaudit only, it also passes the
 * whole batch to OverSeaMQSender.
 */
package kd.taxc.bdtaxr.common.opplugin;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.mq.accrual.AccrualMQSender;
import kd.taxc.bdtaxr.common.mq.oversea.OverSeaMQSender;

public class AccrualOperateOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The validator reads org.id and the message senders receive these entities, so any field
        // those steps need has to be listed here.
        e.getFieldKeys().addAll(Arrays.asList("org","taxsystem","taxtype","taxareagroup","accountsettype", "skssqq",
                "skssqz","templatetype","id","draftpurpose","billno","billstatus","datatype"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                String operateKey = getOperateKey();
                // The key is matched ignoring case, so "Save" is checked too. Every other
                // operation key passes without any taxpayer check.
                if ("save".equalsIgnoreCase(operateKey)) {
                    for (ExtendedDataEntity dataEntity : dataEntities) {
                        TaxResult<Boolean> isTaxpayer = TaxcMainDataServiceHelper.isTaxcMainByOrgIdAndIsTaxpayer(dataEntity.getDataEntity().getLong("org.id"));
                        // A null result counts the same as false, so the save is blocked both when
                        // no answer is returned and when the answer is no. The error is fatal,
                        // which stops the bill.
                        if (isTaxpayer.getData() == null || !isTaxpayer.getData()) {
                            addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前税务组织未审核或不可用或非纳税主体。", "AccrualOperateOp_0", "taxc-bdtaxr-common", new Object[0]));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // This runs for every entity under every operation key this plugin is bound to, not
            // only save or audit.
            AccrualMQSender.sendMQ(dataEntity);
        }

        // Unlike the save check, this comparison is case-sensitive. The whole batch goes in as one
        // list together with the key, so the receiver can tell audit from unaudit.
        if ("audit".equals(e.getOperationKey()) || "unaudit".equals(e.getOperationKey())) {
            OverSeaMQSender.sendMQ(Arrays.asList(dataEntities), e.getOperationKey());
        }
    }
}
