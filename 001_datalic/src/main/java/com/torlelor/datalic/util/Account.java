/*
 * Keeps one set of connection settings as a list of NUMACCTPROPERTIES strings, indexed by the
 * AccountParams constants. The list and the preferences helper sit in static fields, so every
 * Account shares them. Each getInstance overload builds the single instance on its first call
 * only; later calls ignore their arguments. Settings persist either to a data stream, with a
 * version int first, or to a preferences child node keyed by LOOKUP names. init must run before
 * any get or set, because it creates the list.
 */
package com.torlelor.datalic.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.Preferences;

public final class Account implements AccountParams, Persistable{
	private static Account myInstance = null;
	
	public static Account getInstance(boolean ftpOption, String[] oldFile){
		if (myInstance == null)
			myInstance = new Account(ftpOption, oldFile);
		return myInstance;
	}
	
	/**
	 * oldFile is written first so the FTP flag set after it replaces whatever oldFile held at
	 * FTPOPTION.
	 */
	private Account(boolean ftpOption, String[] oldFile){
		init();
		set(oldFile);
		if (ftpOption)
			set(FTPOPTION, "true");
		else
			set(FTPOPTION, "false");		
	}
	
	public static Account getInstance(ArrayList newFile){
		if (myInstance == null)
			myInstance = new Account(newFile);
		return myInstance;
	}
	
	private Account(ArrayList newFile){
		init();
		// An empty list keeps the init defaults; a non-empty one needs at least NUMACCTPROPERTIES
		// String entries, or get or the cast throws.
		if (newFile.size()>0){
			String [] newAL = new String[AccountParams.NUMACCTPROPERTIES];
			for (int i=0; i < AccountParams.NUMACCTPROPERTIES; i++)
				newAL[i] = (String) newFile.get(i);		
			set(newAL);
		}
	}
	
	public static Account getInstance(){
		if (myInstance == null)
			myInstance = new Account();
		return myInstance;
	}
	/**
	 * Creates a default Account object with the default account specified
	 */
	private Account(){
		init();
	}
	
	public static Account getInstance(String appName){
		if (myInstance == null)
			myInstance = new Account(appName);
		return myInstance;
	}	
	
	private Account(String appName){
		// The name is set before init because init builds the LoginPreferences from
		// getApplicationName().
		setApplicationName(appName);
		init();
	}
	
	public void clear(){
		init();
	}
	
	public String getinfo(int x){
		return get(x);
	}	
	
	/**
	 * Both "true" and, for FTPOPTION only, "ftpoption" read as true, so the values stored by both
	 * setboolinfo and the constructor count.
	 */
	public boolean getboolinfo(int x){
		if (get(x).equals("true"))
			return true;
		else if (FTPOPTION == x && get(x).equals("ftpoption"))
			return true;
		else
			return false;
	}
	
	public void setApplicationName(String appName){
		applicationName = appName;
	}
	
	public static String getApplicationName(){
		return applicationName;
	}
	
	public String getName(){
		return get(CONNECTIONNAME);
	}
	
	public void setInfo(ArrayList newFile){
		// The new object's constructor reruns init and writes newFile into the shared static list,
		// replacing the current values; myInstance is not reassigned.
		new Account(newFile);
	}
	
	public void setinfo(int x, String token) {
			set(x, token);		
	}
	
	public void setboolinfo(int x, boolean bool) {
		String enable = "";
		if (((x == FTPOPTION) && bool)){
			enable = "ftpoption";}		
		else if (bool)
			enable = "true";
		else
			enable = "false";
		set(x, enable);		
	}
	
	public ArrayList getAL(){
		ArrayList newAcctAL = new ArrayList();
		Iterator iter = accountAL.iterator();
		while (iter.hasNext()){
			String temp = (String) iter.next();
			newAcctAL.add(temp);
		}
		return newAcctAL;
	}
	
	public int getVersion(){
		return Account.VERSION;
	}
	
	/**
	 * Writes VERSION, then one UTF string per property in index order; exceptions are printed, not
	 * rethrown.
	 */
	public void save(DataOutputStream dout){
		try{
			dout.writeInt(Account.VERSION);
			String temp = "";
			Iterator iter = accountAL.iterator();
			for (int i = 0; i < NUMACCTPROPERTIES; i++){
				temp = (String)iter.next();
				dout.writeUTF(temp);
			}
		}
		catch(Exception e){
			e.printStackTrace();			
		}				
	}
	
	public void save(String connName){
		loginPrefs.createChildNode(connName);
		String temp = "";
		Iterator iter = accountAL.iterator();
		for (int i = 0; i < NUMACCTPROPERTIES; i++){
			temp = (String)iter.next();
			// Value i is stored under key LOOKUP[i] in the node named connName.
			loginPrefs.savePreferences(temp,LOOKUP[i]);
		}	
	}
	
	public void load(DataInputStream din)throws IOException{
		int loadVersion = din.readInt();
		// Any other version leaves every property as it was; a match fills only indexes 0 to
		// OLDNUMACCTPROPERTIES-1.
		if (loadVersion == Account.VERSION){
			for (int i=0; i< OLDNUMACCTPROPERTIES; i++)
				setinfo(i, din.readUTF());
		}
	}
	
	public void load(int place, String[] LoginList){
		String temp = "";
		loginPrefs.createChildNode(LoginList[place]);
		for (int i = 0; i < NUMACCTPROPERTIES; i++){
			temp = loginPrefs.loadPreferences(LOOKUP[i]);
			// A key with no stored value gives null and keeps that property's current value.
			if (temp != null)
				setinfo(i,temp);
		}
	}
	
	public void loadLoginByName(String voice){
		String temp = "";
		loginPrefs.createChildNode(voice);
		for (int i = 0; i < NUMACCTPROPERTIES; i++){
			temp = loginPrefs.loadPreferences(LOOKUP[i]);
			if (temp != null)
				setinfo(i,temp);
		}
	}	
	public String[] getLoginChildren(){
		return loginPrefs.getLoginChildren();
	}
	
	public int getLoginCount(){
		return loginPrefs.getLoginCount();
	}
	public boolean isLoginKeys(){
		if (loginPrefs.getLoginChildren().length==0)
			return false;
		return true;
	}
	public void clearLogins(){
		loginPrefs.removeLoginNodes();
	}
	public void removeLogin(String connName){
		Preferences node = LoginPreferences.addNode(loginPrefs.getLoginNode(),connName);
		LoginPreferences.removeNode(node);
	}
	
	public void exportLogins(String fileName){
		loginPrefs.exportLogins(fileName);		
	}
	public void importLogins(String fileName){
		loginPrefs.importLogins(fileName);
	}
	
	/**
	 * clear relies on this to reset everything: a new preferences helper, and every property set
	 * to "" except port "21" and passive FTP "true".
	 */
	private static void init(){
		loginPrefs = new LoginPreferences(getApplicationName());
		accountAL = new ArrayList(NUMACCTPROPERTIES);
		for (int i = 0; i < NUMACCTPROPERTIES; i++){
			accountAL.add(i, "");}
		set(HOSTPORT,new String("21"));
		set(ISPASSIVEFTP, new String("true"));
	}
	
	private static String get(int i){
		// A null entry reads as "", so callers can use equals without a null check.
		if (accountAL.get(i) != null)
			return (String) accountAL.get(i);
		else{
			return "";
			}
	}
	
	private static void set(String[] token){
		for (int i = 0; i < token.length; i++){
			// Element i goes to property i; a null element keeps the current value.
			if (token[i] != null)
				set(i,token[i]);
		}
	}
	
	private static void set(int x, String token) {
			accountAL.set(x, token);
	}
	
	private static final int VERSION = 1;
	private static ArrayList accountAL = null;
	private static String applicationName = "";
	private static LoginPreferences loginPrefs = null;
	
	
}
