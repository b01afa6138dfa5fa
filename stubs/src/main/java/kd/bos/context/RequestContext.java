// Stand-in for the host platform: the current user, org, language and account (set from the scenario's context).
package kd.bos.context;

public class RequestContext implements Cloneable {
    private static final ThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();
    private static RequestContext global = new RequestContext();
    private long userId = 1L;
    private long orgId = 100L;
    private String lang = "zh_CN";
    private String accountId = "1";
    /**
     * Tenant and trace ids are fixed here, unlike the platform, which fills them for each request.
     */
    private String tenantId = "tenant";
    private String traceId = "trace";

    public static RequestContext get() {
        RequestContext c = CURRENT.get();
        return c != null ? c : global;
    }

    public static RequestContext getOrCreate() {
        return get();
    }

    public static RequestContext copyAndSet(RequestContext ctx) {
        RequestContext copy = ctx.copy();
        CURRENT.set(copy);
        return copy;
    }

    /** Sets the context every thread sees (the runner calls it with the scenario's context). */
    public static void set(long userId, long orgId, String lang, String accountId) {
        RequestContext c = new RequestContext();
        c.userId = userId;
        c.orgId = orgId;
        c.lang = lang == null ? "zh_CN" : lang;
        c.accountId = accountId == null ? "1" : accountId;
        global = c;
        CURRENT.remove();
    }

    private RequestContext copy() {
        try {
            return (RequestContext) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public long getCurrUserId() {
        return userId;
    }

    public long getOrgId() {
        return orgId;
    }

    public kd.bos.lang.Lang getLang() {
        return kd.bos.lang.Lang.from(lang);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTraceId() {
        return traceId;
    }
}
