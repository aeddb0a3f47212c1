/*
 * Runs Importer.main end to end for each import kind. Each test builds its source (an Access
 * database, a SQLite file, or XML written to a file) and imports it into the database at url(). It
 * then reads the results back through fresh connections. The @TempDir field is shared by all
 * helpers, so the target database and the source files of one test sit in one directory that
 * starts empty. Further tests cover re-imports per configuration, a leading byte order mark, a
 * failed import that leaves data unchanged, and the usage message.
 */
package com.allavia.ace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the imports through the start, against the SQL Server stand-in from stubs/. */
class ImporterTest {
	/**
	 * JUnit gives each test a fresh directory, so no test sees rows or files that another left
	 * behind.
	 */
	@TempDir
	Path dir;

	/**
	 * Rebuilt from dir on each call, so main, rows() and assertLanded() all reach the same
	 * database named "ace" in this test's directory.
	 */
	private String url() {
		return "jdbc:sqlserver-standin:" + dir.resolve("ace");
	}

	/**
	 * Each row becomes its values joined by "|", each through String.valueOf, so a SQL NULL reads
	 * "null"; for example, -1, 2 and "t3" read "-1|2|t3".
	 */
	private List<String> rows(String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection(url()); ResultSet resultSet = connection.createStatement().executeQuery(sql)) {
			while (resultSet.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
					row.add(String.valueOf(resultSet.getObject(i)));
				}
				rows.add(String.join("|", row));
			}
		}
		return rows;
	}

	private void importXML(String what, String xml, int configurationID) throws Exception {
		// The file is named after the import kind, so a second import of the same kind overwrites
		// the earlier file.
		Path file = Files.writeString(dir.resolve(what + ".xml"), xml);
		Importer.main(new String[] { url(), what, file.toString(), String.valueOf(configurationID) });
	}

	/** Creates a table; a column written without a type is an INTEGER. */
	private static void createTable(Connection connection, String table, String columns) throws SQLException {
		// Columns split on a comma and any spaces, then on a space, so "Lat DOUBLE" gives "[Lat]
		// DOUBLE" and "GeoRefID" gives "[GeoRefID] INTEGER"; brackets admit names such as
		// "2LetterID_4xxx".
		List<String> definitions = new ArrayList<>();
		for (String column : columns.split(",\\s*")) {
			String[] parts = column.split(" ");
			definitions.add("[" + parts[0] + "] " + (parts.length > 1 ? parts[1] : "INTEGER"));
		}
		connection.createStatement().execute("CREATE TABLE [" + table + "] (" + String.join(", ", definitions) + ")");
	}

	/** Inserts one row whose every field is told apart by its column's position. */
	private static void insertRow(Connection connection, String table) throws SQLException {
		// The metadata of a SELECT on the new, empty table supplies the column count and types, so
		// one method fills any table.
		ResultSetMetaData meta = connection.createStatement().executeQuery("SELECT * FROM [" + table + "]").getMetaData();
		int count = meta.getColumnCount();
		// Repeating "?, " count-1 times and adding a final "?" gives count placeholders; three
		// columns give "?, ?, ?".
		try (PreparedStatement insert = connection.prepareStatement("INSERT INTO [" + table + "] VALUES (" + "?, ".repeat(count - 1) + "?)")) {
			for (int i = 1; i <= count; i++) {
				int type = meta.getColumnType(i);
				// The value comes from the column's position: a DOUBLE or REAL third column gets
				// 3.5, a VARCHAR one gets "t3", and any other gets 3, so a column that lands in
				// the wrong target column shows up as a mismatch.
				insert.setObject(i, type == Types.DOUBLE || type == Types.REAL ? i + 0.5 : type == Types.VARCHAR ? "t" + i : (Object) i);
			}
			insert.execute();
		}
	}

	/** The target table holds the source table's one row: each column that they share holds the same value. */
	private void assertLanded(Connection source, String sourceTable, String targetTable) throws SQLException {
		// Keys are upper-cased, so a source "GeoRefId" matches a target "GEOREFID"; values are
		// compared as strings, as rows() compares them.
		Map<String, String> expected = new HashMap<>();
		ResultSet sourceRow = source.createStatement().executeQuery("SELECT * FROM [" + sourceTable + "]");
		sourceRow.next();
		for (int i = 1; i <= sourceRow.getMetaData().getColumnCount(); i++) {
			expected.put(sourceRow.getMetaData().getColumnName(i).toUpperCase(), String.valueOf(sourceRow.getObject(i)));
		}
		try (Connection connection = DriverManager.getConnection(url());
				ResultSet targetRow = connection.createStatement().executeQuery("SELECT * FROM " + targetTable)) {
			assertTrue(targetRow.next(), targetTable + " is empty");
			for (int i = 1; i <= targetRow.getMetaData().getColumnCount(); i++) {
				String column = targetRow.getMetaData().getColumnName(i).toUpperCase();
				// Target columns whose names the source lacks are skipped, so a renamed column
				// needs its own check, as tblCategoryType gets below.
				if (expected.containsKey(column)) {
					assertEquals(expected.get(column), String.valueOf(targetRow.getObject(i)), targetTable + "." + column);
				}
			}
			// Exactly one row must land, so rows that were left from an earlier import, or that
			// were copied twice, fail the check.
			assertFalse(targetRow.next(), targetTable + " holds more than one row");
		}
	}

	/**
	 * Codes are joined with ", " and each word is wrapped: columns("lang_", "ar az", "TEXT") gives
	 * "lang_ar TEXT, lang_az TEXT".
	 */
	private static String columns(String prefix, String codes, String type) {
		return String.join(", ", codes.split(" ")).replaceAll("(\\w+)", prefix + "$1 " + type);
	}

	@Test
	void aceTables() throws Exception {
		// Each entry holds the source Access table, the target table, and the column list in
		// createTable's form.
		String[][] tables = {
				{ "tbGeoRefId", "tblGeoRef", "GeoRefId, Description MEMO, NgaUfiId, NgaUniId, UsgsFeatureId, UnCodeId, SequenceId, CatTypeId, "
						+ "AsxiCatTypeId, PnType, RegionId, CountryId, StateId TEXT, TZStripId, isAirport, isAirportPoi, isAttraction, isCapitalCountry, "
						+ "isCapitalState, isClosestPoi, isControversial, isInteractivePoi, isInteractiveSearch, isMakkahPoi, isRliPoi, isShipWreck, "
						+ "isSnapshot, isSummit, isTerrainLand, isTerrainOcean, isTimeZonePoi, isWaterBody, isWorldClockPoi, isWGuide, Priority, "
						+ "AsxiPriority, MarkerId, AtlasMarkerId, MapStatsAppearance, PoiPanelStatsAppearance, RliAppearance, KeepNew, Display" },
				{ "tbAirportInfo", "tblAirportInfo", "FourLetID TEXT, ThreeLetID TEXT, Lat DOUBLE, Lon DOUBLE, GeoRefID, CityName TEXT, DataSourceID" },
				{ "tbAppearance", "tblAppearance", "GeoRefID, Resolution DOUBLE, ResolutionMpp, Exclude, SphereMapExclude" },
				{ "tbArea", "tblArea", "GeoRefID, Area, DataSourceID" },
				{ "tbAsxiWorldGuideText", "tblAsxiWorldGuideText", "TextID, LanguageID, DataSourceID, DoSpellCheck" },
				{ "tbCategoryType", "tblCategoryType", "GeoRefIdCatTypeId, GeoRefIdCatTypeId_AsxiAndroid, Description TEXT" },
				{ "tbCityPopulation", "tblCityPopulation", "GeoRefID, UnCodeID, Population" },
				{ "tbCountry", "tblCountry", "CountryID, Description TEXT, CountryCode TEXT, ISO3166Code TEXT, RegionID" },
				{ "tbCountrySpelling", "tblCountrySpelling", "CountryID, CountryName TEXT, LanguageID, doSpellCheck" },
				{ "TbCoverageSegment", "TblCoverageSegment", "GeoRefID, SegmentID, Lat1 DOUBLE, Lon1 DOUBLE, Lat2 DOUBLE, Lon2 DOUBLE, DataSourceID" },
				{ "TbLanguages", "TblLanguages", "LanguageID, Name TEXT, NativeName TEXT, Description TEXT, ISLatinScript, Tier, 2LetterID_4xxx TEXT, "
						+ "3LetterID_4xxx TEXT, 2LetterID_ASXi TEXT, 3LetterID_ASXi TEXT, HorizontalOrder, HorizontalScroll, VerticalOrder, VerticalScroll" },
				{ "tbMetroMapGeoRefs", "tblMetroMapGeoRefs", "GeoRefID, Description TEXT, Priority, MarkerId, AtlasMarkerID, FontID, SphereMapFontID" },
				{ "tbRegionSpelling", "tblRegionSpelling", "RegionID, RegionName TEXT, LanguageId" },
				{ "tbElevation", "tblElevation", "GeoRefID, Elevation, DatasourceID" },
				{ "tbSpelling", "tblSpelling", "GeoRefID, LanguageID, UnicodeStr TEXT, POISpelling TEXT, FontID, SphereMapFontID, DataSourceID, DoSpellCheck" },
				{ "tbSpellingPoiPanel", "tblSpellingPoiPanel", "GeoRefId, Description TEXT, " + columns("lang_",
						"ar az bn bo da de di el en ep es fi fr he hi hk hu id is it ja kk ko mn ms nl pl pt ro ru sm sp sr sv th tk to tr uz vi zh", "TEXT") },
				{ "tbTimeZoneStrip", "tblTimeZoneStrip", "TZStripID, Description TEXT, IdVer1, IdVer2" },
				{ "tbUSStates", "tblUSStates", "StateID TEXT, StateName TEXT" } };
		Path accessDB = dir.resolve("ace.accdb");
		// newdatabaseversion creates the Access file; the later connections open the existing file
		// without it.
		try (Connection access = DriverManager.getConnection("jdbc:ucanaccess://" + accessDB + ";newdatabaseversion=V2010")) {
			for (String[] table : tables) {
				createTable(access, table[0], table[2]);
				insertRow(access, table[0]);
			}
			// A NULL source value must arrive as NULL; the check reads it back as "null".
			access.createStatement().execute("UPDATE tbGeoRefId SET NgaUfiId = NULL");
			// The expected row below holds -1 where the source holds 0, while columns 2 and 3 keep
			// 2 and "t3".
			access.createStatement().execute("UPDATE tbCategoryType SET GeoRefIdCatTypeId = 0");
		}
		try (Connection connection = DriverManager.getConnection(url())) {
			// After the import, tblGeoRef holds one row, so this earlier row must be gone.
			connection.createStatement().execute("INSERT INTO tblGeoRef(GeoRefId) VALUES (99)"); // a row of an earlier import
		}

		Importer.main(new String[] { url(), "aceTables", accessDB.toString(), "1" });

		try (Connection access = DriverManager.getConnection("jdbc:ucanaccess://" + accessDB)) {
			for (String[] table : tables) {
				assertLanded(access, table[0], table[1]);
			}
		}
		assertEquals(List.of("null"), rows("SELECT NgaUfiId FROM tblGeoRef"));
		assertEquals(List.of("-1|2|t3"), rows("SELECT GeoRefCategoryTypeID, GeoRefCategoryTypeID_ASXIAndroid, Description FROM tblCategoryType"));

		// a geo reference that does not fit its table fails the import, which leaves the tables as they were
		try (Connection access = DriverManager.getConnection("jdbc:ucanaccess://" + accessDB)) {
			// Per the comment above, a description of 300 characters is too long for the target
			// table and makes the import fail.
			access.createStatement().execute("UPDATE tbGeoRefId SET Description = '" + "x".repeat(300) + "'");
		}
		assertThrows(SQLException.class, () -> Importer.main(new String[] { url(), "aceTables", accessDB.toString(), "1" }));
		// GeoRefId is 1 because insertRow gave column 1 the value 1; it means the first import's
		// row survives and row 99 is still absent.
		assertEquals(List.of("1"), rows("SELECT GeoRefId FROM tblGeoRef"));
	}

	@Test
	void worldGuide() throws Exception {
		String[][] tables = { { "tbwgtype", "tblWGType", "TypeID, Description TEXT, Layout, ImageWidth, ImageHeight" },
				{ "tbwgimage", "tblWGImage", "ImageID, FileName TEXT" },
				{ "tbwgcontent", "tblWGContent", "WGContentID, GeoRefID, TypeId, ImageId, TextId" },
				{ "tbWGText", "tblWGtext", "TextID, " + columns("Text_",
						"EN FR DE ES NL IT EL JA ZH KO ID AR TR MS FI HI RU PT TH RO SR SV HU HE PL HK SM TO CS DA IS VI", "TEXT") } };
		Path sqlite = dir.resolve("wg.sqlite");
		try (Connection source = DriverManager.getConnection("jdbc:sqlite:" + sqlite)) {
			for (String[] table : tables) {
				createTable(source, table[0], table[2]);
				insertRow(source, table[0]);
			}

			// The import runs while this SQLite connection stays open, and it reads the same file.
			Importer.main(new String[] { url(), "worldGuide", sqlite.toString(), "1" });

			for (String[] table : tables) {
				assertLanded(source, table[0], table[1]);
			}
		}
		try (Connection source = DriverManager.getConnection("jdbc:sqlite:" + sqlite)) {
			// Dropping tbWGText must make the importer's read fail, and main must let the
			// SQLException out.
			source.createStatement().execute("DROP TABLE tbWGText");
		}
		assertThrows(SQLException.class, () -> Importer.main(new String[] { url(), "worldGuide", sqlite.toString(), "1" }));
	}

	/** The content that a table maps to the configuration, read through its Map table. */
	private List<String> mapped(String table, String column, String mappedID, int configurationID) throws SQLException {
		// For example, ("tblIpadConfig", "IpadConfig", "IpadConfigID", 3) selects IpadConfig from
		// the rows that tblIpadConfigMap links to configuration 3.
		return rows("SELECT t." + column + " FROM " + table + " t JOIN " + table + "Map m ON m." + mappedID + " = t." + mappedID
				+ " WHERE m.ConfigurationID = " + configurationID);
	}

	private static String element(String[] section) {
		// A fifth entry is the content; otherwise the table name is, so the cfgver entry gives
		// "<cfgver>cust.tblConfigVersion</cfgver>".
		return "<" + section[0] + ">" + (section.length > 4 ? section[4] : section[1]) + "</" + section[0] + ">";
	}

	@Test
	void customXML() throws Exception {
		String[][] sections = { // section, table, column, mapped ID, and the section's content where it isn't the table's name
				{ "flyover_alert", "cust.tblFlyOverAlert", "FlyOverAlert", "FlyOverAlertID" },
				{ "cfgver", "cust.tblConfigVersion", "Version", "ConfigVersionID" },
				{ "handset", "cust.tblHandSet", "HandSet", "HandSetID" },
				{ "makkah", "cust.tblMakkah", "Makkah", "MakkahID" },
				{ "maps", "cust.tblMaps", "MapItems", "MapID" },
				{ "miqat", "cust.tblMiqat", "Miqat", "MiqatID" },
				{ "mode_defs", "cust.tblModeDefs", "ModeDefs", "ModeDefID" },
				{ "personality_list", "cust.tblPersonalityList", "Personality", "PersonalityListID" },
				{ "screen_resolution", "cust.tblResolution", "Resolution", "ResolutionID" },
				{ "rli", "cust.tblRli", "Rli", "RLIID" },
				{ "script_defs", "cust.tblScriptDefs", "ScriptDefs", "ScriptDefID" },
				{ "ticker", "cust.tblTicker", "Ticker", "TickerID" },
				{ "timezone_globe_placenames", "cust.tblTimeZoneGlobePlaceNames", "PlaceNames", "PlaceNameID" },
				{ "trigger_defs", "cust.tblTrigger", "TriggerDefs", "TriggerID" },
				{ "tzpois", "cust.tblTzPois", "TZPois", "TzPoisID" },
				{ "worldmap_cities", "cust.tblWorldMapCities", "WorldMapCities", "WorldMapCityID" },
				{ "world_map_placenames", "cust.tblWorldMapPlaceNames", "PlaceNames", "PlaceNameID" },
				{ "world_timezone_placenames", "cust.tblWorldTimeZonePlaceNames", "PlaceNames", "PlaceNameID" },
				{ "global", "cust.tblGlobal", "Global", "CustomID", "<airport_language>en</airport_language>" },
				{ "webmain", "cust.tblWebMain", "WebMainItems", "WebMainID", "<infoitems>time</infoitems>" } };
		StringBuilder xml = new StringBuilder("<custom>\n");
		for (String[] section : sections) {
			xml.append(element(section)).append("\n");
		}
		// Each category is stored in its own column of tblMenu; the empty "other" category appears
		// in none of the columns that are checked.
		xml.append("<menu><category name=\"other\"/><category name=\"perspectives\">map</category><category name=\"layers\">cities</category></menu>\n"
				+ "</custom>");

		importXML("customXML", xml.toString(), 7);

		for (String[] section : sections) {
			// Each section is expected stored as its own element text plus a newline, and linked
			// to configuration 7 through its Map table.
			assertEquals(List.of(element(section) + "\n"), mapped(section[1], section[2], section[3], 7), section[1]);
		}
		assertEquals(List.of("<airport_language>en</airport_language>\n"), rows("SELECT AirportLanguage FROM cust.tblGlobal"));
		assertEquals(List.of("<infoitems>time</infoitems>\n"), rows("SELECT InfoItems FROM cust.tblWebMain"));
		assertEquals(List.of("<category name=\"layers\">cities</category>\n|<category name=\"perspectives\">map</category>\n|0"),
				rows("SELECT Layers, Perspective, IsHTML5 FROM cust.tblMenu"));
		// The file has no news section, so neither news table gains a row.
		assertEquals(List.of(), rows("SELECT NewsID FROM cust.tblNews UNION ALL SELECT NewsID FROM cust.tblNewsMap"));
		assertEquals(List.of("1"), rows("SELECT COUNT(*) FROM cust.tblTicker"));
	}

	@Test
	void ipadConfig() throws Exception {
		importXML("ipadConfig", "<config><ipad><item>flight</item></ipad></config>", 3);

		assertEquals(List.of("<ipad><item>flight</item></ipad>\n"), mapped("tblIpadConfig", "IpadConfig", "IpadConfigID", 3));
	}

	@Test
	void mapInsets() throws Exception {
		importXML("mapInsets", "<config><tem_map_package><inset/></tem_map_package></config>", 3);

		assertEquals(List.of("<tem_map_package><inset/></tem_map_package>\n"), mapped("tblMapInsets", "MapInsets", "MapInsetsID", 3));
	}

	@Test
	void importingAgainReplacesThatConfigurationsRowAndMapRowAndKeepsTheOtherConfigurations() throws Exception {
		// Configuration 1 is imported twice, with contents 1 and then 3, and configuration 2 once,
		// with content 2.
		int[][] imports = { { 1, 1 }, { 2, 2 }, { 1, 3 } }; // configuration ID, content
		for (int[] run : imports) {
			importXML("customXML", "<custom><global>" + run[1] + "</global><cfgver>" + run[1] + "</cfgver><webmain>" + run[1] + "</webmain></custom>", run[0]);
			importXML("ipadConfig", "<config><ipad>" + run[1] + "</ipad></config>", run[0]);
			importXML("mapInsets", "<config><tem_map_package>" + run[1] + "</tem_map_package></config>", run[0]);
		}

		for (String[] table : new String[][] { { "cust.tblGlobal", "Global", "CustomID" }, { "cust.tblConfigVersion", "Version", "ConfigVersionID" },
				{ "cust.tblWebMain", "WebMainItems", "WebMainID" }, { "tblIpadConfig", "IpadConfig", "IpadConfigID" },
				{ "tblMapInsets", "MapInsets", "MapInsetsID" } }) {
			// Two rows in each table and in its Map table mean one per configuration, so the
			// second import of configuration 1 replaced its row instead of adding one.
			assertEquals(List.of("2|2"), rows("SELECT (SELECT COUNT(*) FROM " + table[0] + "), (SELECT COUNT(*) FROM " + table[0] + "Map)"), table[0]);
			assertTrue(mapped(table[0], table[1], table[2], 1).get(0).contains(">3<"), table[0]);
			assertTrue(mapped(table[0], table[1], table[2], 2).get(0).contains(">2<"), table[0]);
		}

		importXML("customXML", "<custom><cfgver>4</cfgver></custom>", 2); // a section that the file lacks stays as it was
		// Global for configuration 2 still holds 2, although the file carried only cfgver.
		assertTrue(mapped("cust.tblGlobal", "Global", "CustomID", 2).get(0).contains(">2<"));
	}

	@Test
	void aFileThatStartsWithAByteOrderMarkImportsTheSame() throws Exception {
		for (String what : new String[] { "customXML", "ipadConfig", "mapInsets" }) {
			// One document that starts with U+FEFF goes to all three imports, and each one stores
			// only its own element.
			importXML(what, "\uFEFF<config><cfgver>1</cfgver><ipad>1</ipad><tem_map_package>1</tem_map_package></config>", 1);
		}

		// Each of the three tables holds one row, so their cross join yields one row, in the order
		// Version, IpadConfig, MapInsets.
		assertEquals(List.of("<cfgver>1</cfgver>\n|<ipad>1</ipad>\n|<tem_map_package>1</tem_map_package>\n"),
				rows("SELECT Version, IpadConfig, MapInsets FROM cust.tblConfigVersion, tblIpadConfig, tblMapInsets"));
	}

	@Test
	void theStartPrintsItsUsageOnMissingOrUnknownArguments() throws Exception {
		// System.err is saved and restored in finally, so output from later tests is not captured.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			// Three arguments are too few, and the kind "customXml" in the next call differs in
			// case from "customXML", so both calls must print usage.
			Importer.main(new String[] { url(), "customXML", "custom.xml" });
			Importer.main(new String[] { url(), "customXml", "custom.xml", "1" });
		} finally {
			System.setErr(err);
		}
		assertEquals(2, printed.toString(StandardCharsets.UTF_8).lines().filter(line -> line.startsWith("Usage: Importer <jdbc-url> ")).count());
		// The target database's file is absent, which shows main returned before it connected.
		assertTrue(Files.notExists(dir.resolve("ace.mv.db")));
	}
}
