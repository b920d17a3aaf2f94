/*
 * Stands in for the outside utility library cn.yyxx.support (its HTTP request kit): a reply that could not be parsed.
 */
package cn.yyxx.support.volley.source;

public class ParseError extends VolleyError {

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
