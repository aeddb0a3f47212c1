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
 * Loads one XML file into dbo.tblIpadConfig and links the new row to the given configuration
 * through dbo.tblIpadConfigMap. Any row already linked to that configuration is replaced.
 */
public class IpadConfig {
	/**
	 * Imports the table
	 * 
	 * @param connection
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws XPathExpressionException
	 * @throws XMLStreamException
	 * @throws TransformerException
	 * @throws SQLException
	 */
	public static void importIpadConfig(Connection connection, String xmlFilePath, int configurationID) throws ParserConfigurationException, SAXException,
			IOException, XPathExpressionException, XMLStreamException, TransformerException, SQLException {
		System.out.println("Importing :" + xmlFilePath);
		FileInputStream fis = new FileInputStream(xmlFilePath);
		BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
		// A leading U+FEFF would otherwise reach the parser as a character before the prolog, so
		// it is stripped before the first readLine.
		BOMSkipper(br);
		String sCurrentLine;
		String xml = "";
		// readLine drops line terminators, so every line, including the last, ends with a single
		// \n whatever the file used.
		while ((sCurrentLine = br.readLine()) != null) {
			xml += sCurrentLine;
			xml = xml + "\n";
		}
		br.close();
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		InputSource src = new InputSource();
		src.setCharacterStream(new StringReader(xml));
		src.setEncoding("UTF-8");
		Document doc = dBuilder.parse(src);

		String strxml = getXMLContent(doc, "ipad");
		// When no ipad element exists, the database is left untouched, yet the success line below
		// still prints.
		if (strxml != null && strxml.length() > 0) {
			Statement stmt = connection.createStatement();
			String tblName = "dbo.tblIpadConfig";
			String maptable = "dbo.tblIpadConfigMap";
			String mapedColumnName = "IpadConfigID";
			stmt.execute("Select " + mapedColumnName + " from " + maptable + " Where [ConfigurationID] =" + configurationID);
			ResultSet resultset = stmt.getResultSet();
			int mappedID = -1;
			// Only the first mapped row is read. The delete below removes every map row of the
			// configuration but only that one content row. The ID is taken before the next execute
			// on stmt, which closes this result set.
			if (resultset.next()) {
				mappedID = resultset.getInt(1);
				stmt.execute("delete from " + maptable + " Where [ConfigurationID] =" + configurationID);
				stmt.execute("delete from " + tblName + " Where " + mapedColumnName + " =" + mappedID);
			}
			// On an empty table MAX returns one NULL row, and getInt turns it into 0.
			stmt.execute("Select MAX(" + mapedColumnName + ") from " + tblName);
			int MaxId = 0;
			ResultSet resultsetmaxid = stmt.getResultSet();
			if (resultsetmaxid.next()) {
				MaxId = resultsetmaxid.getInt(1);
			}

			// reseed the identity to MaxID
			stmt.execute("DBCC CHECKIDENT( '" + tblName + "' , RESEED, " + MaxId + ")");
			// Reseeding to the highest remaining ID makes the insert take the next number, e.g. 12
			// then 13 with an increment of 1, so a just-deleted ID can be given out again.
			try (PreparedStatement insertStmt = connection.prepareStatement("Insert into " + tblName + "(IpadConfig) values (?)")) {
				insertStmt.setString(1, strxml);
				insertStmt.execute();
			}
			/*
			 * Map the imported content to the configuration
			 */
			int id = getLastInsertedID(stmt);
			// id is -1 when the identity query returned no row, and that value is stored in the
			// map as is.
			stmt.execute("Insert into " + maptable + "(" + mapedColumnName + ",ConfigurationID, LastModifiedBy, Action)values (" + id + "," + configurationID
					+ ",'Script','Imported by Script')");
			stmt.close();
		}
		System.out.println(xmlFilePath + " has been imported successfully.");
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
	 * Skips the BOM
	 * 
	 * @param reader
	 * @throws IOException
	 */
	public static void BOMSkipper(Reader reader) throws IOException {
		// mark the stream so that we can reset it if it doesn't have a BOM
		reader.mark(1);

		// read the first character
		char[] possibleBOM = new char[1];
		// The reader must support mark, or the mark call above throws. On an empty stream read
		// returns -1, the slot stays \0, and the reader is reset to its start.
		reader.read(possibleBOM);

		// BOM sequence is U+FEFF. If the first character is not the BOM,
		// reset the stream
		if (possibleBOM[0] != 0xFEFF) {
			reader.reset();
		}
	}

	/**
	 * 
	 * @param doc
	 * @param NodeName
	 * @return
	 * @throws XPathExpressionException
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 */
	private static String getXMLContent(Document doc, String NodeName) throws XPathExpressionException, TransformerFactoryConfigurationError,
			TransformerConfigurationException, TransformerException {
		// Returns "" when nothing matches. Otherwise it returns every match in document order,
		// each serialized and followed by \n. The // path matches at any depth, so a match nested
		// in another appears twice.
		String finalstring = "";
		XPathFactory xfactory = XPathFactory.newInstance();
		XPath xpath = xfactory.newXPath();

		// compile the xpath expression to get all nodes with the given name
		XPathExpression nodesExpression;
		nodesExpression = xpath.compile("//" + NodeName);

		// get the matching node set list from the document
		NodeList nodeList = (NodeList) nodesExpression.evaluate(doc, XPathConstants.NODESET);
		TransformerFactory tranFactory = TransformerFactory.newInstance();
		Transformer aTransformer = tranFactory.newTransformer();
		if (nodeList != null && nodeList.getLength() > 0) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				// get the matching node
				Node node = nodeList.item(i);
				Node element = node.cloneNode(true);

				DOMSource dsrc = new DOMSource(element);
				StringWriter outWriter = new StringWriter();
				Result dest = new StreamResult(outWriter);
				aTransformer.transform(dsrc, dest);
				StringBuffer sb = outWriter.getBuffer();
				String intermString = sb.toString();
				// The 38 characters cut next are the length of <?xml version="1.0"
				// encoding="UTF-8"?>. A declaration of any other form moves the cut into element
				// text, and output shorter than 38 characters throws
				// StringIndexOutOfBoundsException.
				intermString += "\n";

				// drop the leading XML declaration written by the transformer
				finalstring += intermString.substring(38);
			}
		}
		System.out.print(finalstring);
		return finalstring;
	}

}
