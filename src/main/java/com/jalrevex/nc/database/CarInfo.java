/*
 * A serializable record of a user's car: user, phone and car identifiers, brand, series and model
 * ids, a car name, several code strings, and year and month strings for use and purchase.
 * DBAdapter builds its table from this class.
 */
package com.jalrevex.nc.database;

import java.io.Serializable;

public class CarInfo extends BaseObj implements Serializable {

    private static final long serialVersionUID = -5566720600865542083L;
    public int _id;
    public String UserID;
    public String PhoneSN;
    public String NCTID;
    public String seriesID;
    public String brandID;
    public String modleID;
    public String CarName;
    public String cjiaCode;
    public String cpaiCode1;
    public String cpaiCode2;
    public String cpaiCode4;
    public String fdjiCode;
    public String strUseYear;
    public String strUseMonth;
    public String buy_year;
    public String buy_month;

}
