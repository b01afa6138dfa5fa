/*
 * Implemented by DrawbackService, which returns keys of the form table#row#field and does not use
 * templateId.
 */
package kd.taxc.bdtaxr.common.declare.handler;

import java.util.Map;

/**
 * Creates (or reads back) the main record of a declaration and returns it as table#row#field values.
 */
public interface NsrDeclareHandler {
    Map<String, String> createDeclareMain(String id, String billNo, String type, String orgId, String startData,
            String endData, boolean isCreate, Map<String, Object> extendParams, Long templateId);
}
