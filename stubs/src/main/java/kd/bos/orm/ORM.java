// Stand-in for the host platform: the ORM entry point (language hint and queries over the store).
package kd.bos.orm;

import host.Query;
import kd.bos.algo.DataSet;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;

public class ORM {
    private final Hint hint = new Hint();

    public static ORM create() {
        return new ORM();
    }

    public Hint hint() {
        return hint;
    }

    public DataSet queryDataSet(String entity, String fields, QFilter[] filters) {
        return new DataSet(Query.query(entity, fields, filters, null, 0));
    }

    public kd.bos.dataentity.entity.DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return Query.query(entity, fields, filters, null, 0);
    }

    /** Query hints. */
    public static class Hint {
        private Lang lang;

        public void setLang(Lang lang) {
            this.lang = lang;
        }

        public Lang getLang() {
            return lang;
        }
    }
}
