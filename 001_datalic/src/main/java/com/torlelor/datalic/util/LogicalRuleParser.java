/*
 * Turns a text rule made of comparisons joined by AND, OR and parentheses into a binary tree of
 * RuleNode objects. parse makes a root node and passes the characters to parseTop. parseTop scans
 * for parentheses and keywords, recursing into a new child node for each group, and calls the
 * private parse on each comparison span. That method splits the span on spaces into left side,
 * operator and right side, and adds a leaf. Each node holds at most two children and one AND/OR
 * operator, and the counter numbers group nodes across all calls on one parser.
 */
package com.torlelor.datalic.util;

/**
 * This is a simple parsing utility that can be used to parse so called
 * "logical rules".
 * <br><br>
 * This class will parse a string that looks something like this:<br>
 * <code>
 *    "(PRICE > 1.502 AND MATURITY_DATE < 01/01/05 ) OR (CLOSE_DATE > 08/15/04)"
 * </code><br>
 * and return a RuleNode object.
 * <br><br> NOTE: This does not handle all kinds of rule strings and does no
 * validation of the input, but it works for many common cases.
 */
public class LogicalRuleParser {
    
    /**
     * Numbers the group nodes "Parent 1", "Parent 2" and so on; it is never reset between parse
     * calls, so a reused parser keeps counting.
     */
    private int counter=1;
    
    public LogicalRuleParser() {
    }
    
    public RuleNode parse(String rule) {
        RuleNode node = new RuleNode("Root");       
        parseTop(node, rule.toCharArray(), 0);
        return node;
    }
    
    /**
     *  This method handles the top part of parsing rule.  It handles sub rule groups
     *  which are surrounded by ( and ).
     */
    private int parseTop(RuleNode node, char[] chars, int startIndex) {
        // Returns the index just past the ')' that closes this group, or chars.length when the
        // input ends, so the caller can resume scanning after the group.
        int i = startIndex;
        for(; i < chars.length; i++) {
            if(chars[i]==')') {
                // A ')' right after another ')' closes a group that ends with a nested group, so
                // there is no comparison left to parse.
                if(chars[i-1] != ')') {
                    parse(node,chars,startIndex,i-1);
                    return i+1;
                }
                return i+1;
            } else if(chars[i]=='(') {
               RuleNode node1 = new RuleNode("Parent "+(counter++)); 
               node.addNode(node1);
               // The recursion fills node1 and returns the index after its ')'. startIndex moves
               // there so the next comparison begins after the group, and the loop's i++ skips the
               // one character that follows, usually a space.
               i = parseTop(node1,chars,i+1);
               startIndex = i;
            } else if(((i < (chars.length-2)) && chars[i]=='A'  && chars[i+1]=='N' && chars[i+2]=='D')
                    && isBoundary(chars,i-1) && isBoundary(chars,i+3)) {
               node.setOperator(RuleNode.AND); 
               // i-2 drops the space before the keyword, and after a group the span from ')' to
               // here is short enough that parse skips it. Continuing in the same node sends the
               // next comparison or group to its right slot.
               parse(node,chars,startIndex,i-2);
               return parseTop(node,chars,i+4);
            } else if(((i < (chars.length-1)) && chars[i]=='O'  && chars[i+1]=='R')
                    && isBoundary(chars,i-1) && isBoundary(chars,i+2)) {
               node.setOperator(RuleNode.OR); 
               parse(node,chars,startIndex,i-2);
               return parseTop(node,chars,i+3);
            } 
        }
        
        // Only the root parses trailing text that no ')' closes. For "A > 10 AND B < 20" the root
        // holds one leaf when the scan ends, so "B < 20" becomes its second; a group's last
        // comparison is parsed at its ')' instead.
        if(("Root").equals(node.getName()) && node.numChildren() < 2) {
            parse(node,chars,startIndex,chars.length-1); 
        }
        
        return chars.length;
    }
    
    private boolean isBoundary(char[] chars, int idx) {
        // Positions outside the array count as boundaries, while letters, digits and '_' do not,
        // so ORDER or BRAND are not read as keywords.
        if(idx < 0 || idx >= chars.length)
            return true;
        return !(Character.isLetterOrDigit(chars[idx]) || chars[idx]=='_');
    }
    
    /*
     * This method handles the lower levels of the rule. It parses a single
     * comparison that looks like "PRICE > 1.502"
     */
    private RuleNode parse(RuleNode node,char[] chars, int startIndex, int endIndex) {
        boolean lhs = false;
        boolean oper = false;
        String _lhs = null;
        String _rhs = null;
        String _oper = null;
        int lhsStart = 0;
        int operStart = 0;
        // Spans of five characters or fewer add no node; this is what drops the gap between a ')'
        // and a following AND or OR.
        if((endIndex-startIndex) <= 4)
            return null;
        for(int i=startIndex; i <= endIndex; i++) {
            // The first space ends the left side and the second ends the operator. Everything from
            // there to endIndex inclusive becomes the right side, so "NAME = 'Quill'" gives NAME,
            // = and 'Quill'; a right side containing spaces stays whole because the last
            // assignment, at endIndex, covers it.
            if((chars[i]==' ') || i == endIndex) {
                if(lhs) {
                    if(oper) {
                        _rhs = new String(chars,operStart,i-operStart+1);
                    } else {
                        _oper = new String(chars,lhsStart,i-lhsStart);
                        operStart = i+1;
                        oper = true;
                    }
                } else {
                    _lhs = new String(chars,startIndex,i-startIndex); 
                    lhsStart = i+1;
                    lhs = true;
                }
            }
        }
        _rhs = _rhs.trim();
        // a quoted text, such as 'IBM', is compared without its quote marks
        if(_rhs.length() > 1 && (_rhs.charAt(0)=='\'' || _rhs.charAt(0)=='"') && _rhs.charAt(_rhs.length()-1)==_rhs.charAt(0))
            _rhs = _rhs.substring(1,_rhs.length()-1);
        node.addNode(new RuleNode(_lhs.trim(),_oper.trim(),_rhs));
        return node;
    }
    
    /**
     * A node is either a named group with up to two children and an operator joining them, or a
     * leaf holding one comparison as lhs, oper and rhs.
     */
    static public class RuleNode {
        private String lhs = null;
        private String rhs = null;
        private String oper = null;
        private RuleNode leftNode = null;
        private RuleNode rightNode = null;
        /**
         * Kept on the group node to join its left and right children; setOperator overwrites it
         * each time a keyword is read at that level.
         */
        private int operator = AND; // default operator is AND
        private boolean isRoot = false;        
        private String name=null;
        public static final int AND = 0;
        public static final int OR = 1;
        
        public RuleNode(String name) {
            // Every named node, not only the top one, is marked root, so group nodes print their
            // name in toString.
            isRoot = true;
            this.name = name;
        }
        
        public RuleNode(String lhs,String oper, String rhs) {
            this.lhs = lhs;
            this.oper = oper;
            this.rhs = rhs;
        }
        
        public String getName() {
            return name;
        }
        
        public int numChildren() {
            if(leftNode != null && rightNode != null)
                return 2;
            else if(leftNode == null && rightNode == null)
                return 0;
            return 1;
        }
        
        public void addNode(RuleNode node) {
            // Fills left first, then right; a third child, as from three comparisons joined at one
            // level, throws.
            if(leftNode==null) 
                leftNode=node;
            else if(rightNode==null)
                rightNode=node;
            else 
                throw new IllegalStateException("No more than two RuleNode's as children");
        }
        
        public RuleNode getLeftNode() {
            return leftNode;
        }
        
        public RuleNode getRightNode() {
            return rightNode;
        }
        
        public int getOperator() {
            return operator;
        }
        
        public String getLHS() {
            return lhs;
        }
        
        public String getRHS() {
            return rhs;
        }
        
        public String getCompareOperation() {
            return oper;
        }
        
        public void setOperator(int operator) {
            if((operator != AND) && (operator != OR))
                throw new IllegalArgumentException("Only AND and OR allowed");
            this.operator = operator;
        }
        
        public boolean isRoot() {
            return isRoot;
        }
        
        public String toString() {
            // A leaf prints as "(PRICE > 1.0)"; a group prints its name, then its children as
            // LEFT/RIGHT text joined by its operator, recursing through each child's toString.
            StringBuffer buf = new StringBuffer();
            if(isRoot)
                buf.append("\n").append(this.name).append(" -> ");
            if(leftNode==null) {
                if(lhs !=null) {
                    buf.append("(").append(lhs);
                    buf.append(" ").append(oper).append(" ");
                }
            } else
                buf.append("LEFT of ").append(this.name).append(" is ").append(leftNode);
            if(rightNode==null) {
                if(rhs !=null)
                    buf.append(rhs).append(")");
            } else {
                buf.append(" ").append((this.operator==AND ? "AND" : "OR")).append(" ");
                buf.append("RIGHT of ").append(this.name).append(" is ").append(rightNode);
            }
            return buf.toString();
        }
    }
    
    static public void main(String[] args) {
        String rule = null;
        // With no argument the built-in rule is parsed instead of args[0].
        if(args.length==0) {
            // populate with default test rule
            rule="(PRICE > 1.0 AND NAME = 'Quill') OR (PRICE < 0)";
        } else
            rule = args[0];    
        LogicalRuleParser parser = new LogicalRuleParser();
        RuleNode root = parser.parse(rule);
    }
}
