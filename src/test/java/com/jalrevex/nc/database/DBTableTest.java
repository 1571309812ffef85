package com.jalrevex.nc.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The table rules that the carried-over database and the home defaults rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBTableTest {
	/** A row with a char field, as a table class may declare one. */
	public static class Grade extends BaseObj {
		public char mark;
	}

	private static String marks() {
		Cursor c = DBTable.ExeQureySQL("select mark from " + DBTable.getTableName(Grade.class) + " order by _id");
		StringBuilder sb = new StringBuilder();
		for (boolean row = c.moveToFirst(); row; row = c.moveToNext())
			sb.append(c.getString(0));
		c.close();
		return sb.toString();
	}

	@Test
	public void charFieldsAreStoredAndTheLastIdSurvivesDeletes() {
		DBAdapter.getNewInstance(RuntimeEnvironment.getApplication()).open();
		DBTable.CreateTable(Grade.class);
		for (char m : "ABC".toCharArray()) {
			Grade g = new Grade();
			g.mark = m;
			DBTable.Insert(g, null);
		}
		Grade b = new Grade();
		b.mark = 'b';
		DBTable.Update(b, "_id=2");
		assertEquals("AbC", marks());
		DBTable.Delete(Grade.class, "_id=1");
		assertEquals(3, DBTable.GetLastID(Grade.class));
	}
}
