/*
 * Serializable record of an entity id, a data object, an org id and a number, all set once by the
 * constructor. There are no setters, so the values cannot change after construction.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 记录编码释放到codeRule的实体
 */
public class CodeRuleRecycleDto implements Serializable {

    private static final long serialVersionUID = 1L;
   private String entityId;
   private DynamicObject dataInfo;
   private String orgId;
   private String number;

   /**
    * The arguments are stored as given, with no null checks.
    */
   public  CodeRuleRecycleDto(String entityId, DynamicObject dataInfo ,String orgId, String number) {
        this.entityId =entityId;
        this.dataInfo=dataInfo;
        this.orgId=orgId;
        this.number=number;
   }

    public String getEntityId() {
        return entityId;
    }

    public DynamicObject getDataInfo() {
        return dataInfo;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getNumber() {
        return number;
    }
}
