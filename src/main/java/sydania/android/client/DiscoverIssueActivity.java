/*
 * Lets the user publish a photo with a title, a description and a city. On a fresh start the
 * camera opens at once and writes to a timestamped JPEG under the public Pictures folder, and the
 * file URI is kept across recreation through the saved-state bundle. When the camera returns, the
 * image is scaled, turned upright and saved as a separate upload copy; that copy's path is what
 * enables sending. The city picker fills the city name and ID. Sending checks the fields in order,
 * then runs a background upload that returns to DiscoverActivity on success; cancelling the camera
 * also returns there.
 */
package sydania.android.client;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import sydania.android.helper.FileUtil;
import sydania.android.helper.HttpClientHelper;
import sydania.android.helper.NetWorkImpAction;
import sydania.android.helper.UserPicUtil;
import sydania.android.model.City;
import sydania.android.model.UserInfo;
import sydania.android.util.ImageUtils;

/*
 * 添加实景
 */
@SuppressLint("NewApi") public class DiscoverIssueActivity extends InternalBaseActivity{
	private static final String LOG_TAG = "HelloCamera";
	private EditText edtName; // 实景名称
	private EditText edtAbstract;
	private Uri photoUri; // 图片
	/**
	 * Request code for the camera; onActivityResult uses it to tell camera results apart from the
	 * city picker, which uses 2.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	private View citiesChange; // 选择城市
	private TextView city;
	Bitmap cameraBitmap;
	String strName;
	String strAbstract;
	UserInfo user;
	/**
	 * Only the entry at index 1 is used: sendFeedBack passes it, and the background task uploads
	 * only when the type equals that same entry.
	 */
	String[] modifyType = new String[] { "ModifyUserGender", "ModifyUserPic",
			"ModifyUserBirthday" };
	Context mContext = this;
	NetWorkImpAction action;
	String userPicPath = ""; // 照片原来的路径
	/**
	 * Stays empty until a camera result has been processed without error; the send button refuses
	 * to send while it is empty.
	 */
	String userUpPicPath = ""; // 照片上传的路径
	private String str_imageName = "";
	ImageView imageUserPic;

	/**
	 * cityID keeps "0" and is what sendFeedBack receives, while the upload reads cityId, which the
	 * city picker fills.
	 */
	String cityID = "0";
	String cityNameString = "";
	String cityId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_issue);
		android.util.Log.v("拍照", "调用拍照");
		// A null bundle means a fresh start, so the camera opens. After recreation, which can
		// happen while the camera is in front, the URI comes back from the bundle so the returning
		// result still finds its file.
		if (savedInstanceState == null) {
			android.util.Log.v("拍照", "调用拍照2");
			this.takePhoto();
		} else {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		city = (TextView) findViewById(R.id.city);
		citiesChange = findViewById(R.id.citiesChange);
		user = getCurrentUserInfo();
		edtName = (EditText) findViewById(R.id.mobileEditText); // 实景名称
		edtAbstract = (EditText) findViewById(R.id.edtAbstract);
		citiesChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscoverIssueActivity.this,
						CitiesListActivity.class);
				intent.putExtra("CityName", cityNameString);
				// Request code 2 routes the picker's result to the city branch of
				// onActivityResult; the current name goes along as "CityName".
				startActivityForResult(intent, 2);
			}
		});

		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("发布实景", true, "发布");
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 发送按钮
		topMenu.txtNameTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				strName = edtName.getText().toString();
				strAbstract = edtAbstract.getText().toString();
				// Checks run in order and the first failure shows its toast and stops. Lengths are
				// measured on trimmed text, so an 11-character title is rejected before the
				// description is looked at.
				if (strName.trim().equals("")) {
					Toast.makeText(mContext, "请输入标题", Toast.LENGTH_SHORT).show();
				} else if (strName.trim().length() > 10) {
					Toast.makeText(mContext, "最多输入10个字符", Toast.LENGTH_SHORT)
							.show();
				} else if (strAbstract.trim().equals("")) {
					Toast.makeText(mContext, "请输入图片简介", Toast.LENGTH_SHORT)
							.show();
				} else if (strAbstract.trim().length() > 70) {
					Toast.makeText(mContext, "最多输入50个字符", Toast.LENGTH_SHORT)
							.show();
				} else if (userUpPicPath.equals("")) {
					Toast.makeText(mContext, "请重新拍照", Toast.LENGTH_SHORT).show();
				} else if (cityNameString.equals("")) {
					Toast.makeText(mContext, "请选择所在城市", Toast.LENGTH_SHORT)
							.show();
				} else {
					sendFeedBack(strName, strAbstract, cityID);
				}
			}
		});

		imageUserPic = (ImageView) findViewById(R.id.imageView1);
		imageUserPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	// 拍照
	private void takePhoto() {
		// Frees any earlier bitmap before a new capture so two photos are not held in memory.
		destoryBimap();

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			photoUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			if (photoUri == null) {
				Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
				return;
			}
			// With EXTRA_OUTPUT the camera writes to this file, so the result reads the photo from
			// photoUri rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, (Uri) photoUri);
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	/** Create a file Uri for saving an image or video */
	private static Uri getOutputMediaFileUri(int type) {
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type) {
		// Builds the "MyCameraApp" folder under public Pictures and creates it if missing. Returns
		// null when the folder cannot be made or the type is neither image nor video.
		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"MyCameraApp");
			Log.d(LOG_TAG, "Successfully created mediaStorageDir: "
					+ mediaStorageDir);

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, "Error in Creating mediaStorageDir: "
					+ mediaStorageDir);
		}
		File mediaFile = null;

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(LOG_TAG,
						"failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");

				return mediaFile;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// Names follow IMG_ or VID_ plus a yyyyMMdd_HHmmss timestamp, so the name changes once per
		// second.
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}

	// 发送反馈
	private void sendFeedBack(String strName, String strAbstract,
			String cityID) {
		// The arguments are not forwarded; the upload reads the fields that the send listener and
		// the city picker set.
		ModifyUserInfo(modifyType[1]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera sends the user back to DiscoverActivity and closes this screen; a
		// cancelled city pick changes nothing.
		if (resultCode != RESULT_OK) {
			// 拍照被取消了
			if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
				Intent intent = new Intent(mContext, DiscoverActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();
			}
		} else {
			if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
				Log.d(LOG_TAG, "onActivityResult: requestCode: " + requestCode
						+ ", resultCode: " + resultCode + ", data: " + data);
				
				try {
					// photoUri was made with Uri.fromFile, so getPath yields the file-system path
					// of the captured image.
					userPicPath = photoUri.getPath();
					
					Log.i("userPicPath","imagePath = "+userPicPath
							);
					ImageUtils img = new ImageUtils();
					cameraBitmap = img.getImageFromFile(userPicPath,640, 1300, true, 300);
					// The capture is rotated by the degree UserPicUtil reads for the file, so the
					// preview and the upload copy come out upright.
					int degree = UserPicUtil.getInstance().getPicDegree(userPicPath);
					Matrix matrix = new Matrix();
					matrix.postRotate(degree);
					Bitmap resizedBitmap = Bitmap.createBitmap(cameraBitmap, 0,
							0, cameraBitmap.getWidth(), cameraBitmap.getHeight(),
							matrix, true);
					// The rotated bitmap is saved as "uptemp.jpg"; its returned path is what gets
					// uploaded, and the camera's own file is left as it is.
					userUpPicPath = UserPicUtil.getInstance().saveImage(
							resizedBitmap, "uptemp.jpg");

					imageUserPic.setImageBitmap(resizedBitmap);
					
				} catch (Exception e) {
					e.printStackTrace();
					new Toast(mContext);
					Toast.makeText(mContext, "头像上传失败,请稍后再试！", 200).show();
				}
			}
			if(requestCode ==2){//选择城市activity
				if(resultCode==RESULT_OK){
					// The picker returns a Serializable City under "city"; its name is shown and
					// stored, and its ID is kept as a string for the upload.
					City cityUnit = (City) data.getExtras().getSerializable("city");
					cityNameString = cityUnit.getCityName();
					cityId = cityUnit.getID()+"";
					city.setText(cityNameString);
				}
			}
		}
	}

	/**
	 * Reads the DATA column for the content URI carried in the intent; any exception leaves the
	 * result null.
	 */
	public String getFilePath(Intent data) {
		String[] proj = { MediaStore.Images.Media.DATA };
		String s = null;
		try {
			Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			s = cursor.getString(column_index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	// 销毁图片
	private void destoryBimap() {
		// The isRecycled check and the reset to null keep a bitmap from being recycled twice when
		// both takePhoto and onDestroy run.
		if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
			// 回收并且置为null
			cameraBitmap.recycle();
			cameraBitmap = null;
		}
	}

	// 修改用户信息
	private void ModifyUserInfo(final String type) {
		// Both validation callbacks return true and doForeground is empty, so all feedback comes
		// from doBackgroud: a toast posted through runOnUiThread on failure, or navigation on
		// success.
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			@Override
			public boolean requestValidateNet() {
				return true;
			}
			@Override
			public boolean requestValedateUser() {
				return true;
			}
			@Override
			public void doNothing() {
			}
			@Override
			public void doForeground(Object result) {
			}
			@Override
			public Object doBackgroud() {
				// 上传实景图片
				HttpClientHelper http = new HttpClientHelper();
				try {
					if (type.equals(modifyType[1])) {
						String result_updateImage = FileUtil.uploadImage(
								getString(R.string.uploadPicture), new File(
										userUpPicPath), user.getPassportID(),strName,strAbstract,cityNameString,cityId,user.getMobile(),user.getUserID());
						// An empty reply or one containing "error" counts as failure. Anything
						// else opens DiscoverActivity with isRefresh 1 and CLEAR_TOP, then closes
						// this screen.
						if (result_updateImage.equals("")
								|| result_updateImage.contains("error")) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(mContext, "头像上传失败，请稍后再试", Toast.LENGTH_LONG)
											.show();
								}
							});
						} else {
							Intent intent = new Intent(mContext,
									DiscoverActivity.class);
							intent.putExtra("isRefresh", 1);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
		action.doWork(mContext, true, "");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机返回前本页可能被重建，照片路径要留下
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onDestroy() {
		// Recycles the held bitmap before the activity goes away.
		destoryBimap();
		super.onDestroy();
	}
}
