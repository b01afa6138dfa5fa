// Stand-in for the host platform: the context of an import (the app it runs in).
package kd.bos.form.plugin.impt;

public class ImportContext {
    private final String appId;

    public ImportContext(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
