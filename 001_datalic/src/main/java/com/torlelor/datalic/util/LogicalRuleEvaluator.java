package com.torlelor.datalic.util;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
   This helper class implements evaluation of a rule tree derived from 
   LogicalRuleParser.  LogicalRuleEvaluator supports evaluation of a
   rule against:
   <UL>
   <LI> An array of string values and a list of strings containing the names
        matching those values.
   <LI> An array of string values and a list of strings containing the names
        matching those values with an offset into the values array to start
        at.
   <LI> A Map containing name/value pairs.
   </UL>
 */
public class LogicalRuleEvaluator
{

	public static final int STRING = 0;
	public static final int NUMBER = 1;
	public static final int DATE   = 2;

	/**
	 * The two data types are overwritten at every leaf comparison, so an instance only holds those
	 * of the last comparison.
	 */
	protected LogicalRuleParser.RuleNode root = null; 
	protected int leftdataType = STRING;
	protected int rightdataType = STRING;
	protected static Logger logger = AppLogger.getInstance().getLogger("util");
	private static final GlobalProperties gProps = GlobalProperties.getInstance();


	/**
	 * Read once at class load; this can only raise the level to DEBUG.
	 */
	static
    {
        if(gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false))
        {
            logger.setLevel(Level.DEBUG);
        }
    }  // END static

	/** Set the root node of the rule tree to evaluate.
	    @param node The root node of the rule tree.
	 */
	public void setRule(LogicalRuleParser.RuleNode node)
	{
		root = node;
	}

	/** Evaluate a rule against an array of values and a list of names
	    corresponding to those values.
	    @param values The array of values to evaluate against.
	    @param names List of names corresponding to the array of values.
	    @return true if rule matches input set of values.
	 */
	public boolean evaluate(String[] values,List names)
	{
		if(root==null) throw new NullPointerException("Root Node is null");
		return evaluate(root,values,0,names);
	}

	/** Evaluate a rule against an array of values, starting at an offset,
	    and a list of names corresponding to those values.
	    @param values The array of values to evaluate against.
	    @param offset The index in the array of values to start at.
	    @param names List of names corresponding to the array of values.
	    @return true if rule matches input set of values.
	 */
	public boolean evaluate(String[] values,int offset,List names)
	{
		if(root==null) throw new NullPointerException("Root Node is null");
		return evaluate(root,values,offset,names);
	}

	/** Evaluate a rule against a map of name/value pairs.
	    @param values The map of values to evaluate against.
	    @return true if rule matches input set of values.
	 */
	public boolean evaluate(Map values)
	{
		return evaluate(root,values);
	}

	/**
	 * isRoot marks an operator node, with operator 0 for AND and 1 for OR. Any other operator
	 * evaluates to false. A missing child counts as true, so an OR node with no left child returns
	 * true without checking the right.
	 */
	protected boolean evaluate(LogicalRuleParser.RuleNode node,String[] values,int offset,List names)
	{
		int index1=-1;
		int index2=-1;
		if(node.isRoot())
		{
			LogicalRuleParser.RuleNode left = node.getLeftNode();
			LogicalRuleParser.RuleNode right = node.getRightNode();

			boolean leftBool = true, rightBool = true;

			if(left!=null)
			{
				leftBool=evaluate(left,values,offset,names);
			}

			if(node.getOperator()==0) // AND
			{
				if(!leftBool) return false; // do not check further as AND will return false anyway
				if(right!=null)
				{
					rightBool=evaluate(right,values,offset,names);
				}
				return leftBool&&rightBool;
			}
			else if(node.getOperator()==1) // OR
			{
				if(leftBool) return true; // do not check further as OR will come out as true anyway
				if(right!=null)
				{
					rightBool=evaluate(right,values,offset,names);
				}
				return leftBool||rightBool;
			}
			else
			{
				return false;
			}
		}
		else
		{
			String leftNode = node.getLHS();
			String rightNode = node.getRHS();
			// An operand not found in names is compared as a literal. For a found one, index plus
			// offset selects the value. With offset 3 in main, TICKER reads values[3] and PX_MID
			// reads values[5].
			index1 = names.indexOf(leftNode);
			index2 = names.indexOf(rightNode);
			leftdataType = STRING;
			rightdataType = STRING;
			if(index1!=-1)
			{
				leftdataType = getDataType(leftNode);
				leftNode = values[index1+offset];
			}
			if(index2!=-1)
			{
				rightdataType = getDataType(rightNode);
				rightNode = values[index2+offset];
			}

			return doComparison(node, leftNode, rightNode);
		}
	}

	protected boolean evaluate(LogicalRuleParser.RuleNode node,Map values)
	{
		if(node.isRoot())
		{
			LogicalRuleParser.RuleNode left = node.getLeftNode();
			LogicalRuleParser.RuleNode right = node.getRightNode();
			boolean leftBool = true, rightBool = true;
			if(left!=null)
			{
				leftBool=evaluate(left,values);
			}
			if(node.getOperator()==0) // AND
			{
				if(!leftBool)
				{
					return false; // do not check further as AND will return false anyway
				}
				if(right!=null)
				{
					rightBool=evaluate(right,values);
				}
				return leftBool&&rightBool;
			}
			else if(node.getOperator()==1) // OR
			{
				if(leftBool)
				{
					return true; // do not check further as OR will come out as true anyway
				}
				if(right!=null)
				{
					rightBool=evaluate(right,values);
				}
				return leftBool||rightBool;
			}
			else
			{
				return false;
			}
		}
		else
		{
			String leftNode = node.getLHS();
			String rightNode = node.getRHS();
			// A name that is absent from the map, or maps to null, is compared as a literal. Map
			// values must be Strings or the cast throws.
			String leftValue = (String)values.get(leftNode);
			String rightValue = (String)values.get(rightNode);
			leftdataType = STRING;
			rightdataType = STRING;
			if(leftValue!=null)
			{
				leftdataType = getDataType(leftNode);
				leftNode = leftValue;
			}
			if(rightValue!=null)
			{
				rightdataType = getDataType(rightNode);
				rightNode = rightValue;
			}

			return doComparison(node, leftNode, rightNode);
		}
	}

	protected boolean doComparison(LogicalRuleParser.RuleNode node, String x, String y)
	{
		// An unrecognised operator yields false. RX must match the whole string, and > and <
		// compare as strings, so "10" < "9" is true. The data types set above are not consulted
		// here.
		String opr = node.getCompareOperation();
		boolean ret = false;
		if(opr.equals("="))
		{
			ret = x.equals(y);
		}
		else if(opr.equals("!="))
		{
			ret = !(x.equals(y));
		}
		else if(opr.equals("SW"))
		{
			ret = x.startsWith(y);
		}
		else if(opr.equals("EW"))
		{
			ret = x.endsWith(y);
		}
		else if(opr.equals("CN"))
		{
			ret = x.indexOf(y)!=-1;
		}
		else if(opr.equals("RX"))
		{
			ret = x.matches(y);
		}
		else if(opr.equals(">"))
		{
			ret = greaterThan(x,y);
		}
		else if(opr.equals("<"))
		{
			ret = lessThan(x,y);
		}
		logger.debug(x+" "+opr+" "+y+" is "+ret);
		return ret;
	}

	protected int getDataType(String x)
	{
		return STRING;
	}

	public boolean greaterThan(Object x,Object y)
	{
		return ((String)x).compareTo((String)y)>0;
	}

	public boolean lessThan(Object x,Object y)
	{
	return ((String)x).compareTo((String)y)<0;
	}

	/**
	 * Demo run. With no argument, a built-in rule is parsed and evaluated from offset 3.
	 */
	public static void main(String[] args)
	{
		String rule=null;
		if(args.length==0)
		{
			rule="(PRICE > 1.0 AND NAME = 'Avery') OR (PRICE < 0)";
		}
		else
		{
			rule=args[0];
		}
		LogicalRuleParser p1 = new LogicalRuleParser();
		LogicalRuleEvaluator p2 = new LogicalRuleEvaluator();
		
		p2.setRule(p1.parse(rule));
		
		String values[] = {"IBM US Equity", "0", "4", "IBM", "International Business Machines", "86.23", "04/30/2003"};
		
		List names = new Vector();
		names.add("TICKER");
		names.add("NAME");
		names.add("PX_MID");
		names.add("LAST_UPDATE_DT");
		
		if(p2.evaluate(values,3,names))
			System.out.println("This expression is true");
		else
			System.out.println("This expression is false");
	}
       
}
