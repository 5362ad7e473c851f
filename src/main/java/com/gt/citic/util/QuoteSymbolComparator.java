/*
 * Orders QuoteVO objects by their symbols, parsed as integers, in ascending order.
 */
package com.gt.citic.util;

import com.gt.citic.pojo.api.QuoteVO;

import java.util.Comparator;

/**
 * Description:按照symbol升序排序
 */
public class QuoteSymbolComparator implements Comparator{
    @Override
    public int compare(Object lhs, Object rhs) {
        // The casts sit outside the try, so a non-QuoteVO argument throws ClassCastException.
        QuoteVO quoteVO1=(QuoteVO)lhs;
        QuoteVO quoteVO2=(QuoteVO)rhs;
        int result=0;
        // "0005" against "12" compares 5 with 12 and gives -1; a symbol that cannot be parsed
        // prints the exception and returns 0, treating the pair as equal.
        try{
            int symbol1= Integer.parseInt(quoteVO1.getSymbol());
            int symbol2= Integer.parseInt(quoteVO2.getSymbol());
            if(symbol1>symbol2)
                result=1;
            else if(symbol1<symbol2)
                result=-1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
