/*
 * Opens the xdmapdb.db database and manages its City table: insert one city, delete all cities,
 * and list or count cities, either all of them in SimplePinyin order or filtered by a name prefix.
 * The school and grade helpers use the same file name, version and four CREATE TABLE statements,
 * so whichever helper opens the file first creates every table. Methods that return a Cursor leave
 * the database open, and the caller must close the cursor. The count, insert and delete methods
 * close the database themselves.
 */
package xd.studycenter.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import xd.studycenter.model.City;

public class SQLiteHelperCity extends SQLiteOpenHelper {
	SQLiteDatabase db;
	/**
	 * SimplePinyin is the sort key for getCityList; CityNamePinyin orders the name search.
	 */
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

	public SQLiteHelperCity(Context context) {
		// onCreate runs only when the file does not exist yet. With version 1 and an empty
		// onUpgrade, editing these statements does not change an existing database.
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
		// Runs any statement on the writable database and leaves it open.
		db = this.getWritableDatabase();
		db.execSQL(sql);
	}

	// 读取城市列表
	public Cursor getCityList() {
		db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from City order by SimplePinyin", null);
		return cursor;
	}

	public int countCityList() {
		db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from City order by SimplePinyin", null);
		// Counts by loading the full result of the same query that getCityList uses.
		int count = cursor.getCount();
		db.close();
		cursor.close();
		return count;
	}

	// 根据城市名称或者城市拼音模糊搜索
	public Cursor getCityListByName(String cityName) {
		db = this.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from City where CityName like ? or CityNamePinyin like ? order by CityNamePinyin",
						new String[] { cityName + "%", cityName + "%" });
		return cursor;
	}

	public int getcountCityListByName(String cityName) {
		db = this.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from City where CityName like ? or CityNamePinyin like ? order by CityNamePinyin",
						new String[] { cityName + "%", cityName + "%" });
		int count = cursor.getCount();
		db.close();
		cursor.close();
		return count;
	}

	// 向城市数据表添值
	public void insert(City city) {
		db = this.getReadableDatabase();
		db.execSQL(
				"insert into City values(null,?,?,?,?)",
				(Object[])new Object[] { city.getCityID(), city.getCityName(),
						city.getCityNamePinyin(), city.getSimplePinyin() });
		db.close();
	}

	// 清空城市数据表
	public void delete() {
		db = this.getReadableDatabase();
		// Removes every row; with AUTOINCREMENT, new rows still get IDs above the largest one ever
		// used.
		db.execSQL("delete from City");

		db.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
