/*
 * A serializable record whose city field GetAddressInfoActivity shows from the first stored row;
 * it also holds weather, temperature and other text fields.
 */
package com.jalrevex.nc.database;

import java.io.Serializable;

public class CarServiceInfo extends BaseObj implements Serializable{

    private static final long serialVersionUID = -3208491926536426966L;
    public int _id;
    public String city;
    public String weather;
    public String weatherimg;
    public String temperature;
    public String nianshen;
    public String xiche;
    public String fuwu;

}
