/*
 * Carries the options for a draft-page step call: the refresh and isReGetData flags and a map of
 * custom string parameters.
 */
package kd.taxc.bdtaxr.common.dto.declarereport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 申报底稿动态界面步骤方法的参数类
 */
public class PageStepParams implements Serializable {

    private boolean refresh = false;

    /**
     * A default instance has isRefresh() false and isReGetData() true.
     */
    private boolean isReGetData = true;

    private Map<String, String> customParams = new HashMap<>(16);

    public PageStepParams() {
    }

    /**
     * Stores the given map as is; passing null replaces the empty default, so getCustomParams can
     * then return null.
     */
    public PageStepParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isReGetData() {
        return isReGetData;
    }

    public void setReGetData(boolean reGetData) {
        isReGetData = reGetData;
    }
}
