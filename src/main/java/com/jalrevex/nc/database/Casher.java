/*
 * A serializable record with an integer _id, a serial string, a name, a password string and an
 * integer level.
 */
package com.jalrevex.nc.database;

import java.io.Serializable;

public class Casher extends BaseObj implements Serializable {

    private static final long serialVersionUID = -5566720600865542083L;
    public int _id;
    public String CashierSN;
    public String Name;
    public String Password;
    public int Level;

}
