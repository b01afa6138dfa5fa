// Stand-in for the host platform: host services by interface.
package kd.bos.service;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;

public class ServiceFactory {
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == ICodeRuleService.class) {
            return (T) new ICodeRuleService() {
                @Override
                public String getNumber(String entity, DynamicObject dataEntity, String orgId) {
                    return CodeRuleServiceHelper.getNumber(entity, dataEntity, orgId);
                }

                @Override
                public String readNumber(String entity, DynamicObject dataEntity, String orgId) {
                    return CodeRuleServiceHelper.readNumber(entity, dataEntity, orgId);
                }
            };
        }
        // This stub serves only ICodeRuleService, passing its calls on to CodeRuleServiceHelper,
        // and throws IllegalArgumentException for any other interface, whereas the host platform's
        // factory also resolves its other services.
        throw new IllegalArgumentException("no host service " + type.getName());
    }
}
