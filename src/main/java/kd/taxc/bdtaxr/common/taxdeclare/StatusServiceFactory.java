/*
 * Looks up, through ServiceLoader, the first IStatusService that supports a given template type.
 */
package kd.taxc.bdtaxr.common.taxdeclare;

import java.util.ServiceLoader;

/**
 * Finds the status service registered for a declaration type.
 */
public class StatusServiceFactory {

    /** The service that supports the type, or null when none is registered. */
    public static IStatusService getService(String templateType) {
        // Every call builds a new ServiceLoader, so providers are created again each time, and the
        // first one in loader order that supports the type wins.
        for (IStatusService service : ServiceLoader.load(IStatusService.class)) {
            if (service.support(templateType)) {
                return service;
            }
        }
        return null;
    }
}
