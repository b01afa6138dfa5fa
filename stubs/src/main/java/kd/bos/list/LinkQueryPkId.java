// Stand-in for the host platform: a primary key a list is limited to.
package kd.bos.list;

public class LinkQueryPkId {
    private final Object id;

    public LinkQueryPkId(Object id) {
        this.id = id;
    }

    public Object getId() {
        return id;
    }
}
