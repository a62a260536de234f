/*
 * Stores grade IDs and names in the Grade table of the shared xdmapdb.db file, with insert,
 * delete-all, an ordered list and a count. It repeats the file, version and table statements of
 * the city and collected-school helpers, so any of them may be the one that creates the tables.
 * The list method returns an open Cursor for the caller to close; insert, delete and the count
 * close the database.
 */
package xd.studycenter.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import xd.studycenter.model.Grade;

public class SQLiteHelperGrade extends SQLiteOpenHelper {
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

	public SQLiteHelperGrade(Context context) {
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
	
	public void insert(Grade grade) {
		db = this.getReadableDatabase();
		db.execSQL(
				"insert into Grade values(null,?,?)",
				(Object[])new Object[] { grade.getGradeID(), grade.getGradeName()
						});
		db.close();
	}
	
	public void delete() {
		db = this.getReadableDatabase();
		// Removes every grade row; IDs of later inserts keep counting up under AUTOINCREMENT.
		db.execSQL("delete from Grade");
		db.close();
	}
	
	// 读取年级列表
		public Cursor getGradeList() {
			db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from Grade order by GradeID", null);
			return cursor;
		}

		public int countGradeList() {
			db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from Grade order by GradeID", null);
			// Counts by loading the same ordered query in full.
			int count = cursor.getCount();
			db.close();
			cursor.close();
			return count;
		}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
