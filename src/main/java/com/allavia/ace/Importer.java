/*
 * Checks that there are four arguments and that the second names one of five import kinds, then
 * opens a JDBC connection to the first argument. It hands that connection, the file path and the
 * configuration ID to the importer for that kind. The try-with-resources closes the connection
 * once the importer returns or throws.
 */
package com.allavia.ace;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

/**
 * Starts an import from the command line: Importer <jdbc-url> <what> <file> <configurationID>
 */
public class Importer {
	public static void main(String[] args) throws Exception {
		// This check runs before any connection opens, so a wrong count or kind prints usage and
		// returns without reaching the database; the kind is matched exactly, so "customXml"
		// fails.
		if (args.length != 4 || !List.of("aceTables", "customXML", "ipadConfig", "mapInsets", "worldGuide").contains(args[1])) {
			System.err.println("Usage: Importer <jdbc-url> aceTables|customXML|ipadConfig|mapInsets|worldGuide <file> <configurationID>");
			return;
		}
		// A non-numeric ID throws NumberFormatException here, before connecting.
		int configurationID = Integer.parseInt(args[3]);
		try (Connection connection = DriverManager.getConnection(args[0])) {
			switch (args[1]) {
			case "aceTables" -> {
				connection.setAutoCommit(false); // AceTables commits its import, or rolls it back, as one transaction
				AceTables.importAceTables(connection, args[2], configurationID);
			}
			case "customXML" -> CustomXML.importCustomXML(connection, args[2], configurationID);
			case "ipadConfig" -> IpadConfig.importIpadConfig(connection, args[2], configurationID);
			case "mapInsets" -> MapInsetsImporter.importMapInsets(connection, args[2], configurationID);
			// Only "worldGuide" can reach default, because the check above rejects every other
			// kind.
			default -> WorldGuideImporter.importWGXML(connection, args[2], configurationID);
			}
		}
	}
}
