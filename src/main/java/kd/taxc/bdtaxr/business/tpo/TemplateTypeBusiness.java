/*
 * Answers one yes-or-no question with a single existence query and holds no state; the private
 * constructor keeps it static-only.
 */
package kd.taxc.bdtaxr.business.tpo;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 模板类型
 */
public class TemplateTypeBusiness {

    private TemplateTypeBusiness() {
    }

    /** A type is on the new templates when a bdtaxr_template_main row is of that type (number). */
    public static boolean isNewTemplate(String templateType) {
        return QueryServiceHelper.exists("bdtaxr_template_main", new QFilter[]{new QFilter("type.number", "=", templateType)});
    }
}
