/*
 * Exercises the study-results screens end to end: each test logs in through home(), opens a screen
 * from the dashboard, waits on a condition tied to its asynchronous load and compares displayed
 * text with expected strings. The row helpers draw every adapter position afresh, so results do
 * not hang on which rows the list has laid out. State the server keeps, such as red marks, read
 * flags and votes, is checked through reopen, which deletes the local database so the next load
 * must come from the server. RecognizerDialog.result is static and shared by every test, so the
 * @After hook clears it.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ui.RecognizerDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sydania.android.control.PullToRefreshView;
import sydania.android.util.MyChartView;

/**
 * Study results: exam scores, the subject report, after-class reviews, lesson plans, the managing
 * teachers' weekly feedback, a lesson's feedback thread and homework, against the stand-in's
 * seed/results.json and the lessons of seed/lessons.json (dates are days from today).
 */
public class ResultsTest extends AppTest {

	@After
	public void nothingSpoken() {
		// A spoken text left here by one test would otherwise fill the message box of a later one.
		RecognizerDialog.result = null;
	}

	// ---- the jobs

	@Test
	public void examScoresShowAPagePerChildAndAreMarkedRead() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		Score_InquiryActivity scores = scores(home);
		assertEquals("学生姓名：张小明", text(scores, R.id.txtName));
		// a row's cells stay its own when its grid is laid out after the next row is drawn
		GridView first = (GridView) rows(scores.list).get(0).findViewById(R.id.listview_item_gridview);
		// Cell 3 is the fourth subject, 物理; it is drawn only after rows() has drawn the second row
		// too, which would expose cells taken from the row drawn last.
		assertEquals("物理：85/100", ((TextView) first.getAdapter().getView(3, null, first)).getText().toString());
		// Exams run newest first; the total adds the cells, 102 + 110 + 98 + 85 = 395 out of 3 ×
		// 120 + 100 = 460.
		assertEquals("[新 2014-2015 第一学期 第一学期期末考试 395/460 语文：102/120 数学：110/120 外语：98/120 物理：85/100, "
				+ "2014-2015 第一学期 第一学期期中考试 300/360 语文：95/120 数学：104/120 外语：101/120 ]", exams(scores).toString());
		// the next child's page, and its share
		click(scores, R.id.imgBtn_right);
		assertEquals("学生姓名：张小红", text(scores, R.id.txtName));
		assertEquals("[新 2014-2015 第一学期 第一学期期末考试 521/650 语文：118/150 数学：126/150 外语：121/150 物理：80/100 化学：76/100 ]",
				exams(scores).toString());
		// 张小红 is the last child, so the arrow to a next page is hidden.
		assertEquals(View.INVISIBLE, scores.findViewById(R.id.imgBtn_right).getVisibility());
		rows(scores.list).get(0).findViewById(R.id.btnFx).performClick();
		// shared() takes the chooser intent off the queue and reads the text handed to it.
		assertTrue(shared().startsWith("//我的学习成绩分享，来自示例应用：张小红，2014-2015学年度，第一学期，第一学期期末考试成绩："
				+ "语文118分,数学126分,外语121分,物理80分,化学76分,总分521分。"));
		// seen once, the scores are no longer new
		assertEquals("[2014-2015 第一学期 第一学期期末考试 395/460 语文：102/120 数学：110/120 外语：98/120 物理：85/100, "
				+ "2014-2015 第一学期 第一学期期中考试 300/360 语文：95/120 数学：104/120 外语：101/120 ]", exams(scores(home)).toString());
	}

	@Test
	public void subjectReportChartsTheYearsMonthlyFiguresOfTheChosenSubject() throws Exception {
		// The subject report is reached through the list button in the homework screen's top menu.
		HomeworkPageActivity homework = open(home("13800000001", "123456"), R.id.tblEvaluationQuestions);
		homework.topMenu.imgList.performClick();
		final subject_ReportActivity report = follow(nextStarted("the subject report"));
		// The chart view is added to qxt2014 only when the figures arrive, so a child there means
		// loaded.
		waitFor("2014's figures", () -> report.qxt2014.getChildCount() > 0);
		assertEquals("数学", text(report, R.id.txtTitle));
		// Months with no figure, such as 8, have no point in the chart.
		assertEquals("{3=72, 4=75, 5=71, 6=78, 7=80, 9=83, 10=85, 11=84, 12=88}", chart(report.qxt2014));
		// English, chosen from the menu
		report.topMenu.imgList.performClick();
		ListView menu = (ListView) report.menuWindow2014.getContentView().findViewById(R.id.menuList);
		assertEquals("[数学, 英语, 物理]", texts(rows(menu), R.id.txtName).toString());
		// Position 1 in the menu is 英语.
		menu.performItemClick(null, 1, 1);
		assertEquals("英语", text(report, R.id.txtTitle));
		assertEquals("{3=76, 4=74, 5=79, 6=81, 7=80, 9=82, 10=86, 11=85, 12=87}", chart(report.qxt2014));
		// the year before
		click(report, R.id.text1);
		waitFor("2013's figures", () -> report.qxt.getChildCount() > 0);
		assertEquals("数学", text(report, R.id.txtTitle));
		assertEquals("{9=62, 10=65, 11=64, 12=70}", chart(report.qxt));
	}

	@Test
	public void afterClassReviewsAreFilteredBySubjectAndOpenTheLessonsFeedback() throws Exception {
		final After_school_ReviewsActivity reviews = reviews(home("13800000001", "123456"));
		List<String> all = reviewRows(reviews);
		// The first page holds 10 rows; more come through the footer
		// (pagingStopsAtTheServersTotal).
		assertEquals(10, all.size());
		// A lesson with no review shows 暂无点评 and an empty vote, hence the trailing space.
		assertEquals("张小明 英语 " + day(-1) + " 18:00-20:00 暂无点评 ", all.get(0));
		assertEquals("张小明 数学 " + day(-15) + " 09:00-11:00 教师点评：课堂专注，函数部分掌握得好，课后多练应用题。 满意", all.get(5));
		// the subjects of the reviews, and only physics
		reviews.topMenu.imgList.performClick();
		// menuWindow stays null until the subjects have loaded.
		waitFor("the subjects", () -> reviews.menuWindow != null);
		ListView menu = (ListView) reviews.menuWindow.getContentView().findViewById(R.id.menuList);
		List<String> subjects = texts(rows(menu), R.id.txtName);
		assertEquals("全部科目", subjects.get(0));
		// For maths and English only the totals after the slash are pinned.
		assertTrue(subjects.get(1) + subjects.get(2), subjects.get(1).startsWith("数学") && subjects.get(1).endsWith("/5条")
				&& subjects.get(2).startsWith("英语") && subjects.get(2).endsWith("/6条"));
		// The subject name is padded with ideographic spaces before the count.
		assertEquals("物理　　　　0/1条", subjects.get(3));
		// Position 3 is 物理, after 全部科目, 数学 and 英语.
		menu.performItemClick(null, 3, 3);
		waitFor("physics only", () -> reviewRows(reviews).size() == 1);
		assertEquals("张小红 物理 " + day(-12) + " 15:00-17:00 教师点评：实验题思路清楚，计算要更细心。 不满意", reviewRows(reviews).get(0));
		// a review opens its lesson's feedback
		ListView list = (ListView) reviews.findViewById(R.id.my_custom_home_page_list_fst);
		// The list has a header at position 0, so position 1 is the one physics row.
		list.performItemClick(null, 1, 1);
		Intent feedback = nextStarted("the lesson's feedback");
		assertEquals(LearningFeedback.class.getName(), feedback.getComponent().getClassName());
		// The feedback screen gets the lesson, the teacher and whether the review was still new.
		assertEquals("62001 4003 old", feedback.getStringExtra("CourseID") + " " + feedback.getStringExtra("TeacherID") + " "
				+ feedback.getStringExtra("IsNew"));
	}

	@Test
	public void lessonPlansShowAReviewedLessonsPlanAndKnowledgePoints() throws Exception {
		// The tutoring plan is reached through the top menu of the weekly feedback screen.
		WeekoffeedbackActivity weekly = open(home("13800000001", "123456"), R.id.tblContactXueDa1);
		weekly.topMenu.imgList.performClick();
		final Assistance_programActivity plans = follow(nextStarted("the tutoring plan"));
		waitFor("张小明's reviewed lessons", () -> plans.list.getAdapter() != null);
		List<String> lessons = planRows(plans);
		assertEquals(10, lessons.size());
		// The plans list rows in the same newest-first order, with the star count and lesson
		// hours.
		assertEquals("[张小明 英语 " + day(-1) + " 18:00-20:00 0分 2课时, 张小明 数学 " + day(-4) + " 18:00-20:00 5分 2课时]",
				lessons.subList(0, 2).toString());
		assertEquals("张小明 数学 " + day(-15) + " 09:00-11:00 5分 2课时", lessons.get(3));
		// the red-marked ones
		click(plans, R.id.red_SealButton);
		waitFor("the red-marked lessons", () -> planRows(plans).size() < 10);
		assertEquals("[张小明 英语 " + day(-29) + " 14:00-16:00 4分 2课时]", planRows(plans).toString());
		// a red mark set on the server, and cancelled there (the plans send no token)
		click(plans, R.id.AllButton);
		waitFor("all of them", () -> planRows(plans).size() == 10);
		// Row 3 is the maths lesson of 15 days ago; marking it waits for the server's confirming
		// toast.
		rows(plans.list).get(3).findViewById(R.id.qzImageView).performClick();
		waitFor("marked", () -> "标红成功".equals(ShadowToast.getTextOfLatestToast()));
		click(plans, R.id.red_SealButton);
		waitFor("two red-marked lessons", () -> planRows(plans).size() == 2);
		// The newly marked lesson comes first of the two red-marked ones.
		assertEquals("张小明 数学 " + day(-15) + " 09:00-11:00 5分 2课时", planRows(plans).get(0));
		rows(plans.list).get(0).findViewById(R.id.qzImageView).performClick();
		waitFor("cancelled", () -> "取消标红成功".equals(ShadowToast.getTextOfLatestToast()));
		// a lesson's plan and knowledge points
		click(plans, R.id.AllButton);
		waitFor("all of them", () -> planRows(plans).size() == 10);
		// This list has no header, so position 3 is the same lesson as rows index 3.
		plans.list.performItemClick(null, 3, 3);
		final Assistance_program_DetailsActivity plan = follow(nextStarted("the lesson's plan"));
		// The knowledge section becomes visible only once the lesson's plan has loaded.
		waitFor("the knowledge points", () -> plan.findViewById(R.id.This_section_knowledge).getVisibility() == View.VISIBLE);
		assertEquals("时间：" + day(-15) + "   09:00-11:00", text(plan, R.id.timeTextView));
		// Task, objectives, focus, teacher activity and student activity, joined by "|".
		assertEquals("一次函数的图像与性质|会画一次函数的图像，理解k、b对图像的影响|由解析式判断图像经过的象限|讲解例题，引导学生归纳k、b的作用|动手画图，分组讨论并展示结论",
				text(plan, R.id.CourseTask_textView) + "|" + text(plan, R.id.InstructionalObjectives_TextView) + "|"
						+ text(plan, R.id.TeachingFocus_TextView) + "|" + text(plan, R.id.Teacheractivity_textView) + "|"
						+ text(plan, R.id.StudentActivity_TextView));
		assertEquals(View.VISIBLE, plan.findViewById(R.id.Access_to_lesson_plans).getVisibility());
		List<String> points = new ArrayList<String>();
		for (View row : rows(plan.list)) {
			points.add(text(row, R.id.KnowledgePointName_TextView) + " " + text(row, R.id.KnowledgePointLevel_TextView));
		}
		assertEquals("[1、一次函数的图像 5分, 2、k与b的几何意义 4分, 3、函数的增减性 3分]", points.toString());
	}

	@Test
	public void weeklyFeedbackListsTheManagingTeachersMessagesAndOpensTheConversation() throws Exception {
		final WeekoffeedbackActivity weekly = open(home("13800000001", "123456"), R.id.tblContactXueDa1);
		ListView list = (ListView) weekly.findViewById(R.id.lstViewHomework);
		// The adapter is set only when the first page of messages has arrived.
		waitFor("the messages", () -> list.getAdapter() != null);
		List<View> rows = rows(list);
		assertEquals(10, rows.size());
		// The list mixes both children's managing teachers, newest first.
		assertEquals("陈静 " + day(-2) + " 20:00 本周张小明数学课状态很好，函数单元测验得了92分。", weeklyRow(rows.get(0)));
		assertEquals("刘洋 " + day(-3) + " 19:30 本周张小红物理实验课表现积极，下周安排一次阶段测试。", weeklyRow(rows.get(1)));
		// The freshly drawn row carries its own click listener, which starts the conversation.
		rows.get(1).performClick();
		Intent talk = nextStarted("the conversation");
		assertEquals(CommentInteractive.class.getName(), talk.getComponent().getClassName());
		// The conversation receives the child, the category and the teacher's id, name and role.
		assertEquals("2002 张小红 MngTeacher 3002 刘洋 学管师 3002", talk.getStringExtra("StudentID") + " " + talk.getStringExtra("StudentName")
				+ " " + talk.getStringExtra("Category") + " " + talk.getStringExtra("OsideID") + " " + talk.getStringExtra("OsideName")
				+ " " + talk.getStringExtra("OsideClass") + " " + talk.getStringExtra("XuedaPassportID"));
	}

	@Test
	public void lessonFeedbackShowsTheReviewAndThreadAndSendsTypedAndSpokenMessages() throws Exception {
		After_school_ReviewsActivity reviews = reviews(home("13800000001", "123456"));
		ListView list = (ListView) reviews.findViewById(R.id.my_custom_home_page_list_fst);
		// With the header at position 0, position 6 is rows index 5, the maths review with a 满意
		// vote.
		list.performItemClick(null, 6, 6);
		Intent opened = nextStarted("the lesson's feedback");
		final LearningFeedback feedback = feedback(opened);
		LinearLayout talk = (LinearLayout) feedback.findViewById(R.id.linTalkingContent);
		// Child 0 of linTalkingContent is the review header; the messages follow it.
		View header = talk.getChildAt(0);
		assertEquals("数学 课堂专注，函数部分掌握得好，课后多练应用题。 满意", text(header, R.id.txtViewTeacherName) + " "
				+ text(header, R.id.appreciationRemarkTextView) + " " + text(header, R.id.txtSatisfaction));
		// The four ratings, as floats: attitude, attention, thinking and application.
		assertEquals("5.0 4.0 4.0 5.0", stars(header));
		assertEquals("[老师：张小明今天函数图像画得很规范，回家把练习册第12页做完。, 家长：好的，谢谢王老师，我们会督促他完成。, 老师：练习册已检查，正确率很高，继续保持。]",
				thread(feedback).subList(0, 3).toString());
		// written and spoken
		type(feedback, R.id.edtContent, "老师，这周的错题他都订正了。");
		// The time is taken before sending so the sent message's time can be checked against it.
		String sent = ReviewsTest.hhmm();
		click(feedback, R.id.btnSend);
		waitFor("the message sent", () -> last(thread(feedback)).equals("家长：老师，这周的错题他都订正了。"));
		ReviewsTest.assertSentNow(feedback, sent);
		// The preset result stands for speech, so the voice button fills the message box with it.
		RecognizerDialog.result = "下次课请多讲几道应用题";
		click(feedback, R.id.btnVoiceDialogue);
		assertEquals("下次课请多讲几道应用题", text(feedback, R.id.edtContent));
		click(feedback, R.id.btnSend);
		waitFor("the spoken message sent", () -> last(thread(feedback)).equals("家长：下次课请多讲几道应用题"));
		// the review shared
		header.findViewById(R.id.btnFx).performClick();
		assertTrue(shared().startsWith("//我的课后评价分享，来自示例应用：学习态度5分；上课注意力4分；思维能力4分；应用能力5分；课堂专注"));
		// the server keeps the thread: opened again and refreshed
		final LearningFeedback again = follow(opened);
		click(again, R.id.btnRefresh);
		waitFor("the thread again", () -> thread(again).size() == thread(feedback).size());
		assertEquals(thread(feedback), thread(again));
	}

	@Test
	public void homeworkListsThePapersAndOpensAPapersPage() throws Exception {
		HomeworkPageActivity homework = open(home("13800000001", "123456"), R.id.tblEvaluationQuestions);
		final ListView list = (ListView) homework.findViewById(R.id.lstViewHomework);
		waitFor("the papers", () -> list.getAdapter() != null);
		List<View> rows = rows(list);
		// The first page holds 8 papers.
		assertEquals(8, rows.size());
		// A paper not yet done shows -- for completion time, right and wrong counts.
		assertEquals("数学 王磊 " + day(-2) + " 19:00:00 -- 20 20 -- --", paper(rows.get(0)));
		// 12 right plus 3 wrong covers all 15 questions.
		assertEquals("物理 周强 " + day(-4) + " 18:00:00 " + day(-3) + " 21:05:09 15 -- 12 3", paper(rows.get(1)));
		rows.get(1).findViewById(R.id.btnAnalyzation).performClick();
		HomeworkDetail detail = follow(nextStarted("the paper's page"));
		// The paper's page loads in the WebView; its last URL is fetched again to read the page.
		String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://appservice.tutoring.example/ANDROID4/getExedaHomeworkForID3002?accesstoken="));
		String page = get(url);
		assertTrue(page, page.contains("<h3>物理作业解析</h3><p>学生：张小红　老师：周强</p><p>共15题，答对12题，答错3题，未答0题</p>"));
		// Splitting on "<li>" gives one piece more than there are items: 15 questions.
		assertEquals(15, page.split("<li>").length - 1);
	}

	// ---- the rules they rest on

	@Test
	public void pagingStopsAtTheServersTotal() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		After_school_ReviewsActivity reviews = reviews(home);
		// Reviews go from 10 rows to 12, the weekly messages likewise, and the papers from 8 to
		// 10.
		pageThrough((ListView) reviews.findViewById(R.id.my_custom_home_page_list_fst), 10, 12);
		assertEquals("张小明 数学 " + day(-39) + " 10:00-12:00 教师点评：分式运算还需巩固，课后完成练习册第三章。 ", last(reviewRows(reviews)));
		WeekoffeedbackActivity weekly = open(home, R.id.tblContactXueDa1);
		pageThrough((ListView) weekly.findViewById(R.id.lstViewHomework), 10, 12);
		HomeworkPageActivity homework = open(home, R.id.tblEvaluationQuestions);
		ListView papers = (ListView) homework.findViewById(R.id.lstViewHomework);
		pageThrough(papers, 8, 10);
		assertEquals("数学 王磊 " + day(-23) + " 19:00:00 " + day(-22) + " 20:05:00 20 -- 16 4", paper(last(rows(papers))));
	}

	@Test
	public void tappingTheReviewsLoadMoreRowOpensNothing() throws Exception {
		After_school_ReviewsActivity reviews = reviews(home("13800000001", "123456"));
		ListView list = (ListView) reviews.findViewById(R.id.my_custom_home_page_list_fst);
		// One footer, the load-more row, is there while more reviews remain.
		assertEquals(1, list.getFooterViewsCount());
		int footer = list.getAdapter().getCount() - 1; // header 0, rows 1..10, footer 11
		list.performItemClick(null, footer, footer);
		// Running what the click posted makes sure nothing started late.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void redMarkIsSetAndCancelledOnTheServer() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		final After_school_ReviewsActivity reviews = reviews(home);
		// Index 9 is the tenth row, the maths lesson of 32 days ago.
		View row = rows((ListView) reviews.findViewById(R.id.my_custom_home_page_list_fst)).get(9);
		assertEquals("张小明 数学 " + day(-32), text(row, R.id.nameTextView) + " " + text(row, R.id.courseTextView) + " " + text(row, R.id.dateTextView));
		row.findViewById(R.id.qzImageView).performClick();
		waitFor("marked", () -> "标红成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row drawn again shows the red mark's drawable.
		assertEquals(R.drawable.qz_red, shadowOf(((android.widget.ImageView) rows((ListView) reviews.findViewById(
				R.id.my_custom_home_page_list_fst)).get(9).findViewById(R.id.qzImageView)).getDrawable()).getCreatedFromResId());
		// the red-marked ones, from the server: cancel it there
		final After_school_ReviewsActivity again = reopen(reviews, home);
		click(again, R.id.red_SealButton);
		// Red-marked reviews show in the second list, my_custom_home_page_list_snd.
		final ListView red = (ListView) again.findViewById(R.id.my_custom_home_page_list_snd);
		waitFor("the red-marked reviews", () -> red.getAdapter() != null);
		// The English lesson of 29 days ago was red-marked before; the maths one is the mark just
		// set.
		assertEquals("[张小明 英语 " + day(-29) + ", 张小明 数学 " + day(-32) + "]", names(red).toString());
		rows(red).get(1).findViewById(R.id.qzImageView).performClick();
		waitFor("cancelled", () -> "取消标红成功".equals(ShadowToast.getTextOfLatestToast()));
		final After_school_ReviewsActivity third = reopen(again, home);
		click(third, R.id.red_SealButton);
		final ListView red3 = (ListView) third.findViewById(R.id.my_custom_home_page_list_snd);
		waitFor("the red-marked reviews", () -> red3.getAdapter() != null);
		assertEquals("[张小明 英语 " + day(-29) + "]", names(red3).toString());
	}

	@Test
	public void aNewReviewIsReadOnceOpenedAndItsVoteKept() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		After_school_ReviewsActivity reviews = reviews(home);
		ListView list = (ListView) reviews.findViewById(R.id.my_custom_home_page_list_fst);
		// Row 1 is the new maths review, still without a vote.
		assertEquals("张小明 数学 " + day(-4) + " 18:00-20:00 教师点评：课堂专注，函数部分掌握得好，课后多练应用题。 ", reviewRows(reviews).get(1));
		assertTrue(isNew(rows(list).get(1)));
		// Position 2 is rows index 1, as the header takes position 0.
		list.performItemClick(null, 2, 2);
		Intent opened = nextStarted("the lesson's feedback");
		assertEquals("new", opened.getStringExtra("IsNew"));
		LearningFeedback feedback = feedback(opened);
		View header = ((ViewGroup) feedback.findViewById(R.id.linTalkingContent)).getChildAt(0);
		// radio1 is the 不满意 choice.
		click(feedback, R.id.radio1);
		click(feedback, R.id.btnSubmit);
		waitFor("the thanks", () -> "感谢您的评价".equals(dialogText()));
		assertEquals("不满意", text(header, R.id.txtSatisfaction));
		// Once voted, the satisfaction choices are hidden.
		assertEquals(View.GONE, header.findViewById(R.id.satisfactionRLayout).getVisibility());
		feedback.topMenu.imgBack.performClick();
		// Robolectric does not hand results back by itself, so the feedback's result is passed to
		// the reviews screen, which updates the row.
		shadowOf(reviews).receiveResult(opened, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
		assertFalse(isNew(rows(list).get(1)));
		assertTrue(reviewRows(reviews).get(1).endsWith(" 不满意"));
		// the server keeps both
		After_school_ReviewsActivity again = reopen(reviews, home);
		ListView list2 = (ListView) again.findViewById(R.id.my_custom_home_page_list_fst);
		assertFalse(isNew(rows(list2).get(1)));
		assertTrue(reviewRows(again).get(1).endsWith(" 不满意"));
	}

	@Test
	public void weeklyFeedbackOpensAfterTheHomeworkListWasKept() throws Exception {
		// The second account, with one child.
		HomeActivity home = home("13800000002", "abc123");
		HomeworkPageActivity homework = open(home, R.id.tblEvaluationQuestions);
		final ListView papers = (ListView) homework.findViewById(R.id.lstViewHomework);
		waitFor("the papers", () -> papers.getAdapter() != null);
		assertEquals("语文 吴芳 " + day(-3) + " 18:30:00 " + day(-2) + " 20:00:00 12 -- 11 1", paper(rows(papers).get(0)));
		// The homework screen is closed before the weekly screen opens from the same dashboard.
		homework.finish();
		WeekoffeedbackActivity weekly = open(home, R.id.tblContactXueDa1);
		final ListView list = (ListView) weekly.findViewById(R.id.lstViewHomework);
		waitFor("the messages", () -> list.getAdapter() != null);
		List<String> messages = new ArrayList<String>();
		for (View row : rows(list)) {
			messages.add(weeklyRow(row));
		}
		assertEquals("[黄敏 " + day(-4) + " 19:00 王乐乐本周作文得了优，课堂上能主动发言。, 黄敏 " + day(-11) + " 19:00 下周语文课改到周四下午四点。]",
				messages.toString());
	}

	@Test
	public void pushesOfNewScoresAndOfATeachersReplyOpenTheirScreens() throws Exception {
		// The menu stays open, so each push is followed by opening the dashboard from it again.
		Dispark_HomeActivity menu = loginAs("13800000002", "abc123");
		// A score push makes the dashboard open the scores screen at once.
		push("{\"key\":\"N\",\"value\":{\"SI\":\"2003\",\"ST\":\"15\",\"SY\":\"2014-2015\",\"S\":\"1\",\"G\":\"六年级\"}}");
		click(menu, R.id.LL1);
		follow(nextStarted("the home dashboard"));
		final Score_InquiryActivity scores = follow(nextStarted("the scores"));
		waitFor("the scores", () -> scores.list != null);
		assertEquals("学生姓名：王乐乐", text(scores, R.id.txtName));
		assertTrue(exams(scores).get(0), exams(scores).get(0).endsWith("2014-2015 第一学期 月考 320/350 语文：88/100 数学：92/100 外语：95/100 科学：45/50"));
		// A reply push makes the dashboard open that lesson's feedback, with the pushed ids.
		push("{\"key\":\"C\",\"value\":{\"TI\":\"4004\",\"CI\":\"63001\"}}");
		click(menu, R.id.LL1);
		follow(nextStarted("the home dashboard"));
		Intent opened = nextStarted("the lesson's feedback");
		assertEquals("63001 4004", opened.getStringExtra("CourseID") + " " + opened.getStringExtra("TeacherID"));
		final LearningFeedback feedback = follow(opened);
		waitFor("the thread", () -> thread(feedback).contains("老师：乐乐这次阅读题全对，值得表扬。"));
		assertEquals("语文", text(((ViewGroup) feedback.findViewById(R.id.linTalkingContent)).getChildAt(0), R.id.txtViewTeacherName));
	}

	// ---- helpers

	/** Logs in and opens the home dashboard, once it holds the access token of the school's other services. */
	static HomeActivity home(String mobile, String password) throws Exception {
		Dispark_HomeActivity menu = loginAs(mobile, password);
		click(menu, R.id.LL1);
		final HomeActivity home = follow(nextStarted("the home dashboard"));
		// The dashboard fetches the access token after it opens; the other screens need it.
		waitFor("the access token", () -> !home.getCurrentUserInfo().getAccessToken().isEmpty());
		return home;
	}

	static <T extends Activity> T open(Activity from, int button) throws Exception {
		click(from, button);
		// Any screen the button starts is returned, typed by the caller.
		return follow(nextStarted("the screen of button " + button));
	}

	/** A lesson's feedback, once loaded from the server. */
	static LearningFeedback feedback(Intent opened) throws Exception {
		final LearningFeedback feedback = follow(opened);
		// The pull-to-refresh view reports refreshing until lesson and thread are in.
		waitFor("the lesson and its thread", () -> !((PullToRefreshView) feedback.findViewById(R.id.pullToRefreshView)).isRefresh());
		return feedback;
	}

	static Score_InquiryActivity scores(HomeActivity home) throws Exception {
		final Score_InquiryActivity scores = open(home, R.id.tblRowResultsInquiry);
		// scores.list is set once the scores have loaded.
		waitFor("the scores", () -> scores.list != null);
		return scores;
	}

	static After_school_ReviewsActivity reviews(HomeActivity home) throws Exception {
		final After_school_ReviewsActivity reviews = open(home, R.id.tblRowAfterschoolReview);
		final ListView list = (ListView) reviews.findViewById(R.id.my_custom_home_page_list_fst);
		// The review list's adapter is set once its first page has arrived.
		waitFor("the reviews", () -> list.getAdapter() != null);
		return reviews;
	}

	/** The reviews opened again from the dashboard with the phone's cache emptied: they come from the server. */
	static After_school_ReviewsActivity reopen(Activity reviews, HomeActivity home) throws Exception {
		reviews.finish();
		// The cache is the app's database sydaNia.db; deleting it forces the next load from the
		// server.
		app().deleteDatabase("sydaNia.db");
		return reviews(home);
	}

	static void push(String message) {
		// The broadcast uses the push receiver's action and message extra, limited to this app.
		Intent push = new Intent(com.baidu.android.pushservice.PushEventReceiver.ACTION_MESSAGE).setPackage(app().getPackageName());
		app().sendBroadcast(push.putExtra(com.baidu.android.pushservice.PushEventReceiver.EXTRA_MESSAGE, message));
		// Idling the main looper lets the receiver run before push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a list (without its header and footer), each drawn by its adapter. */
	static List<View> rows(ListView list) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			// Unwrapping leaves out the header and footer rows.
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<View> rows = new ArrayList<View>();
		// A list with no adapter yet gives no rows.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// A null convertView makes each row a fresh view, independent of any laid-out row.
			rows.add(a.getView(i, null, list));
		}
		return rows;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static List<String> texts(List<View> rows, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows) {
			texts.add(text(row, id));
		}
		return texts;
	}

	/** An exam: "新" if new, the school year, semester, exam, total and each subject's cell. */
	static List<String> exams(Score_InquiryActivity scores) {
		List<String> exams = new ArrayList<String>();
		// The score list always carries a header and footer, so its adapter is always wrapped.
		ListAdapter a = ((HeaderViewListAdapter) scores.list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// each row's cells are drawn right after the row, as the list lays them out
			View row = a.getView(i, null, scores.list);
			// New exams are marked with 新 ahead of their fields.
			String exam = isNew(row) ? "新 " : "";
			exam += text(row, R.id.txtSchoolYear) + " " + text(row, R.id.txtSemester) + " " + text(row, R.id.txtScoreType) + " "
					+ text(row, R.id.txtTotalScore);
			GridView grid = (GridView) row.findViewById(R.id.listview_item_gridview);
			for (int k = 0; k < grid.getAdapter().getCount(); k++) {
				exam += " " + ((TextView) grid.getAdapter().getView(k, null, grid)).getText();
			}
			exams.add(exam);
		}
		return exams;
	}

	/** Whether a score row or a review row has the background of a new one. */
	static boolean isNew(View row) {
		// Only score rows contain tableRow1; review rows are judged by their background colour
		// instead.
		View scores = row.findViewById(R.id.tableRow1);
		if (scores != null) {
			return shadowOf(scores.getBackground()).getCreatedFromResId() == R.drawable.shape_top_corner_no_bottom_line_new;
		}
		// A review row is new when its background is the colour ase_list_b.
		return ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.backgroundLLayout).getBackground()).getColor() == app()
				.getResources().getColor(R.color.ase_list_b);
	}

	static List<String> reviewRows(After_school_ReviewsActivity reviews) {
		List<String> rows = new ArrayList<String>();
		for (View row : rows((ListView) reviews.findViewById(R.id.my_custom_home_page_list_fst))) {
			rows.add(text(row, R.id.nameTextView) + " " + text(row, R.id.courseTextView) + " " + text(row, R.id.dateTextView) + " "
					+ text(row, R.id.timeTextView) + " " + text(row, R.id.commentTextView) + " " + text(row, R.id.myTextView));
		}
		return rows;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(list)) {
			names.add(text(row, R.id.nameTextView) + " " + text(row, R.id.courseTextView) + " " + text(row, R.id.dateTextView));
		}
		return names;
	}

	static List<String> planRows(Assistance_programActivity plans) {
		List<String> rows = new ArrayList<String>();
		for (View row : rows(plans.list)) {
			rows.add(text(row, R.id.nameTextView) + " " + text(row, R.id.courseTextView) + " " + text(row, R.id.dateTextView) + " "
					+ text(row, R.id.timeTextView) + " " + text(row, R.id.Star_level_count) + " " + text(row, R.id.class_hourTextView));
		}
		return rows;
	}

	static String weeklyRow(View row) {
		return text(row, R.id.txtOsideName) + " " + text(row, R.id.txtDatetime) + " " + text(row, R.id.txtCommcontent);
	}

	static String paper(View row) {
		String paper = "";
		for (int id : new int[] { R.id.txtSubject, R.id.txtTeacher, R.id.txtCreateTime, R.id.txtCompletionTime, R.id.txtTotalNum,
				R.id.txtNoAnswerNum, R.id.txtRightNum, R.id.txtWrongNum }) {
			paper += (paper.isEmpty() ? "" : " ") + text(row, id);
		}
		return paper;
	}

	/** The messages of a lesson's thread, "家长：" (the parent's, on the right) or "老师：". */
	static List<String> thread(LearningFeedback feedback) {
		List<String> thread = new ArrayList<String>();
		ViewGroup talk = (ViewGroup) feedback.findViewById(R.id.linTalkingContent);
		// Index 0 is the review header; only RelativeLayout children are messages.
		for (int i = 1; i < talk.getChildCount(); i++) {
			if (talk.getChildAt(i) instanceof RelativeLayout) {
				// Child 1 of a message layout holds the message text.
				TextView message = (TextView) ((ViewGroup) talk.getChildAt(i)).getChildAt(1);
				// A message laid out left of another view, with a non-zero LEFT_OF anchor, is the
				// parent's.
				boolean mine = ((RelativeLayout.LayoutParams) message.getLayoutParams()).getRules()[RelativeLayout.LEFT_OF] != 0;
				thread.add((mine ? "家长：" : "老师：") + message.getText());
			}
		}
		return thread;
	}

	static String stars(View header) {
		String stars = "";
		for (int id : new int[] { R.id.Star_level1, R.id.Star_level2, R.id.Star_level3, R.id.Star_level4 }) {
			// Ratings are floats, so 5 shows as 5.0.
			stars += (stars.isEmpty() ? "" : " ") + ((RatingBar) header.findViewById(id)).getRating();
		}
		return stars;
	}

	/** The chart's points, month by month. */
	@SuppressWarnings("unchecked")
	static String chart(LinearLayout holder) throws Exception {
		// The chart keeps its points in a private field map, read here by reflection.
		Field map = MyChartView.class.getDeclaredField("map");
		map.setAccessible(true);
		Map<Integer, Integer> points = new TreeMap<Integer, Integer>();
		// Keys and values are doubles cut to ints; the TreeMap orders the points by month.
		for (Map.Entry<Double, Double> e : ((Map<Double, Double>) map.get(holder.getChildAt(0))).entrySet()) {
			points.put(e.getKey().intValue(), e.getValue().intValue());
		}
		return points.toString();
	}

	/** Scrolls a paged list to its end until it holds all, then once more: nothing more is asked for. */
	static void pageThrough(final ListView list, int first, final int all) throws Exception {
		waitFor("the first page", () -> list.getAdapter() != null);
		// The footer stays while more rows remain.
		assertEquals(first, rows(list).size());
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd(list);
		waitFor("all rows", () -> rows(list).size() == all);
		// With all rows loaded, the load-more footer is removed.
		assertEquals(0, list.getFooterViewsCount());
		scrollToEnd(list);
		// The wait and idle give any further request time to add rows, which must not happen.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(all, rows(list).size());
	}

	static void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		// The count includes header and footer, so the footer is the last of the three items
		// reported visible.
		int count = list.getAdapter().getCount();
		// With 12 items the listener hears first visible 9, visible 3, total 12, as if at the end.
		l.onScroll(list, count - 3, 3, count);
		// The idle state is when the listener checks whether to load the next page.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The text the share chooser was given. */
	static String shared() {
		Intent chooser = nextStarted("the share chooser");
		// The chooser wraps the share intent in EXTRA_INTENT; its text is the shared message.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
	}

	static String dialogText() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Null when there is no dialog or it has no message view.
		return d == null || d.findViewById(R.id.message) == null ? null : ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reading stops when read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		// The page is decoded as UTF-8, so the Chinese text compares as written.
		return out.toString("UTF-8");
	}

	static <T> T last(List<T> list) {
		// An empty list throws IndexOutOfBoundsException.
		return list.get(list.size() - 1);
	}
}
