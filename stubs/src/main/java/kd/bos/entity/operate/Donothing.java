// Stand-in for the host platform: a form operation that only raises the operation events.
package kd.bos.entity.operate;

public class Donothing {
    private String entityId;
    private String operateKey;

    public Donothing() {
    }

    public Donothing(String entityId, String operateKey) {
        this.entityId = entityId;
        this.operateKey = operateKey;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }
}
