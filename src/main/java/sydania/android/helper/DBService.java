/*
 * Stores and reads app data in a local SQLite database reached through a helper, with one group of
 * methods per table: user info, students, exam and course scores, curriculum rows, contracts,
 * comments, communications, account records, homework and a keyed text table. Each public method
 * asks the helper for a database, runs one statement or one transaction with bound arguments,
 * copies any result rows into model objects through a private filler, then closes the cursor and
 * the database before returning. The saveX methods pair a checkX lookup with either an updateX or
 * an insertX on the same key columns, so an existing row is rewritten and a missing one appended.
 * Bulk list inserts wrap all their rows in one transaction, and several curriculum methods take a
 * DataType that is written to or matched on the dataType column.
 */
package sydania.android.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sydania.android.model.CommentXueda;
import sydania.android.model.CommentsDetail;
import sydania.android.model.CommentsList;
import sydania.android.model.CommentsListPic;
import sydania.android.model.Communication;
import sydania.android.model.Contract;
import sydania.android.model.CourseCommunication;
import sydania.android.model.CourseScores;
import sydania.android.model.Curriculum;
import sydania.android.model.ExamDataContract;
import sydania.android.model.Homework;
import sydania.android.model.HomeworkList;
import sydania.android.model.MyAccountHome;
import sydania.android.model.MyAccountOrderHistory;
import sydania.android.model.MyAccountRefundRecord;
import sydania.android.model.MyAccountTopupHistory;
import sydania.android.model.MyAccountTopupHistoryItem;
import sydania.android.model.MyAccountTransferRecord;
import sydania.android.model.MyCustomerList;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

/**
 * Keeps no cache of rows: every result is read fresh from the database on each call, and callers
 * receive new model objects or new lists each time.
 */
public class DBService {

	/**
	 * Holds the handle opened by the most recent method call; each method assigns it, uses it and
	 * closes it before returning, and the UserInfo and MyAccountHome fillers close whatever it
	 * points to when they finish.
	 */
	public SQLiteDatabase sqliteDb;

	/**
	 * Built once in the constructor and reused; every method obtains its database from it instead
	 * of keeping one open between calls.
	 */
	public SQLiteHelper sqliteHelper;

	/**
	 * Only builds the helper with the given context, so no database is opened until the first data
	 * method runs.
	 */
	public DBService(Context acontext) {
		sqliteHelper = new SQLiteHelper(acontext);
	}

	public void insertGlobalString(String PassportID, String DataID,
			String Subject) {
		// The _id column receives null so the store picks its value; no existence check runs
		// first, so two calls with the same PassportID and DataID leave two rows.
		sqliteDb = sqliteHelper.getWritableDatabase();
		sqliteDb.execSQL(
				"insert into GlobalString(_id,PassportID,DataID,Subject)values(null,?,?,?)",
				new Object[] { PassportID, DataID, Subject });
		sqliteDb.close();
	}

	public void updateGlobalString(String PassportID, String DataID,
			String Subject) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Rewrites Subject on every row whose PassportID and DataID both match; when none match,
		// the statement changes nothing and does not fail.
		sqliteDb.execSQL(
				"update GlobalString set Subject=? where PassportID=? and DataID=?",
				new Object[] { Subject, PassportID, DataID });
		sqliteDb.close();
	}

	public void deleteGlobalString(String PassportID, String DataID) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Removes every row for the pair. String.valueOf turns a null argument into the text
		// "null", so a null ID is compared against that text rather than being skipped.
		sqliteDb.execSQL(
				"delete from GlobalString where PassportID=?"
						+ " and DataID= ?", new Object[] { String.valueOf(PassportID), String.valueOf(DataID) });
		sqliteDb.close();
	}

	public String getGlobalString(String PassportID, String DataID) {
		// Returned unchanged when no row matches, so callers get an empty string, not null, for a
		// missing entry.
		String Subject = "";
		sqliteDb = sqliteHelper.getWritableDatabase();
		Cursor cursor = sqliteDb.rawQuery(
				"select * from GlobalString where PassportID=?"
						+ " and DataID = ?", new String[] { String.valueOf(PassportID), String.valueOf(DataID) });
		// Only the first matching row is read; if repeated inserts left duplicates, the Subject
		// comes from whichever row the query yields first.
		if (cursor.moveToFirst()) {
			Subject = cursor.getString(cursor.getColumnIndex("Subject"));
		}
		cursor.close();
		sqliteDb.close();
		return Subject;
	}

	public void insertUserInfo(UserInfo ui) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Values bind by position, so the array must follow the column list exactly; getEMail
		// feeds the Email column and Token is bound last.
		sqliteDb.execSQL(
				"insert into UserInfo"
						+ "(_id, LoginMobile, Password, RealName, Mobile, Email, AutoLogin, CustomerID, PassportID, AllStudentsID, Token) "
						+ "values " + "(null,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { ui.getLoginMobile(), ui.getPassword(),
						ui.getRealName(), ui.getMobile(), ui.getEMail(),
						ui.getAutoLogin(), ui.getCustomerID(),
						ui.getPassportID(), ui.getAllStudentsID(),
						ui.getToken() });
		sqliteDb.close();
	}

	public void updateUserInfoByLoginMobile(UserInfo ui) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// LoginMobile is the last bound value because it fills the where clause; every other
		// column, Token and AutoLogin included, is overwritten with the object's current values,
		// nulls included.
		sqliteDb
				.execSQL(
						"update UserInfo set"
								+ " Password=?, RealName=?, Mobile=?, Email=?, AutoLogin = ? , CustomerID = ?, PassportID = ?, AllStudentsID = ?, Token = ?"
								+ " where LoginMobile=?",
						new Object[] { ui.getPassword(), ui.getRealName(),
								ui.getMobile(), ui.getEMail(),
								ui.getAutoLogin(), ui.getCustomerID(),
								ui.getPassportID(), ui.getAllStudentsID(),
								ui.getToken(), ui.getLoginMobile() });
		sqliteDb.close();
	}

	public boolean checkUserIsExistByLoginMobile(UserInfo ui) {
		boolean isExist = false;

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Collects every UserInfo row with this LoginMobile; a null mobile becomes the text "null"
		// through String.valueOf.
		Cursor cursor = sqliteDb
				.rawQuery(
						"select * from UserInfo where LoginMobile=?",
						new String[] { String.valueOf(ui.getLoginMobile()) });
		// Walks all matches and sets isExist when any row's first column holds a value above zero;
		// with no matching row the body never runs and the result stays false. The other checkX
		// methods use the same test.
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}
		cursor.close();
		sqliteDb.close();
		return isExist;
	}

	public void saveUserInfo(UserInfo ui) {
		// Upsert keyed on LoginMobile: the check and the following update or insert each open and
		// close their own database, and the update leaves the LoginMobile column as it was.
		if (checkUserIsExistByLoginMobile(ui)) {

			updateUserInfoByLoginMobile(ui);

		} else {
			insertUserInfo(ui);
		}
	}

	public UserInfo getUserInfoByLoginMobile(String LoginMobile) {
		// Opens a readable database and hands the open cursor to the filler, which closes both the
		// cursor and this handle; unlike most lookups here, the argument goes into the bind array
		// as given rather than through String.valueOf.
		sqliteDb = sqliteHelper.getReadableDatabase();
		Cursor cursor = sqliteDb.rawQuery(
				"select * from UserInfo where LoginMobile = ?",
				new String[] { LoginMobile });

		return fillUserInfoFromCursor(cursor);
	}

	private UserInfo fillUserInfoFromCursor(Cursor cursor) {
		// Always returns a new object: if no row matched, every field stays at the model's
		// defaults instead of the method returning null, so callers must inspect fields to detect
		// a miss.
		UserInfo userInfo = new UserInfo();
		if (cursor.moveToFirst()) {// 判断游标是否为空
			// Columns are fetched by name, so the read does not depend on the order of columns in
			// the table.
			userInfo.setLoginMobile(cursor.getString(cursor
					.getColumnIndex("LoginMobile")));
			userInfo.setPassword(cursor.getString(cursor
					.getColumnIndex("Password")));
			userInfo.setRealName(cursor.getString(cursor
					.getColumnIndex("RealName")));
			userInfo.setMobile(cursor
					.getString(cursor.getColumnIndex("Mobile")));
			userInfo.setEMail(cursor.getString(cursor.getColumnIndex("Email")));
			// The stored text "1", which a bound true becomes, or "true" ignoring case gives true,
			// and any other text gives false. The column must not be null here, because the value
			// read is compared by calling its own methods.
			String autoLogin = cursor.getString(cursor.getColumnIndex("AutoLogin"));
			userInfo.setAutoLogin(autoLogin.equals("1")
					|| autoLogin.equalsIgnoreCase("true"));
			userInfo.setCustomerID(cursor.getString(cursor
					.getColumnIndex("CustomerID")));
			userInfo.setPassportID(cursor.getString(cursor
					.getColumnIndex("PassportID")));
			userInfo.setAllStudentsID(cursor.getString(cursor
					.getColumnIndex("AllStudentsID")));
			userInfo.setToken(cursor.getString(cursor.getColumnIndex("Token")));
		}

		// Closes the shared field, not a handle passed in, so this filler must run directly after
		// the caller has opened the database that produced the cursor.
		cursor.close();
		sqliteDb.close();

		return userInfo;
	}

	public void insertStudent(Students student) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Student rows are appended with a null _id; the value array lists the thirteen fields in
		// the same order as the column names after _id.
		sqliteDb.execSQL("insert into Student" + "(_id, PassportID, "
				+ "CustomerID, CustomerName, Birthday, BranchID, BranchName, "
				+ "CurSchoolID, CurSchoolName, CustomerCode, Grade, ManagerName, "
				+ "Mobile, ManagerStaffMobile) " + "values "
				+ "(null,?,?,?,?,?,?,?,?,?,?,?,?,?)",

		new Object[] { student.getPassportID(), student.getCustomerID(),
				student.getCustomerName(), student.getBirthday(),
				student.getBranchID(), student.getBranchName(),
				student.getCurSchoolID(), student.getCurSchoolName(),
				student.getCustomerCode(), student.getGrade(),
				student.getManagerName(), student.getMobile(),
				student.getManagerStaffMobile()

		});

		sqliteDb.close();
	}

	public void updateStudentByCustomerID(Students student) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		// Keyed on CustomerID, the only field left out of the set list; PassportID is rewritten,
		// so this update can move a student from one PassportID to another.
		sqliteDb.execSQL("update Student set " + "PassportID=?, "
				+ "CustomerName=?, Birthday=?, BranchID=?, BranchName=?, "
				+ "CurSchoolID=?, CurSchoolName=?, CustomerCode=?, Grade=?, ManagerName=?, "
				+ "Mobile=?, ManagerStaffMobile=? " + "where CustomerID=?",
				new Object[] { student.getPassportID(),
						student.getCustomerName(), student.getBirthday(),
						student.getBranchID(), student.getBranchName(),
						student.getCurSchoolID(), student.getCurSchoolName(),
						student.getCustomerCode(), student.getGrade(),
						student.getManagerName(), student.getMobile(),
						student.getManagerStaffMobile(),
						student.getCustomerID()

				});
		sqliteDb.close();
	}

	public boolean checkStudentIsExistByCustomerID(Students student) {
		boolean isExist = false;

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same presence test as the user check: true when any Student row with this CustomerID has
		// a positive first column.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Student where CustomerID=?",
				new String[] { String.valueOf(student.getCustomerID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}

	public void saveStudent(Students student) {
		// Upsert keyed on CustomerID; the number of rows for a CustomerID grows only through the
		// insert branch.
		if (checkStudentIsExistByCustomerID(student)) {
			updateStudentByCustomerID(student);
		} else {
			insertStudent(student);
		}
	}

	public ArrayList<Students> getStudentListByPassportID(String PassportID) {
		ArrayList<Students> studentList = new ArrayList<Students>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Returns every student linked to the PassportID in the order the query yields them; an
		// empty list, never null, when there are none.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Student where PassportID = ?",
				new String[] { String.valueOf(PassportID) });
		// moveToNext advances before each read, so the filler sees each row once and must not move
		// the cursor itself.
		while (cursor.moveToNext()) {
			studentList.add(fillStudentFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return studentList;

	}

	private Students fillStudentFromCursor(Cursor cursor) {
		// Reads the current row by column name and returns it without closing anything, leaving
		// the cursor and the database to the caller.
		Students s = new Students();

		s.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		s.setCustomerID(cursor.getString(cursor.getColumnIndex("CustomerID")));
		s.setCustomerName(cursor.getString(cursor
				.getColumnIndex("CustomerName")));
		s.setBirthday(cursor.getString(cursor.getColumnIndex("Birthday")));
		s.setBranchID(cursor.getString(cursor.getColumnIndex("BranchID")));
		s.setBranchName(cursor.getString(cursor.getColumnIndex("BranchName")));
		s.setCurSchoolID(cursor.getString(cursor.getColumnIndex("CurSchoolID")));
		s.setCurSchoolName(cursor.getString(cursor
				.getColumnIndex("CurSchoolName")));
		s.setCustomerCode(cursor.getString(cursor.getColumnIndex("CustomerCode")));
		s.setGrade(cursor.getString(cursor.getColumnIndex("Grade")));
		s.setManagerName(cursor.getString(cursor.getColumnIndex("ManagerName")));
		s.setMobile(cursor.getString(cursor.getColumnIndex("Mobile")));
		s.setManagerStaffMobile(cursor.getString(cursor
				.getColumnIndex("ManagerStaffMobile")));
		return s;
	}

	public void insertExamDataContract(ExamDataContract edc) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Appends one exam summary with a null _id; the ten bound values follow the column names
		// after _id in order, with ExamID last.
		sqliteDb.execSQL("insert into ExamDataContract" + "(_id, PassportID, "
				+ "CustomerID, CustomerName, StudentScoreStatus, ScoreType, SchoolYear, "
				+ "Semester, TotalScore, TotalMyScore,ExamID) " + "values "
				+ "(null,?,?,?,?,?,?,?,?,?,?)",

		new Object[] { edc.getPassportID(), edc.getCustomerID(),
				edc.getCustomerName(), edc.getStudentScoreStatus(),
				edc.getScoreType(), edc.getSchoolYear(), edc.getSemester(),
				edc.getTotalScore(), edc.getTotalMyScore(), edc.getExamID()

		});

		sqliteDb.close();
	}

	public void insertExamDataContractList(List<ExamDataContract> edcList) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		sqliteDb.beginTransaction(); // 手动设置开始事务
		try {

			// Every element of the list is inserted inside one transaction: if any insert throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back all rows of this
			// call. An empty list commits an empty transaction.
			for (ExamDataContract edc : edcList) {

				// Same column list as insertExamDataContract; no existence check runs, so rows
				// already stored are inserted again as duplicates.
				sqliteDb.execSQL("insert into ExamDataContract"
						+ "(_id, PassportID, "
						+ "CustomerID, CustomerName, StudentScoreStatus, ScoreType, SchoolYear, "
						+ "Semester, TotalScore, TotalMyScore,ExamID) "
						+ "values " + "(null,?,?,?,?,?,?,?,?,?,?)",

				new Object[] { edc.getPassportID(), edc.getCustomerID(),
						edc.getCustomerName(), edc.getStudentScoreStatus(),
						edc.getScoreType(), edc.getSchoolYear(),
						edc.getSemester(), edc.getTotalScore(),
						edc.getTotalMyScore(), edc.getExamID()

				});
			}
			sqliteDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			sqliteDb.endTransaction(); // 处理完成
		}
		// Closed only after endTransaction has either committed or rolled back the batch.
		sqliteDb.close();
	}

	public void deleteExamDataContractListByPassportID(String PassportID) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		// Clears every exam summary for the PassportID, whatever its CustomerID or ExamID.
		sqliteDb.execSQL("delete from ExamDataContract where PassportID=?",
				new Object[] { String.valueOf(PassportID) });
		sqliteDb.close();
	}

	public void updateExamDataContractByCustomerIDAndSchoolYear(
			ExamDataContract edc) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		// Despite the method name, the match is on CustomerID and ExamID; SchoolYear is just one
		// of the written columns. Both key values are the last two bound arguments, in that order.
		sqliteDb
				.execSQL(
						"update ExamDataContract set "
								+ "PassportID=?, "
								+ "CustomerName=?, StudentScoreStatus=?, ScoreType=?, SchoolYear=?, "
								+ "Semester=?, TotalScore=?, TotalMyScore=? "
								+ "where CustomerID=? and ExamID=?",
						new Object[] { edc.getPassportID(),
								edc.getCustomerName(),
								edc.getStudentScoreStatus(),
								edc.getScoreType(), edc.getSchoolYear(),
								edc.getSemester(), edc.getTotalScore(),
								edc.getTotalMyScore(), edc.getCustomerID(),
								edc.getExamID() });
		sqliteDb.close();
	}

	public boolean checkExamDataContractIsExistByCustomerIDAndSchoolYear(
			ExamDataContract edc) {
		boolean isExist = false;

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Uses the same CustomerID and ExamID pair as the update, so whenever this check reports a
		// row, the update finds that row too.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from ExamDataContract where CustomerID=?"
						+ " and ExamID=?",
				new String[] { String.valueOf(edc.getCustomerID()),
						String.valueOf(edc.getExamID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}

	public void saveExamDataContract(ExamDataContract edc) {
		// Upsert on CustomerID and ExamID: a new ExamID for a known CustomerID adds a second row,
		// while repeating the same pair rewrites the existing one.
		if (checkExamDataContractIsExistByCustomerIDAndSchoolYear(edc)) {
			updateExamDataContractByCustomerIDAndSchoolYear(edc);
		} else {
			insertExamDataContract(edc);
		}
	}

	public ArrayList<ExamDataContract> getExamDataContractListByPassportID(
			String PassportID) {
		ArrayList<ExamDataContract> edcList = new ArrayList<ExamDataContract>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// All summaries for one PassportID in query order; an empty list when none match.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from ExamDataContract where PassportID = ?",
				new String[] { String.valueOf(PassportID) });

		while (cursor.moveToNext()) {
			edcList.add(fillExamDataContractFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return edcList;
	}

	private ExamDataContract fillExamDataContractFromCursor(Cursor cursor) {
		ExamDataContract edc = new ExamDataContract();

		edc.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		// CustomerID, ScoreType, Semester and both totals are read as integers, while PassportID,
		// CustomerName, StudentScoreStatus, SchoolYear and ExamID are read as text.
		edc.setCustomerID(cursor.getInt(cursor.getColumnIndex("CustomerID")));
		edc.setCustomerName(cursor.getString(cursor
				.getColumnIndex("CustomerName")));
		edc.setStudentScoreStatus(cursor.getString(cursor
				.getColumnIndex("StudentScoreStatus")));
		edc.setScoreType(cursor.getInt(cursor.getColumnIndex("ScoreType")));
		edc.setSchoolYear(cursor.getString(cursor.getColumnIndex("SchoolYear")));
		edc.setSemester(cursor.getInt(cursor.getColumnIndex("Semester")));
		edc.setTotalScore(cursor.getInt(cursor.getColumnIndex("TotalScore")));
		edc.setTotalMyScore(cursor.getInt(cursor.getColumnIndex("TotalMyScore")));
		edc.setExamID(cursor.getString(cursor.getColumnIndex("ExamID")));
		return edc;
	}

	public void insertCourseScores(CourseScores cs) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Appends one course score with a null _id; the CourseName column is filled from
		// getCourse_name.
		sqliteDb.execSQL("insert into CourseScores"
				+ "(_id, CustomerID, CourseName, Score, Total,ExamID)  "
				+ "values " + "(null,?,?,?,?,?)",

		new Object[] { cs.getCustomerID(), cs.getCourse_name(), cs.getScore(),
				cs.getTotal(), cs.getExamID()

		});

		sqliteDb.close();
	}

	public void deleteCourseScoresByCustomerID(String CustomerID) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		// Removes the scores of every exam for this CustomerID, not only those of one ExamID.
		sqliteDb.execSQL("delete from CourseScores where CustomerID=?",
				new Object[] { String.valueOf(CustomerID) });
		sqliteDb.close();
	}

	// 在一个事务中插入多条数据
	public void insertCourseScoresList(List<CourseScores> csList) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		sqliteDb.beginTransaction(); // 手动设置开始事务
		try {

			// All inserts share one transaction, as in insertExamDataContractList; a failure
			// partway rolls back the whole list, and rows are not checked for duplicates.
			for (CourseScores cs : csList) {

				sqliteDb.execSQL("insert into CourseScores"
						+ "(_id, CustomerID, CourseName, Score, Total,ExamID)  "
						+ "values " + "(null,?,?,?,?,?)",

				new Object[] { cs.getCustomerID(), cs.getCourse_name(),
						cs.getScore(), cs.getTotal(), cs.getExamID()

				});
			}
			sqliteDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			sqliteDb.endTransaction(); // 处理完成
		}
		sqliteDb.close();
	}

	public void updateCourseScoresByCustomerIDAndCourseName(CourseScores cs) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		// Only Score and Total are written; the row is found by CustomerID, CourseName and ExamID
		// together, bound in that order after the two new values.
		sqliteDb.execSQL("update CourseScores set "
				+ "Score=?, Total=? " + "where CustomerID=? and CourseName=? and ExamID=?",
				new Object[] { cs.getScore(), cs.getTotal(),
						cs.getCustomerID(), cs.getCourse_name(),cs.getExamID() });
		sqliteDb.close();
	}

	public boolean checkCourseScoresIsExistByCustomerIDAanCourseName(
			CourseScores cs) {
		boolean isExist = false;

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same three-column key as the update, so a course with the same name in another exam
		// counts as a different row.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from CourseScores where CustomerID=?"
						+ " and CourseName=?"
						+ " and ExamID=?",
				new String[] { String.valueOf(cs.getCustomerID()),
						String.valueOf(cs.getCourse_name()),
						String.valueOf(cs.getExamID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}

	public void saveCourseScores(CourseScores cs) {
		// Upsert on CustomerID, CourseName and ExamID, the key shared by the check and the update.
		if (checkCourseScoresIsExistByCustomerIDAanCourseName(cs)) {
			updateCourseScoresByCustomerIDAndCourseName(cs);
		} else {
			insertCourseScores(cs);
		}
	}

	public ArrayList<CourseScores> getCourseScoresListByToken(
			String CustomerID, String ExamID) {
		ArrayList<CourseScores> csList = new ArrayList<CourseScores>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Despite the name, filters by CustomerID and ExamID; each match becomes one CourseScores,
		// with an empty list when none match.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from CourseScores where CustomerID = ? and ExamID = ?",
				new String[] { String.valueOf(CustomerID), String.valueOf(ExamID) });

		while (cursor.moveToNext()) {
			csList.add(fillCourseScoresFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return csList;
	}

	private CourseScores fillCourseScoresFromCursor(Cursor cursor) {
		// Copies CustomerID, CourseName, Score and Total from the current row; Score and Total are
		// read as integers.
		CourseScores cs = new CourseScores();

		cs.setCustomerID(cursor.getString(cursor.getColumnIndex("CustomerID")));
		cs.setCourse_name(cursor.getString(cursor.getColumnIndex("CourseName")));
		cs.setScore(cursor.getInt(cursor.getColumnIndex("Score")));
		cs.setTotal(cursor.getInt(cursor.getColumnIndex("Total")));
		return cs;
	}

	public void insertCurriculum(Curriculum c) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// The value array must line up with the column list one to one; dataType is absent from
		// the list, so a row written here gets the table's default for that column.
		sqliteDb.execSQL("insert into Curriculum" + "(_id, PassportID, "
				+ "StudentUserID, AssignID, AsignStatus, StudentName, SubjectName, "
				+ "TeacherName, TeacherID, EndTime, StartTime, IsRed, "
				+ "CourseCount, TeachingSchoolName, StydyAttentionLevel, StydyAttitudeLevel, "
				+ "ThinkSkillLevel, UnderstandsSkillLevel, ApplyStatus, IsLoad, AllLevel, "
				+ "AppreciationRemark, CourseStatus, CourseRemarkStatus,TeacherPassportID,CourseCommCount,CourseCommNew,ItemCount,CourseCanvass,TargetAssignStatus) "
				+ "values "
				+ "(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",

		new Object[] { c.getPassportID(), c.getStudentUserID(),
				c.getAssignID(), c.getAsignStatus(), c.getStudentName(),
				c.getSubjectName(), c.getTeacherName(), c.getTeacherID(),
				c.getEndTime(), c.getStartTime(), c.getIsRed(),
				c.getCourseCount(), c.getTeachingSchoolName(),
				c.getStydyAttentionLevel(), c.getStydyAttitudeLevel(),
				c.getThinkSkillLevel(), c.getUnderstandsSkillLevel(),
				c.getApplyStatus(), c.getIsLoad(), c.getAllLevel(),
				c.getAppreciationRemark(), c.getCourseStatus(),
				c.getCourseRemarkStatus(), c.getTeacherPassportID(),
				c.getCourseCommCount(), c.getCourseCommNew(), c.getItemCount(),
				c.getCourseCanvass(), c.getTargetAssignStatus() });

		sqliteDb.close();
	}
	public void insertCurriculum(Curriculum c,int DataType) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same as the one-argument insert, but dataType is appended as the last column and
		// DataType is bound as the last value.
		sqliteDb.execSQL("insert into Curriculum" + "(_id, PassportID, "
				+ "StudentUserID, AssignID, AsignStatus, StudentName, SubjectName, "
				+ "TeacherName, TeacherID, EndTime, StartTime, IsRed, "
				+ "CourseCount, TeachingSchoolName, StydyAttentionLevel, StydyAttitudeLevel, "
				+ "ThinkSkillLevel, UnderstandsSkillLevel, ApplyStatus, IsLoad, AllLevel, "
				+ "AppreciationRemark, CourseStatus, CourseRemarkStatus,TeacherPassportID,CourseCommCount,CourseCommNew,ItemCount,CourseCanvass,TargetAssignStatus,dataType ) "
				+ "values "
				+ "(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",

		new Object[] { c.getPassportID(), c.getStudentUserID(),
				c.getAssignID(), c.getAsignStatus(), c.getStudentName(),
				c.getSubjectName(), c.getTeacherName(), c.getTeacherID(),
				c.getEndTime(), c.getStartTime(), c.getIsRed(),
				c.getCourseCount(), c.getTeachingSchoolName(),
				c.getStydyAttentionLevel(), c.getStydyAttitudeLevel(),
				c.getThinkSkillLevel(), c.getUnderstandsSkillLevel(),
				c.getApplyStatus(), c.getIsLoad(), c.getAllLevel(),
				c.getAppreciationRemark(), c.getCourseStatus(),
				c.getCourseRemarkStatus(), c.getTeacherPassportID(),
				c.getCourseCommCount(), c.getCourseCommNew(), c.getItemCount(),
				c.getCourseCanvass(), c.getTargetAssignStatus(),DataType});

		sqliteDb.close();
	}
	public void insertCurriculumList(List<Curriculum> cList) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		sqliteDb.beginTransaction(); // 手动设置开始事务
		try {

			// Each course is inserted in one shared transaction with no existence check, so
			// calling this twice with the same list stores every AssignID twice.
			for (Curriculum c : cList) {

				// This column list puts CourseCanvass before ItemCount, unlike insertCurriculum.
				// The value array below follows the same order.
				sqliteDb.execSQL("insert into Curriculum"
						+ "(_id, PassportID, "
						+ "StudentUserID, AssignID, AsignStatus, StudentName, SubjectName, "
						+ "TeacherName, TeacherID, EndTime, StartTime, IsRed, "
						+ "CourseCount, TeachingSchoolName, StydyAttentionLevel, StydyAttitudeLevel, "
						+ "ThinkSkillLevel, UnderstandsSkillLevel, ApplyStatus, IsLoad, AllLevel, "
						+ "AppreciationRemark, CourseStatus, CourseRemarkStatus,TeacherPassportID,CourseCommCount,CourseCommNew,CourseCanvass,ItemCount,TargetAssignStatus) "
						+ "values "
						+ "(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",

				new Object[] { c.getPassportID(), c.getStudentUserID(),
						c.getAssignID(), c.getAsignStatus(),
						c.getStudentName(), c.getSubjectName(),
						c.getTeacherName(), c.getTeacherID(), c.getEndTime(),
						c.getStartTime(), c.getIsRed(), c.getCourseCount(),
						c.getTeachingSchoolName(), c.getStydyAttentionLevel(),
						c.getStydyAttitudeLevel(), c.getThinkSkillLevel(),
						c.getUnderstandsSkillLevel(), c.getApplyStatus(),
						c.getIsLoad(), c.getAllLevel(),
						c.getAppreciationRemark(), c.getCourseStatus(),
						c.getCourseRemarkStatus(), c.getTeacherPassportID(),
						c.getCourseCommCount(), c.getCourseCommNew(),c.getCourseCanvass(),c.getItemCount(),
						c.getTargetAssignStatus()

				});
			}
			sqliteDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			sqliteDb.endTransaction(); // 处理完成
		}
		sqliteDb.close();
	}
	
	public void insertCurriculumList(List<Curriculum> cList,int DataType) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		sqliteDb.beginTransaction(); // 手动设置开始事务
		try {

			// Same transaction shape and CourseCanvass-before-ItemCount order as
			// insertCurriculumList, with dataType as the final column and DataType bound after
			// TargetAssignStatus for every row.
			for (Curriculum c : cList) {

				sqliteDb.execSQL("insert into Curriculum"+ "(_id, PassportID, "
						+ "StudentUserID, AssignID, AsignStatus, StudentName, SubjectName, "
						+ "TeacherName, TeacherID, EndTime, StartTime, IsRed, "
						+ "CourseCount, TeachingSchoolName, StydyAttentionLevel, StydyAttitudeLevel, "
						+ "ThinkSkillLevel, UnderstandsSkillLevel, ApplyStatus, IsLoad, AllLevel, "
						+ "AppreciationRemark, CourseStatus, CourseRemarkStatus,TeacherPassportID,CourseCommCount,CourseCommNew,CourseCanvass,ItemCount,TargetAssignStatus,dataType) "
						+ "values "
						+ "(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",

						new Object[]{ c.getPassportID(), c.getStudentUserID(),
								c.getAssignID(), c.getAsignStatus(),
								c.getStudentName(), c.getSubjectName(),
								c.getTeacherName(), c.getTeacherID(), c.getEndTime(),
								c.getStartTime(), c.getIsRed(), c.getCourseCount(),
								c.getTeachingSchoolName(), c.getStydyAttentionLevel(),
								c.getStydyAttitudeLevel(), c.getThinkSkillLevel(),
								c.getUnderstandsSkillLevel(), c.getApplyStatus(),
								c.getIsLoad(), c.getAllLevel(),
								c.getAppreciationRemark(), c.getCourseStatus(),
								c.getCourseRemarkStatus(), c.getTeacherPassportID(),
								c.getCourseCommCount(), c.getCourseCommNew(),c.getCourseCanvass(),c.getItemCount(),c.getTargetAssignStatus(),DataType

						});
			}
			sqliteDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			sqliteDb.endTransaction(); // 处理完成
		}
		sqliteDb.close();
	}
	
	
	public void updateCurriculumByStudentUserID(Curriculum c) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Wraps the single update in a transaction that is marked successful and ended right after
		// the statement.
		sqliteDb
				.beginTransaction();
		// Matches on AssignID alone, so rows of every dataType with this AssignID are rewritten;
		// ItemCount and CourseCanvass are not in the set list and keep their stored values.
		sqliteDb
				.execSQL(
						"update Curriculum set " + "PassportID=?, "
								+ "StudentUserID=?, AsignStatus=?, StudentName=?, SubjectName=?, "
								+ "TeacherName=?, TeacherID=?, EndTime=?, StartTime=?,IsRed=?, "
								+ "CourseCount=?, TeachingSchoolName=?, StydyAttentionLevel=?, StydyAttitudeLevel=?, "
								+ "ThinkSkillLevel=?, UnderstandsSkillLevel=?, ApplyStatus=?, IsLoad=?, AllLevel=?, "
								+ "AppreciationRemark=?, CourseStatus=?, CourseRemarkStatus=?,TeacherPassportID=?,CourseCommCount=?,CourseCommNew=?,TargetAssignStatus=? "
								+ "where AssignID=?",
						new Object[] { c.getPassportID(),
								c.getStudentUserID(), c.getAsignStatus(),
								c.getStudentName(), c.getSubjectName(),
								c.getTeacherName(), c.getTeacherID(),
								c.getEndTime(), c.getStartTime(), c.getIsRed(),
								c.getCourseCount(), c.getTeachingSchoolName(),
								c.getStydyAttentionLevel(),
								c.getStydyAttitudeLevel(),
								c.getThinkSkillLevel(),
								c.getUnderstandsSkillLevel(),
								c.getApplyStatus(), c.getIsLoad(),
								c.getAllLevel(), c.getAppreciationRemark(),
								c.getCourseStatus(),
								c.getCourseRemarkStatus(),
								c.getTeacherPassportID(),
								c.getCourseCommCount(),
								c.getCourseCommNew(),
								c.getTargetAssignStatus(),
								c.getAssignID()

						});
		sqliteDb
				.setTransactionSuccessful();
		sqliteDb.endTransaction();
		sqliteDb.close();
	}
	/**
	 * Like the one-argument update, but the where clause also needs dataType to equal DataType, so
	 * rows sharing the AssignID under other dataType values stay untouched.
	 */
	public void updateCurriculumByStudentUserID(Curriculum c,int DataType ) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		sqliteDb
				.beginTransaction();
		sqliteDb
				.execSQL(
						"update Curriculum set " + "PassportID=?, "
								+ "StudentUserID=?, AsignStatus=?, StudentName=?, SubjectName=?, "
								+ "TeacherName=?, TeacherID=?, EndTime=?, StartTime=?,IsRed=?, "
								+ "CourseCount=?, TeachingSchoolName=?, StydyAttentionLevel=?, StydyAttitudeLevel=?, "
								+ "ThinkSkillLevel=?, UnderstandsSkillLevel=?, ApplyStatus=?, IsLoad=?, AllLevel=?, "
								+ "AppreciationRemark=?, CourseStatus=?, CourseRemarkStatus=?,TeacherPassportID=?,CourseCommCount=?,CourseCommNew=?,TargetAssignStatus=? "
								+ "where AssignID=? and dataType = ?",
						new Object[] { c.getPassportID(),
								c.getStudentUserID(), c.getAsignStatus(),
								c.getStudentName(), c.getSubjectName(),
								c.getTeacherName(), c.getTeacherID(),
								c.getEndTime(), c.getStartTime(), c.getIsRed(),
								c.getCourseCount(), c.getTeachingSchoolName(),
								c.getStydyAttentionLevel(),
								c.getStydyAttitudeLevel(),
								c.getThinkSkillLevel(),
								c.getUnderstandsSkillLevel(),
								c.getApplyStatus(), c.getIsLoad(),
								c.getAllLevel(), c.getAppreciationRemark(),
								c.getCourseStatus(),
								c.getCourseRemarkStatus(),
								c.getTeacherPassportID(),
								c.getCourseCommCount(),
								c.getCourseCommNew(),
								c.getTargetAssignStatus(),
								c.getAssignID(),DataType

						});
		sqliteDb
				.setTransactionSuccessful();
		sqliteDb.endTransaction();
		sqliteDb.close();
	}
	/**
	 * 将本地 dataType 为 3 的课程的 TargetAssignStatus 设为 33
	 * @param AssignID
	 */
	public void updateCurriculumByStudentUserID_ok( String AssignID ) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		sqliteDb
				.beginTransaction();
		// Only AssignID is bound; the new status and the dataType are literals in the SQL text.
		// When no row matches, the table is left unchanged.
		sqliteDb
				.execSQL(
						"update Curriculum set "
								+ "TargetAssignStatus=33 "
								+ "where AssignID=? and dataType = 3",
						new Object[] {
							
								AssignID

						});
		sqliteDb
				.setTransactionSuccessful();
		sqliteDb.endTransaction();
		sqliteDb.close();
	}
	
	public boolean checkCurriculumIsExistByStudentUserID(Curriculum c) {
		boolean isExist = false;

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Keyed on AssignID, not StudentUserID as the name suggests; a matching row under any
		// dataType counts as present.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Curriculum where AssignID=?",
				new String[] { String.valueOf(c.getAssignID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}
	public boolean checkCurriculumIsExistByStudentUserID(Curriculum c,int DataType ) {
		boolean isExist = false;

		sqliteDb = sqliteHelper.getWritableDatabase();
		// DataType is appended to the SQL as a number while AssignID stays bound; the same
		// AssignID stored under another dataType does not count.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Curriculum where AssignID=?"
						+ " and dataType="+DataType,
				new String[] { String.valueOf(c.getAssignID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}
	public void saveCurriculum(Curriculum c) {
		// Upsert on AssignID across all dataType values, pairing the one-argument check with the
		// one-argument update or insert.
		if (checkCurriculumIsExistByStudentUserID(c)) {
			updateCurriculumByStudentUserID(c);
		} else {
			insertCurriculum(c);

		}
	}
	public void saveCurriculum(Curriculum c,int DataType) {
		// Check, update and insert all use the same DataType, so an AssignID can hold one row per
		// dataType: saving AssignID A with 1 and then with 2 leaves two rows, while saving it with
		// 1 twice leaves one.
		if (checkCurriculumIsExistByStudentUserID(c,DataType)) {
			updateCurriculumByStudentUserID(c,DataType);
		} else {
			insertCurriculum(c,DataType);
		}
	}
	// IsRED 为 2 时只取 IsRed=1 的课程
	public MyCustomerList getCurriculumListByToken(String StudentUserID,
			int IsRED ) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		String sqlString;
		// Splits on the literal bar: "5|9" gives two IDs and a two-placeholder IN list, while "5"
		// gives one ID and a plain equality. The same array is passed as the bind arguments, so
		// the placeholder count equals its length.
		String[] studentUserIDs = StudentUserID.split("\\|");
		if (StudentUserID.indexOf("|") != -1) {

			sqlString = "select * from Curriculum where AsignStatus=3"
					+ " and StudentUserID in (" + placeholders(studentUserIDs.length) + ")";

		} else {
			sqlString = "select * from Curriculum where AsignStatus=3"
					+ " and StudentUserID = ?";
					
		}
		// Any other IsRED value adds no filter, so rows with every IsRed value are returned.
		if(IsRED==2){
			sqlString+=" and IsRed=1 ";
		}
		// Latest StartTime first, compared as stored values; with text times the order is lexical.
		sqlString+=" order by StartTime desc";
		Cursor cursor = sqliteDb.rawQuery(sqlString,				studentUserIDs);
		MyCustomerList courseList=new MyCustomerList();
		List<Curriculum> courseLists=new ArrayList<Curriculum>();
		// Each step builds the row twice: one copy goes into the list, the other only supplies
		// ItemCount, which overwrites the count each time, so the result carries the ItemCount of
		// the last row, the one with the earliest StartTime. With no rows, the count is never set.
		while (cursor.moveToNext()) {
			courseLists.add(fillCurriculumFromCursor(cursor));
			courseList.setMyCustomerCount(fillCurriculumFromCursor(cursor).getItemCount());
		}
		courseList.setCustomerList(courseLists);
		cursor.close();
		sqliteDb.close();
		return courseList;
	}
	public MyCustomerList getCurriculumListByToken(String StudentUserID,
			int IsRED,int DataType ) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		String sqlString;
		String[] studentUserIDs = StudentUserID.split("\\|");
		// Same ID splitting as the two-argument version; here every branch of the SQL filters on
		// dataType, appended as a number, instead of on IsRed.
		if (StudentUserID.indexOf("|") != -1) {

			sqlString = "select * from Curriculum where AsignStatus=3"
					+ " and StudentUserID in (" + placeholders(studentUserIDs.length) + ") and dataType="+DataType;

		} else {
			sqlString = "select * from Curriculum where AsignStatus=3"
					+ " and StudentUserID = ? and dataType="+DataType;
					
		}

		sqlString+=" order by StartTime desc";
		Cursor cursor = sqliteDb.rawQuery(sqlString,				studentUserIDs);
		MyCustomerList courseList=new MyCustomerList();
		List<Curriculum> courseLists=new ArrayList<Curriculum>();
		while (cursor.moveToNext()) {
			courseLists.add(fillCurriculumFromCursor(cursor));
			// As above, the count ends as the ItemCount of the last row returned.
			courseList.setMyCustomerCount(fillCurriculumFromCursor(cursor).getItemCount());
		}
		courseList.setCustomerList(courseLists);
		cursor.close();
		sqliteDb.close();
		return courseList;
	}
	/**
	 * Joins count question marks with commas: 3 gives "?,?,?", 1 gives "?", and 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}
	public void deleteCurriculumByPassportID(String PassportID) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Removes the PassportID's curriculum rows of every dataType.
		sqliteDb.execSQL("delete from Curriculum where PassportID=?",
				new Object[] { String.valueOf(PassportID) });
		sqliteDb.close();

	}
	public void deleteCurriculumByPassportID(String PassportID,int DataType) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Limits the delete to one dataType, written into the SQL text; rows under other dataType
		// values stay.
		sqliteDb.execSQL("delete from Curriculum where PassportID=?"
				+ " and dataType="+DataType,
				new Object[] { String.valueOf(PassportID) });
		sqliteDb.close();

	}

	public ArrayList<Curriculum> getCurriculumListByPassportID(
			String PassportID) {
		ArrayList<Curriculum> cList = new ArrayList<Curriculum>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Rows of all dataType values for the PassportID, ordered by StartTime ascending.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Curriculum where PassportID = ?"
						+ " order by StartTime",
				new String[] { String.valueOf(PassportID) });

		while (cursor.moveToNext()) {
			cList.add(fillCurriculumFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return cList;
	}

	public ArrayList<Curriculum> getCurriculumListByPassportIDAndDateTerm(
			String PassportID, String StartTime, String EndTime) {
		ArrayList<Curriculum> cList = new ArrayList<Curriculum>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// between includes both bounds and compares stored values, so StartTime and the two bounds
		// must share one text format for the range to select the intended rows.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Curriculum where PassportID = ?"
						+ " and StartTime between ? and ?"
						+ " order by StartTime",
				new String[] { String.valueOf(PassportID),
						String.valueOf(StartTime), String.valueOf(EndTime) });

		while (cursor.moveToNext()) {
			cList.add(fillCurriculumFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return cList;
	}
	public ArrayList<Curriculum> getCurriculumListByPassportIDAndDateTerm(
			String PassportID, String StartTime, String EndTime,int DataType) {
		ArrayList<Curriculum> cList = new ArrayList<Curriculum>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same range query restricted to one dataType, which is placed in the SQL text before the
		// range; the three bound values keep the PassportID, start, end order.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Curriculum where PassportID = ?"
						+ " and dataType="+DataType+" and StartTime between ? and ?"
						+ " order by StartTime",
				new String[] { String.valueOf(PassportID),
						String.valueOf(StartTime), String.valueOf(EndTime) });

		while (cursor.moveToNext()) {
			cList.add(fillCurriculumFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return cList;
	}
	public void updateCurriculumByAssignID(String AssignID, int isRed) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// SQLite matches column names without regard to case, so isRed writes the IsRed column;
		// every row with this AssignID is changed, whatever its dataType.
		sqliteDb.execSQL(
				"update Curriculum set isRed=? where AssignID=?",
				new Object[] { isRed, AssignID });
		sqliteDb.close();

	}
	public void updateCourseRemarkStatusByAssignID(String AssignID) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Writes the fixed text 'old' into CourseRemarkStatus for all rows with the AssignID; only
		// AssignID is bound.
		sqliteDb.execSQL("update Curriculum set CourseRemarkStatus='old' where AssignID=?",
				new Object[] {  AssignID });
		sqliteDb.close();

	}
	public void updateCourseCanvassByAssignID(String AssignID, String saveData) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Replaces CourseCanvass with saveData on every row sharing the AssignID, across all
		// dataType values.
		sqliteDb.execSQL(
				"update Curriculum set CourseCanvass=? where AssignID=?",
				new Object[] { saveData, AssignID });
		sqliteDb.close();

	}

	public Curriculum getCurriculumByAssignID(String AssignID) {
		// Stays null when nothing matches; when several rows share the AssignID, for example under
		// different dataType values, each one overwrites c and the last row yielded is returned.
		Curriculum c = null;
		sqliteDb = sqliteHelper.getWritableDatabase();
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Curriculum where AssignID = ?",
				new String[] { String.valueOf(AssignID) });

		while (cursor.moveToNext()) {
			c = fillCurriculumFromCursor(cursor);
		}

		cursor.close();
		sqliteDb.close();
		return c;
	}

	private Curriculum fillCurriculumFromCursor(Cursor cursor) {
		// Reads by column name and leaves out dataType and _id, so a Curriculum object built here
		// does not carry which dataType it came from.
		Curriculum c = new Curriculum();

		c.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		c.setStudentUserID(cursor.getString(cursor.getColumnIndex("StudentUserID")));
		c.setAssignID(cursor.getString(cursor.getColumnIndex("AssignID")));
		c.setAsignStatus(cursor.getInt(cursor.getColumnIndex("AsignStatus")));
		c.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
		c.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
		c.setTeacherName(cursor.getString(cursor.getColumnIndex("TeacherName")));
		c.setTeacherID(cursor.getString(cursor.getColumnIndex("TeacherID")));
		c.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
		c.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
		c.setIsRed(cursor.getInt(cursor.getColumnIndex("IsRed")));
		c.setCourseCount(cursor.getString(cursor.getColumnIndex("CourseCount")));
		c.setTeachingSchoolName(cursor
				.getString(cursor.getColumnIndex("TeachingSchoolName")));
		c.setStydyAttentionLevel(cursor.getString(cursor.getColumnIndex("StydyAttentionLevel")));
		c.setStydyAttitudeLevel(cursor.getString(cursor.getColumnIndex("StydyAttitudeLevel")));
		c.setThinkSkillLevel(cursor.getString(cursor.getColumnIndex("ThinkSkillLevel")));
		c.setUnderstandsSkillLevel(cursor.getString(cursor.getColumnIndex("UnderstandsSkillLevel")));

		c.setApplyStatus(cursor.getInt(cursor.getColumnIndex("ApplyStatus")));
		c.setIsLoad(cursor.getInt(cursor.getColumnIndex("IsLoad")));
		c.setAllLevel(cursor.getString(cursor.getColumnIndex("AllLevel")));
		c.setAppreciationRemark(cursor.getString(cursor.getColumnIndex("AppreciationRemark")));
		
		
		c.setCourseStatus(cursor.getString(cursor.getColumnIndex("CourseStatus")));
		c.setCourseRemarkStatus(cursor
				.getString(cursor.getColumnIndex("CourseRemarkStatus")));
		c.setTeacherPassportID(cursor.getString(cursor.getColumnIndex("TeacherPassportID")));
		c.setCourseCommCount(cursor.getInt(cursor.getColumnIndex("CourseCommCount")));
		c.setCourseCommNew(cursor.getString(cursor.getColumnIndex("CourseCommNew")));
		c.setCourseCanvass(cursor.getString(cursor.getColumnIndex("CourseCanvass")));
		c.setItemCount(cursor.getInt(cursor.getColumnIndex("ItemCount")));
		c.setTargetAssignStatus(cursor.getInt(cursor.getColumnIndex("TargetAssignStatus")));
		return c;
	}

	public void insertContract(Contract c) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// The pay status, contract status and class go in through their String getters; the nine
		// values follow the column names after _id.
		sqliteDb.execSQL("insert into Contract" + "(_id, PassportID, "
				+ "ContractCode, BuyCount, ContractAmount, PayStatus, ContractStatus, "
				+ "ContractClass, SignDate, StudentName) " + "values "
				+ "(null,?,?,?,?,?,?,?,?,?)",

		new Object[] { c.getPassportID(), c.getContractCode(),
				c.getBuyCount(), c.getContractAmount(),
				c.getPayStatusString(), c.getContractStatusString(),
				c.getContractClassString(), c.getSignDate(),
				c.getStudentName()

		});

		sqliteDb.close();
	}

	public void updateContractByContractCode(Contract c) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Keyed on ContractCode, the last bound value; every other column, PassportID included, is
		// overwritten.
		sqliteDb.execSQL("update Contract set " + "PassportID=?, "
				+ "BuyCount=?, ContractAmount=?, PayStatus=?, "
				+ "ContractStatus=?, ContractClass=?, "
				+ "SignDate=?, StudentName=? " + "where ContractCode=?",
				new Object[] { c.getPassportID(), c.getBuyCount(),
						c.getContractAmount(), c.getPayStatusString(),
						c.getContractStatusString(),
						c.getContractClassString(), c.getSignDate(),
						c.getStudentName(), c.getContractCode()

				});
		sqliteDb.close();
	}

	public boolean checkContractIsExistByContractCode(Contract c) {
		boolean isExist = false;

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Contract presence test on ContractCode, using the same positive-first-column rule as the
		// other checks.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Contract where ContractCode=?",
				new String[] { String.valueOf(c.getContractCode()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}

	public void saveContract(Contract c) {
		// Upsert on ContractCode, the key shared by the check and the update.
		if (checkContractIsExistByContractCode(c)) {
			updateContractByContractCode(c);
		} else {
			insertContract(c);

		}
	}

	public ArrayList<Contract> getContractListByPassportID(String PassportID) {
		ArrayList<Contract> cList = new ArrayList<Contract>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Every contract for the PassportID in query order; an empty list when none match.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Contract where PassportID = ?",
				new String[] { String.valueOf(PassportID) });

		while (cursor.moveToNext()) {
			cList.add(fillContractFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return cList;

	}

	private Contract fillContractFromCursor(Cursor cursor) {
		// The three status columns come back through the String setters that pair with the String
		// getters used on insert.
		Contract c = new Contract();

		c.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		c.setContractCode(cursor.getString(cursor
				.getColumnIndex("ContractCode")));
		c.setBuyCount(cursor.getString(cursor.getColumnIndex("BuyCount")));
		c.setContractAmount(cursor.getString(cursor
				.getColumnIndex("ContractAmount")));
		c.setPayStatusString(cursor.getString(cursor.getColumnIndex("PayStatus")));
		c.setContractStatusString(cursor
				.getString(cursor.getColumnIndex("ContractStatus")));
		c.setContractClassString(cursor
				.getString(cursor.getColumnIndex("ContractClass")));
		c.setSignDate(cursor.getString(cursor.getColumnIndex("SignDate")));
		c.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
		return c;
	}

	public void insertcommentsDetailListList(List<CommentsDetail> cList) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		sqliteDb.beginTransaction(); // 手动设置开始事务
		try {

			// Rows are appended inside one transaction with no existence check, so repeating a
			// call duplicates every row unless the PassportID's rows are first removed with
			// deleteCommentsDetailByPassportID.
			for (CommentsDetail c : cList) {

				sqliteDb.execSQL("insert into CommentsDetail"
						+ "(_id, PassportID, "
						+ "Category, OsideID, OsideName, OsideClass, newmsg, XuedaPassportID,StudentID,StudentName) "
						+ "values " + "(null,?,?,?,?,?,?,?,?,?)",

				new Object[] { c.getPassportID(), c.getCategory(),
						c.getOsideID(), c.getOsideName(), c.getOsideClass(),
						c.getNewmsg(), c.getXuedaPassportID(),
						c.getStudentID(), c.getStudentName() });
			}
			sqliteDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			sqliteDb.endTransaction(); // 处理完成
		}
		sqliteDb.close();
	}

	public ArrayList<CommentsDetail> getCommentsDetailListByCategory(
			String PassportID, String Category,String StudentID) {
		ArrayList<CommentsDetail> cList = new ArrayList<CommentsDetail>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// PassportID, Category and StudentID must all match; the values are compared exactly, case
		// included.
		String sqlString = "select * from CommentsDetail where PassportID=?"
				+ " and Category=? and StudentID = ?";
		Cursor cursor = sqliteDb.rawQuery(sqlString,
				new String[] { String.valueOf(PassportID),
						String.valueOf(Category), String.valueOf(StudentID) });

		while (cursor.moveToNext()) {
			cList.add(fillCommentsDetailFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return cList;

	}

	public void deleteCommentsDetailByPassportID(String PassportID) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Removes all detail rows for the PassportID, whatever their category or student.
		sqliteDb.execSQL("delete from CommentsDetail where PassportID=?",
				new Object[] { String.valueOf(PassportID) });
		sqliteDb.close();

	}

	// 更新时将newmsg设置为false
	public void updateCommentsDetailByOsideID(String OsideID,
										  String Category) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// The match leaves PassportID out, so rows for every PassportID with this OsideID and
		// Category change; newmsg receives the text 'false', not a boolean.
		sqliteDb.execSQL("update CommentsDetail set newmsg='false' " +
						" where OsideID=? and Category=?",
				new Object[] { OsideID, Category });
		sqliteDb.close();

	}
	public boolean checkCommentsDetailIsExistByOsideID(CommentsDetail c) {
		boolean isExist = false;

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Tests PassportID and OsideID and leaves Category out, so a row of any category with that
		// OsideID counts as present.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from CommentsDetail where  PassportID =?"
						+ " and OsideID=?",
				new String[] { String.valueOf(c.getPassportID()),
						String.valueOf(c.getOsideID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}

	private CommentsDetail fillCommentsDetailFromCursor(Cursor cursor) {
		CommentsDetail c = new CommentsDetail();

		// Reads the nine data columns written by insertcommentsDetailListList, with newmsg kept as
		// text.
		c.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		c.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
		c.setNewmsg(cursor.getString(cursor.getColumnIndex("newmsg")));

		c.setOsideClass(cursor.getString(cursor.getColumnIndex("OsideClass")));
		c.setOsideID(cursor.getString(cursor.getColumnIndex("OsideID")));
		c.setOsideName(cursor.getString(cursor.getColumnIndex("OsideName")));
		c.setXuedaPassportID(cursor.getString(cursor.getColumnIndex("XuedaPassportID")));
		c.setStudentID(cursor.getString(cursor.getColumnIndex("StudentID")));
		c.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
		return c;
	}

	public ArrayList<String> getStudentIDAndNameListByPassportID(
			String PassportID) {
		ArrayList<String> studentList = new ArrayList<String>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// distinct collapses repeated pairs, so a student appearing under many categories is
		// listed once for each distinct StudentID and StudentName pair.
		String sqlString = "select distinct StudentID, StudentName from CommentsDetail where PassportID=?";
		Cursor cursor = sqliteDb.rawQuery(sqlString,
				new String[] { String.valueOf(PassportID) });

		while (cursor.moveToNext()) {
			// Each entry joins the two columns with a hyphen: StudentID 12 with StudentName N
			// gives "12-N"; a null column appears as the text "null" through string concatenation.
			studentList.add(cursor.getString(cursor.getColumnIndex("StudentID"))
					+ "-" + cursor.getString(cursor.getColumnIndex("StudentName")));
		}

		cursor.close();
		sqliteDb.close();
		return studentList;
	}

	public void insertCommentsListPicList(List<CommentsListPic> cList) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		sqliteDb.beginTransaction(); // 手动设置开始事务
		try {

			for (CommentsListPic c : cList) {

				// Picture rows are appended in one transaction with no existence check; a failure
				// partway rolls back the whole list.
				sqliteDb.execSQL("insert into CommentsListPic(_id, PassportID, PicUrl, TargetURL) values "
								+ "(null,?,?,?)",

				new Object[] { c.getPassportID(), c.getPicUrl(),
						c.getTargetURL()});
			}
			sqliteDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			sqliteDb.endTransaction(); // 处理完成
		}
		sqliteDb.close();
	}
	public ArrayList<CommentsListPic> getCommentsListPicByCategory(
			String PassportID) {
		ArrayList<CommentsListPic> cList = new ArrayList<CommentsListPic>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Despite the name, filters only on PassportID; rows come back in query order.
		String sqlString = "select * from CommentsListPic where PassportID=?";
		Cursor cursor = sqliteDb.rawQuery(sqlString,
				new String[] { String.valueOf(PassportID) });

		while (cursor.moveToNext()) {
			cList.add(fillCommentsListPicFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return cList;

	}
	public void deleteCommentsListPicByPassportID(String PassportID) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Removes every picture row for the PassportID.
		sqliteDb.execSQL("delete from CommentsListPic where PassportID=?",
				new Object[] { String.valueOf(PassportID) });
		sqliteDb.close();

	}

	private CommentsListPic fillCommentsListPicFromCursor(Cursor cursor) {
		CommentsListPic c = new CommentsListPic();
		c.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		c.setPicUrl(cursor.getString(cursor.getColumnIndex("PicUrl")));
		c.setTargetURL(cursor.getString(cursor.getColumnIndex("TargetURL")));
		return c;
	}

	public void insertCommentsList(List<CommentsList> cList) {
		sqliteDb = sqliteHelper.getWritableDatabase();

		sqliteDb.beginTransaction(); // 手动设置开始事务
		try {

			for (CommentsList c : cList) {

				// The table name is written in lower case here; SQLite table names ignore case, so
				// this is the same table that getCommentsListByCategory reads as CommentsList.
				sqliteDb.execSQL("insert into commentsList(_id, PassportID, CustomerMobile, "
						+ "Category, OsideID, FirstComment,CommentsCount, newmsg) "
						+ "values " + "(null,?,?,?,?,?,?,?)",

				new Object[] { c.getPassportID(), c.getCustomerMobile(),
						c.getCategory(), c.getOsideID(), c.getFirstComment(),
						c.getCommentsCount(), c.getNewmsg() });
			}
			sqliteDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			sqliteDb.endTransaction(); // 处理完成
		}
		sqliteDb.close();
	}

	// 更新时将newmsg设置为false
	public void updateCommentsListByPassportID(String PassportID,
													 String Category) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// The match needs both PassportID and Category; category names the Category column, since
		// SQLite column names ignore case.
		sqliteDb.execSQL("update commentsList set newmsg='false' " +
						" where PassportID=? and category=?",
				new Object[] { PassportID, Category });
		sqliteDb.close();

	}
	public void deleteCommentsListByPassportID(String PassportID) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Removes every comments-list row for the PassportID, across all categories.
		sqliteDb.execSQL("delete from commentsList where PassportID=?",
				new Object[] { String.valueOf(PassportID) });
		sqliteDb.close();

	}

	public ArrayList<CommentsList> getCommentsListByCategory(
			String PassportID) {
		ArrayList<CommentsList> cList = new ArrayList<CommentsList>();

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Rows come back by descending _id, so later inserts appear first whenever _id grows with
		// each insert.
		String sqlString = "select * from CommentsList where PassportID=?"
				+ " order by _id desc";
		Cursor cursor = sqliteDb.rawQuery(sqlString,
				new String[] { String.valueOf(PassportID) });

		while (cursor.moveToNext()) {
			cList.add(fillCommentsListFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return cList;

	}

	private CommentsList fillCommentsListFromCursor(Cursor cursor) {
		CommentsList c = new CommentsList();

		// Copies Category, FirstComment, CommentsCount, CustomerMobile, newmsg and PassportID, all
		// read as text.
		c.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
		c.setFirstComment(cursor.getString(cursor.getColumnIndex("FirstComment")));
		c.setCommentsCount(cursor.getString(cursor.getColumnIndex("CommentsCount")));
		c.setCustomerMobile(cursor.getString(cursor.getColumnIndex("CustomerMobile")));
		c.setNewmsg(cursor.getString(cursor.getColumnIndex("newmsg")));
		c.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		return c;
	}

	public void insertCourseCommunication(CourseCommunication cc) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Eleven values fill the columns after _id in order; ID is a column of its own, separate
		// from the store-assigned _id.
		sqliteDb.execSQL("insert into CourseCommunication" +
						"(_id, PassportID, ID, TeacherID, TeacherName, CustomerMobile, " +
						"CourseID, Poster, Commcontent, FromPlatefrom, Status, Datetime) " +
						"values (null,?,?,?,?,?,?,?,?,?,?, ?)",
				new Object[] { cc.getPassportID(), cc.getID(),
						cc.getTeacherID(), cc.getTeacherName(), cc.getCustomerMobile(),
						cc.getCourseID(), cc.getPoster(), cc.getCommcontent(),
						cc.getFromPlatefrom(), cc.getStatus(), cc.getDatetime() });
		sqliteDb.close();
	}
	public void updateCourseCommunication(CourseCommunication cc) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Keyed on PassportID, CourseID and ID, bound last in that order; those three columns are
		// not rewritten.
		sqliteDb.execSQL("update CourseCommunication set " +
						"TeacherID=?, TeacherName=?, CustomerMobile=?, " +
						"Poster=?, Commcontent=?, FromPlatefrom=?, " +
						"Status=?, Datetime=? where PassportID=? and CourseID=? and ID=? ",
				new Object[] { cc.getTeacherID(), cc.getTeacherName(), cc.getCustomerMobile(),
						cc.getPoster(), cc.getCommcontent(), cc.getFromPlatefrom(),
						cc.getStatus(), cc.getDatetime(),
						cc.getPassportID(), cc.getCourseID(), cc.getID() });
		sqliteDb.close();
	}
	public boolean checkCourseCommunicationIsExist(CourseCommunication cc) {
		boolean isExist = false;
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same three-column key as the update, so the save pair always targets one set of rows.
		Cursor cursor = sqliteDb.rawQuery("select * from CourseCommunication " +
				"where PassportID = ? and CourseID= ?" +
				" and ID = ?",
				new String[] { String.valueOf(cc.getPassportID()),
						String.valueOf(cc.getCourseID()), String.valueOf(cc.getID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}
	public void saveCourseCommunication(CourseCommunication cc) {
		// Upsert on PassportID, CourseID and ID.
		if (checkCourseCommunicationIsExist(cc)) {
			updateCourseCommunication(cc);
		} else {
			insertCourseCommunication(cc);
		}
	}

	public ArrayList<CourseCommunication> getCourseCommunicationList(String PassportID, String CourseID) {
		ArrayList<CourseCommunication> csList = new ArrayList<CourseCommunication>();
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Every message for one PassportID and CourseID, in query order; an empty list when none
		// match.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from CourseCommunication where PassportID = ?" +
						" and CourseID = ?",
				new String[] { String.valueOf(PassportID), String.valueOf(CourseID) });
		while (cursor.moveToNext()) {
			csList.add(fillCourseCommunicationFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return csList;
	}

	private CourseCommunication fillCourseCommunicationFromCursor(Cursor cursor) {
		// ID, TeacherID and CourseID are read as integers; the remaining columns are read as text.
		CourseCommunication cc = new CourseCommunication();
		cc.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		cc.setID(cursor.getInt(cursor.getColumnIndex("ID")));
		cc.setTeacherID(cursor.getInt(cursor.getColumnIndex("TeacherID")));
		cc.setTeacherName(cursor.getString(cursor.getColumnIndex("TeacherName")));
		cc.setCustomerMobile(cursor.getString(cursor.getColumnIndex("CustomerMobile")));
		cc.setCourseID(cursor.getInt(cursor.getColumnIndex("CourseID")));
		cc.setPoster(cursor.getString(cursor.getColumnIndex("Poster")));
		cc.setCommcontent(cursor.getString(cursor.getColumnIndex("Commcontent")));
		cc.setFromPlatefrom(cursor.getString(cursor.getColumnIndex("FromPlatefrom")));
		cc.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
		cc.setDatetime(cursor.getString(cursor.getColumnIndex("Datetime")));
		return cc;
	}

	public void insertCommunication(Communication c) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Ten values follow the column names after _id; the CommContent column is filled from
		// getCommcontent.
		sqliteDb.execSQL("insert into Communication" +
						"(_id, PassportID, ID, Category, CustomerMobile, OsideID, Poster, " +
						"CommContent, FromPlatefrom, Status, Datetime) " +
						"values (null,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { c.getPassportID(), c.getID(), c.getCategory(),
						c.getCustomerMobile(), c.getOsideID(), c.getPoster(),
						c.getCommcontent(), c.getFromPlatefrom(),
						c.getStatus(), c.getDatetime() });
		sqliteDb.close();
	}
	public void updateCommunication(Communication c) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Key is PassportID, Category, OsideID and ID, compared exactly here; only the six content
		// columns are rewritten.
		sqliteDb.execSQL("update Communication set " +
						"CustomerMobile=?, Poster=?, " +
						"CommContent=?, FromPlatefrom=?, Status=?, Datetime=? where " +
						"PassportID=? and Category=? and OsideID=? and ID=? ",
				new Object[] { c.getCustomerMobile(), c.getPoster(),
						c.getCommcontent(), c.getFromPlatefrom(),
						c.getStatus(), c.getDatetime(),
						c.getPassportID(), c.getCategory(), c.getOsideID(), c.getID() });
		sqliteDb.close();
	}
	public boolean checkCommunicationIsExist(Communication c) {
		boolean isExist = false;
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same four-column key as the update, with Category compared as stored, without lower().
		Cursor cursor = sqliteDb.rawQuery("select * from Communication " +
				"where PassportID = ? and Category = ?" +
				" and OsideID = ? and ID = ?",
				new String[] { String.valueOf(c.getPassportID()),
						String.valueOf(c.getCategory()),
						String.valueOf(c.getOsideID()), String.valueOf(c.getID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}

	public void saveCommunication(Communication c) {
		// Upsert on PassportID, Category, OsideID and ID.
		if (checkCommunicationIsExist(c)) {
			updateCommunication(c);
		} else {
			insertCommunication(c);
		}
	}

	public ArrayList<Communication> getCommunicationList(String PassportID,
			String Category, String OsideID) {
		ArrayList<Communication> cList = new ArrayList<Communication>();
		sqliteDb = sqliteHelper.getWritableDatabase();
		// lower() is applied to the stored Category only, so the argument must already be lower
		// case: a stored "Abc" is found by "abc" but not by "Abc".
		Cursor cursor = sqliteDb.rawQuery(
				"select * from Communication where PassportID = ?" +
				" and lower(Category) =?" +
				" and OsideID = ?",
				new String[] { String.valueOf(PassportID),
						String.valueOf(Category), String.valueOf(OsideID) });
		while (cursor.moveToNext()) {
			cList.add(fillCommunicationFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return cList;
	}

	private Communication fillCommunicationFromCursor(Cursor cursor) {
		Communication c = new Communication();
		// ID is read as an integer and OsideID as text; the CommContent column fills
		// setCommcontent.
		c.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		c.setID(cursor.getInt(cursor.getColumnIndex("ID")));
		c.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
		c.setCustomerMobile(cursor.getString(cursor.getColumnIndex("CustomerMobile")));
		c.setOsideID(cursor.getString(cursor.getColumnIndex("OsideID")));
		c.setPoster(cursor.getString(cursor.getColumnIndex("Poster")));
		c.setCommcontent(cursor.getString(cursor.getColumnIndex("CommContent")));
		c.setFromPlatefrom(cursor.getString(cursor.getColumnIndex("FromPlatefrom")));
		c.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
		c.setDatetime(cursor.getString(cursor.getColumnIndex("Datetime")));
		return c;
	}

	public void insertCommentXueda(CommentXueda cx) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Fourteen values follow the column names after _id, with Category before ID, in the same
		// order as the column list.
		sqliteDb.execSQL("insert into CommentXueda" +
						 "(_id, PassportID, Category, ID, CustomerMobile, OsideID, SubjectName, " +
						 "OsideName, Level1, Level2, Level3, Level4, CommContent, Status, Datetime) " +
						 "values (null,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { cx.getPassportID(), cx.getCategory(), cx.getID(),
						cx.getCustomerMobile(), cx.getOsideID(), cx.getSubjectName(),
						cx.getOsideName(), cx.getLevel1(), cx.getLevel2(),
						cx.getLevel3(), cx.getLevel4(), cx.getCommContent(),
						cx.getStatus(), cx.getDatetime() });
		sqliteDb.close();
	}
	public void updateCommentXueda(CommentXueda cx) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Status precedes CommContent in both the set list and the value array, so their positions
		// agree; the four key columns are bound last.
		sqliteDb.execSQL("update CommentXueda set " +
				"CustomerMobile=?, SubjectName=?, " +
				"OsideName=?, Level1=?, Level2=?, Level3=?, Level4=?, " +
				"Status=?,CommContent=?, Datetime=? where " +
				"PassportID=? and Category=? and OsideID=? and ID=? ",
		new Object[] {cx.getCustomerMobile(), cx.getSubjectName(),
				cx.getOsideName(), cx.getLevel1(), cx.getLevel2(),
				cx.getLevel3(), cx.getLevel4(), cx.getStatus(),
				cx.getCommContent(), cx.getDatetime(), cx.getPassportID(),
				cx.getCategory(), cx.getOsideID(), cx.getID() });
		sqliteDb.close();
	}
	public boolean checkCommentXuedaIsExist(CommentXueda cx) {
		boolean isExist = false;
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Four-column key matching the update's where clause exactly.
		Cursor cursor = sqliteDb.rawQuery("select * from CommentXueda " +
						"where PassportID = ? and Category = ?" +
						" and OsideID = ? and ID = ?",
				new String[] { String.valueOf(cx.getPassportID()),
						String.valueOf(cx.getCategory()),
						String.valueOf(cx.getOsideID()), String.valueOf(cx.getID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}
	public void saveCommentXueda(CommentXueda cx) {
		// Upsert on PassportID, Category, OsideID and ID.
		if (checkCommentXuedaIsExist(cx)) {
			updateCommentXueda(cx);
		} else {
			insertCommentXueda(cx);
		}
	}

	public ArrayList<CommentXueda> getCommentXuedaList(String PassportID,
			String Category, String OsideID) {
		ArrayList<CommentXueda> cxList = new ArrayList<CommentXueda>();
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same lower-case rule on Category as getCommunicationList: a stored "Abc" is found by
		// "abc" only.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from CommentXueda where PassportID = ?" +
						" and lower(Category) =?" +
						" and OsideID = ?",
				new String[] { String.valueOf(PassportID),
						String.valueOf(Category), String.valueOf(OsideID) });
		while (cursor.moveToNext()) {
			cxList.add(fillCommentXuedaFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return cxList;
	}

	private CommentXueda fillCommentXuedaFromCursor(Cursor cursor) {
		CommentXueda cx = new CommentXueda();
		cx.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		cx.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
		// ID and OsideID are read as integers here, unlike the Communication filler, which reads
		// OsideID as text.
		cx.setID(cursor.getInt(cursor.getColumnIndex("ID")));
		cx.setCustomerMobile(cursor.getString(cursor.getColumnIndex("CustomerMobile")));
		cx.setOsideID(cursor.getInt(cursor.getColumnIndex("OsideID")));
		cx.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
		cx.setOsideName(cursor.getString(cursor.getColumnIndex("OsideName")));
		cx.setLevel1(cursor.getString(cursor.getColumnIndex("Level1")));
		cx.setLevel2(cursor.getString(cursor.getColumnIndex("Level2")));
		cx.setLevel3(cursor.getString(cursor.getColumnIndex("Level3")));
		cx.setLevel4(cursor.getString(cursor.getColumnIndex("Level4")));
		cx.setCommContent(cursor.getString(cursor.getColumnIndex("CommContent")));
		cx.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
		cx.setDatetime(cursor.getString(cursor.getColumnIndex("Datetime")));
		return cx;
	}

	public void insertMyAccountHome(MyAccountHome mah) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// One account summary per insert; twelve values follow the column names after _id.
		sqliteDb.execSQL("insert into MyAccountHome" +
						"(_id, PassportID, StudentID, DiscountBaseValue, " +
						"TheDiscountValue, AccountValueValue, OrderTheBalanceValue, " +
						"TheAmountAvailableValue, IsRecharge, IsTransfer, IsOrder, " +
						"IsCancelOrder, TotalCourseAmount) " +
						"values (null,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { mah.getPassportID(), mah.getStudentID(),
						mah.getDiscountBaseValue(), mah.getTheDiscountValue(),
						mah.getAccountValueValue(), mah.getOrderTheBalanceValue(),
						mah.getTheAmountAvailableValue(), mah.getIsRecharge(), mah.getIsTransfer(),
						mah.getIsOrder(), mah.getIsCancelOrder(), mah.getTotalCourseAmount() });
		sqliteDb.close();
	}
	public void updateMyAccountHome(MyAccountHome mah) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Keyed on PassportID and StudentID, so when rows are written only through
		// saveMyAccountHome there is at most one summary per pair.
		sqliteDb.execSQL("update MyAccountHome set " +
						"DiscountBaseValue=?, TheDiscountValue=?, AccountValueValue=?, " +
						"OrderTheBalanceValue=?, TheAmountAvailableValue=?, " +
						"IsRecharge=?, IsTransfer=?, IsOrder=?, " +
						"IsCancelOrder=?, TotalCourseAmount=? where " +
						"PassportID=? and StudentID=?",
				new Object[] { mah.getDiscountBaseValue(), mah.getTheDiscountValue(),
						mah.getAccountValueValue(), mah.getOrderTheBalanceValue(),
						mah.getTheAmountAvailableValue(), mah.getIsRecharge(),
						mah.getIsTransfer(), mah.getIsOrder(), mah.getIsCancelOrder(),
						mah.getTotalCourseAmount(), mah.getPassportID(),
						mah.getStudentID() });
		sqliteDb.close();
	}
	public boolean checkMyAccountHomeIsExist(MyAccountHome mah) {
		boolean isExist = false;
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same PassportID and StudentID key as the update.
		Cursor cursor = sqliteDb.rawQuery("select * from MyAccountHome " +
						"where PassportID = ?" +
						" and StudentID = ?",
				new String[] { String.valueOf(mah.getPassportID()),
						String.valueOf(mah.getStudentID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}
	public void saveMyAccountHome(MyAccountHome mah) {
		// Upsert on PassportID and StudentID.
		if (checkMyAccountHomeIsExist(mah)) {
			updateMyAccountHome(mah);
		} else {
			insertMyAccountHome(mah);
		}
	}

	public MyAccountHome getMyAccountHome(String PassportID, String StudentID) {

		sqliteDb = sqliteHelper.getWritableDatabase();
		// Passes the open cursor to the filler, which closes both it and the shared handle.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from MyAccountHome where PassportID = ?"
						+ " and StudentID = ?",
				new String[] { String.valueOf(PassportID), String.valueOf(StudentID) });
		return fillMyAccountHomeFromCursor(cursor);

	}

	private MyAccountHome fillMyAccountHomeFromCursor(Cursor cursor) {
		// Starts as null and is built only when a row exists, so a missing summary yields null
		// here, unlike the UserInfo filler, which returns an empty object.
		MyAccountHome mah=null;
		if (cursor.moveToFirst()) {// 判断游标是否为空
			mah = new MyAccountHome();
			mah.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
			mah.setStudentID(cursor.getString(cursor.getColumnIndex("StudentID")));
			mah.setDiscountBaseValue(cursor.getString(cursor.getColumnIndex("DiscountBaseValue")));
			mah.setTheDiscountValue(cursor.getString(cursor.getColumnIndex("TheDiscountValue")));
			mah.setAccountValueValue(cursor.getString(cursor.getColumnIndex("AccountValueValue")));
			mah.setOrderTheBalanceValue(cursor.getString(cursor.getColumnIndex("OrderTheBalanceValue")));
			mah.setTheAmountAvailableValue(cursor.getString(cursor.getColumnIndex("TheAmountAvailableValue")));
			mah.setIsRecharge(cursor.getString(cursor.getColumnIndex("IsRecharge")));
			mah.setIsTransfer(cursor.getString(cursor.getColumnIndex("IsTransfer")));
			mah.setIsOrder(cursor.getString(cursor.getColumnIndex("IsOrder")));
			mah.setIsCancelOrder(cursor.getString(cursor.getColumnIndex("IsCancelOrder")));
			mah.setTotalCourseAmount(cursor.getString(cursor.getColumnIndex("TotalCourseAmount")));

		}

		// Closes the shared field, so this must run directly after the open in getMyAccountHome.
		cursor.close();
		sqliteDb.close();

		return mah;
	}

	public void insertMyAccountTopupHistory(MyAccountTopupHistory math) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Twelve values follow the column names after _id; ID is a column of its own, separate
		// from _id.
		sqliteDb.execSQL("insert into MyAccountTopupHistory" +
						"(_id, PassportID, StudentID, ID, BillingNumber, TopupType, " +
						"BillingStatus, TopupAmount, PaidAmount, DiscountBase, " +
						"ThisDiscount, PayStatus, TopupTime) " +
						"values (null,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { math.getPassportID(), math.getStudentID(),
						math.getID(), math.getBillingNumber(),
						math.getTopupType(), math.getBillingStatus(),
						math.getTopupAmount(), math.getPaidAmount(),
						math.getDiscountBase(), math.getThisDiscount(), math.getPayStatus(),
						math.getTopupTime()});
		sqliteDb.close();
	}
	public void updateMyAccountTopupHistory(MyAccountTopupHistory math) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Keyed on PassportID, StudentID and ID; BillingNumber is among the rewritten columns.
		sqliteDb.execSQL("update MyAccountTopupHistory set " +
						"BillingNumber=?, TopupType=?, " +
						"BillingStatus=?, TopupAmount=?, PaidAmount=?, " +
						"DiscountBase=?, ThisDiscount=?, PayStatus=?, " +
						"TopupTime=? where " +
						"PassportID=? and StudentID=? and ID=?",
				new Object[] { math.getBillingNumber(), math.getTopupType(),
						math.getBillingStatus(), math.getTopupAmount(),
						math.getPaidAmount(), math.getDiscountBase(),
						math.getThisDiscount(), math.getPayStatus(),
						math.getTopupTime(), math.getPassportID(),
						math.getStudentID(), math.getID() });
		sqliteDb.close();
	}
	public boolean checkMyAccountTopupHistoryIsExist(MyAccountTopupHistory math) {
		boolean isExist = false;
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same three-column key as the update.
		Cursor cursor = sqliteDb.rawQuery("select * from MyAccountTopupHistory " +
						"where PassportID = ?" +
					 	" and StudentID = ?" +
					    " and ID = ?",
				new String[] { String.valueOf(math.getPassportID()),
						String.valueOf(math.getStudentID()), String.valueOf(math.getID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}
	public void saveMyAccountTopupHistory(MyAccountTopupHistory math) {
		// Upsert on PassportID, StudentID and ID.
		if (checkMyAccountTopupHistoryIsExist(math)) {
			updateMyAccountTopupHistory(math);
		} else {
			insertMyAccountTopupHistory(math);
		}
	}

	public ArrayList<MyAccountTopupHistory> getMyAccountTopupHistoryList(String PassportID,
																		 String StudentID) {
		ArrayList<MyAccountTopupHistory> mathList = new ArrayList<MyAccountTopupHistory>();
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Latest TopupTime first by stored value, which is lexical when times are text.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from MyAccountTopupHistory where PassportID = ?" +
						" and StudentID = ? order by TopupTime desc",
				new String[] { String.valueOf(PassportID), String.valueOf(StudentID) });
		while (cursor.moveToNext()) {
			mathList.add(fillMyAccountTopupHistoryFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return mathList;
	}

	private MyAccountTopupHistory fillMyAccountTopupHistoryFromCursor(Cursor cursor) {
		// Every column, ID included, is read as text.
		MyAccountTopupHistory math = new MyAccountTopupHistory();
		math.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		math.setStudentID(cursor.getString(cursor.getColumnIndex("StudentID")));
		math.setID(cursor.getString(cursor.getColumnIndex("ID")));
		math.setBillingNumber(cursor.getString(cursor.getColumnIndex("BillingNumber")));
		math.setTopupType(cursor.getString(cursor.getColumnIndex("TopupType")));
		math.setBillingStatus(cursor.getString(cursor.getColumnIndex("BillingStatus")));
		math.setTopupAmount(cursor.getString(cursor.getColumnIndex("TopupAmount")));
		math.setPaidAmount(cursor.getString(cursor.getColumnIndex("PaidAmount")));
		math.setDiscountBase(cursor.getString(cursor.getColumnIndex("DiscountBase")));
		math.setThisDiscount(cursor.getString(cursor.getColumnIndex("ThisDiscount")));
		math.setPayStatus(cursor.getString(cursor.getColumnIndex("PayStatus")));
		math.setTopupTime(cursor.getString(cursor.getColumnIndex("TopupTime")));
		return math;
	}

	public void insertMyAccountOrderHistory(MyAccountOrderHistory maoh) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Thirteen values after _id, in the order of the column list.
		sqliteDb.execSQL("insert into MyAccountOrderHistory" +
						"(_id, PassportID, StudentID, ID, Grade, Subject, " +
						"OrderNumber, ProductType, ProductPrice, ActualPrice, " +
						"OrderQuantity, Discount, OrderAmount, OrderTime) " +
						"values (null,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { maoh.getPassportID(), maoh.getStudentID(),
						maoh.getID(), maoh.getGrade(),
						maoh.getSubject(), maoh.getOrderNumber(),
						maoh.getProductType(), maoh.getProductPrice(),
						maoh.getActualPrice(), maoh.getOrderQuantity(),
						maoh.getDiscount(), maoh.getOrderAmount(),
						maoh.getOrderTime()});
		sqliteDb.close();
	}
	public void updateMyAccountOrderHistory(MyAccountOrderHistory maoh) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Keyed on PassportID, StudentID and OrderNumber; ID is neither matched nor rewritten, so
		// an existing row keeps the ID it was inserted with.
		sqliteDb.execSQL("update MyAccountOrderHistory set " +
						"Grade=?, Subject=?, " +
						"ProductType=?, ProductPrice=?, ActualPrice=?, " +
						"OrderQuantity=?, Discount=?, OrderAmount=?, " +
						"OrderTime=? where " +
						"PassportID=? and StudentID=? and OrderNumber=?",
				new Object[] { maoh.getGrade(),
						maoh.getSubject(), maoh.getProductType(),
						maoh.getProductPrice(), maoh.getActualPrice(),
						maoh.getOrderQuantity(), maoh.getDiscount(),
						maoh.getOrderAmount(), maoh.getOrderTime(),
						maoh.getPassportID(), maoh.getStudentID(),
						maoh.getOrderNumber() });
		sqliteDb.close();
	}
	public boolean checkMyAccountOrderHistoryIsExist(MyAccountOrderHistory maoh) {
		boolean isExist = false;
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Uses OrderNumber like the update, so save finds the same row it then rewrites.
		Cursor cursor = sqliteDb.rawQuery("select * from MyAccountOrderHistory " +
						"where PassportID = ?" +
						" and StudentID = ?" +
						" and OrderNumber = ?",
				new String[] { String.valueOf(maoh.getPassportID()),
						String.valueOf(maoh.getStudentID()),
						String.valueOf(maoh.getOrderNumber()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}
	public void saveMyAccountOrderHistory(MyAccountOrderHistory maoh) {
		// Upsert on PassportID, StudentID and OrderNumber.
		if (checkMyAccountOrderHistoryIsExist(maoh)) {
			updateMyAccountOrderHistory(maoh);
		} else {
			insertMyAccountOrderHistory(maoh);
		}
	}

	public ArrayList<MyAccountOrderHistory> getMyAccountOrderHistoryList(String PassportID,
																		 String StudentID) {
		ArrayList<MyAccountOrderHistory> maohList = new ArrayList<MyAccountOrderHistory>();
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Ordered by OrderTime descending, compared as stored values.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from MyAccountOrderHistory where PassportID = ?" +
						" and StudentID = ? order by OrderTime desc",
				new String[] { String.valueOf(PassportID), String.valueOf(StudentID) });
		while (cursor.moveToNext()) {
			maohList.add(fillMyAccountOrderHistoryFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return maohList;
	}

	private MyAccountOrderHistory fillMyAccountOrderHistoryFromCursor(Cursor cursor) {
		// Every column is read as text.
		MyAccountOrderHistory maoh = new MyAccountOrderHistory();
		maoh.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		maoh.setStudentID(cursor.getString(cursor.getColumnIndex("StudentID")));
		maoh.setID(cursor.getString(cursor.getColumnIndex("ID")));
		maoh.setGrade(cursor.getString(cursor.getColumnIndex("Grade")));
		maoh.setSubject(cursor.getString(cursor.getColumnIndex("Subject")));
		maoh.setOrderNumber(cursor.getString(cursor.getColumnIndex("OrderNumber")));
		maoh.setProductType(cursor.getString(cursor.getColumnIndex("ProductType")));
		maoh.setProductPrice(cursor.getString(cursor.getColumnIndex("ProductPrice")));
		maoh.setActualPrice(cursor.getString(cursor.getColumnIndex("ActualPrice")));
		maoh.setOrderQuantity(cursor.getString(cursor.getColumnIndex("OrderQuantity")));
		maoh.setDiscount(cursor.getString(cursor.getColumnIndex("Discount")));
		maoh.setOrderAmount(cursor.getString(cursor.getColumnIndex("OrderAmount")));
		maoh.setOrderTime(cursor.getString(cursor.getColumnIndex("OrderTime")));
		return maoh;
	}

	public void insertMyAccountTransferRecord(MyAccountTransferRecord matr) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Fourteen values follow the column names after _id, with TransferTime last.
		sqliteDb.execSQL("insert into MyAccountTransferRecord" +
						"(_id, PassportID, StudentID, ID, Operator, OperationType, " +
						"Status, OperatorJob, OperatorAgency, TransferAmount, " +
						"StudentName, StudentNumber, StudentCompany, StudentSchool, TransferTime) " +
						"values (null,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { matr.getPassportID(), matr.getStudentID(),
						matr.getID(), matr.getOperator(),
						matr.getOperationType(), matr.getStatus(),
						matr.getOperatorJob(), matr.getOperatorAgency(),
						matr.getTransferAmount(), matr.getStudentName(),
						matr.getStudentNumber(), matr.getStudentCompany(),
						matr.getStudentSchool(), matr.getTransferTime()});
		sqliteDb.close();
	}
	public void updateMyAccountTransferRecord(MyAccountTransferRecord matr) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Keyed on PassportID, StudentID and ID, bound last; every other column is rewritten.
		sqliteDb.execSQL("update MyAccountTransferRecord set " +
						"Operator=?, OperationType=?, " +
						"Status=?, OperatorJob=?, OperatorAgency=?, TransferAmount=?, " +
						"StudentName=?, StudentNumber=?, StudentCompany=?, StudentSchool=?, " +
						"TransferTime=? where " +
						"PassportID=? and StudentID=? and ID=?",
				new Object[] { matr.getOperator(),
						matr.getOperationType(), matr.getStatus(),
						matr.getOperatorJob(), matr.getOperatorAgency(),
						matr.getTransferAmount(), matr.getStudentName(),
						matr.getStudentNumber(), matr.getStudentCompany(),
						matr.getStudentSchool(), matr.getTransferTime(),
						matr.getPassportID(), matr.getStudentID(), matr.getID() });
		sqliteDb.close();
	}
	public boolean checkMyAccountTransferRecordIsExist(MyAccountTransferRecord matr) {
		boolean isExist = false;
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same three-column key as the update.
		Cursor cursor = sqliteDb.rawQuery("select * from MyAccountTransferRecord " +
						"where PassportID = ?" +
						" and StudentID = ?" +
						" and ID = ?",
				new String[] { String.valueOf(matr.getPassportID()),
						String.valueOf(matr.getStudentID()), String.valueOf(matr.getID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}
	public void saveMyAccountTransferRecord(MyAccountTransferRecord matr) {
		// Upsert on PassportID, StudentID and ID.
		if (checkMyAccountTransferRecordIsExist(matr)) {
			updateMyAccountTransferRecord(matr);
		} else {
			insertMyAccountTransferRecord(matr);
		}
	}

	public ArrayList<MyAccountTransferRecord> getMyAccountTransferRecordList(String PassportID,
																		 String StudentID) {
		ArrayList<MyAccountTransferRecord> matrList = new ArrayList<MyAccountTransferRecord>();
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Latest TransferTime first, compared as stored values.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from MyAccountTransferRecord where PassportID = ?" +
						" and StudentID = ? order by TransferTime desc",
				new String[] { String.valueOf(PassportID), String.valueOf(StudentID) });
		while (cursor.moveToNext()) {
			matrList.add(fillMyAccountTransferRecordFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return matrList;
	}

	private MyAccountTransferRecord fillMyAccountTransferRecordFromCursor(Cursor cursor) {
		// Every column is read as text.
		MyAccountTransferRecord matr = new MyAccountTransferRecord();
		matr.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		matr.setStudentID(cursor.getString(cursor.getColumnIndex("StudentID")));
		matr.setID(cursor.getString(cursor.getColumnIndex("ID")));
		matr.setOperator(cursor.getString(cursor.getColumnIndex("Operator")));
		matr.setOperationType(cursor.getString(cursor.getColumnIndex("OperationType")));
		matr.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
		matr.setOperatorJob(cursor.getString(cursor.getColumnIndex("OperatorJob")));
		matr.setOperatorAgency(cursor.getString(cursor.getColumnIndex("OperatorAgency")));
		matr.setTransferAmount(cursor.getString(cursor.getColumnIndex("TransferAmount")));
		matr.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
		matr.setStudentNumber(cursor.getString(cursor.getColumnIndex("StudentNumber")));
		matr.setStudentCompany(cursor.getString(cursor.getColumnIndex("StudentCompany")));
		matr.setStudentSchool(cursor.getString(cursor.getColumnIndex("StudentSchool")));
		matr.setTransferTime(cursor.getString(cursor.getColumnIndex("TransferTime")));
		return matr;
	}

	public void insertMyAccountRefundRecord(MyAccountRefundRecord marr) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Fifteen values follow the column names after _id, with RefundTime last.
		sqliteDb.execSQL("insert into MyAccountRefundRecord" +
						"(_id, PassportID, StudentID, ID, " +
						"StudentName, ParentName, ProductType, OrderNumber, " +
						"RefundApplicants, OrderAmount, OrderQuantity, " +
						"UsedQuantity, RefundQuantity, RefundAmount, " +
						"ActualPrice, RefundTime) " +
						"values (null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { marr.getPassportID(), marr.getStudentID(),
						marr.getID(), marr.getStudentName(),
						marr.getParentName(), marr.getProductType(),
						marr.getOrderNumber(), marr.getRefundApplicants(),
						marr.getOrderAmount(), marr.getOrderQuantity(),
						marr.getUsedQuantity(), marr.getRefundQuantity(),
						marr.getRefundAmount(), marr.getActualPrice(),
						marr.getRefundTime()});
		sqliteDb.close();
	}
	public void updateMyAccountRefundRecord(MyAccountRefundRecord marr) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Keyed on PassportID, StudentID and OrderNumber; ID is neither matched nor changed.
		sqliteDb.execSQL("update MyAccountRefundRecord set " +
						"StudentName=?, ParentName=?, ProductType=?, " +
						"RefundApplicants=?, OrderAmount=?, OrderQuantity=?, " +
						"UsedQuantity=?, RefundQuantity=?, RefundAmount=?, " +
						"ActualPrice=?, RefundTime=? where " +
						"PassportID=? and StudentID=? and OrderNumber=?",
				new Object[] { marr.getStudentName(),
						marr.getParentName(), marr.getProductType(),
						marr.getRefundApplicants(), marr.getOrderAmount(),
						marr.getOrderQuantity(), marr.getUsedQuantity(),
						marr.getRefundQuantity(), marr.getRefundAmount(),
						marr.getActualPrice(), marr.getRefundTime(),
						marr.getPassportID(), marr.getStudentID(),
						marr.getOrderNumber()});
		sqliteDb.close();
	}
	public boolean checkMyAccountRefundRecordIsExist(MyAccountRefundRecord marr) {
		boolean isExist = false;
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same three-column key as the update.
		Cursor cursor = sqliteDb.rawQuery("select * from MyAccountRefundRecord " +
						"where PassportID = ?" +
						" and StudentID = ?" +
						" and OrderNumber = ?"
				, new String[] { String.valueOf(marr.getPassportID()),
						String.valueOf(marr.getStudentID()),
						String.valueOf(marr.getOrderNumber()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}
		cursor.close();
		sqliteDb.close();
		return isExist;
	}
	public void saveMyAccountRefundRecord(MyAccountRefundRecord marr) {
		// Upsert on PassportID, StudentID and OrderNumber.
		if (checkMyAccountRefundRecordIsExist(marr)) {
			updateMyAccountRefundRecord(marr);
		} else {
			insertMyAccountRefundRecord(marr);
		}
	}
	public ArrayList<MyAccountRefundRecord> getMyAccountRefundRecordList(String PassportID,
																	   String StudentID) {
		ArrayList<MyAccountRefundRecord> marrList = new ArrayList<MyAccountRefundRecord>();
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Latest RefundTime first, compared as stored values.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from MyAccountRefundRecord where PassportID = ?" +
						" and StudentID = ? order by RefundTime desc",
				new String[] { String.valueOf(PassportID), String.valueOf(StudentID) });
		while (cursor.moveToNext()) {
			marrList.add(fillMyAccountRefundRecordFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return marrList;
	}

	private MyAccountRefundRecord fillMyAccountRefundRecordFromCursor(Cursor cursor) {
		// Every column is read as text.
		MyAccountRefundRecord marr = new MyAccountRefundRecord();
		marr.setPassportID(cursor.getString(cursor.getColumnIndex("PassportID")));
		marr.setStudentID(cursor.getString(cursor.getColumnIndex("StudentID")));
		marr.setID(cursor.getString(cursor.getColumnIndex("ID")));
		marr.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
		marr.setParentName(cursor.getString(cursor.getColumnIndex("ParentName")));
		marr.setProductType(cursor.getString(cursor.getColumnIndex("ProductType")));
		marr.setOrderNumber(cursor.getString(cursor.getColumnIndex("OrderNumber")));
		marr.setRefundApplicants(cursor.getString(cursor.getColumnIndex("RefundApplicants")));
		marr.setOrderAmount(cursor.getString(cursor.getColumnIndex("OrderAmount")));
		marr.setOrderQuantity(cursor.getString(cursor.getColumnIndex("OrderQuantity")));
		marr.setUsedQuantity(cursor.getString(cursor.getColumnIndex("UsedQuantity")));
		marr.setRefundQuantity(cursor.getString(cursor.getColumnIndex("RefundQuantity")));
		marr.setRefundAmount(cursor.getString(cursor.getColumnIndex("RefundAmount")));
		marr.setActualPrice(cursor.getString(cursor.getColumnIndex("ActualPrice")));
		marr.setRefundTime(cursor.getString(cursor.getColumnIndex("RefundTime")));
		return marr;
	}

	public void insertMyAccountTopupHistoryItem(MyAccountTopupHistoryItem mathi) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// This table has no PassportID or StudentID column; rows are tied together by ID and
		// BillingNumber only. Six values follow _id.
		sqliteDb.execSQL("insert into MyAccountTopupHistoryItem" +
						"(_id, ID, BillingNumber, " +
						"TopupType, PayStatus, TopupAmount, TopupTime) " +
						"values (null,?,?,?,?,?,?)",
				new Object[] { mathi.getID(), mathi.getBillingNumber(),
						mathi.getTopupType(), mathi.getPayStatus(),
						mathi.getTopupAmount(), mathi.getTopupTime()});
		sqliteDb.close();
	}
	public void updateMyAccountTopupHistoryItem(MyAccountTopupHistoryItem mathi) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Keyed on ID and BillingNumber, bound last; the other four columns are rewritten.
		sqliteDb.execSQL("update MyAccountTopupHistoryItem set " +
						"TopupType=?, PayStatus=?, " +
						"TopupAmount=?, TopupTime=? where " +
						"ID=? and BillingNumber=?",
				new Object[] { mathi.getTopupType(),
						mathi.getPayStatus(), mathi.getTopupAmount(),
						mathi.getTopupTime(), mathi.getID(),
						mathi.getBillingNumber() });
		sqliteDb.close();
	}
	public boolean checkMyAccountTopupHistoryItemIsExist(MyAccountTopupHistoryItem mathi) {
		boolean isExist = false;
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Same ID and BillingNumber key as the update.
		Cursor cursor = sqliteDb.rawQuery("select * from MyAccountTopupHistoryItem " +
						"where ID = ?" +
						" and BillingNumber = ?",
				new String[] { String.valueOf(mathi.getID()),
						String.valueOf(mathi.getBillingNumber()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}

		cursor.close();
		sqliteDb.close();
		return isExist;
	}
	public void saveMyAccountTopupHistoryItem(MyAccountTopupHistoryItem mathi) {
		// Upsert on ID and BillingNumber.
		if (checkMyAccountTopupHistoryItemIsExist(mathi)) {
			updateMyAccountTopupHistoryItem(mathi);
		} else {
			insertMyAccountTopupHistoryItem(mathi);
		}
	}

	public ArrayList<MyAccountTopupHistoryItem> getMyAccountTopupHistoryItemList(String BillingNumber) {
		ArrayList<MyAccountTopupHistoryItem> mathiList = new ArrayList<MyAccountTopupHistoryItem>();
		sqliteDb = sqliteHelper.getWritableDatabase();
		// All items of one BillingNumber across every ID, latest TopupTime first.
		Cursor cursor = sqliteDb.rawQuery(
				"select * from MyAccountTopupHistoryItem where BillingNumber = ?" +
						" order by TopupTime desc",
				new String[] { String.valueOf(BillingNumber) });
		while (cursor.moveToNext()) {
			mathiList.add(fillMyAccountTopupHistoryItemFromCursor(cursor));
		}

		cursor.close();
		sqliteDb.close();
		return mathiList;
	}

	private MyAccountTopupHistoryItem fillMyAccountTopupHistoryItemFromCursor(Cursor cursor) {
		// Every column is read as text.
		MyAccountTopupHistoryItem mathi = new MyAccountTopupHistoryItem();
		mathi.setID(cursor.getString(cursor.getColumnIndex("ID")));
		mathi.setBillingNumber(cursor.getString(cursor.getColumnIndex("BillingNumber")));
		mathi.setTopupType(cursor.getString(cursor.getColumnIndex("TopupType")));
		mathi.setPayStatus(cursor.getString(cursor.getColumnIndex("PayStatus")));
		mathi.setTopupAmount(cursor.getString(cursor.getColumnIndex("TopupAmount")));
		mathi.setTopupTime(cursor.getString(cursor.getColumnIndex("TopupTime")));
		return mathi;
	}

	public void insertHomework(Homework h) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Eleven values follow the column names after _id, with ID and AllHomeWorkTotal last.
		sqliteDb.execSQL("insert into Homework" +
						"(_id, PassportID, Subject, Teacher, CreateTime, CompletionTime, " +
						"TotalNum, NoAnswerNum, RightNum, WrongNum, ID,AllHomeWorkTotal) " +
						"values (null,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { h.getPassportID(),
						h.getSubject(), h.getTeacher(),
						h.getCreateTime(), h.getCompletionTime(),
						h.getTotalNum(), h.getNoAnswerNum() , h.getRightNum(),
						h.getWrongNum(),h.getID(),h.getAllHomeWorkTotal()});
		sqliteDb.close();

	}

	public void updateHomework(Homework h) {
		sqliteDb = sqliteHelper.getWritableDatabase();
		// The match needs PassportID and ID to equal the given values.
		// AllHomeWorkTotal is one of the set columns, not part of the match.
		sqliteDb.execSQL("update Homework set  "
				+ "Subject=?, Teacher=?, CreateTime=?, CompletionTime=?, " +
				"TotalNum=?, NoAnswerNum=?, RightNum=?, WrongNum=?, AllHomeWorkTotal=? where PassportID=? and ID=?",
				new Object[] { h.getSubject(),h.getTeacher(),
						h.getCreateTime(), h.getCompletionTime(),
						h.getTotalNum(), h.getNoAnswerNum(), h.getRightNum(),
						h.getWrongNum(),h.getAllHomeWorkTotal(),h.getPassportID(),h.getID()});
		sqliteDb.close();

	}
	public void clareHomework(String PassportID){
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Removes every homework row for the PassportID, bound as given.
		sqliteDb.execSQL("delete from Homework" +
				" where PassportID=?", new Object[] { PassportID });
		sqliteDb.close();
	}
    public boolean checkHomeworkIsExist(Homework h) {
		boolean isExist = false;
		sqliteDb = sqliteHelper.getWritableDatabase();
		// Binds ID before PassportID to follow the order of this where clause; the update binds
		// them the other way round because its clause lists PassportID first.
		Cursor cursor = sqliteDb.rawQuery("select * from Homework " +
				"where ID = ?" +
				" and PassportID = ?",
				new String[] { String.valueOf(h.getID()),
						String.valueOf(h.getPassportID()) });
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0)
				isExist = true;
		}
		cursor.close();
		sqliteDb.close();
		return isExist;
	}

    /**
     * Upsert keyed on ID and PassportID. The update also rewrites AllHomeWorkTotal.
     */
    public void saveHomework(Homework h) {
		if(checkHomeworkIsExist(h)){
			updateHomework(h);
		}else{
			insertHomework(h);
		}		
	}

     public HomeworkList getHomeworkList(String PassportID){
    	 // Rows are copied inline rather than through a filler; TotalNum, NoAnswerNum, RightNum,
    	 // WrongNum, ID and AllHomeWorkTotal are read as integers.
    	 HomeworkList mHomework =new HomeworkList();
    	 ArrayList<Homework> hList=new ArrayList<Homework>();
    	 sqliteDb = sqliteHelper.getWritableDatabase();
 		Cursor cursor = sqliteDb.rawQuery(
 				"select * from Homework where PassportID =?",
 						new String[] { String.valueOf(PassportID) });
 		while (cursor.moveToNext()) {
 			Homework h=new Homework();
 			h.setPassportID(cursor.getString(cursor
					.getColumnIndex("PassportID")));
 			h.setSubject(cursor.getString(cursor
					.getColumnIndex("Subject")));
 			h.setTeacher(cursor.getString(cursor
					.getColumnIndex("Teacher")));
 			h.setCreateTime(cursor.getString(cursor
					.getColumnIndex("CreateTime")));
 			h.setCompletionTime(cursor.getString(cursor
					.getColumnIndex("CompletionTime")));
 			h.setTotalNum(cursor.getInt(cursor
					.getColumnIndex("TotalNum")));
 			h.setNoAnswerNum(cursor.getInt(cursor
					.getColumnIndex("NoAnswerNum")));
 			h.setRightNum(cursor.getInt(cursor
					.getColumnIndex("RightNum")));
 			h.setWrongNum(cursor.getInt(cursor
					.getColumnIndex("WrongNum")));
 			h.setID(cursor.getInt(cursor
					.getColumnIndex("ID")));
 		    h.setAllHomeWorkTotal(cursor.getInt(cursor
					.getColumnIndex("AllHomeWorkTotal")));
 			hList.add(h);
 			// Each row overwrites the count, so it ends as the last row's AllHomeWorkTotal; with
 			// no rows it is never set and keeps the HomeworkList default.
 			mHomework.setHomeworkCount(cursor.getInt(cursor
					.getColumnIndex("AllHomeWorkTotal")));
 		}
 		// Set after the loop, so an empty list is attached when the PassportID has no homework.
 		mHomework.setHomeworkList(hList);
 		cursor.close();
 		sqliteDb.close();
    	 return mHomework;
     }
}
