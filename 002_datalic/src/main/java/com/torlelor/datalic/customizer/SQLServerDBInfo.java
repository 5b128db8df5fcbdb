package com.torlelor.datalic.customizer;

import java.util.ArrayList;

public class SQLServerDBInfo extends DBInfo
{

	SQLServerDBInfo()
	{
		super();
	}

	public void initializeTypeMappingInfo()
	{

		// Information about a data type is stored in a record in the following
		// format:
		// DB_type, 1 if ability to specify width and/or decimals else
		// -1, default width for a column,
		// default width for a column after the (decimal) point.
		final String[][] twoArrDBDataTypeInfo =
		{
			{"INT", "-1"},
			{"BIGINT", "-1"},
			{"DECIMAL", "1", "32", "6"},
			{"NUMERIC", "1", "32", "6"},
			{"FLOAT", "-1"},
			{"REAL", "-1"},
			{"DATETIME", "-1"},
			{"VARCHAR", "1", "4000"},
			{"CHAR", "1", "4000"},
			{"NVARCHAR", "1", "4000"},
			{"NCHAR", "1", "2000"}
		};

		// indices of information fields in DBDataTypeInfo record
		IDX_INFO_DBTYPE = 0;
		IDX_INFO_IS_CHECK_WIDTH = 1;
		IDX_INFO_DEFWIDTH = 2;
		IDX_INFO_DEFDECIMALS = 3;
		this.twoArrDBDataTypeInfo = twoArrDBDataTypeInfo;

		// map Bloomberg data types to DB data types
		final String[][] twoArrTypeMapping =
		{
			{BLOOMTYPE_BOOLEAN, "CHAR"},
			{BLOOMTYPE_INT, "INT"},
			{BLOOMTYPE_INT_REAL, "NUMERIC"},
			{BLOOMTYPE_PRICE, "DECIMAL"},
			{BLOOMTYPE_REAL, "REAL"},
			{BLOOMTYPE_CHAR, "CHAR"},
			{BLOOMTYPE_LONGCHAR, "VARCHAR"},
			{BLOOMTYPE_BULKFORMAT, "VARCHAR"},
			{BLOOMTYPE_DATE, "DATETIME"},
			{BLOOMTYPE_DATE_TIME, "DATETIME"},
			{BLOOMTYPE_TIME, "CHAR"},
			{BLOOMTYPE_MONTH_YEAR, "CHAR"}
		};
		IDX_MAPPING_TYPE = 0;
		IDX_MAPPING_DBTYPE = 1;
		this.twoArrTypeMapping = twoArrTypeMapping;
		FALLBACK_DB_TYPE = "VARCHAR";
	}

	/**
	 * Returns "" when there are no keys. Otherwise the text starts with ",\n", so it goes straight
	 * after the last column definition. For keys [A, B] it returns ",\nPRIMARY KEY ( A, B)".
	 */
	public String getContraints( String strId, ArrayList primaryKeys )
	{
		String strContraints = "";
		if( 0 == primaryKeys.size() )
			return strContraints;
		strContraints = strContraints + ",\n";
		strContraints = strContraints + "PRIMARY KEY (";
		for( int i = 0; i < primaryKeys.size(); i++ )
		{
			if( 0 != i )
				strContraints = strContraints + ",";
			strContraints = strContraints + " ";
			strContraints = strContraints + primaryKeys.get( i );
		}
		strContraints = strContraints + ")";
		return strContraints;
	}

	/**
	 * With a null width the type is returned as is. DECIMAL and NUMERIC always get both width and
	 * decimals. For example ("DECIMAL", "10", null) gives "DECIMAL(10,6)" from the record default.
	 * It returns null if the type's record has no decimals field.
	 */
	public String processFieldType( String strFldType, String strWidth, String strDecimals )
	{
		if( null == strWidth )
			return strFldType;
		else if( 0 == strFldType.compareToIgnoreCase( "DECIMAL" ) ||
			0 == strFldType.compareToIgnoreCase( "NUMERIC" ) )
		{
			if( null == strDecimals )
			{
				String dbInfo[] = getTwoArrDBDataTypeInfoRecord( strFldType );
				if( dbInfo.length < IDX_INFO_DEFDECIMALS + 1 )
					return null;
				strDecimals = dbInfo[IDX_INFO_DEFDECIMALS]; // get default width for decimals
			}
			// db require specifying strWidth and decimals for DECIMAL or NUMERIC
			strFldType += "(" + strWidth + "," + strDecimals + ")";
		}
		else
			strFldType += "(" + strWidth + ")";
		return strFldType;
	}

	public String processFieldMnemonic( String strFldMnemonic )
	{
		String strProcessedFldMnemonic = strFldMnemonic;
		// An empty mnemonic throws StringIndexOutOfBoundsException here.
		if( Character.isDigit( strProcessedFldMnemonic.charAt( 0 ) ) )
			strProcessedFldMnemonic = "N_" + strFldMnemonic; // column name can not
			// start with digits
		if( strProcessedFldMnemonic.length() > 30 )
		{
			// column names are limited to 30 symbols
			strProcessedFldMnemonic =
				strProcessedFldMnemonic.substring( 0, 29 ) + "_";
		}
		return strProcessedFldMnemonic;
	}

} // END SQLServerDBInfo class
