/*
 * Holds a picture entry as three Strings: a passport id, a picture URL and a target URL. Nothing
 * checks that the URLs are well formed, and unset fields read as null.
 */
package sydania.android.model;

public class CommentsListPic {
	private String _PassportID;
	private String _PicUrl;
	private String _TargetURL;
	public String getPassportID() {
		return _PassportID;
	}
	public void setPassportID(String PassportID) {
		this._PassportID = PassportID;
	}
	public String getPicUrl() {
		return _PicUrl;
	}
	public void setPicUrl(String PicUrl) {
		this._PicUrl = PicUrl;
	}
	public String getTargetURL() {
		return _TargetURL;
	}
	public void setTargetURL(String TargetURL) {
		this._TargetURL = TargetURL;
	}
}
