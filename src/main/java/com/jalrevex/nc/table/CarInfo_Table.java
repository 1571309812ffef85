/*
 * Gives static access to the table for CarInfo rows. Each method forwards to the matching DBTable
 * method and passes the class from getTableClass, so callers never name it. Where strings are
 * handed through unchanged, and getFirstRecord and getRecordByIndex cast DBTable's result to
 * CarInfo.
 */
package com.jalrevex.nc.table;

import android.database.Cursor;

import com.jalrevex.nc.database.CarInfo;
import com.jalrevex.nc.database.DBTable;

public class CarInfo_Table
{
	/**
	 * This is the only place that names the row class, so changing it redirects every method
	 * below.
	 */
	public static Class<?> getTableClass(){
		return CarInfo.class;
	}
    public static String getTableName()
    {
    	return DBTable.getTableName(getTableClass());
    }

    public static String getCreateTableSQL()
    {
    	return DBTable.getCreateTableSQL(getTableClass());
    }
    
    public static void CreateTable(){
    	DBTable.CreateTable(getTableClass());
    }

	public static int Delete(String where){
		return DBTable.Delete(getTableClass(),where);
	}
    
    /**
     * Unlike the other methods, this passes the row object itself and not getTableClass().
     */
    public static long Insert(CarInfo data,String where){
    	return DBTable.Insert(data,where);
    }
    
    public static int Update(CarInfo data,String where){
    	return DBTable.Update(data,where);
    }

    public static Cursor getQureyCursor(String where){
    	return DBTable.getQureyCursor(getTableClass(),where);
    }
    
    public static CarInfo getFirstRecord(String where){
    	return (CarInfo)DBTable.getFirstRecord(getTableClass(),where);
    }
    
    public static CarInfo getRecordByIndex(int Index,String where){
    	return (CarInfo)DBTable.getRecordByIndex(getTableClass(),Index,where);
    }
    
    /**
     * Takes no where clause, unlike the query methods.
     */
    public static int getRecordCount(){
    	return DBTable.getRecordCount(getTableClass());
    }
    
    public static void Clear(){
    	DBTable.Clear(getTableClass());
    }
    
}
