// Stand-in for the host platform's request context: the current user, tenant, account and language.
package kd.bos.context;

import java.util.Locale;

public class RequestContext {

    /**
     * All threads share this one context, built once from system properties with fixed defaults,
     * whereas the platform keeps a context per request.
     */
    private static final RequestContext CURRENT = new RequestContext();

    private long currUserId = Long.getLong("hcss.user.id", 1L);
    private String userName = System.getProperty("hcss.user.name", "admin");
    private String tenantId = System.getProperty("hcss.tenant", "tenant");
    private String accountId = System.getProperty("hcss.account", "account");
    private Locale lang = Locale.forLanguageTag(System.getProperty("hcss.lang", "zh-CN"));

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public Locale getLang() {
        return lang;
    }
}
