/*
 * Copies the world guide tables from a SQLite database file into SQL Server tables. The public
 * entry point opens the SQLite connection and runs four private importers in a fixed order: types,
 * images, content, then text. All four importers share one SQL Server Statement, which they use
 * only to reset each target table's identity counter. Each importer reads its whole source table,
 * queues one batched insert per row, and sends the batch once. No target rows are deleted; only
 * the identity counters are reset.
 */
package com.allavia.ace;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class WorldGuideImporter {
	/**
	 * Imports the world guide tables from the SQLite database
	 * 
	 * @param connection
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public static void importWGXML(Connection connection, String sqliteDBPath, int configurationID) throws ClassNotFoundException, SQLException {
		// Declared outside the try so the finally block can close it. It stays null if loading the
		// driver or opening the connection fails, and the null check skips the close.
		Connection sqliteConn = null;
		try {
			// load the sqlite-JDBC driver using the current class loader
			Class.forName("org.sqlite.JDBC");

			// create a database connection
			String url = "jdbc:sqlite:" + sqliteDBPath;
			// The path is appended verbatim, so a path of data/wg.db becomes the URL
			// jdbc:sqlite:data/wg.db.
			sqliteConn = DriverManager.getConnection(url);

			System.out.println("Connection to SQLite has been established.");

			// SQL server statement
			Statement sqlserverstatement = connection.createStatement();

			System.out.println("Importing tblWGType");
			// Each importer finishes its batch before the next one starts. A failure in one
			// importer stops the later ones from running.
			int rowCount = importWGType(sqlserverstatement, connection, sqliteConn);
			System.out.println(rowCount + " rows have been imported.");

			System.out.println("Importing importWGImage");
			rowCount = importWGImage(sqlserverstatement, connection, sqliteConn);
			System.out.println(rowCount + " rows have been imported.");

			System.out.println("Importing importWGContent");
			rowCount = importWGContent(sqlserverstatement, connection, sqliteConn);
			System.out.println(rowCount + " rows have been imported.");

			System.out.println("Importing importWGText");
			rowCount = importWGText(sqlserverstatement, connection, sqliteConn);
			System.out.println(rowCount + " rows have been imported.");
			sqlserverstatement.close();

		} catch (SQLException e) {
			// The message is printed and the same exception is rethrown, so the caller still sees
			// the failure. Errors from closing the connection in the finally block are only
			// printed and never replace it.
			System.out.println(e.getMessage());
			throw e;
		} finally {
			try {
				if (sqliteConn != null)
					sqliteConn.close();
			} catch (SQLException e) {
				// connection close failed.
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Imports the WG types
	 * 
	 * @param sqlserverstatement
	 * @param sqlServerConnection
	 * @param sqliteConn
	 * @throws SQLException
	 */
	private static int importWGType(Statement sqlserverstatement, Connection sqlServerConnection, Connection sqliteConn) throws SQLException {
		Statement statement = sqliteConn.createStatement();
		String selectSql = "SELECT TypeID, Description, Layout, ImageWidth, ImageHeight from tbwgtype";
		ResultSet resultSet = statement.executeQuery(selectSql);
		// The identity counter of tblWGType is reset to 0 before any rows are queued. TypeID is
		// still copied from the source, as the first parameter.
		PreparedStatement prepStmt = sqlServerConnection.prepareStatement("INSERT INTO [dbo].[tblWGType]"
				+ "([TypeID],[Description],[Layout],[ImageWidth],[ImageHeight])" + "VALUES(?,?,?,?,?)");
		// reseed the identity
		sqlserverstatement.execute("DBCC CHECKIDENT( [tblWGType] , RESEED, 0)");
		// Counts the rows read from SQLite and queued for insert. It does not use the update
		// counts that executeBatch returns.
		int rowCount = 0;
		while (resultSet.next()) {
			rowCount++;
			// ResultSet.getInt returns 0 for a SQL NULL, so a missing number in the source is
			// written as 0 rather than NULL.
			prepStmt.setInt(1, resultSet.getInt("TypeID"));
			prepStmt.setString(2, resultSet.getString("Description"));
			prepStmt.setInt(3, resultSet.getInt("Layout"));
			prepStmt.setInt(4, resultSet.getInt("ImageWidth"));
			prepStmt.setInt(5, resultSet.getInt("ImageHeight"));
			prepStmt.addBatch();
		}
		// The whole table goes to the server in one batch. An empty source table gives an empty
		// batch and a returned count of 0.
		prepStmt.executeBatch();
		prepStmt.close();
		return rowCount;
	}

	/**
	 * Imports the WG images
	 * 
	 * @param sqlserverstatement
	 * @param sqlServerConnection
	 * @param sqliteConn
	 * @throws SQLException
	 */
	private static int importWGImage(Statement sqlserverstatement, Connection sqlServerConnection, Connection sqliteConn) throws SQLException {
		Statement statement = sqliteConn.createStatement();
		String selectSql = "SELECT ImageID, FileName from tbwgimage";
		ResultSet resultSet = statement.executeQuery(selectSql);
		// Copies ImageID and FileName unchanged, after tblWGImage's identity counter is reset to
		// 0.
		PreparedStatement prepStmt = sqlServerConnection.prepareStatement("INSERT INTO [dbo].[tblWGImage]" + "([ImageID],[FileName])" + "VALUES(?,?)");
		// reseed the identity
		sqlserverstatement.execute("DBCC CHECKIDENT( [tblWGImage] , RESEED, 0)");
		int rowCount = 0;
		while (resultSet.next()) {
			rowCount++;
			prepStmt.setInt(1, resultSet.getInt("ImageID"));
			prepStmt.setString(2, resultSet.getString("FileName"));
			prepStmt.addBatch();
		}
		prepStmt.executeBatch();
		prepStmt.close();
		return rowCount;
	}

	/**
	 * Imports the WG content
	 * 
	 * @param sqlserverstatement
	 * @param sqlServerConnection
	 * @param sqliteConn
	 * @throws SQLException
	 */
	private static int importWGContent(Statement sqlserverstatement, Connection sqlServerConnection, Connection sqliteConn) throws SQLException {
		Statement statement = sqliteConn.createStatement();
		// WGContentID is read but never bound to a parameter. The insert lists only GeoRefID,
		// TypeID, ImageID and TextID, so the ID of each new tblWGContent row comes from the
		// identity counter reset just below.
		String selectSql = "SELECT WGContentID, GeoRefID, TypeId, ImageId,TextId from tbwgcontent";
		ResultSet resultSet = statement.executeQuery(selectSql);
		PreparedStatement prepStmt = sqlServerConnection.prepareStatement("INSERT INTO [dbo].[tblWGContent]"
				+ "([GeoRefID],[TypeID],[ImageID],[TextID])" + "VALUES(?,?,?,?)");
		// reseed the identity
		sqlserverstatement.execute("DBCC CHECKIDENT( [tblWGContent] , RESEED, 0)");
		int rowCount = 0;
		while (resultSet.next()) {
			rowCount++;
			prepStmt.setInt(1, resultSet.getInt("GeoRefID"));
			prepStmt.setInt(2, resultSet.getInt("TypeId"));
			prepStmt.setInt(3, resultSet.getInt("ImageId"));
			prepStmt.setInt(4, resultSet.getInt("TextId"));
			prepStmt.addBatch();
		}
		// The count is printed here and again by importWGXML after this method returns, so it
		// appears twice in the output.
		System.out.println(rowCount);
		prepStmt.executeBatch();
		prepStmt.close();
		return rowCount;
	}

	/**
	 * Imports the WG text
	 * 
	 * @param sqlserverstatement
	 * @param sqlServerConnection
	 * @param sqliteConn
	 * @throws SQLException
	 */
	private static int importWGText(Statement sqlserverstatement, Connection sqlServerConnection, Connection sqliteConn) throws SQLException {
		Statement statement = sqliteConn.createStatement();
		// Selects TextID plus 32 language columns, 33 values per row. The insert below lists the
		// same columns in the same order.
		String selectSql = "SELECT TextID, Text_EN, Text_FR, Text_DE, Text_ES, Text_NL, Text_IT, Text_EL, Text_JA, Text_ZH, Text_KO, Text_ID, Text_AR, "
				+ "Text_TR, Text_MS, Text_FI, Text_HI, Text_RU, Text_PT, Text_TH, "
				+ "Text_RO, Text_SR, Text_SV, Text_HU, Text_HE, Text_PL, Text_HK, Text_SM, Text_TO, Text_CS, Text_DA, Text_IS, Text_VI  from tbWGText";
		ResultSet resultSet = statement.executeQuery(selectSql);
		// Each placeholder's position matches the column at that position in the list, and there
		// are 33 of each. Reordering or adding a language means changing this list, the SELECT and
		// the setter indices together.
		String query = "INSERT into tblWGtext(" + " TextID, Text_EN, Text_FR, Text_DE, Text_ES, Text_NL, Text_IT, Text_EL, "
				+ "Text_JA, Text_ZH, Text_KO, Text_ID, Text_AR, Text_TR, Text_MS, Text_FI, Text_HI, Text_RU, Text_PT, Text_TH, "
				+ "Text_RO, Text_SR, Text_SV, Text_HU, Text_HE, Text_PL, Text_HK, Text_SM, Text_TO, Text_CS, Text_DA, Text_IS, Text_VI " + ")"
				+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement prepStmt = sqlServerConnection.prepareStatement(query);
		// reseed the identity
		sqlserverstatement.execute("DBCC CHECKIDENT( [tblWGtext] , RESEED, 0)");
		int rowCount = 0;
		while (resultSet.next()) {
			rowCount++;
			// Parameter indices follow the column list: 1 is TextID, 2 is Text_EN, 3 is Text_FR,
			// and so on up to 33, which is Text_VI.
			prepStmt.setInt(1, resultSet.getInt("TextID"));
			prepStmt.setString(2, resultSet.getString("Text_EN"));
			prepStmt.setString(3, resultSet.getString("Text_FR"));
			prepStmt.setString(4, resultSet.getString("Text_DE"));
			prepStmt.setString(5, resultSet.getString("Text_ES"));
			prepStmt.setString(6, resultSet.getString("Text_NL"));
			prepStmt.setString(7, resultSet.getString("Text_IT"));
			prepStmt.setString(8, resultSet.getString("Text_EL"));
			prepStmt.setString(9, resultSet.getString("Text_JA"));
			prepStmt.setString(10, resultSet.getString("Text_ZH"));
			prepStmt.setString(11, resultSet.getString("Text_KO"));
			prepStmt.setString(12, resultSet.getString("Text_ID"));
			prepStmt.setString(13, resultSet.getString("Text_AR"));
			prepStmt.setString(14, resultSet.getString("Text_TR"));
			prepStmt.setString(15, resultSet.getString("Text_MS"));
			prepStmt.setString(16, resultSet.getString("Text_FI"));
			prepStmt.setString(17, resultSet.getString("Text_HI"));
			prepStmt.setString(18, resultSet.getString("Text_RU"));
			prepStmt.setString(19, resultSet.getString("Text_PT"));
			prepStmt.setString(20, resultSet.getString("Text_TH"));
			prepStmt.setString(21, resultSet.getString("Text_RO"));
			prepStmt.setString(22, resultSet.getString("Text_SR"));
			prepStmt.setString(23, resultSet.getString("Text_SV"));
			prepStmt.setString(24, resultSet.getString("Text_HU"));
			prepStmt.setString(25, resultSet.getString("Text_HE"));
			prepStmt.setString(26, resultSet.getString("Text_PL"));
			prepStmt.setString(27, resultSet.getString("Text_HK"));
			prepStmt.setString(28, resultSet.getString("Text_SM"));
			prepStmt.setString(29, resultSet.getString("Text_TO"));
			prepStmt.setString(30, resultSet.getString("Text_CS"));
			prepStmt.setString(31, resultSet.getString("Text_DA"));
			prepStmt.setString(32, resultSet.getString("Text_IS"));
			prepStmt.setString(33, resultSet.getString("Text_VI"));
			prepStmt.addBatch();
		}
		prepStmt.executeBatch();
		prepStmt.close();
		return rowCount;
	}
}
