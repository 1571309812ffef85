/*
 * A serializable record with an integer _id, a file path, a title and a URL; DBAdapter passes its
 * class to DBTable to create and drop its table.
 */
package com.jalrevex.nc.database;

import java.io.Serializable;

public class BtnImage extends BaseObj implements Serializable{

    private static final long serialVersionUID = 8701528330202318474L;
    public int _id;
    public String FilePath;
    public String Title;
    public String Url;

}
