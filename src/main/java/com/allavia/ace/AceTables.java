/*
 * Copies a fixed set of reference tables from a Microsoft Access file, read through the UCanAccess
 * JDBC driver, into matching SQL Server tables on a connection the caller supplies.
 * importAceTables opens the Access file and then calls one private importer per table, in a fixed
 * order. Each importer empties its target table (and for most, a companion table named after it
 * with a "Map" suffix) and reseeds the identity where it does so. It then reads every source row
 * with SELECT *, queues one INSERT per row in a JDBC batch and sends that batch with a single
 * executeBatch. All importers share one Statement created on the target connection and run inside
 * the caller's transaction, which importAceTables commits after the last table or rolls back on an
 * SQLException. Nullable numeric columns are carried across with a getInt or getDouble read
 * followed by a wasNull check, so SQL NULL stays NULL instead of becoming 0.
 */
package com.allavia.ace;

import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Holds only static methods and no fields, so nothing is shared between calls except what the
 * caller passes in.
 */
public class AceTables {
	/**
	 * Expects connection to have auto-commit turned off, because the commit and rollback below
	 * only group all eighteen imports when it is; JDBC's commit and rollback throw an SQLException
	 * while auto-commit is on. accessDBPath is placed directly into the UCanAccess URL, so it must
	 * be a plain path to the Access file.
	 */
	public static void importAceTables(Connection connection, String accessDBPath, int configurationID) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, XMLStreamException, TransformerException, SQLException, ClassNotFoundException{
		// This one Statement on the target connection runs every DELETE, DBCC and SET command for
		// all importers, and most calls pass it twice. It is created before the driver is loaded,
		// but nothing has been written yet at that point.
		Statement sqlserverstatement=connection.createStatement();
		// Loads the UCanAccess driver class so that DriverManager can resolve the jdbc:ucanaccess
		// URL. If the class is missing, a ClassNotFoundException leaves before any table is
		// touched, so no rollback is needed.
		Class.forName("net.ucanaccess.jdbc.UcanaccessDriver");
		// The try-with-resources closes only the Access connection con. The target connection
		// stays open and remains the caller's to manage. memory=false is a UCanAccess URL option
		// that controls whether the mirrored Access data is kept in memory.
		try(Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + accessDBPath + ";memory=false")){
			
			// Holds the count returned by the importer that just ran; it is overwritten for each
			// table and only printed.
			int rowCount=0;
			System.out.println("Importing tblGeoRef");
			// tblGeoRef is filled first. It is the only importer that catches a
			// BatchUpdateException itself, prints it and rethrows it, so its failures are printed
			// twice: once there and once in the catch below.
			rowCount=importGeoRef(sqlserverstatement,connection,con);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing TblAirportInfo");
			// importAirportInfo, importGeoRef and importTblAppearance have their table names
			// written into their SQL. The other importers take the target name first and the
			// Access source name second.
			rowCount=importAirportInfo(sqlserverstatement,connection,con);
			System.out.println(rowCount + " rows have been imported.");
				
			System.out.println("Importing TblAppearance");
			// The same Statement is passed as both sqlserverstatement and sqlserverstatement2, so
			// the deletes and the identity commands in each importer run on one object.
			rowCount=importTblAppearance(sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing TblArea");
			// The first argument names the SQL Server target, and the importer also derives
			// "<target>Map" from it. The second argument names the Access table to read, for
			// example "tblArea" is filled from "tbArea".
			rowCount=importTblArea("tblArea","tbArea",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tblAsxiWorldGuideText");
			rowCount=importTbAsxiWorldGuideText("tblAsxiWorldGuideText","tbAsxiWorldGuideText",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tbCategoryType");
			// Unlike its neighbours, this importer empties only tblCategoryType itself and issues
			// no delete against a Map table.
			rowCount=importTblCategoryType("tblCategoryType","tbCategoryType",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tbCityPopulation");
			rowCount=importTblCityPopulation("tblCityPopulation","tbCityPopulation",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tbCountry");
			rowCount=importTblCountry("tblCountry","tbCountry",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tbCountrySpelling");
			rowCount=importTblCountrySpelling("tblCountrySpelling","tbCountrySpelling",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing TblCoverageSegment");
			// The target and source names are passed with capital T here ("TblCoverageSegment",
			// "TbCoverageSegment"), so they reach the SQL text with that exact spelling.
			rowCount=importTblCoverageSegment("TblCoverageSegment","TbCoverageSegment",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing TblLanguages");
			rowCount=importTblLanguages("TblLanguages","TbLanguages",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tblMetroMapGeoRefs");
			rowCount=importtblMetroMapGeoRefs("tblMetroMapGeoRefs","tbMetroMapGeoRefs",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tblRegionSpelling");
			rowCount=importtbRegionSpelling("tblRegionSpelling","tbRegionSpelling",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tblElevation");
			rowCount=importTblElevation("tblElevation","tbElevation",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tbSpelling");
			rowCount=importTbSpelling("tblSpelling","tbSpelling",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tblSpellingPoiPanel");
			rowCount=importtblSpellingPoiPanel("tblSpellingPoiPanel","tbSpellingPoiPanel",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tblTimeZoneStrip");
			rowCount=importtblTimeZoneStrip("tblTimeZoneStrip","tbTimeZoneStrip",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			System.out.println("Importing tblUSStates");
			rowCount=importtblUSStates("tblUSStates","tbUSStates",sqlserverstatement,connection,con,sqlserverstatement);
			System.out.println(rowCount + " rows have been imported.");
			
			// Commit is reached only after all eighteen importers have returned. Their deletes and
			// inserts therefore become visible together, as long as auto-commit is off.
			connection.commit();
			System.out.println("Import has been completed successfully.");
		}catch(SQLException e){
			e.printStackTrace();
			// Rolling back undoes every delete and insert sent since the last commit, across all
			// tables imported so far. The original exception is then rethrown unchanged to the
			// caller.
			connection.rollback();
			throw e;
		}
	}
	
	
	/**
	 * Clears tblUSStates and its Map table, then copies StateID and StateName as strings. Unlike
	 * the other target-named importers it issues no DBCC CHECKIDENT, so the target's identity
	 * counter, if it has one, is left as it was.
	 */
	private static int importtblUSStates(String tblName, String srcTblName, Statement sqlserverstatement,  Connection connection, Connection con,  Statement sqlserverstatement2)throws SQLException {
		int rowCount=0;
		
		// The Map table is emptied before its base table. Reversing the order would fail if the
		// Map table references the base table through a foreign key.
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		// This Statement is created on the Access connection and only reads. It is not the shared
		// SQL Server Statement.
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		// SELECT * is read by column label below, so the query depends only on the source having
		// those column names, not on their order.
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		// The INSERT is prepared once and reused for every row. Each placeholder index matches the
		// position of its column in the bracketed list: 1 is StateID, 2 is StateName.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([StateID],[StateName])VALUES(?,?)");
		
		while(resultSet.next()){
			// rowCount counts rows read and queued, not the update counts returned by
			// executeBatch. For an empty source table the method returns 0 and sends an empty
			// batch.
			++rowCount;
			
			// getString returns null for a SQL NULL, and that null is handed to setString as is.
			// String columns therefore need no wasNull check.
			prepStmt.setString(1, resultSet.getString("StateID"));
			prepStmt.setString(2, resultSet.getString("StateName"));
			
			// A parameter value stays set until it is replaced, so every index must be written on
			// every row. A skipped index would reuse the previous row's value.
			prepStmt.addBatch();
		}
		
		// Nothing is inserted until this call, which sends all queued rows to SQL Server in one
		// batch. A failure here surfaces as a BatchUpdateException, a subclass of SQLException.
		prepStmt.executeBatch();
		return rowCount;
	}
	
	
	/**
	 * Copies TZStripID, Description, IdVer1 and IdVer2. It reseeds the identity to -1 rather than
	 * 0, unlike most importers.
	 */
	private static int importtblTimeZoneStrip(String tblName, String srcTblName, Statement sqlserverstatement,  Connection connection, Connection con,  Statement sqlserverstatement2)throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([TZStripID],[Description],[IdVer1],[IdVer2])VALUES(?,?,?,?)");
		
		// Resets the identity counter after the delete. For a table that has held rows, SQL Server
		// gives the next generated value as the seed plus the increment, so with an increment of 1
		// the first new row gets 0 here. The command runs before executeBatch, so it applies to
		// every queued row.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, -1)");
		
		// A single scratch int is reused for every numeric column. This is safe because each value
		// is copied into the statement before the next read.
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			// getInt returns 0 for a SQL NULL, so wasNull must be asked right after that getter
			// and before any other read. For example, NULL is written as setNull(INTEGER), while a
			// real 0 is written as setInt 0.
			value=resultSet.getInt("TZStripID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			prepStmt.setString(2, resultSet.getString("Description"));
			
			value=resultSet.getInt("IdVer1");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(3, value);
			}
			
			value=resultSet.getInt("IdVer2");
			if(resultSet.wasNull()){
				prepStmt.setNull(4, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(4, value);
			}
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
	}
	
	
	/**
	 * Copies a GeoRefId, a Description and 41 lang_ text columns, 43 parameters in all. The SQL
	 * column list, the placeholder count and the setter indexes must stay in step.
	 */
	private static int importtblSpellingPoiPanel(String tblName, String srcTblName, Statement sqlserverstatement,  Connection connection, Connection con,  Statement sqlserverstatement2)throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		// The placeholder list has exactly 43 question marks, one for each bracketed column.
		// Adding or removing a language column means changing the column list, the placeholders
		// and the setter indexes together.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([GeoRefId],[Description],[lang_ar],[lang_az],[lang_bn],[lang_bo],[lang_da]"
		+ ",[lang_de],[lang_di],[lang_el],[lang_en],[lang_ep],[lang_es],[lang_fi],[lang_fr],[lang_he],[lang_hi],[lang_hk],[lang_hu],[lang_id],[lang_is],[lang_it],[lang_ja],[lang_kk],"
		+"[lang_ko],[lang_mn],[lang_ms],[lang_nl],[lang_pl],[lang_pt],[lang_ro],[lang_ru],[lang_sm],[lang_sp],[lang_sr],[lang_sv],[lang_th],[lang_tk],[lang_to],[lang_tr],[lang_uz],[lang_vi]"
		+",[lang_zh])VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		
		// Reseeds to -1, the same as tblTimeZoneStrip and the three importers that follow in the
		// file; the later importers in the file reseed to 0.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, -1)");
		
		while(resultSet.next()){
			++rowCount;
			
			// GeoRefId is copied without a wasNull check, so a NULL in the source arrives as 0
			// instead of NULL.
			prepStmt.setInt(1, resultSet.getInt("GeoRefId"));
			prepStmt.setString(2, resultSet.getString("Description"));
			// Each language column goes to the index two past its place in the list: lang_ar, the
			// first, is 3, and lang_zh, the 41st, is 43.
			prepStmt.setString(3, resultSet.getString("lang_ar"));
			prepStmt.setString(4, resultSet.getString("lang_az"));
			prepStmt.setString(5, resultSet.getString("lang_bn"));
			prepStmt.setString(6, resultSet.getString("lang_bo"));
			prepStmt.setString(7, resultSet.getString("lang_da"));
			prepStmt.setString(8, resultSet.getString("lang_de"));
			prepStmt.setString(9, resultSet.getString("lang_di"));
			prepStmt.setString(10, resultSet.getString("lang_el"));
			prepStmt.setString(11, resultSet.getString("lang_en"));
			prepStmt.setString(12, resultSet.getString("lang_ep"));
			prepStmt.setString(13, resultSet.getString("lang_es"));
			prepStmt.setString(14, resultSet.getString("lang_fi"));
			prepStmt.setString(15, resultSet.getString("lang_fr"));
			prepStmt.setString(16, resultSet.getString("lang_he"));
			prepStmt.setString(17, resultSet.getString("lang_hi"));
			prepStmt.setString(18, resultSet.getString("lang_hk"));
			prepStmt.setString(19, resultSet.getString("lang_hu"));
			prepStmt.setString(20, resultSet.getString("lang_id"));
			prepStmt.setString(21, resultSet.getString("lang_is"));
			prepStmt.setString(22, resultSet.getString("lang_it"));
			prepStmt.setString(23, resultSet.getString("lang_ja"));
			prepStmt.setString(24, resultSet.getString("lang_kk"));
			prepStmt.setString(25, resultSet.getString("lang_ko"));
			prepStmt.setString(26, resultSet.getString("lang_mn"));
			prepStmt.setString(27, resultSet.getString("lang_ms"));
			prepStmt.setString(28, resultSet.getString("lang_nl"));
			prepStmt.setString(29, resultSet.getString("lang_pl"));
			prepStmt.setString(30, resultSet.getString("lang_pt"));
			prepStmt.setString(31, resultSet.getString("lang_ro"));
			prepStmt.setString(32, resultSet.getString("lang_ru"));
			prepStmt.setString(33, resultSet.getString("lang_sm"));
			prepStmt.setString(34, resultSet.getString("lang_sp"));
			prepStmt.setString(35, resultSet.getString("lang_sr"));
			prepStmt.setString(36, resultSet.getString("lang_sv"));
			prepStmt.setString(37, resultSet.getString("lang_th"));
			prepStmt.setString(38, resultSet.getString("lang_tk"));
			prepStmt.setString(39, resultSet.getString("lang_to"));
			prepStmt.setString(40, resultSet.getString("lang_tr"));
			prepStmt.setString(41, resultSet.getString("lang_uz"));
			prepStmt.setString(42, resultSet.getString("lang_vi"));
			prepStmt.setString(43, resultSet.getString("lang_zh"));
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
	}
	
	
	/**
	 * Copies tblSpelling, mixing nullable integer IDs with two text columns. GeoRefID and
	 * LanguageID occupy indexes 1 and 2.
	 */
	private static int importTbSpelling(String tblName, String srcTblName, Statement sqlserverstatement,  Connection connection, Connection con,  Statement sqlserverstatement2)throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		// Eight columns and eight placeholders; index 3 is UnicodeStr and index 4 is POISpelling,
		// both bound as strings.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([GeoRefID],[LanguageID],[UnicodeStr],[POISpelling],[FontID],[SphereMapFontID],"
								+ "[DataSourceID],[DoSpellCheck])VALUES(?,?,?,?,?,?,?,?)");
		
		// Reseeds to -1, so after the delete the first generated identity is -1 plus the table's
		// increment.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, -1)");
		
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			value=resultSet.getInt("GeoRefID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			value=resultSet.getInt("LanguageID");
			if(resultSet.wasNull()){
				prepStmt.setNull(2, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(2, value);
			}
			
			// Text columns are copied with getString and passed straight through, so NULL stays
			// NULL without a wasNull test.
			prepStmt.setString(3, resultSet.getString("UnicodeStr"));
			prepStmt.setString(4, resultSet.getString("POISpelling"));
			
			value=resultSet.getInt("FontID");
			if(resultSet.wasNull()){
				prepStmt.setNull(5, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(5, value);
			}
			
			value=resultSet.getInt("SphereMapFontID");
			if(resultSet.wasNull()){
				prepStmt.setNull(6, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(6, value);
			}
			
			value=resultSet.getInt("DataSourceID");
			if(resultSet.wasNull()){
				prepStmt.setNull(7, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(7, value);
			}
			
			// DoSpellCheck is read with getInt and written as an INTEGER parameter, with NULL kept
			// through wasNull like the ID columns.
			value=resultSet.getInt("DoSpellCheck");
			if(resultSet.wasNull()){
				prepStmt.setNull(8, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(8, value);
			}
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
	}
	
	/**
	 * Copies RegionID, RegionName and LanguageId into tblRegionSpelling, with identity reseeded to
	 * -1.
	 */
	private static int importtbRegionSpelling(String tblName, String srcTblName, Statement sqlserverstatement,  Connection connection, Connection con,  Statement sqlserverstatement2)throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([RegionID],[RegionName],[LanguageId])VALUES(?,?,?)");
		
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, -1)");
		
		int value=0;
		while(resultSet.next()){
			++rowCount;
			
			// RegionID goes to index 1 and LanguageId to index 3, each set to NULL when the source
			// value is NULL.
			value=resultSet.getInt("RegionID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			prepStmt.setString(2, resultSet.getString("RegionName"));
			
			value=resultSet.getInt("LanguageId");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(3, value);
			}
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
		
	}
	
	/**
	 * Copies seven columns of map geo-reference settings; every column except Description is a
	 * nullable integer.
	 */
	private static int importtblMetroMapGeoRefs(String tblName, String srcTblName, Statement sqlserverstatement,  Connection connection, Connection con,  Statement sqlserverstatement2)throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		// Index order is GeoRefID, Description, Priority, MarkerId, AtlasMarkerID, FontID and
		// SphereMapFontID, matching the setter indexes 1 to 7 below.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([GeoRefID],[Description],[Priority],[MarkerId],[AtlasMarkerID],[FontID],[SphereMapFontID])VALUES(?,?,?,?,?,?,?)");
		
		// Reseeds to -1, the same as the other -1 importers above it in the file.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, -1)");
		
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			value=resultSet.getInt("GeoRefID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			prepStmt.setString(2, resultSet.getString("Description"));
			
			value=resultSet.getInt("Priority");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(3, value);
			}
			
			value=resultSet.getInt("MarkerId");
			if(resultSet.wasNull()){
				prepStmt.setNull(4, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(4, value);
			}
			
			value=resultSet.getInt("AtlasMarkerID");
			if(resultSet.wasNull()){
				prepStmt.setNull(5, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(5, value);
			}
			
			value=resultSet.getInt("FontID");
			if(resultSet.wasNull()){
				prepStmt.setNull(6, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(6, value);
			}
			
			value=resultSet.getInt("SphereMapFontID");
			if(resultSet.wasNull()){
				prepStmt.setNull(7, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(7, value);
			}
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
	}
	
	/**
	 * Copies fourteen columns describing each language, mixing nullable integers with name and
	 * code strings.
	 */
	private static int importTblLanguages(String tblName, String srcTblName, Statement sqlserverstatement,  Connection connection, Connection con,  Statement sqlserverstatement2)throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		// Column names that begin with a digit, such as 2LetterID_4xxx, must stay in square
		// brackets, because T-SQL does not accept an unquoted identifier starting with a digit.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([LanguageID],[Name],[NativeName],[Description],[ISLatinScript],[Tier],[2LetterID_4xxx],"
				+ "[3LetterID_4xxx],[2LetterID_ASXi],[3LetterID_ASXi],[HorizontalOrder],[HorizontalScroll],[VerticalOrder],[VerticalScroll])VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
	
		// Reseeds to -1; this is the last importer in the file to use -1 instead of 0.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, -1)");
		
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			value=resultSet.getInt("LanguageID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			// Name, NativeName and Description fill indexes 2 to 4 as strings, with NULL passed
			// through.
			prepStmt.setString(2, resultSet.getString("Name"));
			prepStmt.setString(3, resultSet.getString("NativeName"));
			prepStmt.setString(4, resultSet.getString("Description"));
			
			// ISLatinScript is read with getInt, so it arrives as 0 or 1 only if the source stores
			// it that way; NULL is preserved.
			value=resultSet.getInt("ISLatinScript");
			if(resultSet.wasNull()){
				prepStmt.setNull(5, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(5, value);
			}
			
			value=resultSet.getInt("Tier");
			if(resultSet.wasNull()){
				prepStmt.setNull(6, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(6, value);
			}
			
			// ResultSet lookups accept these labels even though they start with digits, because
			// getString takes the label as a plain string, not as SQL.
			prepStmt.setString(7, resultSet.getString("2LetterID_4xxx"));
			prepStmt.setString(8, resultSet.getString("3LetterID_4xxx"));
			prepStmt.setString(9, resultSet.getString("2LetterID_ASXi"));
			prepStmt.setString(10, resultSet.getString("3LetterID_ASXi"));
			
			// The four layout columns at indexes 11 to 14 follow the same NULL-preserving integer
			// pattern.
			value=resultSet.getInt("HorizontalOrder");
			if(resultSet.wasNull()){
				prepStmt.setNull(11, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(11, value);
			}
			
			value=resultSet.getInt("HorizontalScroll");
			if(resultSet.wasNull()){
				prepStmt.setNull(12, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(12, value);
			}
			
			value=resultSet.getInt("VerticalOrder");
			if(resultSet.wasNull()){
				prepStmt.setNull(13, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(13, value);
			}
			
			value=resultSet.getInt("VerticalScroll");
			if(resultSet.wasNull()){
				prepStmt.setNull(14, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(14, value);
			}
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
		
	}
	
	/**
	 * Copies GeoRefID, Elevation and DatasourceID. It also sets IDENTITY_INSERT OFF for the target
	 * both before and after queueing rows.
	 */
	private static int importTblElevation(String tblName, String srcTblName, Statement sqlserverstatement, Connection connection, Connection con,  Statement sqlserverstatement2)throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([GeoRefID],[Elevation],[DatasourceID])VALUES(?,?,?)");
		// Reseeds to 0, so with an increment of 1 the first row generated after the delete gets 1.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, 0)");
		// With IDENTITY_INSERT OFF the server generates the identity column itself, so the INSERT
		// list must not name that column. The setting belongs to the session and lasts until it is
		// changed.
		sqlserverstatement.execute("SET IDENTITY_INSERT " + tblName + " OFF");
		
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			value=resultSet.getInt("GeoRefID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			// Elevation is read with getInt, so a fractional value in the source is converted by
			// the driver's getInt rules before it is written.
			value=resultSet.getInt("Elevation");
			if(resultSet.wasNull()){
				prepStmt.setNull(2, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(2, value);
			}
			
			value=resultSet.getInt("DatasourceID");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(3, value);
			}
			
			prepStmt.addBatch();
		}
		
		// This runs before executeBatch, so the queued rows are sent with IDENTITY_INSERT OFF in
		// effect.
		sqlserverstatement.execute("SET IDENTITY_INSERT " + tblName + " OFF");
		prepStmt.executeBatch();
		return rowCount;
		
	}
	
	/**
	 * Copies coverage segments with four coordinates. Latitudes and longitudes are carried as
	 * doubles, and every row gets a fixed CustomChangeBitMask.
	 */
	private static int importTblCoverageSegment(String tblName, String srcTblName, Statement sqlserverstatement,  Connection connection, Connection con,  Statement sqlserverstatement2) throws SQLException{
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		// Eight columns: two integer IDs, Lat1, Lon1, Lat2 and Lon2 at indexes 3 to 6,
		// DataSourceID at index 7 and CustomChangeBitMask at index 8.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([GeoRefID],[SegmentID],[Lat1],[Lon1],[Lat2],[Lon2],[DataSourceID],[CustomChangeBitMask])VALUES(?,?,?,?,?,?,?,?)");
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, 0)");
		
		int value=0;
		// A separate double scratch value holds the coordinates; it follows the same
		// read-then-wasNull rule as the int.
		double val=0.0;
		
		while(resultSet.next()){
			++rowCount;
			
			value=resultSet.getInt("GeoRefID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			value=resultSet.getInt("SegmentID");
			if(resultSet.wasNull()){
				prepStmt.setNull(2, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(2, value);
			}
			
			// getDouble returns 0.0 for a SQL NULL, and 0.0 is a valid coordinate, so wasNull
			// decides between setNull(DOUBLE) and the number. For example, NULL stays NULL while a
			// real 0.0 on the equator is kept as 0.0.
			val=resultSet.getDouble("Lat1");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.DOUBLE);
			}else{
				prepStmt.setDouble(3, val);
			}
			
			val=resultSet.getDouble("Lon1");
			if(resultSet.wasNull()){
				prepStmt.setNull(4, java.sql.Types.DOUBLE);
			}else{
				prepStmt.setDouble(4, val);
			}
			
			val=resultSet.getDouble("Lat2");
			if(resultSet.wasNull()){
				prepStmt.setNull(5, java.sql.Types.DOUBLE);
			}else{
				prepStmt.setDouble(5, val);
			}
			
			val=resultSet.getDouble("Lon2");
			if(resultSet.wasNull()){
				prepStmt.setNull(6, java.sql.Types.DOUBLE);
			}else{
				prepStmt.setDouble(6, val);
			}
			
			value=resultSet.getInt("DataSourceID");
			if(resultSet.wasNull()){
				prepStmt.setNull(7, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(7, value);
			}
		
			// CustomChangeBitMask is not read from the source. Every imported segment is written
			// with 0.
			prepStmt.setInt(8, 0);
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
	}
	
	/**
	 * Copies CountryID, CountryName, LanguageID and doSpellCheck, with IDENTITY_INSERT set OFF
	 * before and after the rows are queued.
	 */
	private static int importTblCountrySpelling(String tblName, String srcTblName, Statement sqlserverstatement,  Connection connection, Connection con,  Statement sqlserverstatement2) throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([CountryID],[CountryName],[LanguageID],[doSpellCheck])VALUES(?,?,?,?)");
		// Reseeds to 0, so the first generated identity after the delete is 0 plus the table's
		// increment.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, 0)");
		sqlserverstatement.execute("SET IDENTITY_INSERT " + tblName + " OFF");
		
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			value=resultSet.getInt("CountryID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			prepStmt.setString(2, resultSet.getString("CountryName"));
			
			value=resultSet.getInt("LanguageID");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(3, value);
			}
			
			value=resultSet.getInt("doSpellCheck");
			if(resultSet.wasNull()){
				prepStmt.setNull(4, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(4, value);
			}
			
			prepStmt.addBatch();
		}
		
		// Runs before executeBatch, so the rows are inserted with IDENTITY_INSERT OFF.
		sqlserverstatement.execute("SET IDENTITY_INSERT " + tblName + " OFF");
		prepStmt.executeBatch();
		return rowCount;
	}
	
	
	/**
	 * Copies CountryID, Description, CountryCode, ISO3166Code and RegionID. IDENTITY_INSERT is set
	 * OFF before the rows are queued and switched ON just before they are sent.
	 */
	private static int importTblCountry(String tblName, String srcTblName, Statement sqlserverstatement,  Connection connection, Connection con,  Statement sqlserverstatement2) throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([CountryID],[Description],[CountryCode],[ISO3166Code],[RegionID])VALUES(?,?,?,?,?)");
		// Reseeds to 0 after the delete, like the other 0-seed importers.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, 0)");
		sqlserverstatement.execute("SET IDENTITY_INSERT " + tblName + " OFF");
		
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			value=resultSet.getInt("CountryID");
			
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			// Description, CountryCode and ISO3166Code fill indexes 2 to 4 as strings.
			prepStmt.setString(2, resultSet.getString("Description"));
			prepStmt.setString(3, resultSet.getString("CountryCode"));
			prepStmt.setString(4, resultSet.getString("ISO3166Code"));
			
			value=resultSet.getInt("RegionID");
			if(resultSet.wasNull()){
				prepStmt.setNull(5, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(5, value);
			}
			
			prepStmt.addBatch();
		}
		
		// Turning IDENTITY_INSERT ON before executeBatch lets the batched rows supply explicit
		// values for the target's identity column, if that column is among those listed. SQL
		// Server allows this setting ON for only one table per session at a time, and it stays ON
		// after this method returns.
		sqlserverstatement.execute("SET IDENTITY_INSERT " + tblName + " ON");
		prepStmt.executeBatch();
		return rowCount;
	}
	
	/**
	 * Copies GeoRefId, UnCodeID and Population, all as nullable integers.
	 */
	private static int importTblCityPopulation(String tblName, String srcTblName, Statement sqlserverstatement, Connection connection, Connection con,  Statement sqlserverstatement2) throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		// Reseeds to 0 before the rows are queued.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([GeoRefId],[UnCodeID],[Population])VALUES(?,?,?)");
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, 0)");
		
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			// The label GeoRefID differs in case from the target column GeoRefId. JDBC column
			// labels are matched case-insensitively, so the lookup still finds the source column.
			value=resultSet.getInt("GeoRefID");
			
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			value=resultSet.getInt("UnCodeID");
			if(resultSet.wasNull()){
				prepStmt.setNull(2, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(2, value);
			}
			
			// Population is bound with setInt, so source values must fit in a Java int (at most
			// 2147483647).
			value=resultSet.getInt("Population");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(3, value);
			}
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
		
	}
	
	/**
	 * Copies category types. The source and target use different column names, and a zero type ID
	 * is rewritten.
	 */
	private static int importTblCategoryType(String tblName, String srcTblName, Statement sqlserverstatement, Connection connection, Connection con,  Statement sqlserverstatement2) throws SQLException {
		int rowCount=0;
		
		// Only the base table is emptied here; no delete is issued against a Map table.
		sqlserverstatement2.executeUpdate("Delete from " + tblName);
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		// Target GeoRefCategoryTypeID is filled from source GeoRefIdCatTypeId, and
		// GeoRefCategoryTypeID_ASXIAndroid is filled from GeoRefIdCatTypeId_AsxiAndroid.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([GeoRefCategoryTypeID],[GeoRefCategoryTypeID_ASXIAndroid],[Description])VALUES(?,?,?)");
		// Reseeds to 0 before inserting.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, 0)");
		
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			// No wasNull check follows this read, and getInt returns 0 for a SQL NULL.
			value=resultSet.getInt("GeoRefIdCatTypeId");
			
			// Maps 0 to -1 and leaves any other value as it is. For example, 7 stays 7, while both
			// 0 and NULL become -1.
			prepStmt.setInt(1, value==0? - 1 : value );
			
			// The Android type ID keeps NULL through wasNull, unlike the main type ID above.
			value=resultSet.getInt("GeoRefIdCatTypeId_AsxiAndroid");
			if(resultSet.wasNull()){
				prepStmt.setNull(2, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(2, value);
			}
			
			prepStmt.setString(3, resultSet.getString("Description"));
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
	}
	
	/**
	 * Copies four integer columns, TextID, LanguageID, DataSourceID and DoSpellCheck, each keeping
	 * NULL through wasNull.
	 */
	private static int importTbAsxiWorldGuideText(String tblName, String srcTblName, Statement sqlserverstatement, Connection connection, Connection con,  Statement sqlserverstatement2) throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([TextID],[LanguageID],[DataSourceID],[DoSpellCheck])VALUES(?,?,?,?)");
		// Reseeds to 0 after the two deletes.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, 0)");
		
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			value=resultSet.getInt("TextID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			value=resultSet.getInt("LanguageID");
			if(resultSet.wasNull()){
				prepStmt.setNull(2, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(2, value);
			}
			
			value=resultSet.getInt("DataSourceID");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(3, value);
			}
			
			value=resultSet.getInt("DoSpellCheck");
			if(resultSet.wasNull()){
				prepStmt.setNull(4, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(4, value);
			}
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
	}
	
	/**
	 * Copies GeoRefID, Area and DataSourceID, all as nullable integers.
	 */
	private static int importTblArea(String tblName, String srcTblName, Statement sqlserverstatement, Connection connection, Connection con,  Statement sqlserverstatement2) throws SQLException {
		int rowCount=0;
		
		sqlserverstatement2.executeUpdate("Delete from " + tblName + "Map");
		sqlserverstatement2.executeUpdate("Delete from " + tblName );
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from " + srcTblName;
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[" + tblName + "]([GeoRefID],[Area],[DataSourceID])VALUES(?,?,?)");
		// Reseeds to 0 after the two deletes.
		sqlserverstatement.execute("DBCC CHECKIDENT( " + tblName + " , RESEED, 0)");
		
		int value=0;
		
		while(resultSet.next()){
			++rowCount;
			
			value=resultSet.getInt("GeoRefID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			// Area is read with getInt, so a source value with a fraction is converted by the
			// driver's getInt rules before it is written.
			value=resultSet.getInt("Area");
			if(resultSet.wasNull()){
				prepStmt.setNull(2, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(2, value);
			}
			
			value=resultSet.getInt("DataSourceID");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(3, value);
			}
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
	}
	
	
	/**
	 * Has its table names written into its SQL: it clears tblAppearanceMap and tblAppearance and
	 * fills tblAppearance from tbAppearance. Only the first Statement parameter is used; the
	 * caller passes the same object for both.
	 */
	private static int importTblAppearance(Statement sqlserverstatement, Connection connection, Connection con,  Statement sqlserverstatement2) throws SQLException { 
		int rowCount=0;
		
		sqlserverstatement.executeUpdate("Delete from tblAppearanceMap");
		sqlserverstatement.executeUpdate("Delete from tblAppearance");
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from tbAppearance";
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		// Six columns: GeoRefID, Resolution as a double, ResolutionMpp, Exclude, SphereMapExclude
		// and a CustomChangeBitMask that is always written as 0.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[tblAppearance]([GeoRefID],[Resolution],[ResolutionMpp],[Exclude],[SphereMapExclude],"
														+ "[CustomChangeBitMask])"+
														"VALUES(?,?,?,?,?,?)");
		// Reseeds the identity of tblAppearance to 0 before any rows are queued.
		sqlserverstatement.execute("DBCC CHECKIDENT( tblAppearance , RESEED, 0)");
		
		int value=0;
		double doubleValue=0.0;
		while(resultSet.next()){
			++rowCount;
			
			value=resultSet.getInt("GeoRefID");
			if(resultSet.wasNull()){
				prepStmt.setNull(1, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(1, value);
			}
			
			// Resolution is carried as a double, with NULL kept through wasNull because getDouble
			// returns 0.0 for NULL.
			doubleValue=resultSet.getDouble("Resolution");
			if(resultSet.wasNull()){
				prepStmt.setNull(2, java.sql.Types.DOUBLE);
			}else{
				prepStmt.setDouble(2, doubleValue);
			}
			
			// ResolutionMpp is read with getInt, unlike Resolution, so it is bound as an INTEGER
			// parameter.
			value=resultSet.getInt("ResolutionMpp");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(3, value);
			}
			
			value=resultSet.getInt("Exclude");
			if(resultSet.wasNull()){
				prepStmt.setNull(4, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(4, value);
			}
			
			value=resultSet.getInt("SphereMapExclude");
			if(resultSet.wasNull()){
				prepStmt.setNull(5, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(5, value);
			}
		
			// The change mask is fixed at 0 for every imported row and is not read from the
			// source.
			prepStmt.setInt(6, 0);
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
	}
	
	/**
	 * Has its table names written into its SQL: it clears tblAirportInfoMap and tblAirportInfo and
	 * fills tblAirportInfo from tbAirportInfo, using the one shared Statement.
	 */
	private static int importAirportInfo(Statement sqlserverstatement, Connection connection, Connection con) throws SQLException{ 
		int rowCount=0;
		
		sqlserverstatement.executeUpdate("Delete from tblAirportInfoMap");
		sqlserverstatement.executeUpdate("Delete from tblAirportInfo");
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from tbAirportInfo";
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		// Seven columns: two airport code strings, Lat and Lon as doubles, GeoRefID, CityName and
		// DataSourceID.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO [dbo].[tblAirportInfo]([FourLetID],[ThreeLetID],[Lat],[Lon],[GeoRefID],[CityName],[DataSourceID])"+
														"VALUES(?,?,?,?,?,?,?)");
		// Reseeds the identity of tblAirportInfo to 0 before inserting.
		sqlserverstatement.execute("DBCC CHECKIDENT( tblAirportInfo , RESEED, 0)");
		
		int value=0;
		double val=0.0;
		while(resultSet.next()){
			++rowCount;
			
			// The four-letter and three-letter codes are copied as strings, with NULL passed
			// through unchanged.
			prepStmt.setString(1, resultSet.getString("FourLetID"));
			prepStmt.setString(2, resultSet.getString("ThreeLetID"));
			
			// Coordinates keep NULL through wasNull, because getDouble alone would turn a missing
			// latitude into 0.0.
			val=resultSet.getDouble("Lat");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.DOUBLE);
			}else{
				prepStmt.setDouble(3, val);
			}
			
			val=resultSet.getDouble("Lon");
			if(resultSet.wasNull()){
				prepStmt.setNull(4, java.sql.Types.DOUBLE);
			}else{
				prepStmt.setDouble(4, val);
			}
			
			value=resultSet.getInt("GeoRefID");
			if(resultSet.wasNull()){
				prepStmt.setNull(5, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(5, value);
			}
			
			prepStmt.setString(6, resultSet.getString("CityName"));
			
			value=resultSet.getInt("DataSourceID");
			if(resultSet.wasNull()){
				prepStmt.setNull(7, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(7, value);
			}
			
			prepStmt.addBatch();
		}
		
		prepStmt.executeBatch();
		return rowCount;
	}
	
	/**
	 * Fills tblGeoRef from tbGeoRefId with 44 columns per row. It is the largest importer and the
	 * only one that handles a batch failure itself.
	 */
	private static int importGeoRef(Statement sqlserverstatement, Connection connection, Connection con) throws SQLException{
		int rowCount=0;
	
		// The Map table is emptied before tblGeoRef, in the same child-then-parent order the other
		// importers use.
		sqlserverstatement.executeUpdate("Delete from tblGeoRefMap");
		sqlserverstatement.executeUpdate("Delete from tblGeoRef");
		Statement statement = con.createStatement();
		String selectSql = "SELECT * from tbGeoRefId";
		ResultSet resultSet = statement.executeQuery(selectSql);
		
		
		// The 44 placeholders map one to one onto the bracketed column list: 1 GeoRefId, 2
		// Description, 13 StateId, 21 isControversial, 44 CustomChangeBitMask. Every index from 1
		// to 44 must be set on each row.
		PreparedStatement prepStmt=connection.prepareStatement("INSERT INTO tblGeoRef([GeoRefId],[Description],[NgaUfiId] ,[NgaUniId] ,[UsgsFeatureId] ,[UnCodeId],"
								+ "[SequenceId] ,[CatTypeId],[AsxiCatTypeId] ,[PnType] ,[RegionId],[CountryId],[StateId],[TZStripId] ,[isAirport],[isAirportPoi],"
								+ "[isAttraction],[isCapitalCountry],[isCapitalState] ,[isClosestPoi] ,[isControversial] ,"
								+ "[isInteractivePoi] ,[isInteractiveSearch] ,[isMakkahPoi] ,[isRliPoi] ,[isShipWreck],[isSnapshot] ,[isSummit],"
								+ "[isTerrainLand],[isTerrainOcean],[isTimeZonePoi],[isWaterBody] ,[isWorldClockPoi]  ,[isWGuide] ,[Priority],"
								+ "[AsxiPriority],[MarkerId],[AtlasMarkerId],[MapStatsAppearance],[PoiPanelStatsAppearance],"
								+ "[RliAppearance] ,[KeepNew] ,[Display],[CustomChangeBitMask])"
								+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
	
		// Reseeds the identity of tblGeoRef to 0 before the rows are queued.
		sqlserverstatement.execute("DBCC CHECKIDENT( tblGeoRef , RESEED, 0)");
		
		int value=0;
		while(resultSet.next()){
			++rowCount;
			
			// GeoRefId is written without a wasNull check, so a NULL in the source becomes 0 in
			// the target.
			int geoRefID=resultSet.getInt("GeoRefId");
			prepStmt.setInt(1, geoRefID);
			prepStmt.setString(2, resultSet.getString("Description"));
			
			value=resultSet.getInt("NgaUfiId");
			if(resultSet.wasNull()){
				prepStmt.setNull(3, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(3, value);
			}
			
			value=resultSet.getInt("NgaUniId");
			if(resultSet.wasNull()){
				prepStmt.setNull(4, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(4, value);
			}
			
			value=resultSet.getInt("UsgsFeatureId");
			if(resultSet.wasNull()){
				prepStmt.setNull(5, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(5, value);
			}
			
			value=resultSet.getInt("UnCodeId");
			if(resultSet.wasNull()){
				prepStmt.setNull(6, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(6, value);
			}
			
			value=resultSet.getInt("SequenceId");
			if(resultSet.wasNull()){
				prepStmt.setNull(7, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(7, value);
			}
			
			value=resultSet.getInt("CatTypeId");
			if(resultSet.wasNull()){
				prepStmt.setNull(8, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(8, value);
			}
			
			value=resultSet.getInt("AsxiCatTypeId");
			if(resultSet.wasNull()){
				prepStmt.setNull(9, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(9, value);
			}
			
			value=resultSet.getInt("PnType");
			if(resultSet.wasNull()){
				prepStmt.setNull(10, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(10, value);
			}
			
			value=resultSet.getInt("RegionId");
			if(resultSet.wasNull()){
				prepStmt.setNull(11, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(11, value);
			}
			
			value=resultSet.getInt("CountryId");
			if(resultSet.wasNull()){
				prepStmt.setNull(12, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(12, value);
			}
			
			// StateId is copied as text with getString and setString, so NULL passes through
			// without a wasNull test.
			prepStmt.setString(13, resultSet.getString("StateId"));
			
			value=resultSet.getInt("TZStripId");
			if(resultSet.wasNull()){
				prepStmt.setNull(14, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(14, value);
			}
			
			// The is... flags at indexes 15 to 34 are integers that keep NULL through wasNull,
			// with isControversial as the one exception.
			value=resultSet.getInt("isAirport");
			if(resultSet.wasNull()){
				prepStmt.setNull(15, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(15, value);
			}
			
			value=resultSet.getInt("isAirportPoi");
			if(resultSet.wasNull()){
				prepStmt.setNull(16, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(16, value);
			}
			
			value=resultSet.getInt("isAttraction");
			if(resultSet.wasNull()){
				prepStmt.setNull(17, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(17, value);
			}
			
			value=resultSet.getInt("isCapitalCountry");
			if(resultSet.wasNull()){
				prepStmt.setNull(18, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(18, value);
			}
			
			value=resultSet.getInt("isCapitalState");
			if(resultSet.wasNull()){
				prepStmt.setNull(19, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(19, value);
			}
			
			value=resultSet.getInt("isClosestPoi");
			if(resultSet.wasNull()){
				prepStmt.setNull(20, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(20, value);
			}
			
			// isControversial has no wasNull check, so a NULL flag in the source is written as 0.
			prepStmt.setInt(21, resultSet.getInt("isControversial"));
			
			value=resultSet.getInt("isInteractivePoi");
			if(resultSet.wasNull()){
				prepStmt.setNull(22, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(22, value);
			}
			
			value=resultSet.getInt("isInteractiveSearch");
			if(resultSet.wasNull()){
				prepStmt.setNull(23, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(23, value);
			}
			
			value=resultSet.getInt("isMakkahPoi");
			if(resultSet.wasNull()){
				prepStmt.setNull(24, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(24, value);
			}
			
			value=resultSet.getInt("isRliPoi");
			if(resultSet.wasNull()){
				prepStmt.setNull(25, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(25, value);
			}
			
			value=resultSet.getInt("isShipWreck");
			if(resultSet.wasNull()){
				prepStmt.setNull(26, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(26, value);
			}
			
			value=resultSet.getInt("isSnapshot");
			if(resultSet.wasNull()){
				prepStmt.setNull(27, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(27, value);
			}
			
			value=resultSet.getInt("isSummit");
			if(resultSet.wasNull()){
				prepStmt.setNull(28, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(28, value);
			}
			
			value=resultSet.getInt("isTerrainLand");
			if(resultSet.wasNull()){
				prepStmt.setNull(29, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(29, value);
			}
			
			value=resultSet.getInt("isTerrainOcean");
			if(resultSet.wasNull()){
				prepStmt.setNull(30, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(30, value);
			}
			
			value=resultSet.getInt("isTimeZonePoi");
			if(resultSet.wasNull()){
				prepStmt.setNull(31, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(31, value);
			}
			
			value=resultSet.getInt("isWaterBody");
			if(resultSet.wasNull()){
				prepStmt.setNull(32, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(32, value);
			}
			
			value=resultSet.getInt("isWorldClockPoi");
			if(resultSet.wasNull()){
				prepStmt.setNull(33, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(33, value);
			}
			
			value=resultSet.getInt("isWGuide");
			if(resultSet.wasNull()){
				prepStmt.setNull(34, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(34, value);
			}
			
			// Priority, AsxiPriority, the two marker IDs and the three appearance values follow at
			// indexes 35 to 41, each keeping NULL.
			value=resultSet.getInt("Priority");
			if(resultSet.wasNull()){
				prepStmt.setNull(35, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(35, value);
			}
			
			value=resultSet.getInt("AsxiPriority");
			if(resultSet.wasNull()){
				prepStmt.setNull(36, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(36, value);
			}
			
			value=resultSet.getInt("MarkerId");
			if(resultSet.wasNull()){
				prepStmt.setNull(37, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(37, value);
			}
			
			value=resultSet.getInt("AtlasMarkerId");
			if(resultSet.wasNull()){
				prepStmt.setNull(38, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(38, value);
			}
			
			value=resultSet.getInt("MapStatsAppearance");
			if(resultSet.wasNull()){
				prepStmt.setNull(39, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(39, value);
			}
			
			value=resultSet.getInt("PoiPanelStatsAppearance");
			if(resultSet.wasNull()){
				prepStmt.setNull(40, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(40, value);
			}
			
			value=resultSet.getInt("RliAppearance");
			if(resultSet.wasNull()){
				prepStmt.setNull(41, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(41, value);
			}
			
			value=resultSet.getInt("KeepNew");
			if(resultSet.wasNull()){
				prepStmt.setNull(42, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(42, value);
			}
			
			value=resultSet.getInt("Display");
			if(resultSet.wasNull()){
				prepStmt.setNull(43, java.sql.Types.INTEGER);
			}else{
				prepStmt.setInt(43, value);
			}
			
			// CustomChangeBitMask is fixed at 0 for every imported row and is not read from the
			// source.
			prepStmt.setInt(44, 0);
			prepStmt.addBatch();
		}
		
		// A failed batch is printed here and rethrown as the same object. importAceTables then
		// catches it as an SQLException, prints it again and rolls back the whole import.
		try{
			prepStmt.executeBatch();
		}catch(BatchUpdateException be){
			be.printStackTrace();
			throw be;
		}
		
		return rowCount;
	}
}
