/*
 * One relation type's pair of factory methods, returning a save service and a delete service.
 */
package kd.taxc.bdtaxr.common.taxsource;

import kd.taxc.bdtaxr.common.taxsource.delete.IDeleteService;
import kd.taxc.bdtaxr.common.taxsource.save.ISaveService;

/**
 * The save and delete services of one kind of tax-source relation.
 */
public interface ITaxSourceOperator {

    ISaveService createSaveService();

    IDeleteService createDeleteService();
}
