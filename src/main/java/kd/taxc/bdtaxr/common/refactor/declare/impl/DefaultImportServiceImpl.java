package kd.taxc.bdtaxr.common.refactor.declare.impl;

import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;

/**
 * Import handler for every type without one of its own: the interface's defaults do the work.
 */
public class DefaultImportServiceImpl implements ImportExcelHandler {
}
