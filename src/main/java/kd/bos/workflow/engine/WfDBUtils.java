/*
 * Runs each query and update on a new JDBC connection to wf.db.url, binding parameters by position
 * and rethrowing SQLException as IllegalStateException. With the default URL, DB_CLOSE_DELAY=-1
 * keeps the in-memory database alive between connections, so rows written by one call are seen by
 * the next for the life of the JVM.
 */
package kd.bos.workflow.engine;

import java.sql.*;
import java.util.*;

/** All JDBC, on wf.db.url: by default in-memory H2, whose tables wf_schema.sql creates. */
public class WfDBUtils {

	private static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(System.getProperty("wf.db.url",
				"jdbc:h2:mem:wf;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:/wf_schema.sql'"));
	}

	private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	public static List<Map<String, Object>> query(String sql, Object... params) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (Connection connection = getConnection(); ResultSet rs = prepare(connection, sql, params).executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// Upper-cased labels let callers read keys such as FID, and the LinkedHashMap
					// keeps the columns in select order.
					row.put(meta.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	public static int update(String sql, Object... params) {
		try (Connection connection = getConnection()) {
			return prepare(connection, sql, params).executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs sql a batch at a time, "(?)" widened to the batch; inOneTransaction: all batches or none. */
	public static void executeBatchDeleteByIn(String sql, List<Object> params, int batchSize, boolean inOneTransaction) {
		try (Connection connection = getConnection()) {
			connection.setAutoCommit(!inOneTransaction);
			for (int from = 0; from < params.size(); from += batchSize) {
				List<Object> batch = params.subList(from, Math.min(from + batchSize, params.size()));
				// With batchSize 2 and params [2, 6, 7], "(?)" becomes "(?,?)" for the first batch
				// and "(?)" for the second; batchSize must be at least 1 for from to advance.
				String in = "(" + String.join(",", Collections.nCopies(batch.size(), "?")) + ")";
				prepare(connection, sql.replace("(?)", in), batch.toArray()).executeUpdate();
			}
			if (inOneTransaction) {
				// Only in one transaction is the commit left until all batches are done, so a
				// failing batch leaves the earlier ones uncommitted.
				connection.commit();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
