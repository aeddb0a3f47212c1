/*
 * Stands in for Microsoft SQL Server, which can't run here: a JDBC driver for URLs jdbc:sqlserver-standin:<path>
 * that hands on to an H2 database file at that path, in H2's MSSQLServer mode, with dbo as the default schema.
 * A new database gets the ACE schema (ace-schema.sql, batch by batch). The three T-SQL statements that the
 * importers send and H2 lacks are translated: DBCC CHECKIDENT(<table>, RESEED, n), SET IDENTITY_INSERT and @@Identity.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlServerDriver implements Driver {
	private static final String PREFIX = "jdbc:sqlserver-standin:";
	private static final Pattern RESEED = Pattern.compile("\\s*DBCC\\s+CHECKIDENT\\s*\\(\\s*(\\S+?)\\s*,\\s*RESEED\\s*,\\s*(-?\\d+)\\s*\\)\\s*",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern IDENTITY_INSERT = Pattern.compile("\\s*SET\\s+IDENTITY_INSERT\\s+\\S+\\s+(ON|OFF)\\s*", Pattern.CASE_INSENSITIVE);

	static {
		try {
			DriverManager.registerDriver(new SqlServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection h2 = DriverManager.getConnection("jdbc:h2:" + Path.of(url.substring(PREFIX.length())).toAbsolutePath()
				+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		try (Statement statement = h2.createStatement()) {
			statement.execute("CREATE SCHEMA IF NOT EXISTS dbo");
			statement.execute("SET SCHEMA dbo");
			ResultSet tables = statement.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'dbo'");
			tables.next();
			if (tables.getInt(1) == 0) {
				for (String batch : schema().split("(?im)^\\s*GO\\s*$")) {
					statement.execute(batch);
				}
			}
		}
		return wrap(Connection.class, (connection, method, args) -> {
			Object result = handOn(h2, method, args);
			// Only statements from createStatement have their SQL translated here; statements from
			// prepareStatement or prepareCall reach H2 unchanged.
			return method.getName().equals("createStatement") ? wrap(Statement.class, (statement, statementMethod, statementArgs) -> {
				if (statementMethod.getName().startsWith("execute") && statementArgs != null && statementArgs[0] instanceof String) {
					statementArgs[0] = translate(h2, (String) statementArgs[0]);
				}
				return handOn(result, statementMethod, statementArgs);
			}) : result;
		});
	}

	private static String schema() throws SQLException {
		try (InputStream in = SqlServerDriver.class.getResourceAsStream("/ace-schema.sql")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new SQLException("Cannot read ace-schema.sql", e);
		}
	}

	/** Turns a T-SQL statement that H2 lacks into one that does the same on H2. */
	private static String translate(Connection h2, String sql) throws SQLException {
		Matcher reseed = RESEED.matcher(sql);
		if (reseed.matches()) {
			String[] name = reseed.group(1).replaceAll("['\\[\\]]", "").split("\\.");
			try (PreparedStatement identity = h2.prepareStatement("SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
					+ " WHERE IS_IDENTITY = 'YES' AND UPPER(TABLE_SCHEMA) = UPPER(?) AND UPPER(TABLE_NAME) = UPPER(?)")) {
				identity.setString(1, name.length > 1 ? name[0] : "dbo");
				identity.setString(2, name[name.length - 1]);
				ResultSet column = identity.executeQuery();
				if (!column.next()) {
					throw new SQLException("'" + reseed.group(1) + "' does not contain an identity column.");
				}
				// the next row gets n + 1, as on a SQL Server table that has held rows
				long next = Long.parseLong(reseed.group(2)) + 1;
				return "ALTER TABLE \"" + column.getString(1) + "\".\"" + column.getString(2) + "\" ALTER COLUMN \"" + column.getString(3)
						+ "\" SET MINVALUE " + Math.min(next, 1) + " RESTART WITH " + next;
			}
		}
		// SET IDENTITY_INSERT becomes an SQL comment, so it has no effect here, unlike SQL Server,
		// which rejects explicit identity values unless it is ON for that table.
		if (IDENTITY_INSERT.matcher(sql).matches()) {
			return "-- H2 takes explicit identity values anyway: " + sql;
		}
		// @@Identity becomes SCOPE_IDENTITY(), so this gives the last identity value of the
		// current scope, whereas SQL Server's @@IDENTITY also counts values made by triggers in
		// the session.
		return sql.replaceAll("(?i)@@Identity", "SCOPE_IDENTITY()");
	}

	private static <T> T wrap(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(SqlServerDriver.class.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static Object handOn(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() {
		return Logger.getLogger(SqlServerDriver.class.getName());
	}
}
