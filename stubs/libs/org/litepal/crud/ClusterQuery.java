// Stand-in for LitePal 1.x's ClusterQuery (org.litepal.crud, not served): a query built by
// DataSupport.where(whereClause, args...).
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

/**
 * Only find is here; LitePal's ClusterQuery also has select, order, limit and offset.
 */
public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The rows of modelClass's table that match the where clause, its "?" bound to the args. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}
