/*
 * Keeps saved accounts in static state shared by every instance: a name-keyed map plus a list
 * model for display. The Account singleton is the working record. add copies whatever it holds.
 * savePreferences loads each model entry into it and saves it under node0001, node0002 and so on,
 * then restores the previous record. Accounts arrive from a pluggable strategy, a pipe-delimited
 * file, a binary stream or stored login nodes.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.io.DataInputStream;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultListModel;

/**
 * <B>Saved Connections Handling - holds Accounts</B>
 * <p>
 * Handles loading, saving, and storage for accounts.
 * <p>
 * @see     javax.swing.DefaultListModel
 */
public class SavedConnections 
	implements AccountParams, LoginParams 
{
	private SavedConnectionsInfo loadStrategy = null;
	/**
	 * Set by loadPreferences as it walks the login nodes; getCountLoaded reports it, and
	 * afterwards it equals the node count.
	 */
	private static int curNodeIdx;
	private static String ftpLoginsFile = null;
	private static boolean loadingComplete;
	private static HashMap accountsMap = new HashMap();
	private static DefaultListModel	accountsModel = new DefaultListModel();
	private static Account account = Account.getInstance();
	private static SavedConnections myInstance = null;
	private static final int digitsToPad = 4; 

	public static SavedConnections getInstance() 
	{
		if (myInstance == null) 
		{
			myInstance = new SavedConnections();
		}	
		return myInstance;
	}

	public SavedConnections()
	{
		loadingComplete = false;
	}

	public void add() 
	{
		add(false);
		savePreferences();
	}

	public void add(boolean atend) 
	{
		ArrayList elem = account.getAL();
		/**
		 * ensure unique names are going in here
		 */		
		int i = 0;
		ArrayList def = null;
		// Re-adding a name replaces its entry at the same model position instead of adding a
		// duplicate.
		ArrayList old = (ArrayList) accountsMap.put(account.getName(), elem);
		if (accountsModel.contains(old)) 
		{
			i = accountsModel.indexOf(old);
			accountsModel.set(i, elem);
		} 
		else 
		{
			if (atend) 
			{
				accountsModel.addElement(elem);
			} else {
				accountsModel.add(0, elem);
			}
		}
		// Slot 16 flags the default, which is also stored under "DEFAULT". A previous default
		// whose slot 15 value differs has slot 16 blanked and is stored again under that value.
		if (account.getboolinfo(16)) 
		{
			def = (ArrayList) accountsMap.put("DEFAULT", elem); 
			if ( def != null ) 
			{
				if (!account.getinfo(15).trim().equals(
					((String)def.get(15)).trim()))
				{
					i = accountsModel.indexOf(def);
					def.set(16, ""); // set default value to false for old connection
					accountsModel.set(i, def);
					accountsMap.put((String)def.get(15), def);
				}
			}
		}
    }

	// Save connection list as preferences
	public void savePreferences() 
	{
		String node = "";
		NumberFormat nf;
		ArrayList def = account.getAL();
		Object[] ol = accountsModel.toArray();
		nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		nf.setMinimumIntegerDigits(digitsToPad);
		for (int k = 0; k < ol.length; k++) 
		{
			account.setInfo((ArrayList) ol[k]);
			// With four-digit padding and no grouping, index 0 gives "node0001" and index 11 gives
			// "node0012".
			node = "node" + nf.format(k + 1);
			account.setinfo(19, node);
			account.save(account.getinfo(19));
		}
		account.setInfo(def);
    }

	public void delete(Object o) 
	{
		accountsModel.removeElement(o);
		// The map key removed is the current account's name, not taken from o.
		accountsMap.remove(account.getName());
		NumberFormat nformat;
		nformat = NumberFormat.getInstance();
		nformat.setGroupingUsed(false);
		nformat.setMinimumIntegerDigits(digitsToPad);
		String nodename = "";
		// With 3 accounts, deleting one leaves size 2, so node0003 is removed before the remaining
		// two are saved again.
		nodename = "node" + nformat.format(accountsModel.size() + 1);
		account.removeLogin(nodename);
		savePreferences();
	}

	public void load(String ftpfile) 
	{
		ftpLoginsFile = ftpfile;
		load();
	}

	public void setLoadStrategy(SavedConnectionsInfo xLoadStrategy)
	{
		this.loadStrategy = xLoadStrategy;
	}

	public void load() 
	{
		if (loadStrategy != null) 
		{
			loadStrategy.load(this, ftpLoginsFile);
		}
	}

	public void loadFromFile(String ftpfile) throws Exception 
	{
		try 
		{
			// A null name or a missing file returns with nothing loaded and loadingComplete
			// unchanged.
			if (ftpfile == null) { return; }
			if (!(new File(ftpfile).exists())) {  return; }
			ArrayList al = new ArrayList(22);
			DTAFile f = new DTAFile(ftpfile, 2);
			String records[] = f.readlines();
			loadingComplete = false;
			for (int i = 0; i < records.length; i++) 
			{
				al = new ArrayList(22);
				DLString dls = new DLString(records[i]);
				String recs[] = dls.parse('|');
				// Fields go through DLEDString decryption only when the DTAFile reports it is not
				// decrypting.
				if (!f.isdecrypting())
				{
					for (int k = 0; k < recs.length; k++) 
					{
						recs[k] = new DLEDString(recs[k]).decrypt();
					}
				}
				
				// All 22 slots are added in order, since ArrayList.add at an index needs every
				// earlier slot present. Slot 12 is "true" only when recs[4] is non-empty, and "y"
				// in recs[5] or recs[6] sets slot 16 or 17.
				al.add(0, recs[2]);
				al.add(1, "");
				al.add(2, new String (recs[3]));
				al.add(3, "");
				al.add(4, recs[1]);
				al.add(5, "");
				al.add(6, recs[4]);
				al.add(7, "");
				al.add(8, recs[7]);
				al.add(9, "");
				al.add(10, "");
				al.add(11, "ftpoption");					
				if (recs[4].equals("")) 
				{
					al.add(12, "false");
				} else {
					al.add(12, "true");
				}
				al.add(13, "");
				al.add(14, "21");
				al.add(15, recs[0]);

				if (recs[5].equals("y")) 
				{
					al.add(16, "true");
				} 
				else 
				{
					al.add(16, "false");
				}

				if (recs[6].equals("y")) 
				{
					al.add(17, "true");
				} 
				else 
				{
					al.add(17, "false");
				}
				al.add(18, "true");					
				al.add(19, "");					
				al.add(20, "");
				al.add(21, "false");
				account.setInfo(al);
				add(true);
			}
			// Only this method sets the flag true; the other load paths leave it as it was.
			loadingComplete = true;					
		} catch (Exception e) 
		{
			throw new Exception(e.getMessage());
		}
	}

	public void importLogins( String filename)
	{
		clear();
		account.clearLogins();
		account.importLogins(filename);
		loadPreferences();

	}
	/**
	loads from binary file
	*/

	public void load(DataInputStream in) 
	{
		ArrayList def = new ArrayList();
		try 
		{
			// The leading int is discarded; the loop ends on the first exception, such as end of
			// stream, which is dropped.
			in.readInt();
			while (true)
			{
				account.load(in);
				add(true);
				if (account.getboolinfo(16)) { def = account.getAL(); }
			}
		} catch (Exception e) 
		{
		} 
		finally 
		{
			if (def!=null) { account.setInfo (def); }
		}
	}

	public void loadPreferences() 
	{
		ArrayList def = new ArrayList();
		String[] logins = account.getLoginChildren();
		int max = logins.length;
		for (curNodeIdx = 0; curNodeIdx < max; curNodeIdx++)
		{
			account.load(curNodeIdx, logins);			
			add(true);
			if (account.getboolinfo(16)) { def = account.getAL(); }
		}
		if (def!=null) { account.setInfo (def); }	
	}

	public int getCountLoaded()
	{
		return curNodeIdx;
	}

	public boolean isLoadingComplete()
	{
		return loadingComplete;
	}

	public void clear() 
	{
		accountsMap.clear();
		accountsModel.clear();
    }

	public DefaultListModel getAccountsModel() 
	{
		return accountsModel;
	}

	public int getAccountsModelSize()
	{ return accountsModel.getSize();}

	public Object getAccountsModel(int pos)
	{ return accountsModel.get(pos);}

	public void exportLogins(String filename)
	{
		account.exportLogins(filename);
	}
}
