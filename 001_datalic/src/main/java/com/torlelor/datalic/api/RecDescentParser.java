package com.torlelor.datalic.api;

import java.util.Vector;

/**
 *   This class tokenizes and evaluates arithmetic expression strings.
 *
 */

public final class RecDescentParser {

    /**
     * Constructor
     * @param statement for parsing
     */
    public RecDescentParser( String statement ) {
        this.statement = statement;
    }

    /**
     * Evaluates the statement in recursive descent fashion.
     *   EBNF Mathematical Arithmetic String Grammar
     *
     *   Expression -> Term { + Term | - Term }
     *   Term       -> Factor { * Factor | / Factor }
     *   Factor     -> Float | Int | (Expression)
     */
    public String evaluate(){
        // tokenize statement
        tokenize();

        // initialize returned value
        String retval = "";

        // recursion
        try{
            // Each pass parses one expression. The token that stopped it is skipped and parsing
            // restarts, so only the last expression's value is returned. curindex is never reset,
            // so a second evaluate on the same instance returns "".
            while (gettoken()) {
                retval = expression();
                gettoken();
            }
        }catch(Exception e){
            // An empty statement leaves tokens null, so the first gettoken throws and lands here.
            // Integer division by zero also ends here. Errors recorded elsewhere do not stop
            // parsing, so callers must check geterrormsg even when a value comes back.
            errormsg = "Evaluate error: " + e.getMessage();
        }

        // return
        return retval;
    }

    /**
     *  Tokenizes the statement so it is properly processed
     */
    public void tokenize(){

        // Example: "(1+2)*-3" gives ( 1 + 2 ) * -3. Right after an operator a sign is kept with
        // the following digits, which is how negative numbers are read. Whitespace is not a
        // separator and stays inside the token.
        Vector tokenvect = new Vector();
        String buff = "";
        String str = "";
        String current = "";

        // initialize state (0) boolean variable
        int state = 0;

        // state table
        // 0 --> just found an operator so searching string or operator
        // 1 --> searching for operators

        // determine number of tokens
        for (int i=0; i < statement.length(); i++){

            // get next character
            current = String.valueOf( statement.charAt(i) );

            // handle based on state
            if ( state == 0 ) {
                // just found token, next special is token too, otherwise attach
                if ( isspecialtoken(current) ){
                    // Parentheses are always single tokens and leave the state at 0.
                    tokenvect.add( current );
                }else{
                    buff = buff + current;
                    state = 1;
                }
            }else{
                // state 1, attach if next is not a token
                if ( istoken(current) ) {
                    // add temporary buffer to token vector
                    if ( !buff.equals("") ){
                        tokenvect.add( buff );
                        buff = "";
                    }
                    // add token to vector
                    tokenvect.add( current );

                    // reset state if not special
                    if ( !isspecialtoken(current) ) {
                        // A parenthesis keeps state 1. + - * / return to state 0, so a sign after
                        // them joins the next number.
                        state=0;
                    }
                }else{
                    buff = buff + current;
                }
            }
        }

        // clear out if buffer exists
        if ( !buff.equals("") ) {
            tokenvect.add( buff );
        }

        // copy into array if size greater than 0
        if ( tokenvect.size() > 0 ) {
            // Left null for an empty statement.
            tokens = new String[ tokenvect.size() ];
            tokenvect.copyInto( tokens );
        }

    }

    /**
     *  Determines if the character is an operator or parenthesis.
     */
    private boolean istoken( String token ){
        if ( token.equals("+") ||
            token.equals("-") ||
            token.equals("*") ||
            token.equals("/") ||
            token.equals("(") ||
            token.equals(")") ) {
            return true;
        }else{
            return false;
        }
    }
    /**
     *  Determines if the character is a parenthesis or not.
     */
    private boolean isspecialtoken( String token ){
        if ( token.equals("(") ||
            token.equals(")") ) {
            return true;
        }else{
            return false;
        }
    }

    /**
     *  Moves to the next token.
     */
    private boolean gettoken(){
        // After the last token curtoken becomes "", which settokentype classifies as CHAR.
        if ( curindex < tokens.length ){
            curtoken = tokens[curindex++];
            return true;
        }else{
            curtoken = "";
            return false;
        }
    }

    /**
     *  Processes an expression (see EBNF grammar above).
     */
    private String expression(){

        // variables
        String left = "", right = "";

        // process left term
        left = term();

        // continue processing as long as + or -
        while( curtoken.equals("+") || curtoken.equals("-") ){

            // save operator and left term token type
            String op = curtoken;
            // curtokentype still holds the type of the last factor read, not of the operator. A
            // '.' in the intermediate result forces float as well.
            int lefttokentype = left.indexOf(".") != -1 ? FLOAT : curtokentype;

            // advance to next token
            if ( !gettoken() ){
                errormsg =  "Expecting FLOAT or INT with + or - operators.";
                return "";
            }
            // set the token type of the next
            settokentype();

            // process right term
            right = term();
            // Either side being float makes the operation float: 1+2 gives "3", 1+2.5 gives "3.5".
            if ( right.indexOf(".") != -1 ) curtokentype = FLOAT;

            // does the operation and allocates to a temporary result
            if ( op.equals("+") ){
                if ( lefttokentype == FLOAT || curtokentype == FLOAT ){
                    // float addition
                    left = Float.toString( Float.parseFloat( left ) + Float.parseFloat( right ) );
                }else if ( ( lefttokentype == INT || curtokentype == INT ) ){
                    // integer addition
                    left = Integer.toString( Integer.parseInt( left ) + Integer.parseInt( right ) );
                }else{
                    // error
                    errormsg = "Expecting FLOAT or INT with + operator.";
                    left = "0";
                }
            // does the operation and allocates to a temporary result
            }else if ( op.equals("-") ){
                if ( lefttokentype == FLOAT || curtokentype == FLOAT ){
                    // float subtraction
                    left = Float.toString( Float.parseFloat( left ) - Float.parseFloat( right ) );
                }else if ( ( lefttokentype == INT || curtokentype == INT ) ){
                    // integer subtraction
                    left = Integer.toString( Integer.parseInt( left ) - Integer.parseInt( right ) );
                }else{
                    // error
                    errormsg = "Expecting FLOAT or INT with - operator.";
                    left = "0";
                }
            }
        }
        // return value
        return left;
    }

    /**
     *  Processes a term.
     */
    private String term(){

        // variable
        String left = "", right = "";

        // process a factor
        left = factor();

        // continue processing as long as * or /
        while( curtoken.equals("*") || curtoken.equals("/") ){

            // save operator and left factor token type
            String op = curtoken;
            int lefttokentype = left.indexOf(".") != -1 ? FLOAT : curtokentype;

            // advance to next token
            if( !gettoken() ){
                errormsg = "Expecting FLOAT or INT with * or / operators.";
                return "";
            }

            // set the token type of the next
            settokentype();

            // process right factor
            right = factor();
            if ( right.indexOf(".") != -1 ) curtokentype = FLOAT;

            // does the operation and allocates to a temporary result
            if ( op.equals("*") ){
                if ( lefttokentype == FLOAT || curtokentype == FLOAT ){
                    // float multiplication
                    left = Float.toString( Float.parseFloat( left ) * Float.parseFloat( right ) );
                }else if ( ( lefttokentype == INT || curtokentype == INT ) ){
                    // integer multiplication
                    left = Integer.toString( Integer.parseInt( left ) * Integer.parseInt( right ) );
                }else{
                    // error
                    errormsg = "Expecting FLOAT or INT with * operator.";
                    left = "0";
                }
            }else if ( op.equals("/") ) {
                // Integer division truncates, so 7/2 gives "3" while 7.0/2 gives "3.5". An integer
                // divide by zero throws; a float one gives Infinity.
                if ( lefttokentype == FLOAT || curtokentype == FLOAT ){
                    // float division
                    left = Float.toString( Float.parseFloat( left ) / Float.parseFloat( right ) );
                }else if ( ( lefttokentype == INT || curtokentype == INT ) ){
                    // int division
                    left = Integer.toString( Integer.parseInt( left ) / Integer.parseInt( right ) );
                }else{
                    // error
                    errormsg = "Expecting FLOAT or INT with / operator.";
                    left = "0";
                }
            }

        }

        // return value
        return left;
    }

    /**
     *  Processes a factor (the atom part of expression).
     */
    private String factor(){

        // variable
        String curfactor = "";

        // determine type (float/int/(expression))
        settokentype();
        switch(curtokentype){
        case FLOAT:
        case INT:
            // set token to current and advance to next token
            curfactor = curtoken;
            gettoken();
            break;
        // Every token that is not a number is handled as an opening parenthesis; only the closing
        // ")" is checked.
        case CHAR:
            // deal with nested expression in parentheses
            if ( !gettoken() ){
                errormsg = "Expecting more tokens.";
                return "";
            }else{
                // recursively go back up to expression portion of call stack
                curfactor = expression();
                // A missing ")" is only recorded; the token after the inner expression is still
                // consumed below.
                if ( !curtoken.equals(")") ){
                    errormsg = "Missing ) (closing parentheses.";
                }
            }
            // move to next token after processing
            gettoken();
            break;
        // Reached only when curtoken is null, since settokentype otherwise yields FLOAT, INT or
        // CHAR.
        default:
            errormsg = "Expecting FLOAT, INT, or (.";
            break;
        }

        // return value
        return curfactor;

    }

    /**
     *  Sets the current token type
     */
    private void settokentype(){

        // no token read yet
        if ( curtoken == null ){
            // curtoken is null only until the first gettoken.
            curtokentype = NULL;
            return;
        }

        // determine if a character, float, or int
        if ( curtoken.indexOf(".") != -1 ) {
            try{
                Float.parseFloat( curtoken );
                curtokentype = FLOAT;
            }catch( Exception e ){
                curtokentype = CHAR;
            }
        }else{
            try{
                Integer.parseInt( curtoken );
                curtokentype = INT;
            }catch( Exception e ){
                curtokentype = CHAR;
            }
        }

    }

    /**
     *  get the error message
     */
    public String geterrormsg(){
        return errormsg;
    }

    /**
     *  get the tokens
     */
    public String[] gettokens(){
        // Returns the internal array itself. It is null before tokenize or for an empty statement.
        return tokens;
    }

    // String statement
    private String statement;
    private String[] tokens;
    private int curindex = 0;

    // token type values
    private String curtoken;
    private final int NULL = -1;
    private final int FLOAT = 0;
    private final int INT = 1;
    private final int CHAR = 2;
    private int curtokentype;
    private String errormsg = "";

}
