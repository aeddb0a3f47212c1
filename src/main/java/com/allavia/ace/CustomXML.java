/*
 * Reads a UTF-8 XML file, parses it into a DOM with external entities and DTD loading turned off,
 * and copies named sections of it into tables of the cust schema for one configuration. For each
 * section name, getXMLContent serializes every matching element back to text; an empty result
 * skips that section and leaves its rows untouched. Most sections go through executeSQL, which
 * drops the configuration's old map row and content row, inserts the new text, reads the new key
 * through getLastInsertedID and writes a fresh map row. The global and webmain sections repeat
 * that inline with two text columns and an identity reseed, while menu replaces the whole table
 * without a map row. All SQL after the global block runs on one shared Statement, so each result
 * set is read before the next execute.
 */
package com.allavia.ace;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Has only static methods and no fields, so calls share no state beyond the Connection passed in.
 */
public class CustomXML {

	public static void importCustomXML(Connection connection,
			String customXMlPath, int configurationID)
			throws ParserConfigurationException, SAXException, IOException,
			XPathExpressionException, XMLStreamException,
			TransformerException, SQLException {

		System.out.println("Importing :" + customXMlPath);
		FileInputStream fis = new FileInputStream(customXMlPath);
		// Decodes the bytes as UTF-8 explicitly, so the platform default charset has no effect on
		// the text handed to the parser.
		BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
		String sCurrentLine;
		// Has to run before the first readLine, so that a leading U+FEFF is consumed and does not
		// end up ahead of the XML declaration in the first line.
		CustomXML.BOMSkipper(br);
		String xml ="";
		// readLine strips the line terminators, and the loop appends "\n" after each line, so CRLF
		// files come out with LF only and the text always ends with a newline.
		while ((sCurrentLine = br.readLine()) != null) {
			xml +=sCurrentLine;
			xml +="\n";
		}
		// Closing the BufferedReader also closes the wrapped InputStreamReader and
		// FileInputStream.
		br.close();
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		InputSource src = new InputSource();
	    src.setCharacterStream(new StringReader(xml));
	    src.setEncoding("UTF-8");
		Document doc = dBuilder.parse(src);
		
		// getXMLContent prefixes "//", so a global element at any depth matches. airport_language
		// is searched only below a global element, and its text also stays inside strxml.
		String strxml = getXMLContent(doc, "global");
		String airportLanguage = getXMLContent(doc, "global//airport_language");
		
		// No global element gives "" and skips the whole block, so existing global rows for this
		// configuration survive.
		if (strxml != null && strxml.length() > 0) {
			// Uses its own Statement, which is closed at the end of this block, separate from the
			// Statement shared by the later sections.
			Statement stmt = connection.createStatement();

			String tblName = "cust.tblGlobal";
			String maptable = "cust.tblGlobalMap";
			String mapedColumnName = "CustomID";

			stmt.execute("Select " + mapedColumnName + " from " + maptable
					+ " Where [ConfigurationID] =" + configurationID);
			ResultSet resultset = stmt.getResultSet();
			int mappedID = -1;
			// Only the first mapped ID is read. The delete then removes every map row of this
			// configuration but only the content row with that first ID.
			if (resultset.next()) {
				mappedID = resultset.getInt(1);
				stmt.execute("delete from " + maptable
						+ " Where [ConfigurationID] =" + configurationID);
				stmt.execute("delete from " + tblName + " Where "
						+ mapedColumnName + " =" + mappedID);
			}

			// On an empty table MAX returns one row holding NULL, and getInt turns SQL NULL into
			// 0, so MaxId stays 0 either way.
			stmt.execute("Select MAX(" + mapedColumnName + ") from " + tblName);
			int MaxId = 0;
			ResultSet resultsetmaxid = stmt.getResultSet();
			if (resultsetmaxid.next()) {
				MaxId = resultsetmaxid.getInt(1);
			}
			// Resets the identity seed to the highest key left. With an increment of 1 and rows 1
			// to 7 present, the next insert gets key 8 instead of continuing after any deleted
			// higher key.
			stmt.execute("DBCC CHECKIDENT( '" + tblName
					+ "' , RESEED, " + MaxId + ")");
			try (PreparedStatement insert = connection.prepareStatement("Insert into " + tblName
					+ "(Global, AirportLanguage) values (?, ?)")) {
				insert.setString(1, strxml);
				insert.setString(2, airportLanguage);
				insert.execute();
			}

			// Works because the PreparedStatement and stmt share one connection, and @@Identity is
			// per session, so it returns the key just created by the insert above.
			int id = getLastInsertedID(stmt);

			// The map row ties the new content key to the configuration and tags it as written by
			// this import.
			stmt.execute("Insert into " + maptable + "(" + mapedColumnName
					+ ",ConfigurationID, LastModifiedBy, Action)values (" + id + ","
					+ configurationID + ",'Script','Imported by Script')");
			stmt.close();
		}
		// end global

		// start flyover_alert

		strxml = getXMLContent(doc, "flyover_alert");
		String tblName = "cust.tblFlyOverAlert";
		String maptblName = "cust.tblFlyOverAlertMap";
		String mapedColumnName = "FlyOverAlertID";
		System.out.println("Importing :" + tblName);
		// end flyover_alert

		String tblColumn = "cust.tblFlyOverAlert(FlyOverAlert)";
		// This Statement is shared by every later section and by executeSQL and getLastInsertedID.
		// Re-executing a JDBC Statement closes its previous ResultSet, so each value is read
		// before the next execute.
		Statement stmt = connection.createStatement();
		// A missing flyover_alert element leaves its table and map untouched. Every section below
		// follows the same rule.
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// start cfgver
		strxml = getXMLContent(doc, "cfgver");
		tblName = "cust.tblConfigVersion";
		maptblName = "cust.tblConfigVersionMap";
		mapedColumnName = "ConfigVersionID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblConfigVersion(Version)";
		if (strxml != null && strxml.length() > 0) {

			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);

		}
		// end cfgver

		// start handset
		strxml = getXMLContent(doc, "handset");
		tblName = "cust.tblHandSet";
		maptblName = "cust.tblHandSetMap";
		mapedColumnName = "HandSetID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblHandSet(HandSet)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end handset

		// start makkah

		strxml = getXMLContent(doc, "makkah");
		tblName = "cust.tblMakkah";
		maptblName = "cust.tblMakkahMap";
		mapedColumnName = "MakkahID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblMakkah(Makkah)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end makkah

		// start maps
		strxml = getXMLContent(doc, "maps");
		tblColumn = "cust.tblMaps(MapItems)";
		maptblName = "cust.tblMapsMap";
		mapedColumnName = "MapID";
		tblName = "cust.tblMaps";
		System.out.println("Importing :" + tblName);
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end maps

		// start menu
		strxml = getXMLContent(doc, "menu/category", "name", "layers");
		String strPerspectivexml = getXMLContent(doc, "menu/category", "name",
				"perspectives");
		tblName = "cust.tblMenu";
		maptblName = "cust.tblMenuMap";
		mapedColumnName = "MenuID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblMenu(Layers, Perspective, IsHTML5)";
		// Only the layers text decides whether the menu is written. If perspectives is missing, ""
		// is stored in its column.
		if (strxml != null && strxml.length() > 0) {
			// Deletes every menu row, not just this configuration's, and no map row is written
			// afterwards. maptblName is set but unused, and mapedColumnName appears only in the
			// MAX query.
			stmt.execute("delete from " + tblName);

			// Right after the full delete this MAX is always NULL, so MaxId is 0 and the table is
			// reseeded to 0.
			stmt.execute("Select MAX(" + mapedColumnName + ") from " + tblName);
			int MaxId = 0;
			ResultSet resultsetmaxid = stmt.getResultSet();
			if (resultsetmaxid.next()) {
				MaxId = resultsetmaxid.getInt(1);
			}
			stmt.execute("DBCC CHECKIDENT( '" + tblName
					+ "' , RESEED, " + MaxId + ")");
			// The third value is the literal 0, which fills IsHTML5 for every imported menu.
			try (PreparedStatement insert = connection.prepareStatement("Insert into " + tblColumn
					+ " values (?, ?,0)")) {
				insert.setString(1, strxml);
				insert.setString(2, strPerspectivexml);
				insert.execute();
			}
		}

		// end menu

		// start miqat
		tblColumn = "cust.tblMiqat(Miqat)";
		tblName = "cust.tblMiqat";
		maptblName = "cust.tblMiqatMap";
		mapedColumnName = "MiqatID";
		System.out.println("Importing :" + tblName);
		// The lookup comes after the names are set here, unlike the other sections, which makes no
		// difference to the result.
		strxml = getXMLContent(doc, "miqat");
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end miqat

		// start mode_defs
		strxml = getXMLContent(doc, "mode_defs");
		tblName = "cust.tblModeDefs";
		maptblName = "cust.tblModeDefsMap";
		mapedColumnName = "ModeDefID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblModeDefs(ModeDefs)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end mode_defs

		// start news
		strxml = getXMLContent(doc, "news");
		tblName = "cust.tblNews";
		maptblName = "cust.tblNewsMap";
		mapedColumnName = "NewsID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblNews(News)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}
		// end news

		// start personality_list
		strxml = getXMLContent(doc, "personality_list");
		tblName = "cust.tblPersonalityList";
		maptblName = "cust.tblPersonalityListMap";
		mapedColumnName = "PersonalityListID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblPersonalityList(Personality)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end personality_list

		// start screen_resolution
		strxml = getXMLContent(doc, "screen_resolution");
		tblName = "cust.tblResolution";
		maptblName = "cust.tblResolutionMap";
		mapedColumnName = "ResolutionID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblResolution(Resolution)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end screen_resolution

		// start rli
		strxml = getXMLContent(doc, "rli");
		tblName = "cust.tblRli";
		maptblName = "cust.tblRLIMap";
		mapedColumnName = "RLIID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblRli(Rli)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end rli

		// start script_defs
		strxml = getXMLContent(doc, "script_defs");
		tblName = "cust.tblScriptDefs";
		maptblName = "cust.tblScriptDefsMap";
		mapedColumnName = "ScriptDefID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblScriptDefs(ScriptDefs)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end script_defs

		// start ticker
		strxml = getXMLContent(doc, "ticker");
		tblName = "cust.tblTicker";
		maptblName = "cust.tblTickerMap";
		mapedColumnName = "TickerID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblTicker(Ticker)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end ticker

		// start timezone_globe_placenames
		strxml = getXMLContent(doc, "timezone_globe_placenames");
		tblName = "cust.tblTimeZoneGlobePlaceNames";
		maptblName = "cust.tblTimeZoneGlobePlaceNamesMap";
		// Three place-name tables use the column name PlaceNameID, each with its own map table, so
		// their deletes and map rows never mix.
		mapedColumnName = "PlaceNameID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblTimeZoneGlobePlaceNames(PlaceNames)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end timezone_globe_placenames

		// start trigger_defs
		strxml = getXMLContent(doc, "trigger_defs");
		tblName = "cust.tblTrigger";
		maptblName = "cust.tblTriggerMap";
		mapedColumnName = "TriggerID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblTrigger(TriggerDefs)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end trigger_defs

		// start tzpois
		strxml = getXMLContent(doc, "tzpois");
		tblName = "cust.tblTzPois";
		maptblName = "cust.tblTzPoisMap";
		mapedColumnName = "TzPoisID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblTzPois(TZPois)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end tzpois

		// start webmain
		strxml = getXMLContent(doc, "webmain");
		// infoitems is searched only below a webmain element, and its text also remains inside the
		// webmain text.
		String infoItems = getXMLContent(doc, "webmain/infoitems");
		// Names and the log line are set only inside this branch. Without webmain, tblName keeps
		// the tzpois values until the next section overwrites them.
		if (strxml != null && strxml.length() > 0) {

			tblName = "cust.tblWebMain";
			maptblName = "cust.tblWebMainMap";
			mapedColumnName = "WebMainID";
			System.out.println("Importing :" + tblName);

			stmt.execute("Select " + mapedColumnName + " from " + maptblName
					+ " Where [ConfigurationID] =" + configurationID);
			ResultSet resultset = stmt.getResultSet();

			int mappedID = -1;
			if (resultset.next()) {
				mappedID = resultset.getInt(1);
				stmt.execute("delete from " + maptblName
						+ " Where [ConfigurationID] =" + configurationID);
				stmt.execute("delete from " + tblName + " Where "
						+ mapedColumnName + " =" + mappedID);
			}

			// Same reseed as the global block: the next key follows the highest remaining
			// WebMainID.
			stmt.execute("Select MAX(" + mapedColumnName + ") from " + tblName);
			int MaxId = 0;
			ResultSet resultsetmaxid = stmt.getResultSet();
			if (resultsetmaxid.next()) {
				MaxId = resultsetmaxid.getInt(1);
			}

			stmt.execute("DBCC CHECKIDENT( '" + tblName
					+ "' , RESEED, " + MaxId + ")");
			// tblColumn holds the table and column list, and the insert supplies the webmain and
			// infoitems texts in that order.
			tblColumn = "cust.tblWebMain(WebMainItems, InfoItems)";
			try (PreparedStatement insert = connection.prepareStatement("Insert into " + tblColumn
					+ " values (?, ?)")) {
				insert.setString(1, strxml);
				insert.setString(2, infoItems);
				insert.execute();
			}

			// Reads the key of the webmain row just inserted, using the same session as the
			// insert.
			int id = getLastInsertedID(stmt);
			stmt.execute("Insert into " + maptblName + "(" + mapedColumnName
					+ ",ConfigurationID, LastModifiedBy, Action)values (" + id
					+ "," + configurationID + ",'Script','Imported by Script')");
		}
		// end webmain

		// start worldmap_cities
		strxml = getXMLContent(doc, "worldmap_cities");
		tblName = "cust.tblWorldMapCities";
		maptblName = "cust.tblWorldMapCitiesMap";
		mapedColumnName = "WorldMapCityID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblWorldMapCities(WorldMapCities)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end worldmap_cities

		// start world_map_placenames
		strxml = getXMLContent(doc, "world_map_placenames");
		tblName = "cust.tblWorldMapPlaceNames";
		maptblName = "cust.tblWorldMapPlaceNamesMap";
		mapedColumnName = "PlaceNameID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblWorldMapPlaceNames(PlaceNames)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end world_map_placenames

		// start world_timezone_placenames
		strxml = getXMLContent(doc, "world_timezone_placenames");
		tblName = "cust.tblWorldTimeZonePlaceNames";
		maptblName = "cust.tblWorldTimeZonePlaceNamesMap";
		mapedColumnName = "PlaceNameID";
		System.out.println("Importing :" + tblName);
		tblColumn = "cust.tblWorldTimeZonePlaceNames(PlaceNames)";
		if (strxml != null && strxml.length() > 0) {
			executeSQL(strxml, tblName, tblColumn, stmt, maptblName,
					mapedColumnName, configurationID);
		}

		// end world_timezone_placenames
		stmt.close();

		System.out.println(customXMlPath + " has been imported successfully.");
	}

	/**
	 * Needs a reader that supports mark, as the BufferedReader above does. On an empty stream,
	 * read returns -1 and leaves the array holding '\0', which is not 0xFEFF, so reset rewinds and
	 * nothing is lost.
	 */
	public static void BOMSkipper(Reader reader) throws IOException {
        reader.mark(1);
        char[] possibleBOM = new char[1];
        reader.read(possibleBOM);
        if (possibleBOM[0] != 0xFEFF) {// not a byte order mark, so rewind
            reader.reset();
        }
}	
	/**
	 * tblColumn carries the table and its column list. For example, "cust.tblNews(News)" yields
	 * "Insert into cust.tblNews(News) values (?)". primaryIDName must be the key column name in
	 * both the content table and the map table. If configuration 5 maps to key 12, the map rows
	 * for 5 and content row 12 are deleted, the new text gets the next identity, say 13, and map
	 * row (13, 5) is written. Unlike global and webmain, no reseed happens here.
	 */
	private static void executeSQL(String strxml, String tblName,
			String tblColumn, Statement stmt, String maptable,
			String primaryIDName, int configurationID) throws SQLException {
		stmt.execute("Select " + primaryIDName + " from " + maptable
				+ " Where [ConfigurationID] =" + configurationID);
		ResultSet resultset = stmt.getResultSet();

		int mappedID = -1;
		if (resultset.next()) {
			mappedID = resultset.getInt(1);
			stmt.execute("delete from " + maptable
					+ " Where [ConfigurationID] =" + configurationID);
			stmt.execute("delete from " + tblName + " Where " + primaryIDName
					+ " =" + mappedID);
		}
		// Prints the text with the content pasted in, for the console only; the statement actually
		// executed below binds the content as a parameter.
		System.out.println("Insert into " + tblColumn + " values ('" + strxml
				+ "')");
		// Takes the connection from stmt so the insert runs in the same session that
		// getLastInsertedID queries next.
		try (PreparedStatement insert = stmt.getConnection().prepareStatement("Insert into " + tblColumn
				+ " values (?)")) {
			insert.setString(1, strxml);
			insert.execute();
		}

		int id = getLastInsertedID(stmt);

		stmt.execute("Insert into " + maptable + "(" + primaryIDName
				+ ",ConfigurationID, LastModifiedBy, Action)values (" + id + ","
				+ configurationID + ",'Script','Imported by Script')");
	}

	private static int getLastInsertedID(Statement stmt) throws SQLException {
		stmt.execute("Select @@Identity");
		ResultSet resultset = stmt.getResultSet();

		int id = -1;
		if (resultset.next()) {
			id = resultset.getInt(1);
		}
		return id;
	}

	/**
	 * Because "//" is prepended, NodeName may itself be a path such as "global//airport_language",
	 * and matches are found at any depth. Each match is deep-cloned and serialized on its own with
	 * a default Transformer. Each piece gets a newline, and the pieces are joined in document
	 * order. No match returns "", which callers treat as "skip this section". The result is also
	 * echoed to standard output.
	 */
	private static String getXMLContent(Document doc, String NodeName)
			throws XPathExpressionException,
			TransformerFactoryConfigurationError,
			TransformerConfigurationException, TransformerException {
		String finalstring = "";

		XPathFactory xfactory = XPathFactory.newInstance();
		XPath xpath = xfactory.newXPath();
		XPathExpression nodesExpression = xpath.compile("//" + NodeName);
		NodeList nodeList = (NodeList) nodesExpression.evaluate(doc,
				XPathConstants.NODESET);

		TransformerFactory tranFactory = TransformerFactory.newInstance();
		Transformer aTransformer = tranFactory.newTransformer();

		if (nodeList != null && nodeList.getLength() > 0) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);

				// Serializes a parentless deep copy of the matched subtree.
				Node element = node.cloneNode(true);
				DOMSource dsrc = new DOMSource(element);
				StringWriter outWriter = new StringWriter();
				Result dest = new StreamResult(outWriter);
				aTransformer.transform(dsrc, dest);

				StringBuffer sb = outWriter.getBuffer();
				String intermString = sb.toString();
				// The newline is added before the prefix is cut, so every piece, including the
				// last, ends with a line break.
				intermString += "\n";
				// drop the XML declaration written by the transformer
				finalstring += intermString.substring(38);
			}
		}
		System.out.print(finalstring);
		return finalstring;
	}

	/**
	 * Works like the two-argument version but keeps only matches whose attributeName attribute
	 * equals value exactly and case-sensitively. For example, category with name="layers" passes
	 * for value "layers", and an element lacking the attribute is skipped. getAttributes is
	 * non-null here because the callers' path selects only elements.
	 */
	private static String getXMLContent(Document doc, String NodeName,
			String attributeName, String value)
			throws XPathExpressionException,
			TransformerFactoryConfigurationError,
			TransformerConfigurationException, TransformerException {
		String finalstring = "";

		XPathFactory xfactory = XPathFactory.newInstance();
		XPath xpath = xfactory.newXPath();
		XPathExpression nodesExpression = xpath.compile("//" + NodeName);
		NodeList nodeList = (NodeList) nodesExpression.evaluate(doc,
				XPathConstants.NODESET);

		TransformerFactory tranFactory = TransformerFactory.newInstance();
		Transformer aTransformer = tranFactory.newTransformer();

		if (nodeList != null && nodeList.getLength() > 0) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);

				if (node.getAttributes().getNamedItem(attributeName) != null
						&& node.getAttributes().getNamedItem(attributeName)
								.getNodeValue().equals(value)) {
					Node element = node.cloneNode(true);
					DOMSource dsrc = new DOMSource(element);
					StringWriter outWriter = new StringWriter();
					Result dest = new StreamResult(outWriter);
					aTransformer.transform(dsrc, dest);

					StringBuffer sb = outWriter.getBuffer();
					String intermString = sb.toString();
					intermString += "\n";
					// drop the XML declaration written by the transformer
					finalstring += intermString.substring(38);
				}
			}
		}
		System.out.print(finalstring);
		// Returns "" when no element passes the attribute test, which makes importCustomXML skip
		// the menu section.
		return finalstring;
	}
}
