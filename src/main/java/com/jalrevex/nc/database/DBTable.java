/*
 * Maps classes to SQLite tables by reflection: the public fields of a class become the columns of
 * a table named after it, with an autoincrement _id key. getNodes, getType and getDatabaseType
 * build the create statement that CreateTable runs. Insert and Update turn the field values of a
 * BaseObj into ContentValues. The read methods build a new instance through its public no-argument
 * constructor and copy cursor columns into the fields with the same names. Every database call
 * goes through DBAdapter.getInstance(); when that is null, each method returns null, 0 or -1, or
 * does nothing.
 */
package com.jalrevex.nc.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

/**
 * 载体类实现数据库的相关操作
 */
public class DBTable {
	/**
	 * Only public fields are returned, inherited public ones included, so the private
	 * serialVersionUID of the entity classes never becomes a column; the order is whatever
	 * getFields gives, which the JDK does not fix.
	 */
	private static String[] getNodes(Class<?> cls) {  //获取某个class的属性集
		Field[] fields = cls.getFields();
		String[] nodes = new String[fields.length];
		for (int i=0;i<=fields.length-1;i++){
			nodes[i]=fields[i].getName();
		}
		return nodes;
	}

	/**
	 * Returns the declared type of a public field, or null after printing the trace when no public
	 * field has that name; the callers here only pass names taken from getNodes.
	 */
	private static Type getType(Class<?> cls, String NodeName){  //获得某个属性的类型
		Type type = null;
		try {
			type = cls.getField(NodeName).getGenericType();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return type;
	}

	public static String getTableName(Class<?> cls) { //获取数据表名，以类名为基础
		// Example: ShopInfo maps to ShopInfo_Table. Every method that takes a Class derives its
		// table this way, so renaming a class points it at a different table.
		return cls.getSimpleName() + "_Table";
	}

	private static String getDatabaseType(Type type) {
		// Any type without a branch below, such as a List or a custom class, falls back to
		// lowercase text; SQLite ignores case in type names, so this acts like TEXT.
		String Database_type = "text";
		if (type.equals(String.class)) {
			Database_type = "TEXT";
		} else if (type.equals(Character.class) || type.equals(char.class)) {
			Database_type = "TEXT";
		} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
			// SQLite has no boolean column type, so booleans are kept as INTEGER.
			Database_type = "INTEGER";
		} else if (type.equals(Integer.class) || type.equals(int.class)) {
			Database_type = "INTEGER";
		} else if (type.equals(Byte.class) || type.equals(byte.class)) {
			Database_type = "INTEGER";
		} else if (type.equals(Short.class) || type.equals(short.class)) {
			Database_type = "INTEGER";
		} else if (type.equals(Double.class) || type.equals(double.class)) {
			Database_type = "REAL";
		} else if (type.equals(Float.class) || type.equals(float.class)) {
			Database_type = "REAL";
		} else if (type.equals(Long.class) || type.equals(long.class)) {
			Database_type = "INTEGER";
		}
		return Database_type;
	}

	public static String getCreateTableSQL(Class<?> cls) { //获取创建表的SQL命令
		// Every table starts with _id as its autoincrement integer key, and the loop skips a
		// declared _id field so that column is not defined twice. Example for ShopInfo: create
		// table ShopInfo_Table(_id integer primary key autoincrement , shop_id TEXT, shop_name
		// TEXT, ..., imgfile TEXT); the other columns follow the getFields order.
		String sqlStr = "create table " + getTableName(cls) + "(_id integer primary key autoincrement ";
		String[] fields = getNodes(cls);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i];
			if (fieldName.equals("_id")) {
				continue;
			}
			Type type = getType(cls, fieldName);
			sqlStr = sqlStr + ", " + fieldName + " " + getDatabaseType(type);
		}
		return sqlStr + ");";
	}

	public static void CreateTable(Class<?> cls) {
		// The statement has no existence check, so running it on a table that already exists
		// leaves the outcome to DBAdapter.ExecSQL.
		String createTableSQL = getCreateTableSQL(cls);
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null)
			tmpDB.ExecSQL(createTableSQL);
	}
	
	/**
	 * Returns -1 when there is no DBAdapter instance, otherwise whatever TableDelete returns;
	 * where is passed on as given, with no arguments to bind.
	 */
	public static int Delete(String tableName,String where) {
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null)
			return tmpDB.TableDelete(tableName, where, null);
		else
			return -1;
	}

	/**
	 * Same as the name-based Delete, with the table name derived from the class.
	 */
	public static int Delete(Class<?> cls, String where) {
		String tableName=getTableName(cls);
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null)
			return tmpDB.TableDelete(tableName, where, null);
		else
			return -1;
	}

	public static long Insert(BaseObj data,String where) {  //插入记录
		String tableName=getTableName(data.getClass());
		ContentValues initialValues = new ContentValues();
		String[] fields = data.getNodes();
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i];
			Object val = data.getValue(fieldName);
			// Null values are left out instead of being written as NULL, so those columns take
			// their table default. _id is left out so SQLite assigns the next autoincrement key.
			if(val==null) continue;
			if(fieldName.equals("_id")) continue;
			// The branch follows the declared field type, and the value is then cast to that
			// wrapper; for example, an int field holding 7 arrives boxed as Integer and goes to
			// put(String, Integer). A type with no branch is stored as NULL.
			Type type = data.getType(fieldName);
            			
			if (type.equals(String.class)) {
				initialValues.put(fieldName, (String)val);
			} else if (type.equals(Character.class) || type.equals(char.class)) {
				// A char is stored as a one-character string, matching its TEXT column.
				initialValues.put(fieldName, val.toString());
			} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
				// SQLite stores the Boolean as 1 or 0, which the read methods fetch with getShort.
				initialValues.put(fieldName, (Boolean)val);
			} else if (type.equals(Integer.class) || type.equals(int.class)) {
				initialValues.put(fieldName, (Integer)val);
			} else if (type.equals(Byte.class) || type.equals(byte.class)) {
				initialValues.put(fieldName, (Byte)val);
			} else if (type.equals(Short.class) || type.equals(short.class)) {
				initialValues.put(fieldName, (Short)val);
			} else if (type.equals(Double.class) || type.equals(double.class)) {
				initialValues.put(fieldName, (Double)val);
			} else if (type.equals(Float.class) || type.equals(float.class)) {
				initialValues.put(fieldName, (Float)val);
			} else if (type.equals(Long.class) || type.equals(long.class)) {
				initialValues.put(fieldName, (Long)val);
			} else {
				initialValues.putNull(fieldName);
			}
		}
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null)
			return tmpDB.TableInsert(tableName, null, initialValues);
		else
			return -1;
	}
	
	public static int Update(BaseObj data,String where) { //数据更新
		String tableName=getTableName(data.getClass());
		ContentValues initialValues = new ContentValues();
		String[] fields = data.getNodes();
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i];
			Object val = data.getValue(fieldName);
			// Uses the same value mapping as Insert. Because null fields are left out, the update
			// keeps those columns as they are instead of clearing them, and _id is never
			// rewritten.
			if(val==null) continue;
			if(fieldName.equals("_id")) continue;
			Type type = data.getType(fieldName);
            			
			if (type.equals(String.class)) {
				initialValues.put(fieldName, (String)val);
			} else if (type.equals(Character.class) || type.equals(char.class)) {
				initialValues.put(fieldName, val.toString());
			} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
				initialValues.put(fieldName, (Boolean)val);
			} else if (type.equals(Integer.class) || type.equals(int.class)) {
				initialValues.put(fieldName, (Integer)val);
			} else if (type.equals(Byte.class) || type.equals(byte.class)) {
				initialValues.put(fieldName, (Byte)val);
			} else if (type.equals(Short.class) || type.equals(short.class)) {
				initialValues.put(fieldName, (Short)val);
			} else if (type.equals(Double.class) || type.equals(double.class)) {
				initialValues.put(fieldName, (Double)val);
			} else if (type.equals(Float.class) || type.equals(float.class)) {
				initialValues.put(fieldName, (Float)val);
			} else if (type.equals(Long.class) || type.equals(long.class)) {
				initialValues.put(fieldName, (Long) val);
			} else {
				initialValues.putNull(fieldName);
			}
		}
		DBAdapter tmpDB = DBAdapter.getInstance();
		// where is handed to TableUpdate to choose the rows; -1 means there was no adapter.
		if(tmpDB!=null)
			return tmpDB.TableUpdate(tableName, initialValues, where, null);
		else
			return -1;
	}

	/**
	 * The where text is added only when it is non-empty; for example, shop_id='5' gives select *
	 * from ShopInfo_Table where shop_id='5'. The caller owns the returned cursor and must close
	 * it.
	 */
	public static Cursor getQureyCursor(Class<?> cls, String where) {
		Cursor myCursor=null;
		String tableName=getTableName(cls);
		String tmpSQLstr="select * from "+tableName;
		if(where!=null&&where.length()>0)
			tmpSQLstr=tmpSQLstr+" where "+where;
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null)
			myCursor=tmpDB.ExeQureySQL(tmpSQLstr, null);
		return myCursor;
	}
	
	/**
	 * The same query for a table given by name instead of by class.
	 */
	public static Cursor getQureyCursor(String tableName, String where) {
		Cursor myCursor=null;
		String tmpSQLstr="select * from "+tableName;
		if(where!=null&&where.length()>0)
			tmpSQLstr=tmpSQLstr+" where "+where;
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null)
			myCursor=tmpDB.ExeQureySQL(tmpSQLstr, null);
		return myCursor;
	}
	
	/**
	 * Runs any query text with no bind arguments; the caller closes the cursor.
	 */
	public static Cursor ExeQureySQL(String SQLstr){		//执行查询SQL
		Cursor myCursor=null;
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null)
			myCursor=tmpDB.ExeQureySQL(SQLstr, null);
		return myCursor;
	}

	/**
	 * cls needs a public no-argument constructor, and instances are cast to BaseObj. A missing
	 * constructor or a failed newInstance returns null before any query runs.
	 */
	public static BaseObj getRecordByIndex(Class<?> cls, int Index,String where) {  //检索索引记录
		Constructor ct = null;
		BaseObj data = null;
		try {
			ct = cls.getConstructor();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		if (ct == null)
			return null;
		try {
			data = (BaseObj) ct.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (data == null) {
			return null;
		}
		String tableName=getTableName(cls);
		String tmpSQLstr="select * from "+tableName;
		if(where!=null&&where.length()>0)
			tmpSQLstr=tmpSQLstr+" where "+where;
		Cursor myCursor=null;
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null){
			try {
				myCursor=tmpDB.ExeQureySQL(tmpSQLstr, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (myCursor == null || myCursor.getCount() <= 0) {
			if (myCursor != null) myCursor.close();
			return null;
		}
		// move is relative to the first row, so Index 0 gives the first record and Index 2 the
		// third. With 3 rows, Index 3 or any negative Index makes move return false, and the
		// method returns null.
		myCursor.moveToFirst();
		boolean rtnValue=myCursor.move(Index);
		if(rtnValue==false) {
			myCursor.close();
			return null;
		}
		// Each public field, _id included, is filled from the column with the same name. Fields
		// whose type has no branch here, such as char or byte, are not read and keep their
		// constructor value.
		Field[] fields = data.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String fieldName = field.getName();
			Type type = field.getGenericType();
			if (type.equals(String.class)) {
				data.setParamater(fieldName, myCursor.getString(myCursor.getColumnIndex(fieldName)));
			} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
				// A boolean comes back as its stored 0 or 1 through getShort; setParamater
				// receives that short.
				data.setParamater(fieldName, myCursor.getShort(myCursor.getColumnIndex(fieldName)));
			} else if (type.equals(Integer.class) || type.equals(int.class)) {
				data.setParamater(fieldName, myCursor.getInt(myCursor.getColumnIndex(fieldName)));
			}else if (type.equals(Short.class) || type.equals(short.class)) {
				data.setParamater(fieldName, myCursor.getShort(myCursor.getColumnIndex(fieldName)));
			} else if (type.equals(Double.class) || type.equals(double.class)) {
				data.setParamater(fieldName, myCursor.getDouble(myCursor.getColumnIndex(fieldName)));
			} else if (type.equals(Float.class) || type.equals(float.class)) {
				data.setParamater(fieldName, myCursor.getFloat(myCursor.getColumnIndex(fieldName)));
			} else if (type.equals(Long.class) || type.equals(long.class)) {
				data.setParamater(fieldName, myCursor.getLong(myCursor.getColumnIndex(fieldName)));
			} 
		}
		myCursor.close();
		return data;
	}
	
	/**
	 * Takes the same steps as getRecordByIndex without the move, so it returns whichever row the
	 * cursor reaches first; the query adds no order by of its own.
	 */
	public static BaseObj getFirstRecord(Class<?> cls,String where) { //检索第一条记录
		Constructor ct = null;
		BaseObj data = null;
		try {
			ct = cls.getConstructor();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		if (ct == null)
			return null;
		try {
			data = (BaseObj) ct.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (data == null) {
			return null;
		}
		
		String tableName=getTableName(cls);
		String tmpSQLstr="select * from "+tableName;
		if(where!=null&&where.length()>0)
			tmpSQLstr=tmpSQLstr+" where "+where;
		Cursor myCursor=null;
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null){
			try {
				myCursor=tmpDB.ExeQureySQL(tmpSQLstr, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (myCursor == null || myCursor.getCount() <= 0) {
			if (myCursor != null) myCursor.close();
			return null;
		}
		myCursor.moveToFirst();
		Field[] fields = data.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String fieldName = field.getName();
			Type type = field.getGenericType();
			if (type.equals(String.class)) {
				data.setParamater(fieldName, myCursor.getString(myCursor.getColumnIndex(fieldName)));
			} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
				data.setParamater(fieldName, myCursor.getShort(myCursor.getColumnIndex(fieldName)));
			} else if (type.equals(Integer.class) || type.equals(int.class)) {
				data.setParamater(fieldName, myCursor.getInt(myCursor.getColumnIndex(fieldName)));
			}else if (type.equals(Short.class) || type.equals(short.class)) {
				data.setParamater(fieldName, myCursor.getShort(myCursor.getColumnIndex(fieldName)));
			} else if (type.equals(Double.class) || type.equals(double.class)) {
				data.setParamater(fieldName, myCursor.getDouble(myCursor.getColumnIndex(fieldName)));
			} else if (type.equals(Float.class) || type.equals(float.class)) {
				data.setParamater(fieldName, myCursor.getFloat(myCursor.getColumnIndex(fieldName)));
			} else if (type.equals(Long.class) || type.equals(long.class)) {
				data.setParamater(fieldName, myCursor.getLong(myCursor.getColumnIndex(fieldName)));
			} 
		}
		myCursor.close();
		return data;
	}
	
	/**
	 * SQLite names the result column after its expression text, count(*), and that name is looked
	 * up below. Returns 0 when there is no adapter or no row.
	 */
	public static int getRecordCount(Class<?> cls){
		int retCount=0;
		String tableName=getTableName(cls);
		String tmpSQLstr="select count(*) from "+tableName;
		DBAdapter tmpDB = DBAdapter.getInstance();
		Cursor myCursor=null;
		if(tmpDB!=null){
			myCursor=tmpDB.ExeQureySQL(tmpSQLstr, null);
		}
		if (myCursor != null && myCursor.getCount() > 0){
			myCursor.moveToFirst();
			retCount=myCursor.getInt(myCursor.getColumnIndex("count(*)"));
		}
		if (myCursor != null)
			myCursor.close();
		return retCount;
	}
	/**
	 * The same count, with the where text appended when it is non-empty.
	 */
	public static int getRecordCount(Class<?> cls,String where){
		int retCount=0;
		String tableName=getTableName(cls);
		String tmpSQLstr="select count(*) from "+tableName;
		if(where!=null&&where.length()>0)
			tmpSQLstr=tmpSQLstr+" where "+where;
		DBAdapter tmpDB = DBAdapter.getInstance();
		Cursor myCursor=null;
		if(tmpDB!=null){
			myCursor=tmpDB.ExeQureySQL(tmpSQLstr, null);
		}
		if (myCursor != null && myCursor.getCount() > 0){
			myCursor.moveToFirst();
			retCount=myCursor.getInt(myCursor.getColumnIndex("count(*)"));
		}
		if (myCursor != null)
			myCursor.close();
		return retCount;
	}
	/**
	 * Counts the rows of a table given by name, with no filter.
	 */
	public static int getRecordCount(String tableName){
		int retCount=0;
		String tmpSQLstr="select count(*) from "+tableName;
		DBAdapter tmpDB = DBAdapter.getInstance();
		Cursor myCursor=null;
		if(tmpDB!=null){
			myCursor=tmpDB.ExeQureySQL(tmpSQLstr, null);
		}
		if (myCursor != null && myCursor.getCount() > 0){
			myCursor.moveToFirst();
			retCount=myCursor.getInt(myCursor.getColumnIndex("count(*)"));
		}
		if (myCursor != null)
			myCursor.close();
		return retCount;
	}
	public static int GetLastID(Class<?> cls){
		int tmpID=0;
		// The largest _id in the table of the class; this is the newest autoincrement key unless
		// the newest rows were deleted. Returns 0 when no cursor or no row comes back.
		Cursor myCursor=ExeQureySQL("select max(_id) from "+getTableName(cls));
		if (myCursor != null){
			if (myCursor.moveToFirst())
				tmpID=myCursor.getInt(0);
			myCursor.close();
		}
		return tmpID;
	}
	public static int GetLastID(String tableName){
		int tmpID=-1;
		// last_insert_rowid() belongs to the database connection, not to tableName. The select
		// yields that same value once for every row of the table, so only the first row is read.
		// An empty table gives no row, so the method returns -1, for example right after Clear.
		String tmpSQLstr="select last_insert_rowid() from "+tableName;
		Cursor myCursor=null;
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null){
			myCursor=tmpDB.ExeQureySQL(tmpSQLstr, null);
		}
		if (myCursor != null && myCursor.getCount() > 0){
			myCursor.moveToFirst();
			tmpID=myCursor.getInt(0);
		}
		if (myCursor != null)
			myCursor.close();
		return tmpID;
	}
	public static void Clear(Class<?> cls){
		String tableName=getTableName(cls);
		// Deletes every row but keeps the table; because _id is AUTOINCREMENT, SQLite does not
		// reuse the old _id values afterwards.
		String tmpSQLstr="delete   from "+tableName;
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null){
			tmpDB.ExecSQL(tmpSQLstr);
		}
	}
	
	public static void Clear(String tableName){
		// The same wipe for a table given by name.
		String tmpSQLstr="delete   from "+tableName;
		DBAdapter tmpDB = DBAdapter.getInstance();
		if(tmpDB!=null){
			tmpDB.ExecSQL(tmpSQLstr);
		}
	}
}
