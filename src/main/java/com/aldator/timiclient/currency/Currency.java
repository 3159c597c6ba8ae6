/*
 * Holds one currency as four public strings (code, name, exchange rate and symbol), set through
 * the full constructor or field by field after the empty one.
 */
package com.aldator.timiclient.currency;

public class Currency {
    public String currency;
    public String name;
    public String exchangeRate;
    public String symbol;

    public Currency(){
        super();
    }

    public Currency(String currency,String name,String exchangeRate,String symbol){
        this.currency = currency;
        this.name = name;
        this.exchangeRate = exchangeRate;
        this.symbol = symbol;
    }
}
