// Stand-in for the host platform: a reference to an org, with the org function (view) the field is filtered by.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {
    private final String orgFunc;

    public OrgProp(String name, String baseEntityId, String orgFunc) {
        super(name, baseEntityId);
        this.orgFunc = orgFunc;
    }

    public String getOrgFunc() {
        return orgFunc;
    }
}
