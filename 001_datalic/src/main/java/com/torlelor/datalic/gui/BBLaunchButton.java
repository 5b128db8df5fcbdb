/*
 * Swing button that carries an upper-cased command string, wrapped between the CANCEL and GO tags,
 * and attaches a BBLaunchButtonListener built around itself in every constructor. The command
 * comes either from a fixed string set through setCommand or from an attached input field's text,
 * read each time getCommand is called. When remoting is on, getCommand first rewrites the command
 * through parseRemoteCmd to add the remote machine number.
 */
package com.torlelor.datalic.gui;

import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.text.JTextComponent;

public class BBLaunchButton extends JButton{
	/**
	 * Sets command directly rather than through setCommand, so this button starts with no tooltip.
	 */
	public BBLaunchButton(){
		this.command = "";
		addActionListener(new com.torlelor.datalic.util.BBLaunchButtonListener(this));
    }

    public BBLaunchButton(String text){
		this(text, text);
	}

	public BBLaunchButton(String text, Icon icon){
		this(text, icon, text);
	}

	public BBLaunchButton(String text, String command){
        super(text);
		setCommand(command);
		addActionListener(new com.torlelor.datalic.util.BBLaunchButtonListener(this));
	}

	public BBLaunchButton(Icon icon, String command){
        super(icon);
		setCommand(command);
		addActionListener(new com.torlelor.datalic.util.BBLaunchButtonListener(this));
	}

	public BBLaunchButton(String text, Icon icon, String command){
        super(text, icon);
		setCommand(command);
		addActionListener(new com.torlelor.datalic.util.BBLaunchButtonListener(this));
	}

	/**
	 * The field's current text seeds command and the tooltip, but getCommand reads the field again
	 * later, so the live text wins while the field stays attached.
	 */
	public BBLaunchButton(String text, JTextComponent inputField){
        super(text);
		this.inputField = inputField;

		String txt = this.inputField.getText();
		setCommand(txt);
		addActionListener(new com.torlelor.datalic.util.BBLaunchButtonListener(this));
	}

	public BBLaunchButton(Icon icon, JTextComponent inputField){
        super(icon);
		this.inputField = inputField;

		String txt = this.inputField.getText();
		setCommand(txt);
		addActionListener(new com.torlelor.datalic.util.BBLaunchButtonListener(this));
	}

	public BBLaunchButton(String text, Icon icon, JTextComponent inputField){
		super(text, icon);
		this.inputField = inputField;

		String txt = this.inputField.getText();
		setCommand(txt);
		addActionListener(new com.torlelor.datalic.util.BBLaunchButtonListener(this));
	}

	public void addInputField(JTextComponent inputField){
		this.inputField = inputField;
	}

	public JTextComponent getInputField(){
		return inputField;
	}

	public void removeInputField(){
    	this.inputField = null;
	}

	/**
	 * Zero or negative numbers are rejected with false and leave both the machine number and the
	 * remote flag unchanged.
	 */
	public boolean setRemoteOn(int remoteMchn){
		if(remoteMchn<=0)
			return false;

		this.remoteMchn = remoteMchn;
		this.remoteOn = true;
		System.out.println("Remoting to "+remoteMchn);
		return this.remoteOn;
	}

	public void setRemoteOff(){
		this.remoteOn = false;
	}

	public boolean isRemoteOn(){
        return this.remoteOn;
    }

	public void setRemoteMchn(int remoteMchn){
		if(remoteMchn<=0)
			return;

		this.remoteMchn = remoteMchn;
	}

	public int getRemoteMchn(){
        return this.remoteMchn;
    }

	/**
	 * Upper-cases the command before storing it; the tooltip shows it between the tags, e.g. "run"
	 * gives "<CANCEL>RUN<GO>".
	 */
	public void setCommand(String newCommand){
		this.command = newCommand.toUpperCase();
		setToolTipText(CANCEL+command+GO);
	}

	public String getCommand(){
		String cmd = new String(command);

		// Text from an attached input field replaces the stored command and is not upper-cased
		// here.
		if(inputField != null){
			try{
				cmd = inputField.getText();
			}catch(NullPointerException e){
				cmd = command;
            }
        }

        // The remote rewrite runs before the tags are added, e.g. with machine 5, "ABC" becomes
        // "RRRR ABC 5" and then "<CANCEL>RRRR ABC 5<GO>"; tags already in the text stay as their
        // own tokens.
        if(remoteOn)
			cmd = parseRemoteCmd(cmd);

		//format command with CANCEL and GO tags
		if(!cmd.startsWith(CANCEL))
			cmd = CANCEL+cmd;

		if(!cmd.endsWith(GO))
			cmd = cmd+GO;

		return cmd;
	}

	//inserts "RRRR <first non-tag token> <remote machine>" in place of the first non-tag token
	private String parseRemoteCmd(String cmd){
		String rstr = "";
		boolean insertionMade = false;

		// Splitting on whitespace collapses runs of spaces to one, e.g. "<CANCEL>  X <GO>" with
		// machine 5 becomes "<CANCEL> RRRR X 5 <GO>".
		StringTokenizer st = new StringTokenizer(cmd);
		while(st.hasMoreTokens()){
			String t = st.nextToken();

			if(!insertionMade && !t.startsWith("<")){
				rstr = rstr.concat("RRRR "+t+" "+remoteMchn+" ");
				insertionMade = true;
			}
			else
				rstr = rstr.concat(t+" ");
		}
		return rstr.trim();
	}

     
    private JTextComponent inputField = null;

	private String command;

	private boolean remoteOn = false;
	private int remoteMchn;

	final public static String CANCEL = "<CANCEL>";
	final public static String GO = "<GO>";
}
