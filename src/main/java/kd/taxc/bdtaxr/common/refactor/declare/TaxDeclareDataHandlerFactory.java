/*
 * createHandler scans the handlers found by ServiceLoader in discovery order and returns the first
 * whose support accepts the template type, falling back to DefaultTaxDeclareDataHandler. Callers
 * therefore always receive a handler and can call handleUpdateData and handleShowData without a
 * null check; both methods change the given maps in place.
 */
package kd.taxc.bdtaxr.common.refactor.declare;

import java.util.Map;
import java.util.ServiceLoader;

/**
 * Picks the data handler of a template type: one handed in by an app (java.util.ServiceLoader) that
 * supports the type, else the default handler, which leaves the data as it is.
 */
public class TaxDeclareDataHandlerFactory {

    /**
     * Private constructor: the factory is used only through its static method.
     */
    private TaxDeclareDataHandlerFactory() {
    }

    public static TaxDeclareDataHandler createHandler(String templateType) {
        for (TaxDeclareDataHandler handler : ServiceLoader.load(TaxDeclareDataHandler.class)) {
            if (handler.support(templateType)) {
                return handler;
            }
        }
        return new DefaultTaxDeclareDataHandler();
    }

    /** Adjusts a sheet's data of one template type. */
    public interface TaxDeclareDataHandler {
        boolean support(String templateType);

        /** The edited cells (show id -> value) before they are cached and recalculated. */
        void handleUpdateData(Map<String, String> updateData);

        /** The data about to be shown in mode {@code operation} (read/edit). */
        void handleShowData(Map<String, String> showData, String operation);
    }

    /**
     * Accepts any template type, null included, and leaves both maps untouched.
     */
    public static class DefaultTaxDeclareDataHandler implements TaxDeclareDataHandler {
        public boolean support(String templateType) {
            return true;
        }

        public void handleUpdateData(Map<String, String> updateData) {
        }

        public void handleShowData(Map<String, String> showData, String operation) {
        }
    }
}
