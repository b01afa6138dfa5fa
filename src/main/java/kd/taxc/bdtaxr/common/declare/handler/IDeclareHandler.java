/*
 * A single callback that reloads the page's data for the period from skssqq to skssqz.
 */
package kd.taxc.bdtaxr.common.declare.handler;

import java.util.Date;

/**
 * A declaration page handler that reloads its data for a tax period.
 */
public interface IDeclareHandler {
    void loadData(Date skssqq, Date skssqz);
}
