/*
 * Validator for saving a questionnaire. It rejects a record when another questionnaire of the same
 * creating organization in bdtaxr_questionnaire_set already has the same Chinese name.
 */
package kd.taxc.bdtaxr.common.opplugin;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * @Description : 问卷暂存操作插件
 */
public class QuestionnaireSaveOp extends AbstractOperationServicePlugIn {


    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                for (ExtendedDataEntity dataEntity : this.dataEntities) {
                    // The name is a multilingual map, and only its zh_CN value is compared.
                    // Duplicates in other languages are not detected.
                    Map<String, String> nameobj = (Map<String, String>) dataEntity.getValue("name");
                    String name = nameobj.get("zh_CN");
                    DynamicObject org =(DynamicObject) dataEntity.getValue("createorg");
                    Object billPkId = dataEntity.getBillPkId();
                    Long orgid = org.getLong("id");
                    // The id != billPkId condition excludes the record itself, so re-saving a
                    // questionnaire under its own name is not flagged.
                    boolean exists = QueryServiceHelper.exists("bdtaxr_questionnaire_set", new QFilter[]{
                            new QFilter("name", "=", name),
                            new QFilter("createorg", "=", orgid),
                            new QFilter("id", "!=", billPkId),
                    });
                    // The query sees only stored rows, so two unsaved records in one batch with
                    // the same name are not compared with each other. The error is non-fatal.
                    if (exists) {
                        this.addErrorMessage(dataEntity, ResManager.loadKDString("该创建组织已存在相同名称的问卷，请修改。", "QuestionnaireSaveOp_0", "taxc-bdtaxr-common", new Object[0]));
                    }
                }

            }
        });

    }
}
