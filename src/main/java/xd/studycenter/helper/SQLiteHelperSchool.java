/*
 * SQLite helper over a local database file with city, school, grade and collected-school tables,
 * all created together on first open at schema version 1. Only the School table is written and
 * read here. Each method opens the database into the shared db field. The count, insert, delete
 * and city-lookup methods close it before returning. The two list queries return an open Cursor
 * and leave the database open for the caller to read.
 */
package xd.studycenter.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import xd.studycenter.model.School;

public class SQLiteHelperSchool extends SQLiteOpenHelper {

	/**
	 * Holds the last handle opened, overwritten by every method that opens the database.
	 */
	SQLiteDatabase db;
	String citySql="CREATE TABLE if not exists City(ID INTEGER PRIMARY KEY AUTOINCREMENT, CityID INTEGER, CityName VARCHAR(30), CityNamePinyin VARCHAR(30), SimplePinyin VARCHAR(30))";
	String schoolSql="CREATE TABLE if not exists School(ID INTEGER PRIMARY KEY AUTOINCREMENT, SchoolID INTEGER, SchoolName VARCHAR(30), " +
			"CityID INTEGER, CityEName VARCHAR(30), CityName VARCHAR(30), SimplePinyin VARCHAR(30), " +
			"Address VARCHAR(50), Tel VARCHAR(30), PositionX VARCHAR(30), PositionY VARCHAR(30), Introduction VARCHAR(500), GradeSubjects VARCHAR(500), Other VARCHAR(30), Distance VARCHAR(30))";
	String gradeSql="CREATE TABLE if not exists Grade(ID INTEGER PRIMARY KEY AUTOINCREMENT, GradeID INTEGER, GradeName VARCHAR(30))";
	String collectSchool="CREATE TABLE if not exists CollectSchool(ID INTEGER PRIMARY KEY AUTOINCREMENT, SchoolID INTEGER, SchoolName VARCHAR(30))";
	
	public SQLiteHelperSchool(Context context) {
		super(context, "xdmapdb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(citySql);
		db.execSQL(schoolSql);
		db.execSQL(gradeSql);
		db.execSQL(collectSchool);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * Runs any SQL statement on the writable database and leaves it open.
	 */
	public void exec(String sql){
		db = this.getWritableDatabase();
		db.execSQL(sql);
	}
	
	public void insert(School school){
		// getReadableDatabase normally returns the same writable database, which lets the insert
		// succeed here.
		db = this.getReadableDatabase();
		// ID is passed as null so the autoincrement key assigns it. The 14 placeholders follow the
		// School columns in CREATE TABLE order, SchoolID through Distance, so a schema change must
		// update both places.
		db.execSQL("insert into School values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",new Object[]{school.getSchoolID(),school.getSchoolName(),school.getCityID(),school.getCityEName(), school.getCityName(), school.getSimplePinyin(), school.getSchoolAddress(),school.getSchoolTelphone(),school.getPositionX(),school.getPositionY(),school.getIntroduction(), school.getGradeSubjects(), school.getOther(), school.getDistance()});
		db.close();
	}
	
	public void delete(){
		db = this.getReadableDatabase();
		db.execSQL("delete from School");
		db.close();
	}
	
	public Cursor getSchoolList(String PositionX,String PositionY,String DistanceLimit) {
		db = this.getReadableDatabase();
		// Matches rows whose position strings equal the given ones exactly, reads Distance as
		// REAL, and sorts by SimplePinyin.
		Cursor cursor = db.rawQuery("select * from School where PositionX=? and PositionY=? and CAST(Distance AS REAL)<=? Order By SimplePinyin ", new String[] {PositionX,PositionY,DistanceLimit});
		return cursor;
	}
	public Cursor getSchoolListByCityID(String CityID) {
		db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from School where CityID=?", new String[] {CityID});
		return cursor;
	}
	public int countListByCityID(String CityID){
		db = this.getReadableDatabase();
		// Fetches every matching row only to count it.
		Cursor cursor = db.rawQuery("select * from School where CityID=?", new String[] {CityID});
		int count=cursor.getCount();
		db.close();
		cursor.close();
		return count;
	}
	public int countListByCityName(String CityName){
		db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from School where CityName=?", new String[] {CityName});
		int count=cursor.getCount();
		db.close();
		cursor.close();
		return count;
	}
	public int getCityIDByName(String CityName){
		int CityID=0;
		db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select CityID from School where CityName=?", new String[] {CityName});
		// Keeps the CityID of the last matching row; returns 0 when no row matches.
		while(cursor.moveToNext()){
			CityID=cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return CityID;
	}
	
}
