/*
 * Defines the app's local SQLite schema as CREATE TABLE strings held in fields and manages the
 * database through Android's SQLiteOpenHelper lifecycle. The framework calls onCreate when the
 * database file is first opened and onUpgrade when the stored version is below the constructor's
 * version. Both only execute those field strings. The exec, select, insert, delete and update
 * methods open the database on demand through getWritableDatabase or getReadableDatabase, which is
 * also the moment onCreate or onUpgrade run, and pass their arguments straight to the matching
 * SQLiteDatabase call.
 */
package sydania.android.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("unused")
public class SQLiteHelper extends SQLiteOpenHelper {
	/**
	 * File name of the database in the app's private database directory; used only by the
	 * one-argument constructor.
	 */
	private final static String DB_NAME = "sydaNia.db";
	/**
	 * Raising this makes the framework call onUpgrade once, on the next open of an older file,
	 * with newVersion equal to this value.
	 */
	private final static int VERSION = 6;
	String initSql;
	String upgradeSql;

	// --创建用户信息表
	String userInfoSql = "CREATE TABLE if not exists UserInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "LoginMobile VARCHAR(11), "
			+ "Password VARCHAR(20), "
			+ "RealName VARCHAR(20), "
			+ "Mobile VARCHAR(11), "
			+ "Email VARCHAR(100), "
			+ "AutoLogin INTEGER, "
			+ "CustomerID VARCHAR(20), "
			+ "PassportID VARCHAR(20), "
			+ "AllStudentsID VARCHAR(200), "
			+ "Token VARCHAR(200), "
			+ "AssetInfo INTEGER)";

	// --创建学生信息表
	String studentSql = "CREATE TABLE if not exists Student(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "CustomerID VARCHAR(20), "
			+ "CustomerName VARCHAR(20), "
			+ "Birthday VARCHAR(20), "
			+ "BranchID VARCHAR(20), "
			+ "BranchName VARCHAR(20), "
			+ "CurSchoolID VARCHAR(20), "
			+ "CurSchoolName VARCHAR(20), "
			+ "CustomerCode VARCHAR(20), "
			+ "Grade VARCHAR(20), "
			+ "ManagerName VARCHAR(20), "
			+ "Mobile VARCHAR(20), "
			+ "ManagerStaffMobile VARCHAR(20))";

	// --创建考试数据表
	String examDataContractSql = "CREATE TABLE if not exists ExamDataContract(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "CustomerID INTEGER, "
			+ "CustomerName VARCHAR(20), "
			+ "StudentScoreStatus VARCHAR(20), "
			+ "ScoreType INTEGER, "
			+ "SchoolYear VARCHAR(20), "
			+ "Semester INTEGER, "
			+ "TotalScore INTEGER, "
			+ "TotalMyScore INTEGER," + "ExamID  VARCHAR(20))";

	// --单科成绩
	String courseScoresSql = "CREATE TABLE if not exists CourseScores(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "CustomerID VARCHAR(20), "
			+ "CourseName VARCHAR(20), "
			+ "Score INTEGER, "
			+ "Total INTEGER,"
			+ "ExamID  VARCHAR(20))";
	// 课表
	String curriculumSql = "CREATE TABLE if not exists Curriculum(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "StudentUserID VARCHAR(20), "
			+ "AssignID VARCHAR(20), "
			+ "AsignStatus INTEGER, "
			+ "StudentName VARCHAR(20), "
			+ "SubjectName VARCHAR(20), "
			+ "TeacherName VARCHAR(20), "
			+ "TeacherID VARCHAR(20), "
			+ "EndTime VARCHAR(20), "
			+ "StartTime VARCHAR(20), "
			+ "IsRed INTEGER, "
			+ "CourseCount VARCHAR(20), "
			+ "TeachingSchoolName VARCHAR(20), "
			+ "StydyAttentionLevel VARCHAR(20), "
			+ "StydyAttitudeLevel VARCHAR(20), "
			+ "ThinkSkillLevel VARCHAR(20), "
			+ "UnderstandsSkillLevel VARCHAR(20), "
			+ "ApplyStatus INTEGER, "
			+ "IsLoad INTEGER, "
			+ "AllLevel VARCHAR(20), "
			+ "AppreciationRemark VARCHAR(20), "
			+ "CourseStatus VARCHAR(20), "
			+ "CourseRemarkStatus  VARCHAR(20), "
			+ "TeacherPassportID VARCHAR(30), "
			+ "CourseCommCount INTEGER , "
			+ "CourseCommNew VARCHAR(20), "
			+ "CourseCanvass VARCHAR(20),"
			+ "TargetAssignStatus VARCHAR(20), "
			+ "ItemCount INTEGER,"
			+ "dataType INTEGER)";	
	// 合同
	String contractSql = "CREATE TABLE if not exists Contract(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "ContractCode VARCHAR(20), "
			+ "BuyCount VARCHAR(20), "
			+ "ContractAmount VARCHAR(20), "
			+ "PayStatus VARCHAR(20), "
			+ "ContractStatus VARCHAR(20), "
			+ "ContractClass VARCHAR(20), "
			+ "SignDate VARCHAR(20), "
			+ "StudentName VARCHAR(20))";

	// --进展交流
	String commentsDetailSql = "CREATE TABLE if not exists commentsDetail(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20),"
			+ "Category VARCHAR(20),"
			+ "OsideID VARCHAR(20), "
			+ "OsideName  VARCHAR(50), "
			+ "OsideClass VARCHAR(20),"
			+ "newmsg VARCHAR(20), "
			+ "XuedaPassportID VARCHAR(30), "
			+ "StudentID VARCHAR(30), "
			+ "StudentName VARCHAR(20))";
	// 交流项目列表项
	String commentsListSql = "CREATE TABLE if not exists commentsList(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20),"
			+ "CustomerMobile VARCHAR(20),"
			+ "Category VARCHAR(20), "
			+ "OsideID  VARCHAR(50), "
			+ "FirstComment VARCHAR(200),"
			+ "CommentsCount VARCHAR(20),"
			+ "newmsg VARCHAR(20))";
	// 交流项目列表图片
	String commentsListPicSql = "CREATE TABLE if not exists commentsListPic(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "PicUrl VARCHAR(200),"
			+ "TargetURL VARCHAR(200))";

	// 课程沟通表
	String courseCommunicationSql = "CREATE TABLE if not exists CourseCommunication(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "ID INTEGER, "
			+ "TeacherID INTEGER, "
			+ "TeacherName VARCHAR(20), "
			+ "CustomerMobile VARCHAR(20), "
			+ "CourseID INTEGER, "
			+ "Poster VARCHAR(20), "
			+ "Commcontent VARCHAR(500), "
			+ "FromPlatefrom VARCHAR(20), "
			+ "Status VARCHAR(20), "
			+ "Datetime VARCHAR(20))";
	// 消息表
	String communicationSql = "CREATE TABLE if not exists Communication(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "ID INTEGER, "
			+ "Category VARCHAR(20), "
			+ "CustomerMobile VARCHAR(20), "
			+ "OsideID VARCHAR(20), "
			+ "Poster VARCHAR(20), "
			+ "CommContent VARCHAR(500), "
			+ "FromPlatefrom VARCHAR(20), "
			+ "Status VARCHAR(20), "
			+ "Datetime VARCHAR(20))";
	// 消息点评表
	String commentXuedaSql = "CREATE TABLE if not exists CommentXueda(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20),  "
			+ "Category VARCHAR(20), "
			+ "ID INTEGER, "
			+ "CustomerMobile VARCHAR(20), "
			+ "OsideID VARCHAR(20),"
			+ "SubjectName VARCHAR(5),"
			+ "OsideName VARCHAR(5),"

			+ "Level1 VARCHAR(5), "
			+ "Level2 VARCHAR(5), "
			+ "Level3 VARCHAR(5), "
			+ "Level4 VARCHAR(5), "

			+ "CommContent VARCHAR(500), "
			+ "Status VARCHAR(20), " + "Datetime VARCHAR(20))";

	// 我的账户总览
	String myAccountHomeSql = "CREATE TABLE if not exists MyAccountHome(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "StudentID VARCHAR(20), "
			+ "DiscountBaseValue VARCHAR(10), "
			+ "TheDiscountValue VARCHAR(10), "
			+ "AccountValueValue VARCHAR(10), "
			+ "OrderTheBalanceValue VARCHAR(10), "
			+ "TheAmountAvailableValue VARCHAR(10),"
			+ "IsRecharge VARCHAR(4), "
			+ "IsTransfer VARCHAR(4), "
			+ "IsOrder VARCHAR(4), "
			+ "IsCancelOrder VARCHAR(4), "
			+ "TotalCourseAmount VARCHAR(8))";
	// 我的账户总览 充值历史
	String myAccountTopupHistorySql = "CREATE TABLE if not exists MyAccountTopupHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "StudentID VARCHAR(20), "
			+ "ID VARCHAR(20), "
			+ "BillingNumber VARCHAR(20), "
			+ "TopupType VARCHAR(10), "
			+ "BillingStatus VARCHAR(10), "
			+ "TopupAmount VARCHAR(10), "
			+ "PaidAmount VARCHAR(10), "
			+ "DiscountBase VARCHAR(10), "
			+ "ThisDiscount VARCHAR(10), "
			+ "PayStatus VARCHAR(10), "
			+ "TopupTime VARCHAR(20))";
	// 我的账户交易历史
	String myAccountOrderHistorySql = "CREATE TABLE if not exists MyAccountOrderHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "StudentID VARCHAR(20), "
			+ "ID VARCHAR(20), "
			+ "Grade VARCHAR(10)," + "Subject VARCHAR(10), "
			+ "OrderNumber VARCHAR(20),"
			+ "ProductType VARCHAR(10), "
			+ "ProductPrice VARCHAR(10), "
			+ "ActualPrice VARCHAR(10), "
			+ "OrderQuantity VARCHAR(10), "
			+ "Discount VARCHAR(10), "
			+ "OrderAmount VARCHAR(10), "
			+ "OrderTime VARCHAR(20))";
	// 我的账户转帐
	String myAccountTransferRecordSql = "CREATE TABLE if not exists MyAccountTransferRecord(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "StudentID VARCHAR(20), "
			+ "ID VARCHAR(20), "
			+ "Operator VARCHAR(10),"
			+ "OperationType VARCHAR(10), "
			+ "Status VARCHAR(10), "
			+ "OperatorJob VARCHAR(20), "
			+ "OperatorAgency VARCHAR(10), "
			+ "TransferAmount VARCHAR(10), "
			+ "StudentName VARCHAR(10), "
			+ "StudentNumber VARCHAR(20), "
			+ "StudentCompany VARCHAR(10), "
			+ "StudentSchool VARCHAR(20), " + "TransferTime VARCHAR(20))";
	// 我的账户退款
	String myAccountRefundRecordSql = "CREATE TABLE if not exists MyAccountRefundRecord(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "StudentID VARCHAR(20), "
			+ "ID VARCHAR(20), "
			+ "StudentName VARCHAR(10), "
			+ "ParentName VARCHAR(10), "
			+ "ProductType VARCHAR(10), "
			+ "OrderNumber VARCHAR(20), "
			+ "RefundApplicants VARCHAR(10), "
			+ "OrderAmount VARCHAR(10), "
			+ "OrderQuantity VARCHAR(10), "
			+ "UsedQuantity VARCHAR(10), "
			+ "RefundQuantity VARCHAR(10), "
			+ "RefundAmount VARCHAR(10), "
			+ "ActualPrice VARCHAR(10), "
			+ "RefundTime VARCHAR(20))";
	// 我的账户 充值历史详情
	String myAccountTopupHistoryItemSql = "CREATE TABLE if not exists MyAccountTopupHistoryItem(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+

			"ID VARCHAR(20), " + "BillingNumber VARCHAR(20), "
			+ "TopupType VARCHAR(10), " + "PayStatus VARCHAR(10), "
			+ "TopupAmount VARCHAR(10), " + "TopupTime VARCHAR(20))";
	// 作业
	String homeworkSql = "CREATE TABLE if not exists Homework(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20), "
			+ "Subject VARCHAR(20), "
			+ "Teacher VARCHAR(10), "
			+ "CreateTime VARCHAR(10), "
			+ "CompletionTime VARCHAR(10), "
			+ "TotalNum INTEGER, "
			+ "NoAnswerNum INTEGER, "
			+ "RightNum INTEGER, "
			+ "WrongNum INTEGER, "
			+ "ID INTEGER,"
			+ "AllHomeWorkTotal INTEGER)";

	// 全局字符串表

	String globalSql = "CREATE TABLE if not exists GlobalString(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PassportID VARCHAR(20),"
			+ "DataID VARCHAR(20), "
			+ "Subject TEXT)";

	/**
	 * Nothing is opened here; the file is created or upgraded only on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public SQLiteHelper(Context mContext) {
		super(mContext, DB_NAME, null, VERSION);
	}

	/**
	 * Lets the caller pick the file name and version. onUpgrade's checks then compare against
	 * dbVersion, so dbVersion 5 would create Homework but not GlobalString during an upgrade.
	 */
	public SQLiteHelper(Context context, String dbName, int dbVersion,
			String initSql, String upgradeSql) {
		super(context, dbName, null, dbVersion);
		this.initSql = initSql;
		this.upgradeSql = upgradeSql;
	}

	/**
	 * Runs once, when the file does not exist yet, inside a transaction the framework opens, so a
	 * statement that throws leaves no half-built schema. The statements reference no other table,
	 * so their order does not matter, and each uses if not exists. SQLite does not enforce the
	 * VARCHAR lengths; they only give the columns text affinity.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// 创建用户信息表
		db.execSQL(userInfoSql);

		// 创建学生信息表
		db.execSQL(studentSql);

		// 创建考试数据表
		db.execSQL(examDataContractSql);

		// 单科成绩
		db.execSQL(courseScoresSql);

		// 课表
		db.execSQL(curriculumSql);

		// 合同
		db.execSQL(contractSql);

		// 交流数据
		db.execSQL(commentsDetailSql);
		db.execSQL(commentsListSql);
		db.execSQL(commentsListPicSql);

		db.execSQL(courseCommunicationSql);
		db.execSQL(communicationSql);
		db.execSQL(commentXuedaSql);

		// 我的帐号
		db.execSQL(myAccountHomeSql);
		db.execSQL(myAccountTopupHistorySql);
		db.execSQL(myAccountOrderHistorySql);
		db.execSQL(myAccountTransferRecordSql);
		db.execSQL(myAccountRefundRecordSql);
		db.execSQL(myAccountTopupHistoryItemSql);

		// Homework and GlobalString are also created in onUpgrade, so a database first made
		// without them gains them when upgraded.
		db.execSQL(homeworkSql);
		
		// Adding a table needs a DDL field, an execSQL here and one in onUpgrade, because onCreate
		// never runs again once the file exists.
		db.execSQL(globalSql);

	}

	/**
	 * oldVersion is never consulted, so an upgrade from any older version runs the same steps.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The test is on newVersion; with VERSION 6 both blocks run on every upgrade, which only
		// creates tables that are missing. For example, stored 3 and new 6 yields both Homework
		// and GlobalString, and a table that already exists is left as it is.
		if( newVersion > 4 )
		{
			db.execSQL( homeworkSql );
		}
		if( newVersion > 5 )
		{
			db.execSQL( globalSql );
		}
		
		// 删除课表的数据表，并重新创建
		String dropDataSql = "DROP TABLE Curriculum";
		// Dropping and recreating Curriculum gives it exactly the columns of curriculumSql
		// whatever the old file had, and deletes all its rows on every upgrade.
		db.execSQL(dropDataSql);
		db.execSQL(curriculumSql);
		
		// 删除我的账户主表的数据表，并重新创建
		String dropMyAccountHomeSql = "DROP TABLE MyAccountHome";
		// MyAccountHome is rebuilt the same way and also loses its rows. Other tables keep their
		// data and their old columns, so a column added to any other DDL string does not reach
		// existing databases through this method.
		db.execSQL(dropMyAccountHomeSql);
		db.execSQL(myAccountHomeSql);
	}

	/** 执行非SELECT语句 */
	public void exec(String sql) {
		// After the first call the helper hands back its cached connection, which stays open
		// between calls. The sql runs as-is with no bound arguments and must be a statement that
		// returns no rows.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);
	}

	/** 执行SELECT语句 */
	public Cursor select(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		// getReadableDatabase normally returns the same writable connection and falls back to
		// read-only only when writing is impossible. The Cursor comes back open for the caller to
		// close; null filter arguments drop their clause, so all nulls select every row of table.
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails, because SQLiteDatabase.insert logs
		// the error instead of throwing. nullColumnHack names a column to set to NULL when values
		// is empty, since SQL cannot insert a row with no columns.
		SQLiteDatabase db = this.getWritableDatabase();
		return db.insert(table, nullColumnHack, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		// Returns the number of rows removed; a null whereClause removes every row, and each ? in
		// whereClause is bound from whereArgs in order.
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(table, whereClause, whereArgs);
	}

	public int update(String table, ContentValues cv, String where,
			String[] whereValue) {
		// Returns the number of rows changed; a null where changes every row, and each ? in where
		// is filled from whereValue in order, so "PassportID=?" with {"7"} touches only rows whose
		// PassportID is 7.
		SQLiteDatabase db = this.getWritableDatabase();
		return db.update(table, cv, where, whereValue);
	}
}
