// Stand-in for another app (tiit): the save check TaxDeclareCheckFactory names for iit_zhsd_sbb; it runs the default check.
package kd.taxc.tiit.business.dynamicrow;

import kd.taxc.bdtaxr.common.refactor.declare.savecheck.DefaultTaxDeaclareCheck;

public class GrsdsZhsdSbbDeclareCheckImpl extends DefaultTaxDeaclareCheck {
}
