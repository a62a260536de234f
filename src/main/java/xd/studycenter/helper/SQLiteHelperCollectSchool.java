/*
 * Keeps the user's collected schools in the CollectSchool table of the shared xdmapdb.db file: add
 * a row, remove rows by SchoolID, and list or count all rows. It repeats the other helpers' file
 * name, version and table statements, so any of them can create the file with all four tables.
 * getSchoolList returns an open Cursor that the caller must close; the other methods close the
 * database when done.
 */
package xd.studycenter.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import xd.studycenter.model.School;

public class SQLiteHelperCollectSchool extends SQLiteOpenHelper {
	SQLiteDatabase db;
	String citySql = "CREATE TABLE if not exists City(ID INTEGER PRIMARY KEY AUTOINCREMENT, CityID INTEGER, CityName VARCHAR(30), CityNamePinyin VARCHAR(30), SimplePinyin VARCHAR(30))";
	String schoolSql="CREATE TABLE if not exists School(ID INTEGER PRIMARY KEY AUTOINCREMENT, "+ //自增长ID
			"SchoolID LONG, "+ //学校ID
			"SchoolName VARCHAR(30), "+ //学校名称
			"CityID LONG, "+ //城市ID
			"CityEName VARCHAR(30), "+ //城市拼音
			"CityName VARCHAR(30), "+//城市名称
			"SimplePinyin VARCHAR(30), " +//拼音简拼
			"Address VARCHAR(50), " +//学校地址
			"Tel VARCHAR(30), " +//电话
			"PositionX VARCHAR(30), " +//坐标x
			"PositionY VARCHAR(30), " +//坐标y
			"Introduction VARCHAR(500), " +//学校介绍
			"GradeSubjects VARCHAR(500), " +//学校开设课程
			"Other VARCHAR(30), " +//备用字段1
			"Distance VARCHAR(30))";//距离
	
	//年级ID数据库
		String gradeSql="CREATE TABLE if not exists Grade(ID INTEGER PRIMARY KEY AUTOINCREMENT, "+ //自增长ID
				"GradeID INTEGER, "+ //年级ID
				"GradeName VARCHAR(30))";//年级名称

		
		//收藏的学校
	String collectSchool="CREATE TABLE if not exists CollectSchool(ID INTEGER PRIMARY KEY AUTOINCREMENT, "+//自增长ID
			"SchoolID INTEGER, "+ //学校ID
			"SchoolName VARCHAR(30))";//学校名称

	public SQLiteHelperCollectSchool(Context context) {
		// Same name and version 1 as the city and grade helpers, so they all open one file.
		super(context, "xdmapdb.db", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(citySql);
		db.execSQL(schoolSql);
		db.execSQL(gradeSql);
		db.execSQL(collectSchool);

	}

	public void exec(String sql) {
		db = this.getWritableDatabase();
		db.execSQL(sql);
	}
	

	// 添加收藏的学校
	public void insert(School school) {
		db = this.getReadableDatabase();
		db.execSQL(
				"insert into CollectSchool values(null,?,?)",
				(Object[])new Object[] { school.getSchoolID(), school.getSchoolName()
						});
		db.close();
	}

	public void delete(int SchoolID) {
		db = this.getReadableDatabase();
		// Removes every row with this SchoolID, duplicates included; if nothing matches, nothing
		// changes.
		db.execSQL("delete from CollectSchool where SchoolID=?",new Object[]{SchoolID});

		db.close();
	}
	
	// 读取收藏的学校列表
		public Cursor getSchoolList() {
			db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from CollectSchool",null);
			return cursor;
		}
		
		public int getcountCollectSchool(){
			db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from CollectSchool",null);
			// Counts by loading all rows.
			int count=cursor.getCount();
			db.close();
			cursor.close();
			return count;
		}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
