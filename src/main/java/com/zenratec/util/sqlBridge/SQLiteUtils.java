package com.zenratec.util.sqlBridge;

import android.location.Location;

public class SQLiteUtils {
	
	/**
	 * Meant as the alias to use with the expression from generateLocationFieldToOrder in ORDER BY.
	 */
	public static String FIELD_TO_ORDER_LOCATION = "toOrderLocation";
	
	/**
	 * Builds an SQL expression of the squared approximate distance to the given location.
	 * 
	 * @param latitudeField field from the database containing latitude
	 * @param longitudeField field from the database containing longitude
	 * @return an alias for database column, use it for order in the order by statement
	 */
	public static String generateLocationFieldToOrder(Location location, String latitudeField, String longitudeField) {
		StringBuilder sb = new StringBuilder();
		
		// Computed once from the reference latitude, not per row, so SQL needs no trigonometric
		// functions.
		double cosinus = Math.cos(Math.toRadians(location.getLatitude()));
		cosinus = Math.pow(cosinus, 2);
		
		sb.append('(');
		generateLocationDif(sb, location.getLatitude(), latitudeField);
		sb.append(" * ");
		generateLocationDif(sb, location.getLatitude(), latitudeField);
		sb.append(" + ");
		
		sb.append('(');
		generateLocationDif(sb, location.getLongitude(), longitudeField);
		sb.append(" * ");
		generateLocationDif(sb, location.getLongitude(), longitudeField);
		sb.append(" * ");
		sb.append(cosinus);
		sb.append(')');
		
		sb.append(')');
		
		return sb.toString();
	}
	
	/**
	 * Field names go into the SQL unescaped and must be column names. The double is written with
	 * Java's default formatting.
	 */
	private static void generateLocationDif(StringBuilder sb, double position, String field) {
		sb.append('(');
		sb.append(position);
		sb.append(" - ");
		sb.append(field);
		sb.append(')');
	}
}
