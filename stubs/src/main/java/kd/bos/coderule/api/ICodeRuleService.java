// Stand-in for the host platform: the code-rule service.
package kd.bos.coderule.api;

import kd.bos.dataentity.entity.DynamicObject;

public interface ICodeRuleService {
    String getNumber(String entity, DynamicObject dataEntity, String orgId);

    String readNumber(String entity, DynamicObject dataEntity, String orgId);
}
