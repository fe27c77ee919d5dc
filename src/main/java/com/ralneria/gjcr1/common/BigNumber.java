/*
 * Mutable wrapper around a single BigInteger. Each arithmetic method replaces the held value with
 * its result and returns it, so successive calls build on the same instance. int and String inputs
 * become BigInteger through their decimal text, and formatUnits renders large values with a
 * Chinese unit suffix.
 */
package com.ralneria.gjcr1.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public class BigNumber implements Serializable {
    private BigInteger value = null;

    public BigNumber(int init){
        setInt(init);
    }


    public BigNumber(String init){
        setString(init);
    }

    public BigInteger add(BigInteger param){
        value=value.add(param);
        return value;
    }

    /**
     * Builds a separate instance from the decimal text, so later arithmetic on the copy leaves
     * this one unchanged.
     */
    public BigNumber clone(){
        return new BigNumber(value.toString());
    }

    public int compareToString(String param){
        return compareTo(new BigInteger(param));
    }

    public int compareTo(BigInteger target){
        return value.compareTo(target);
    }

    /**
     * Integer division truncates toward zero, so 7 divided by 2 gives 3; a param of 0 throws
     * ArithmeticException before the assignment, leaving value unchanged.
     */
    public BigInteger divideByInt(int param){
        value=divide(new BigInteger(param+""));
        return value;
    }

    public BigInteger divide(BigInteger param){
        value=value.divide(param);
        return value;
    }

    public BigInteger getValue(){
        return value;
    }

    public BigInteger multiplyByInt(int param){
        value=multiply(new BigInteger(param+""));
        return value;
    }

    public BigInteger multiply(BigInteger param){
        value=value.multiply(param);
        return value;
    }

    public void setInt(int target){
        value=new BigInteger(target+"");
    }

    public void setString(String target){
        value=new BigInteger(target);
    }

    public BigInteger subtractInt(int param){
        value=subtract(new BigInteger(param+""));
        return value;
    }

    public BigInteger subtract(BigInteger param){
        value=value.subtract(param);
        return value;
    }

    /**
     * The thresholds are checked from largest down, and the first one value reaches picks the
     * unit. The decimal point is shifted by that unit's power of ten, and the result is cut, not
     * rounded, to scale decimals. With scale 2, 123456789 gives 1.23亿 and 2500000 gives 250.00万;
     * values under 1000000, including negatives, print in full.
     */
    public String formatUnits(int scale){
        if(compareToString("10000000000000000")>-1){
            return (new BigDecimal(value).movePointLeft(16)).setScale(scale, BigDecimal.ROUND_DOWN).toString()+"京";
        }
        else
        if(compareToString("1000000000000")>-1){
            return (new BigDecimal(value).movePointLeft(12)).setScale(scale, BigDecimal.ROUND_DOWN).toString()+"万亿";
        }
        else
        if(compareToString("100000000")>-1){
            return (new BigDecimal(value).movePointLeft(8)).setScale(scale, BigDecimal.ROUND_DOWN).toString()+"亿";
        }
        else
        if(compareToString("1000000")>-1){
            return (new BigDecimal(value).movePointLeft(4)).setScale(scale, BigDecimal.ROUND_DOWN).toString()+"万";
        }
        else{

            return toString();
        }

    }

    public String toString(){

        return value.toString();
    }

}
