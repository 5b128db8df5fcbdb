/*
 * Fixed integer indices, 0 to 65, one per request option, grouped by the comments into general,
 * structured, streaming, tick, reference, FRTD, fundamental and later options. Each number is used
 * by exactly one constant, so two names never share a slot.
 */
package com.torlelor.datalic.reqbuilder;

public interface OptionParams { 

	/**
	 * Count of options, one more than the highest index, 65; a new option would take index 66, and
	 * this count has to rise with it.
	 */
	int TOTALNUMOPTIONS = 66;
	
	// General 
    int ACTIONS = 0;
	int ACTIONS_DATE = 1;
	int CLOSINGVALUES = 2;
	int COLUMNHEADER = 3;
    int COMPRESS = 4;
    int DATEFORMAT = 5;
	int DATERANGE = 6;
    int DELIMITER = 7;
	int DERIVED = 8;
	int DIFFFLAG = 9;
    int FILETYPE = 10;
    int HEADER = 11;
	int HIST_CRNCY = 12;
	int HIST_PERIOD = 13;
	int HIST_OPTION = 14;
	int LAUNCH = 15;
	int OUTPUTFORMAT = 16;
	int PROGRAMFLAG = 17;
	int PROGRAMNAME = 18;
	int PRP = 19;
	int REPLYFILENAME = 20;
	int REPORT = 21;
	int RUNDATE = 22;
	int SECDESLENGTH = 23;
	int SECID = 24;
	int SECMASTER = 25;
	int SPECIALCHAR = 26;
	int TIME = 27;
	int VERSION = 28;
	int YELLOWKEY = 29;
	
	// Structured
	int HIST_FORMAT = 30;
	int PORTSECDES = 31;
	
	// Streaming
	int HISTORICAL = 32;
	
	// Ticks
	int TICKEXCHLENGTH = 33;
	int TICKADJUSTDATE = 34;
	
	// Reference
	int CAXSTYLE = 35;
	int UPLOADMACHINE = 36;
	int TICKLOCALTZ = 37;
	
	int CREDITRISK = 38;
	int QUOTECOMPOSITE = 39;
	int SECDESCOLUMN = 40;
	
	// FRTD
	int DATETIMERANGE = 41;
	int EXCLUSIVEPCS = 42;
	int DISPLAYPCS = 43;
	int GETTICKSFORMAT = 44;
	int DISPLAYDATEBB = 45;
	int TICKOUTPUTTZ = 46;
	
	int PRICINGSOURCE = 47;
	
	//Fundamental Options Starts
    int FILINGSTATUS = 48;
    int PERIODICITY = 49;
    int CONSOLIDATED = 50;
    int ADJUSTED = 51;
    int ESTIMATES = 52;
    //Fundamental Options ends
	
	int BVALTIER = 53;
	
	int BVALSNAPSHOT = 54;
	int BVALSNAPSHOTDATE = 55;
	
	int BVAL = 56;
	
	int RUNCALENDAR = 57;
	
	
    int USERNUMBER = 58;
    
    int SNAPTIME = 59;
    
    int DELAYLIMIT = 60;
    
    int RTENTITLED = 61;
    
    int BVALBETA = 62;
    
    int QUOTECOMPOSITEHIST = 63;
	
    int SKIPPCS = 64;
    
    int FUNDAMENTALS = 65;
}
