// Stand-in for another app (tcetr): the fetch parameters of the export-refund declarations (drawback, etrscsum); it gives the parameters every type gets.
package kd.taxc.tcetr.formplugin.sbb.fetch;

import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;

public class TcetrInitParams extends DefaultInitParams {
}
