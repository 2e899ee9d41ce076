/*
 * Turns QFilter conditions into SQL over T_WF_HIPROCINST and maps each result row to an entity
 * holding its FID.
 */
package kd.bos.workflow.engine.impl.persistence.entity.history;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.WfDBUtils;

public class HistoricProcessInstanceEntityManager {

	public List<HistoricProcessInstanceEntity> findByQueryFilters(QFilter[] filters, String selectFields, String orderBy) {
		// Each filter becomes its column, operator and a placeholder, joined by AND, so property
		// id with "=" gives "FID = ?", and the values bind in the same order. At least one filter
		// is needed, or WHERE is left empty.
		String sql = "SELECT " + columns(selectFields) + " FROM T_WF_HIPROCINST WHERE " + Arrays.stream(filters)
				.map(f -> columns(f.getProperty()) + " " + f.getCP() + " ?").collect(Collectors.joining(" AND "))
				+ " ORDER BY " + columns(orderBy);
		return WfDBUtils.query(sql, Arrays.stream(filters).map(QFilter::getValue).toArray()).stream()
				.map(row -> new HistoricProcessInstanceEntity((Long) row.get("FID"))).collect(Collectors.toList());
	}

	/** A property's column is "F" and its name in capitals: "id asc" is "FID ASC". */
	private static String columns(String properties) {
		return Arrays.stream(properties.split(",")).map(p -> "F" + p.trim().toUpperCase()).collect(Collectors.joining(","));
	}
}
