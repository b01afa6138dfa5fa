// Stand-in for another app (totf): the import handler ImportHandlerFactory names for whsyjsf; it imports as the default handler does.
package kd.taxc.totf.business.dynamicrow;

import kd.taxc.bdtaxr.common.refactor.declare.impl.DefaultImportServiceImpl;

public class WhsyjsfImportExcelHandler extends DefaultImportServiceImpl {
}
